/*
 * Builds a collapsible row for one dictionary entry: a header with an arrow button, the entry text
 * and, for some size values, an arc drawn around the arrow. Tapping the arrow calls toggle, which
 * either builds a details area below the header or removes it, then reports the new state to the
 * open-changed listener. The details area holds phonetics or a transliteration, a tool bar, and up
 * to seven word forms. Taps on the label and on tool bar buttons go to one item click listener,
 * with this row as the source. toggle relies on the header being child 0.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.dictionary.AssetDictionary;
import app.dictionary.LabelSize;
import app.icon.Icon;
import app.icon.IconButton;
import app.language.Language;
import app.language.TransliterationHelper;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.widget.ArcView;

public class LanguageItem extends LinearLayout {

    private final Language sourceLanguage;
    private final Language otherLanguage;
    private final String text;
    private final int type;
    /**
     * Kept because buildDetails and createTextView create views long after the constructor has
     * returned.
     */
    private final Context context;
    private final IconButton symbolButton;
    /**
     * Used both as the button size and as the left indent of the label, phonetics and forms, so
     * the text lines up just right of the button column.
     */
    private final int iconSize;
    private final TextView label;
    private ItemClickListener buttonClickListener;
    /**
     * Only toggle sets this, and it matches whether a details area is currently attached.
     */
    private boolean isOpen;
    private OpenChangedListener openChangedListener;

    public LanguageItem(Context context, LabelSize text, int type, Language sourceLanguage, Language otherLanguage) {
        this(context, text, type, sourceLanguage, otherLanguage, 0);
    }

    /**
     * fontSizeDifference is added to the app-wide font size for the header label only; the detail
     * texts use their own fixed offset.
     */
    public LanguageItem(Context context, LabelSize text, int type, Language sourceLanguage, Language otherLanguage, int fontSizeDifference) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);

        this.text = text.getText();
        this.type = type;
        this.sourceLanguage = sourceLanguage;
        this.otherLanguage = otherLanguage;
        this.context = context;

        // This 2dp value is used only to size the arc stroke.
        int margin = DisplayUtils.dpToPx(context, 2);
        iconSize = DisplayUtils.dpToPx(context, 38);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        symbolButton = new IconButton(context);
        symbolButton.setSymbol(Icon.RightDir);
        symbolButton.setSize(iconSize);
        symbolButton.setLayoutParams(buttonParams);
        symbolButton.setPressedForeground(AppSettings.getFontColor());
        symbolButton.setPressedBackground(Color.argb(0,0,0,0));
        symbolButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        layout.addView(symbolButton);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Both the button and the label are aligned to the parent's left edge, so this left margin
        // of iconSize is what moves the label past the button.
        textParams.setMargins(iconSize, 0, 0, 0);

        label = new TextView(context);

        // German entries of type 8 are shown with their article in front
        if ("de".equals(sourceLanguage.getCode()) && type == 8) {
            String article = AssetDictionary.getArticle(context, this.text);
            // The article is joined to the text with no separator, and a null article leaves just
            // the text.
            label.setText((article != null ? article : "") + this.text);
        } else {
            label.setText(this.text);
        }

        label.setTextSize(AppSettings.getFontSize() + fontSizeDifference);
        label.setTextColor(AppSettings.getFontColor());

        label.setLayoutParams(textParams);

        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets a row work before any listener is set; a label tap then does
                // nothing.
                if (buttonClickListener != null)
                    buttonClickListener.onItemClick(LanguageItem.this, ToolAction.Spech);
            }
        });

        layout.addView(label);

        // arc around the symbol button showing the size as a percentage of a full circle
        if (text.getSize() > 0 && text.getSize() < 100) {
            RelativeLayout.LayoutParams arcParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            arcParams.height = iconSize;
            arcParams.width = iconSize;
            arcParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arcParams.addRule(RelativeLayout.CENTER_VERTICAL);

            // The arc gets the same iconSize square and the same alignment as the button, so it
            // rings the button.
            ArcView arc = new ArcView(context);

            arc.setFillColor(Color.argb(0,0,0,0));
            // The stroke is the background colour shifted by -0.15 in brightness.
            arc.setStrokeColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.15f));
            arc.setStrokeWidth(margin * 2);

            arc.setLayoutParams(arcParams);

            arc.setStartAngle(180);
            arc.setSweepAngle(360f * text.getSize() / 100);

            layout.addView(arc);
        }

        this.addView(layout);
    }

    /**
     * A new details container is built on every open and nothing is cached, so the dictionary
     * lookups run again each time.
     */
    private void buildDetails() {

        String phonetics = null;

        int margin = DisplayUtils.dpToPx(context, 5);

        LayoutParams detailsParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailsParams.setMargins(0, 0, margin, margin);

        LinearLayout details = new LinearLayout(context);
        details.setOrientation(LinearLayout.VERTICAL);
        details.setLayoutParams(detailsParams);

        // Languages other than those named here get no phonetics line, and a null lookup result
        // also adds none.
        if ("en".equals(sourceLanguage.getCode()) || "de".equals(sourceLanguage.getCode())) {
            phonetics = AssetDictionary.getPhonetics(context, text, sourceLanguage.getCode());

        } else if ("ru".equals(sourceLanguage.getCode()) || "uk".equals(sourceLanguage.getCode())
                || "bg".equals(sourceLanguage.getCode()) || "mk".equals(sourceLanguage.getCode())) {
            phonetics = TransliterationHelper.transliterate(text);
        }

        if (phonetics != null)
            details.addView(createTextView(phonetics));

        LayoutParams toolBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With margin at 5dp, the tool bar starts 10dp left of the text column.
        toolBarParams.setMargins(iconSize - 2 * margin, margin, margin, margin);

        ToolBar toolBar = new ToolBar(context);
        toolBar.setLayoutParams(toolBarParams);

        // The tool bar's own source view is replaced by this row, so the outer listener always
        // learns which entry was acted on.
        toolBar.setButtonClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View source, ToolAction action) {
                if (buttonClickListener != null)
                    buttonClickListener.onItemClick(LanguageItem.this, action);
            }
        });

        // The detail button is added only for these two source languages.
        if ("en".equals(sourceLanguage.getCode()) || "tr".equals(sourceLanguage.getCode()))
            toolBar.addDetailButton();


        details.addView(toolBar);

        String[] forms = AssetDictionary.getFormsById(context, type, text, sourceLanguage, otherLanguage);

        if (forms != null && forms.length != 0) {
            StringBuilder formsString = new StringBuilder();

            // At most seven forms are shown, and each one is followed by ", ".
            for (int i = 0; i < forms.length && i < 7; i++) {
                formsString.append(forms[i]).append(", ");
            }

            LayoutParams formsTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            formsTextParams.setMargins(iconSize, 0, 0, margin);

            TextView formsText = new TextView(context);
            formsText.setTextSize(AppSettings.getFontSize() - 3f);
            // The trailing ", " is cut off, which works because the length check above ensures at
            // least one form was appended. For example, ["go", "went"] becomes "go, went, " and
            // then "go, went".
            formsText.setText(formsString.toString().substring(0, formsString.length() - 2));
            formsText.setTextColor(AppSettings.getFontColor());
            formsText.setLayoutParams(formsTextParams);

            details.addView(formsText);
        }

        this.addView(details);
    }

    private void toggle() {

        // More than one child means details are attached; removing index 1 until one child remains
        // keeps only the header.
        if (this.getChildCount() > 1) {
            while (this.getChildCount() > 1)
                this.removeViewAt(1);

            isOpen = false;
            symbolButton.setSymbol(Icon.RightDir);

        } else {
            buildDetails();
            isOpen = true;
            symbolButton.setSymbol(Icon.DownDir);
        }

        // The listener is told on both opening and closing.
        if (openChangedListener != null)
            openChangedListener.onOpenChanged(LanguageItem.this, isOpen);

    }

    /**
     * Detail lines are 3 points smaller than the app font, slightly transparent, and indented by
     * iconSize like the label.
     */
    private TextView createTextView(String s) {

        LayoutParams textViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(iconSize, 0, 0, 0);

        TextView childTextView = new TextView(context);
        childTextView.setTextColor(AppSettings.getFontColor());
        childTextView.setTextSize(AppSettings.getFontSize() - 3f);
        childTextView.setAlpha(0.9f);

        childTextView.setLayoutParams(textViewParams);

        childTextView.setText(s);

        return childTextView;
    }

    /**
     * This replaces any earlier layout params completely, always with full width and wrap-content
     * height.
     */
    public void setOuterMargins(int left, int top, int right, int bottom) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);

        this.setLayoutParams(params);
    }


    public Language getOtherLanguage() {
        return otherLanguage;
    }

    public Language getSourceLanguage() {
        return sourceLanguage;
    }

    public String getText() {
        return text;
    }

    public void setButtonClickListener(ItemClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setIsOpenChangedListener(OpenChangedListener listener) {
        openChangedListener = listener;
    }

    /**
     * The listener receives the row and whether its details are now shown.
     */
    public interface OpenChangedListener {
        void onOpenChanged(LanguageItem sender, boolean isOpen);
    }
}
