package app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.language.Language;
import app.language.Share;
import app.dictionary.AssetDictionary;
import app.dictionary.NumberedText;
import app.dictionary.WordCard;
import app.icon.CardButton;
import app.icon.Icon;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;

/**
 * Shows texts that contain the current phrase, five at a time, with each whole-word occurrence of
 * the label in bold theme color.
 */
class ResultsPanel extends RelativeLayout {

    private final Activity activity;
    private final int padding;

    private final LinearLayout resultsContainer;
    private final CardButton loadMoreButton;

    private WordCard phrase;

    private int loadedCount;
    private int[] indices;

    /**
     * The view is built on the application context, but each result TextView uses the activity.
     */
    public ResultsPanel(Activity activity) {
        super(activity.getApplicationContext());

        this.activity = activity;

        Context context = activity.getApplicationContext();

        padding = DisplayUtils.dpToPx(context, 5);

        RelativeLayout.LayoutParams selfParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        selfParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, 11));
        setLayoutParams(selfParams);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // large bottom margin for the "load more" button
        containerParams.setMargins(padding * 3, 0, 0, padding * 9);

        resultsContainer = new LinearLayout(context);
        resultsContainer.setOrientation(LinearLayout.VERTICAL);
        resultsContainer.setId(View.generateViewId());
        resultsContainer.setLayoutParams(containerParams);

        addView(resultsContainer);

        RelativeLayout.LayoutParams loadMoreParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        loadMoreParams.addRule(ALIGN_PARENT_BOTTOM);
        loadMoreParams.addRule(CENTER_HORIZONTAL);
        loadMoreParams.setMargins(0, 0, 0, padding);

        loadMoreButton = new CardButton(context);
        loadMoreButton.setEnabled(false);
        loadMoreButton.setTextSize(20);
        loadMoreButton.setSymbol(Icon.Plus);
        loadMoreButton.setText(Strings.get(context,"loadMore"));
        loadMoreButton.setLayoutParams(loadMoreParams);
        loadMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                loadMore();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadMoreButton.setElevation(padding);
            loadMoreButton.setClipToPadding(false);
        }

        addView(loadMoreButton);
    }

    private void loadMore() {

        if (phrase == null || indices == null)
        {
            loadMoreButton.setEnabled(false);
            return;
        }

        if (loadedCount >= indices.length)
        {
            loadMoreButton.setEnabled(false);
            return;
        }

        final int loadCount = 5; // number of items to be added
        int toLoadCount = loadedCount + loadCount;

        // Reaching the end of indices disables the button, so it stays enabled only while items
        // remain unloaded. Example: 12 indices load as 5, 10, then 12.
        if (toLoadCount >= indices.length) {
            toLoadCount = indices.length;
            loadMoreButton.setEnabled(false);
        }

        for (int i = loadedCount; i < toLoadCount; i++) {
            NumberedText phraseText = AssetDictionary.loadEntryAt(activity.getApplicationContext(), phrase.getLanguage().getCode(), indices[i]);

            // A text that fails to load is skipped but still counts toward loadedCount, so it is
            // never retried.
            if (phraseText != null)
            {
                resultsContainer.addView(createResultView(phraseText.getText(), phrase.getLabel(), phrase.getLanguage()));
            }
        }

        loadedCount = toLoadCount;
    }

    private TextView createResultView(String text, String label, Language language) {

        SpannableString spanText = new SpannableString(text);

        int beginSelection = 0;

        String lowerText = text.toLowerCase(language.getLocale());
        // Offsets found in lowerText are set on spanText, so both must be of the same length.
        if (lowerText.length() != text.length())
            lowerText = text;
        String lowerLabel = label.toLowerCase(language.getLocale());

        // 1 after a match inside a longer word, so the next search starts one character further
        int skip = 0;
        int substart;

        while (true) {

            // Searching is skipped when at most one character remains, so a label can never be
            // found in the final character alone; the rest of the text is then left
            // unhighlighted.
            if (beginSelection < lowerText.length() - 1) {
                // After a match inside a longer word, skip is 1, so this search starts one
                // character past that match instead of finding it again forever.
                substart = lowerText.indexOf(lowerLabel, skip + beginSelection);
                skip = 0;
            }
            else
                substart = -1;

            if (substart == -1) {
                // A null span over the rest of the text adds nothing to the text; it only closes
                // the loop.
                spanText.setSpan(null, beginSelection, text.length(), 0);
                break;
            }

            spanText.setSpan(null, beginSelection, substart, 0);

            beginSelection = substart + lowerLabel.length();

            // A match counts only if no letter sits directly before or after it. Example: label
            // "cat" in "concat cat" is rejected at 3 and highlighted at 7.
            if ((substart > 0 && Character.isLetter(lowerText.charAt(substart - 1))) ||
                    (beginSelection < lowerText.length() && Character.isLetter(lowerText.charAt(beginSelection)))) {
                // On a rejected match, the next search resumes from the rejected start, offset by
                // the skip of 1.
                beginSelection = substart;
                skip = 1;
            }
            else {
                // this is a valid substart
                spanText.setSpan(new ForegroundColorSpan(AppSettings.getThemeColor()), substart, substart + lowerLabel.length(), 0);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), substart, substart + lowerLabel.length(), 0);
            }

        }

        LinearLayout.LayoutParams paramResult = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        paramResult.setMargins(0, padding, padding, padding);

        TextView result = new TextView(activity);
        result.setTextColor(AppSettings.getFontColor());
        result.setTextSize(AppSettings.getFontSize() - 1);
        result.setText(spanText);
        result.setLayoutParams(paramResult);
        result.setTextIsSelectable(true);
        result.setOnTouchListener(touchListener);

        return result;
    }

    public void setResults(WordCard phrase, int[] indices) {

        // Comparison is by reference, so the same WordCard object keeps the loaded items and the
        // scroll position, even if the indices differ.
        if (this.phrase == phrase)
            return;

        loadedCount = 0;
        this.phrase = phrase;
        this.indices = indices;
        this.resultsContainer.removeAllViews();

        // With null indices the list stays empty and the button keeps its previous enabled state
        // until loadMore is called.
        if (indices == null)
            return;

        loadMoreButton.setEnabled(true);

        loadMore();
    }

    /**
     * Lifting a finger on a result speaks its whole text in the phrase's locale; returning false
     * keeps text selection working.
     */
    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_UP && view instanceof TextView && phrase != null) {
                Share.speak(((TextView) view).getText().toString(), phrase.getLanguage().getLocale());
            }

            return false;
        }
    };


}
