/*
 * Shows one dictionary result: a header with the headword and a phonetic or transliterated
 * subtitle, with three panels stacked in one place below it, of which showTab makes one visible. A
 * ModeSelector strip switches the panels; whether it is shown is saved in settings and moves the
 * scroll area's right margin by 30 dp. setResult stores the entry, and refreshViews resets
 * everything to the first tab, hides the other-language link and enables only the tabs the entry
 * has data for. Clicks, suggestion picks, link taps and touches go to listeners the host sets,
 * each checked for null when the event happens.
 */
package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.dictionary.AssetDictionary;
import app.dictionary.DeclensionView;
import app.dictionary.ItemDetails;
import app.dictionary.WordCard;
import app.irregular.IrregularVerb;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.language.TransliterationHelper;

public class ResultLayout extends RelativeLayout {
    private final ScrollView scrollView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final ModeSelector tabPanel;
    private final ConjugationLayout definitionPanel;
    private final ResultsPanel examplePanel;
    private final WordList suggestionPanel;
    private final TextView otherLangButton;
    private final Context appContext;
    /**
     * Current entry; null means an empty view with the title cleared and all tabs disabled.
     */
    private ItemDetails result;
    private ItemClickListener buttonListener;
    private ItemSelectListener suggestionListener;
    private OnLayoutTouchedListener layoutTouchListener;
    private TypeSelectListener otherLangListener;

