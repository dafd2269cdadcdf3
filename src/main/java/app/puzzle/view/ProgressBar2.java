/*
 * Draws a 0 to 100 gauge: an outlined full-width bar, a left-aligned fill whose width and
 * red-to-green color follow the value, and the number centered on top. setValue and add both go
 * through updateBar, which clamps the value, recolors and resizes the fill and updates the label.
 * updateBar also calls the OnEmptyListener whenever the result is 0. onSizeChanged sets the fill
 * width again once the real width is known.
 */
package app.puzzle.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.widget.GradientView;

class ProgressBar2 extends RelativeLayout {
    public interface OnEmptyListener {
        void onEmpty();
    }

    private final GradientView fillBar;
    private final TextView valueLabel;

    private int value;

    private OnEmptyListener listener;

    @SuppressWarnings("WeakerAccess")
    public ProgressBar2(Context context) {
        super(context);

        // The bar starts full, and this must be set first because getBarColor reads the value when
        // the constructor colors the fill.
        value = 100;

        final int smallGap = DisplayUtils.dpToPx(context, 1);

        LayoutParams props = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        props.height = DisplayUtils.dpToPx(context, 37);

        GradientView fullBar = new GradientView(context);
        fullBar.setStroke(smallGap, AppSettings.getFontColor());
        fullBar.setLayoutParams(props);
        fullBar.setCornerRadii(5 * smallGap, 5 * smallGap, 5 * smallGap, 5 * smallGap);

        props = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        props.height = DisplayUtils.dpToPx(context, 37);
        props.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        fillBar = new GradientView(context);
        fillBar.setColors(new int[]{ColorUtils.lighten(getBarColor(), 0.15f), ColorUtils.lighten(getBarColor(), -0.15f)});
        fillBar.setStroke(smallGap, Color.argb(0, 0, 0, 0));
        fillBar.setLayoutParams(props);
        // Only two of the four radii are non-zero, so the fill is rounded on the side where it
        // meets the outline's rounded corners.
        fillBar.setCornerRadii(5 * smallGap, 0, 0, 5 * smallGap);

        props = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        props.addRule(RelativeLayout.CENTER_HORIZONTAL);
        props.addRule(RelativeLayout.CENTER_VERTICAL);

        valueLabel = new TextView(context);
        valueLabel.setTextSize(23);
        valueLabel.setText(String.valueOf(value));
        valueLabel.setTextColor(AppSettings.getFontColor());
        valueLabel.setLayoutParams(props);

        // Adding in this order draws the fill over the outline and the label over both.
        addView(fullBar);
        addView(fillBar);
        addView(valueLabel);
    }

    // Shifts from red (empty) to green (full).
    private int getBarColor() {
        // For example, 100 gives (30, 230, 5), 50 gives (130, 130, 5) and 0 gives (230, 30, 5);
        // updateBar clamps first, so each channel stays within 0..255.
        return Color.argb(255, (100 - value) * 2 + 30, value * 2 + 30, 5);
    }

    private void updateBar() {
        // Clamping here means add(-7) at value 3 shows 0 and counts as empty instead of going
        // negative.
        if (value > 100) {
            value = 100;
        } else if (value < 0) {
            value = 0;
        }

        fillBar.setColors(new int[]{ColorUtils.lighten(getBarColor(), 0.15f), ColorUtils.lighten(getBarColor(), -0.15f)});

        ViewGroup.LayoutParams props = fillBar.getLayoutParams();

        // Before the first measure getMeasuredWidth is 0, so the fill width stays 0 until
        // onSizeChanged sets it.
        props.width = (int) (getMeasuredWidth() * (value / 100f));
        valueLabel.setText(String.valueOf(value));
        // Fires on every update that lands on 0, not only the first, so the listener must tolerate
        // repeated calls.
        if (value == 0 && listener != null) {
            listener.onEmpty();
        }
    }

    public void add(int changeValue) {
        setValue(value + changeValue);
    }

    public void setValue(int value) {
        this.value = value;
        updateBar();
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams props = fillBar.getLayoutParams();
        // Same proportion as updateBar, minus 4 px here only; e.g. w=400, value=50 gives 196. A
        // small value gives 0, not a negative width that layout reads as match or wrap.
        props.width = Math.max(0, (int) (w * value / 100f) - 4);
    }
}
