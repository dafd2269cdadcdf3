/*
 * Star label holding a running total that starts at 0. addScore adds to it (two addScore(5) calls
 * show "10"), setScore replaces it, and each change rewrites the text.
 */
package app.ui.scoring;

import android.content.Context;

import app.icon.Icon;
import app.view.SymbolLabel;

public class ScoreView extends SymbolLabel {
    /**
     * var
     */
    private int score;

    public ScoreView(Context context) {
        super(context);

        this.score = 0;

        setSymbol(Icon.StarLine);
        setText("0");
    }

    public void addScore(int score) {
        this.score += score;

        setText(String.valueOf(this.score));
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;

        setText(String.valueOf(score));
    }
}
