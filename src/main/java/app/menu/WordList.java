/*
 * Shows a vertical list of tappable rows, one per WordCard, each with the card language's flag and
 * its label in bold underlined text. setPhrases rebuilds all rows from a list, and
 * setPhraseStrings first turns plain strings into cards that share a base card's languages. A tap
 * on a row goes, with the row's card, to each listener in the order they were added.
 */
package app.menu;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.dictionary.WordCard;
import app.util.AppSettings;
import app.util.DisplayUtils;

class WordList extends LinearLayout {

    private final Context context;

    /**
     * Listeners are only added, never removed, and adding the same one twice makes it hear each
     * tap twice.
     */
    private final ArrayList<ItemSelectListener> listeners = new ArrayList<>();

    public WordList(Context context) {
        super(context);

        this.context = context;

        RelativeLayout.LayoutParams wlParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        final int margin = DisplayUtils.dpToPx(context, 11);

        wlParam.setMargins(0, 0, 0, margin);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(wlParam);
    }

    private void dispatchItemClick(WordItemView source) {
        for (ItemSelectListener l : listeners)
            l.onItemSelect(source, source.getPhrase());
    }

    public void addListener(ItemSelectListener listener) {
        listeners.add(listener);
    }

    /**
     * Each string becomes a card's label with basePhrase's language and target language; an empty
     * array clears the list without reading basePhrase.
     */
    public void setPhraseStrings(WordCard basePhrase, String[] strings) {

        ArrayList<WordCard> items = new ArrayList<>();

        for (String item : strings)
            items.add(WordCard.ofLabel(item, basePhrase.getLanguage(), basePhrase.getTargetLanguage()));

        setPhrases(items);
    }

    /**
     * Old rows are removed first, so a null list leaves the view empty rather than unchanged.
     */
    public void setPhrases(ArrayList<WordCard> items) {

        removeAllViews();

        if (items == null) return;

        final int margin = DisplayUtils.dpToPx(context, 5);

        for (int i = 0; i < items.size(); i++) {

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // Rows are indented 15dp with 5dp above and below, giving 10dp between neighbors.
            itemParams.setMargins(margin * 3, margin, 0, margin);

            WordItemView item = new WordItemView(context);
            item.setPhrase(items.get(i));
            item.setLayoutParams(itemParams);

            addView(item);

            // Each row hands itself to dispatchItemClick, which reads the card from the row at tap
            // time.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dispatchItemClick((WordItemView)view);
                }
            });
        }
    }

    private class WordItemView extends LinearLayout
    {
        private final ImageView icon;
        private final TextView label;
        private WordCard phrase;

        WordItemView(Context context)
        {
            super(context);

            setClickable(true);
            setOrientation(HORIZONTAL);

            final int _1dp = DisplayUtils.dpToPx(context, 1);
            // The flag side in dp is the font size plus 8, so font size 14 gives 22dp, and the
            // flag scales with the label text set 4 larger than the font size.
            final int flagSize = DisplayUtils.dpToPx(context, (AppSettings.getFontSize() + 8));

            LinearLayout.LayoutParams icoParam = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            icoParam.width = flagSize;
            icoParam.height = flagSize;
            icoParam.setMargins(_1dp * 5, _1dp * 3, _1dp * 10, 0);

            icon = new ImageView(context);
            icon.setLayoutParams(icoParam);

            LinearLayout.LayoutParams labParam = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            label = new TextView(context);
            label.setTextSize(AppSettings.getFontSize() + 4);
            label.setTextColor(AppSettings.getFontColor());
            label.setLayoutParams(labParam);
            label.setTypeface(null, Typeface.BOLD);
            label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            addView(icon);
            addView(label);
        }

        WordCard getPhrase()
        {
            return phrase;
        }

        void setPhrase(WordCard phrase)
        {
            this.phrase = phrase;

            // A null card is stored but leaves the flag and label as they were, and listeners then
            // receive null for this row.
            if (phrase != null) {
                this.icon.setImageResource(phrase.getLanguage().getFlagResource());
                this.label.setText(phrase.getLabel());
            }
        }
    }
}
