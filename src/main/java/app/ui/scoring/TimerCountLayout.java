/*
 * A horizontal row with a stopwatch followed by a CountView. It carries RelativeLayout parameters
 * that center it at the top of its parent. Callers reach both children through the getters to
 * drive them.
 */
package app.ui.scoring;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.timer.StopwatchView;
import app.util.DisplayUtils;

public class TimerCountLayout extends LinearLayout {
    private final StopwatchView timerView;
    private final CountView countView;

    public TimerCountLayout(Context context) {
        super(context);

        int margin = DisplayUtils.dpToPx(context, 10);

        // These alignment rules take effect only when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.setMargins(0, 0, 0, 0);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

        setOrientation(HORIZONTAL);
        setLayoutParams(rl);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object gives both children 10 dp on each side, so they sit 20 dp apart with
        // 10 dp at the row's ends.
        ll.setMargins(margin, 0, margin, 0);

        timerView = new StopwatchView(context);
        timerView.setLayoutParams(ll);

        countView = new CountView(context);
        countView.setLayoutParams(ll);

        addView(timerView);
        addView(countView);
    }

    public CountView getCountView() {
        return countView;
    }

    public StopwatchView getTimerView() {
        return timerView;
    }
}
