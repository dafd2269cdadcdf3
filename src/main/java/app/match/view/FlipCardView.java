/*
 * Implements a tappable card that toggles a checked state on each click. Checked cards use a
 * lighter theme color, bold text and text 2 sp larger. Each checked change is reported to one
 * listener. Disabled cards turn grey with half-transparent text. Touches play scale and fade
 * animations and are passed on to an optional external touch listener. The couple string is only
 * stored here, so a board can compare partners.
 */
package app.match.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

/**
 * A custom checkable card widget with one of two visual states (checked/unchecked).
 */
public class FlipCardView extends TextView implements Checkable {
    private final int normalColor;
    private final int textColor;
    /**
     * The theme color at alpha 175, shown while checked.
     */
    private final int checkedColor;
    private final int disabledColor;
    private final GradientDrawable shape;
    private boolean checked;
    /**
     * Base size in sp: the app font size minus 3. updateAppearance adds 2 to it while checked.
     */
    private float textSize = AppSettings.getFontSize() - 3f;
    private String couple;
    private CheckedChangeListener checkListener;
    private OnTouchListener touchListener;

    public FlipCardView(Context context) {
        super(context);
        normalColor = AppSettings.getThemeColor();
        textColor = Color.argb(255, 255, 255, 255);
        checkedColor = ColorUtils.withAlpha(175, AppSettings.getThemeColor());
        disabledColor = Color.argb(111, 111, 111, 111);
        int padding = DisplayUtils.dpToPx(context, 3f);
        shape = new GradientDrawable();
        shape.setColor(normalColor);
        // The corner radius is twice 3 dp, that is 6 dp; the padding value is used only for this.
        shape.setCornerRadius(2 * padding);

        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setBackground(shape);
        setTextColor(textColor);
        setTextSize(textSize);
        setIncludeFontPadding(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ViewAnimations.scaleOnTouch(FlipCardView.this, motionEvent, 0.95f, 0.95f);
                ViewAnimations.fadeOnTouch(FlipCardView.this, motionEvent, 0.9f);
                // Forward the touch to the external listener
                if (touchListener != null) touchListener.onTouch(view, motionEvent);
                // Returning false leaves the touch unconsumed, so click handling continues and
                // onClick can toggle the card.
                return false;
            }
        });
    }

    private void updateAppearance() {
        float size = textSize;
        if (checked) {
            shape.setColor(checkedColor);
            setTypeface(null, Typeface.BOLD);
            size += 2f;
        } else {
            shape.setColor(normalColor);
            setTypeface(null, Typeface.NORMAL);
        }
        setTextSize(size);
        // The listener is called after the visuals change, whether the change came from toggle or
        // from setChecked.
        if (checkListener != null)
            checkListener.onCheckedChanged(this, checked);
    }

    public String getCouple() {
        return couple;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean value) {
        // Setting the current value again does nothing, so the listener is not called for
        // unchanged states.
        if (checked != value) {
            checked = value;
            updateAppearance();
        }
    }

    public void setCouple(String value) {
        couple = value;
    }

    /**
     * The checked flag is left as it is. Enabling always restores the normal color, even on a
     * checked card. Disabling also stops clicks, so a disabled card cannot be toggled by tapping.
     */
    @Override
    public void setEnabled(boolean enabled) {
        int labelColor;
        if (enabled) {
            shape.setColor(normalColor);
            labelColor = textColor;
        } else {
            shape.setColor(disabledColor);
            labelColor = ColorUtils.withAlpha(128, textColor);
        }
        setTextColor(labelColor);
        super.setEnabled(enabled);
    }

    /**
     * Sets an additional OnTouchListener to be called alongside the internal touch handler.
     */
    public void setExtOnTouchLister(OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Sets the font size, in scale-independent pixels (sp).
     */
    public void setFontSize(float points) {
        // Applied at once without the checked offset; the next appearance update adds the 2 sp
        // back while checked.
        textSize = points;
        setTextSize(textSize);
    }

    public void setOnCheckedChangedListener(CheckedChangeListener value) {
        checkListener = value;
    }

    @Override
    public void toggle() {
        // Always flips the state, so the listener is notified on every call.
        checked = !checked;
        updateAppearance();
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(FlipCardView card, boolean value);
    }

}
