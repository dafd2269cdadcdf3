/*
 * Draws one action button: a 1 dp vertical line at its left edge, an icon glyph in the icon
 * typeface at the top centre, and a label of up to two lines beneath it. A touch listener swaps in
 * the pressed colours on ACTION_DOWN and restores the normal foreground on ACTION_UP or
 * ACTION_CANCEL. It returns false, so the view's own click handling still fires. Sizes come from
 * ActionBar's static fields, so they reflect whichever ActionBar was built last.
 */
package app.keypad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.widget.LineSegment;
import app.widget.LineView;

/**
 * A stylized button used within an {@link ActionBar} or any action-oriented
 * container. Supports icon symbols, optional subtitle text, and interactive
 * color changes for both normal and pressed states.
 *
 * <p>This button also supports enabled/disabled states and includes a leading
 * visual indicator (a vertical line) drawn in the disabled foreground color.
 */
public class ActionButton extends RelativeLayout implements MenuEntry {
    private final int transparentColor = Color.argb(0, 0, 0, 0);
    private int foreground = AppSettings.getFontColor();
    /**
     * Derived from the initial foreground only; setForeground does not recompute it.
     */
    private int disabledForeground = ColorUtils.withAlpha(110, foreground);
    private int pressedBackground = foreground;
    private int pressedForeground = AppSettings.getBackColor();

    private final TextView iconView;
    private final TextView labelView;
    private Icon symbol;

    public ActionButton(Context context) {
        super(context);
        setClickable(true);
        setBackgroundColor(transparentColor);
        addView(createIndicator(context));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);

        iconView = new TextView(context);
        iconView.setGravity(Gravity.CENTER);
        iconView.setLayoutParams(params);
        iconView.setId(View.generateViewId());
        // Glyph size follows the bar height. At 84 px the text is 84 / 1.75 = 48 px, inside an 80
        // px square (84 / 1.05).
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ActionBar.barHeight / 1.75f);
        iconView.setWidth((int) (ActionBar.barHeight / 1.05f));
        iconView.setHeight((int) (ActionBar.barHeight / 1.05f));
        iconView.setTypeface(IconButton.getIconTypeface(context));
        iconView.setTextColor(foreground);
        addView(iconView);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        // BELOW needs the icon's generated id, which is why that id is set before this rule.
        params.addRule(BELOW, iconView.getId());
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        labelView.setLayoutParams(params);
        labelView.setTextSize(11);
        labelView.setMaxLines(2);
        labelView.setTextColor(foreground);
        addView(labelView);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Other actions, such as ACTION_MOVE, leave the colours as they are. Every branch
                // returns false, so the click still reaches the OnClickListener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundColor(pressedBackground);
                    iconView.setTextColor(pressedForeground);
                    labelView.setTextColor(pressedForeground);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setBackgroundColor(transparentColor);
                    iconView.setTextColor(foreground);
                    labelView.setTextColor(foreground);
                } else {
                    return false;
                }

                return false;
            }
        });
    }

    /**
     * The line spans the full button height with a stroke one dp wide. Its colour is the disabled
     * foreground at construction time, and setDisabledForeground does not recolour it later.
     */
    private LineView createIndicator(Context context) {
        int weight = DisplayUtils.dpToPx(context, 1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.height = ActionBar.buttonHeight;
        params.width = weight;

        LineView lineView = new LineView(context);
        lineView.setColor(disabledForeground);
        lineView.setStrokeWidth(weight);
        lineView.setCoordinate(new LineSegment(0, 0, 0, params.height));
        lineView.setLayoutParams(params);
        return lineView;
    }

    @Override
    public Icon getSymbol() {
        return symbol;
    }

    /**
     * Sets the color used when the button is disabled.
     */
    public void setDisabledForeground(int value) {
        // Applied at once only while the button is disabled; otherwise it is stored for the next
        // setEnabled(false).
        disabledForeground = value;
        if (!isEnabled()) {
            iconView.setTextColor(disabledForeground);
            labelView.setTextColor(disabledForeground);
        }
    }

    @Override
    public void setEnabled(boolean value) {
        // After the base view updates its state, both text views switch between foreground and
        // disabledForeground.
        super.setEnabled(value);
        if (value) {
            iconView.setTextColor(foreground);
            labelView.setTextColor(foreground);
        } else {
            iconView.setTextColor(disabledForeground);
            labelView.setTextColor(disabledForeground);
        }
    }

    /**
     * Sets the base foreground color when the button is enabled.
     */
    public void setForeground(int color) {
        // Recolours the icon and the label immediately, whatever the enabled state.
        foreground = color;
        iconView.setTextColor(foreground);
        labelView.setTextColor(foreground);
    }

    /**
     * Sets the background color displayed when the button is pressed.
     */
    @Override
    public void setPressedBackground(int value) {
        // Takes effect at the next ACTION_DOWN.
        pressedBackground = value;
    }

    /**
     * Sets the foreground color displayed when the button is pressed.
     */
    public void setPressedForeground(int value) {
        pressedForeground = value;
    }

    @Override
    public void setSymbol(Icon value) {
        symbol = value;
        // Shows the icon's glyph text; the value must not be null.
        iconView.setText(symbol.glyph);
    }

    /**
     * Sets the subtitle text displayed below the symbol.
     */
    @Override
    public void setText(String value) {
        labelView.setText(value);
    }
}
