/*
 * Question-mark label that shows progress as "score/maxScore": updateCount(3, 10) shows "3/10".
 * Only the score is kept, for getCount.
 */
package app.ui.scoring;

import android.content.Context;

import app.icon.Icon;
import app.view.SymbolLabel;

public class CountView extends SymbolLabel {
    /**
     * var
     */
    private int count;

    public CountView(Context context) {
        super(context);

        setSymbol(Icon.Question);
    }

    public void updateCount(int score, int maxScore) {
        this.count = score;

        setText(this.count + "/" + maxScore);
    }

    public int getCount() {
        return count;
    }
}
