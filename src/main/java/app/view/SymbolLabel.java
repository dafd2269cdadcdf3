/*
 * Draws a row of two TextViews: the first shows an icon glyph in the icon typeface, the second the
 * label text. The two are centred against each other vertically, with a gap after the glyph.
 * setSymbol and setText change only their own view.
 */
package app.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.DisplayUtils;

/**
 * Single-line label: a glyph from the icon font, then the text, both in the app font colour.
 */
public class SymbolLabel extends LinearLayout {
    private final TextView symbolView;
    private final TextView textView;

    public SymbolLabel(Context context) {
        super(context);
        // 3 dp in pixels; the glyph gets twice this, 6 dp, on its right as the gap before the
        // text.
        int spacing = DisplayUtils.dpToPx(context, 3);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        symbolView = new TextView(context);
        // With the icon typeface, the glyph string set later draws as an icon and not as letters.
        symbolView.setTypeface(IconButton.getIconTypeface(context));
        symbolView.setTextColor(AppSettings.getFontColor());
        symbolView.setTextSize(22);
        // Without the font padding the 22 sp glyph and the 20 sp text line up more closely when
        // centred.
        symbolView.setIncludeFontPadding(false);
        symbolView.setPadding(0, 0, spacing * 2, 0);
        addView(symbolView);

        textView = new TextView(context);
        textView.setTextColor(AppSettings.getFontColor());
        textView.setTextSize(20);
        textView.setSingleLine();
        textView.setIncludeFontPadding(false);
        addView(textView);
    }

    public void setSymbol(Icon symbol) {
        // The Icon's glyph is the text that the icon typeface renders as that symbol.
        symbolView.setText(symbol.glyph);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
