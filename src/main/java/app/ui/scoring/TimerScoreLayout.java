/*
 * A horizontal row with a stopwatch followed by a ScoreView. Its RelativeLayout parameters place
 * it centered at the top of its parent, and the getters expose both children so callers can drive
 * them.
 */
package app.ui.scoring;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.timer.StopwatchView;
import app.util.DisplayUtils;

public class TimerScoreLayout extends LinearLayout {
    private final StopwatchView timerView;
    private final ScoreView scoreView;

    public TimerScoreLayout(Context context) {
        super(context);

        int margin = DisplayUtils.dpToPx(context, 10);

        // These alignment rules take effect only when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

        setOrientation(HORIZONTAL);
        setLayoutParams(rl);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each child gets 10 dp on both sides, giving a 20 dp gap between them and 10 dp at each
        // end of the row.
        ll.setMargins(margin, 0, margin, 0);

        timerView = new StopwatchView(context);
        timerView.setLayoutParams(ll);

        scoreView = new ScoreView(context);
        scoreView.setLayoutParams(ll);

        addView(timerView);
        addView(scoreView);
    }

    public ScoreView getScoreView() {
        return scoreView;
    }

    public StopwatchView getTimerView() {
        return timerView;
    }
}