    public ResultLayout(Activity activity) {
        super(activity.getApplicationContext());
        appContext = activity.getApplicationContext();

        tabPanel = new ModeSelector(appContext);
        // Restores the strip state from settings; with no saved value it defaults to 1, shown.
        tabPanel.setVisibility(AppSettings.getInt("lastPanelTabVis", 1) == 1 ? VISIBLE : GONE);
        tabPanel.setSelectionListener(new ModeSelector.SelectionListener() {
            @Override
            public void onSelected(int position) {
                showTab(position);
            }
        });
        tabPanel.setVisibilityListener(new ModeSelector.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                ((RelativeLayout.LayoutParams)scrollView.getLayoutParams()).rightMargin = visible ? DisplayUtils.dpToPx(appContext, 30) : 0;
                scrollView.setLayoutParams(scrollView.getLayoutParams());
                // Saves the new state so the next layout built starts the same way.
                AppSettings.saveInt("lastPanelTabVis", visible ? 1 : 0);
            }
        });
        addView(tabPanel);

        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This initial margin must agree with the restored strip visibility and with the 30 dp
        // used in the visibility listener.
        scrollParams.setMargins(0, 0, tabPanel.getVisibility() == VISIBLE ? DisplayUtils.dpToPx(appContext, 30) : 0, 0);
        scrollView = new ScrollView(appContext);
        scrollView.setLayoutParams(scrollParams);
        addView(scrollView);

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout contentLayout = new LinearLayout(appContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);
        scrollView.addView(contentLayout);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout header = new LinearLayout(appContext);
        header.setLayoutParams(headerParams);
        header.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(header);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleLayoutParams.setMargins(DisplayUtils.dpToPx(appContext, 15), 0, DisplayUtils.dpToPx(appContext, 15), 0);
        titleView = new TextView(appContext);
        titleView.setTextColor(AppSettings.getFontColor());
        titleView.setTextSize(AppSettings.getFontSize() + 4);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setLayoutParams(titleLayoutParams);
        header.addView(titleView);

        LinearLayout.LayoutParams subtitleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The subtitle is built with the activity rather than the application context, and its
        // text is selectable.
        subtitleView = new TextView(activity);
        subtitleView.setTextColor(AppSettings.getFontColor());
        subtitleView.setTextSize(AppSettings.getFontSize());
        subtitleView.setLayoutParams(subtitleLayoutParams);
        subtitleView.setTextIsSelectable(true);
        header.addView(subtitleView);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero height with weight 1 gives the panel area all the vertical space left below the
        // header.
        contentParams.weight = 1;
        contentParams.height = 0;
        RelativeLayout contentLayoutRoot = new RelativeLayout(appContext);
        contentLayoutRoot.setLayoutParams(contentParams);
        contentLayout.addView(contentLayoutRoot);

        definitionPanel = new ConjugationLayout(appContext);
        definitionPanel.setVisibility(GONE);
        // Button clicks from the definition panel go to whatever buttonListener is set at the time
        // of the click.
        definitionPanel.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View sender, ToolAction command) {
                if (buttonListener != null) {
                    buttonListener.onItemClick(sender, command);
                }
            }
        });

        examplePanel = new ResultsPanel(activity);
        examplePanel.setVisibility(GONE);

        suggestionPanel = new WordList(appContext);
        suggestionPanel.setVisibility(GONE);
        // Field initializers run before the constructor body, so suggestionForwarder is already
        // assigned here.
        suggestionPanel.addListener(suggestionForwarder);

        // All three panels share one RelativeLayout at the same position; only their visibility
        // decides which one is seen.
        contentLayoutRoot.addView(definitionPanel);
        contentLayoutRoot.addView(examplePanel);
        contentLayoutRoot.addView(suggestionPanel);

        RelativeLayout.LayoutParams otherLangParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLangParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        otherLangParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The link sits at the top right, 10 dp down and 40 dp from the right edge, over the
        // scroll area.
        otherLangParams.setMargins(0, DisplayUtils.dpToPx(appContext, 10), DisplayUtils.dpToPx(appContext, 40), 0);
        otherLangButton = new TextView(appContext);
        otherLangButton.setLayoutParams(otherLangParams);
        otherLangButton.setTextSize(AppSettings.getFontSize() + 2);
        otherLangButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        otherLangButton.setTextColor(AppSettings.getThemeColor());
        otherLangButton.setVisibility(GONE);
        addView(otherLangButton);

        otherLangButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOtherLangClick(v);
            }
        });

        // Returns false so scrolling and child taps still work; the listener hears about every
        // touch event, not only taps.
        contentLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (layoutTouchListener != null) {
                    layoutTouchListener.onTouched();
                }
                return false;
            }
        });
    }

    /**
     * Reads suggestionListener at each selection, so a listener set after construction still
     * receives picks.
     */
    private final ItemSelectListener suggestionForwarder = new ItemSelectListener() {
        @Override
        public void onItemSelect(View sender, WordCard word) {
            if (suggestionListener != null) {
                suggestionListener.onItemSelect(sender, word);
            }
        }
    };

    /**
     * Resets the selector and panels to tab 0 and scrolls to the top before writing the header, so
     * a new result always opens on the definitions.
     */
    private void refreshViews() {
        tabPanel.select(0);
        showTab(0);
        scrollView.scrollTo(0,0);
        if (result != null) {
            // German titles get the article placed directly before the label, or nothing when no
            // article is found.
            if ("de".equals(result.getEntry().getLanguage().getCode())) {
                String art = AssetDictionary.getArticle(appContext, result.getEntry().getLabel());
                titleView.setText((art == null ? "" : art) + result.getEntry().getLabel());
            }
            else {
                titleView.setText(result.getEntry().getLabel());
            }
            if ("en".equals(result.getEntry().getLanguage().getCode()) || "de".equals(result.getEntry().getLanguage().getCode())) {
                String phonetics = AssetDictionary.getPhonetics(appContext, result.getEntry().getLabel(), result.getEntry().getLanguage().getCode());
                subtitleView.setText(phonetics != null ? phonetics : "");
            }
            else if ("ru".equals(result.getEntry().getLanguage().getCode()) || "uk".equals(result.getEntry().getLanguage().getCode()) ||
            "bg".equals(result.getEntry().getLanguage().getCode()) || "mk".equals(result.getEntry().getLanguage().getCode())) {
                String phonetics = TransliterationHelper.transliterate(result.getEntry().getLabel());
                subtitleView.setText(phonetics != null ? phonetics : "");
            }
            else {
                subtitleView.setText("");
            }
            // The first tab is always enabled. The second needs ids, which feed the example panel,
            // and the third needs labels, which feed the suggestion panel, matching cases 1 and 2
            // of showTab.
            tabPanel.setTabsEnabledIndividually(true, result.getIds() != null, result.getLabels() != null);
        }
        else {
            titleView.setText("");
            subtitleView.setText("");
            tabPanel.setTabsEnabled(false);
        }
        // Hidden on every refresh, so setOtherLangSuggestion has to be called after setResult for
        // the link to appear.
        otherLangButton.setVisibility(GONE);
    }

    private void onOtherLangClick(View v) {
        // The tag is the card stored by setOtherLangSuggestion.
        WordCard entry = (WordCard)v.getTag();
        if (entry != null) {
            if (otherLangListener != null) {
                otherLangListener.onSelect(entry);
            }
        }
        // INVISIBLE keeps the link's space, unlike the GONE used elsewhere.
        otherLangButton.setVisibility(INVISIBLE);
    }

    /**
     * Hides all three panels first so exactly one ends up visible, then fills it from the current
     * result, or with nulls to clear it.
     */
    private void showTab(int idx) {
        scrollView.scrollTo(0, 0);
        definitionPanel.setVisibility(GONE);
        examplePanel.setVisibility(GONE);
        suggestionPanel.setVisibility(GONE);

        switch (idx) {
            case 1: {
                examplePanel.setVisibility(VISIBLE);
                if (result != null) {
                    examplePanel.setResults(result.getEntry(), result.getIds());
                }
                else {
                    examplePanel.setResults(null, null);
                }
                break;
            }
            // Java matches case labels regardless of their order, so this default covers 0 and any
            // index other than 1 and 2.
            default: {
                definitionPanel.setVisibility(VISIBLE);
                if (result != null) {
                    definitionPanel.setTable(result.getEntry(), result.getParts());
                }
                else {
                    definitionPanel.setTable(null, null);
                }
                break;
            }
            case 2: {
                suggestionPanel.setVisibility(VISIBLE);
                if (result != null) {
                    suggestionPanel.setPhraseStrings(result.getEntry(), result.getLabels());
                }
                else {
                    // With no result the suggestion panel is cleared through setPhrases rather
                    // than setPhraseStrings.
                    suggestionPanel.setPhrases(null);
                }
                break;
            }
        }
    }

    public void setOtherLangSuggestion(WordCard entry) {
        if (entry == null) {
            otherLangButton.setVisibility(GONE);
            return;
        }
        otherLangButton.setText(entry.getLanguage().getName());
        otherLangButton.setTag(entry);
        otherLangButton.setVisibility(VISIBLE);
    }

    /**
     * Acts only while no result is shown and the list is not empty; otherwise the call does
     * nothing. The other panels become INVISIBLE rather than GONE, and the tab selection is left
     * unchanged.
     */
    public void showSuggestions(ArrayList<WordCard> suggestions) {
        if (result != null) {
            return;
        }
        if (suggestions == null || suggestions.size() == 0) {
            return;
        }
        definitionPanel.setVisibility(INVISIBLE);
        examplePanel.setVisibility(INVISIBLE);
        suggestionPanel.setVisibility(VISIBLE);
        suggestionPanel.setPhrases(suggestions);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public ItemDetails getResult() {
        return result;
    }

    /**
     * Adds a view to the definition panel in addition to the table that showTab set through
     * setTable.
     */
    public void showDefinition(DeclensionView view) {
        definitionPanel.addEntry(view);
    }

    public void showConjugations(IrregularVerb verb, String key) {
        definitionPanel.addConjugations(verb, key);
    }

    public void toggleTabs() {
        tabPanel.toggleVisibility();
    }

    public void setOnButtonClickListener(ItemClickListener listener) {
        buttonListener = listener;
    }

    public void setOnLayoutTouchedListener(OnLayoutTouchedListener listener) {
        layoutTouchListener = listener;
    }

    public void setOnOtherLangBtnClickListener(TypeSelectListener listener) {
        otherLangListener = listener;
    }

    public void setOnSuggestionClickedListener(ItemSelectListener listener) {
        suggestionListener = listener;
    }

    /**
     * Storing the entry and refreshing together keeps the header, tabs and panels in step with
     * result; null clears them.
     */
    public void setResult(ItemDetails word) {
        result = word;
        refreshViews();
    }

    public interface OnLayoutTouchedListener {
        void onTouched();
    }
}
