/*
 * A horizontal counter widget, built in code: a minus button, a text showing the current value and
 * a plus button. Each button click calls setValue with the value one lower or one higher. setValue
 * wraps past either end of the range, refreshes the text and tells the optional listener.
 * setMinValue and setMaxValue keep the minimum strictly below the maximum.
 */
package app.widget2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

public class NumberPicker extends LinearLayout
{
    /**
     * Callback for value changes; it receives the value from before and after each setValue call.
     */
    public interface OnValueChangedListener
    {
        void onValueChanged(int oldVal, int newVal);
    }


    /**
     * Inclusive range for value. The defaults 0 and 100 satisfy minValue < maxValue, and both
     * setters preserve that.
     */
    private int minValue = 0;
    private int maxValue = 100;
    private int value = 0;

    private final TextView valueText;

    private final IconButton minusButton, plusButton;

    private OnValueChangedListener listener;


    public NumberPicker(Context context)
    {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);

        // 15 dp converted to pixels, used as the margin on all four sides of each button.
        final int margin = DisplayUtils.dpToPx(context, 15);


        // Create minus button
        LayoutParams buttonParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonParams.setMargins(margin, margin, margin, margin);
        buttonParams.gravity = Gravity.CENTER;

        minusButton = new IconButton(context);
        minusButton.setSymbol(Icon.Minus);
        minusButton.setSize(DisplayUtils.dpToPx(context, 56));
        minusButton.setLayoutParams(buttonParams);

        // The normal background is the theme colour at alpha 160 and the pressed background at
        // alpha 240, out of 255.
        minusButton.setBackground(ColorUtils.withAlpha(160, AppSettings.getThemeColor()));
        minusButton.setPressedBackground(ColorUtils.withAlpha(240, AppSettings.getThemeColor()));

        minusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the field at click time, so each click steps from the current value; going
                // below minValue wraps to maxValue inside setValue.
                setValue(value - 1);
            }
        });


        // Create plus button
        plusButton = new IconButton(context);
        plusButton.setSymbol(Icon.Plus);
        plusButton.setSize(DisplayUtils.dpToPx(context, 56));
        // Shares buttonParams with the minus button, so both get the same margins and centering.
        plusButton.setLayoutParams(buttonParams);

        plusButton.setBackground(ColorUtils.withAlpha(160, AppSettings.getThemeColor()));
        plusButton.setPressedBackground(ColorUtils.withAlpha(240, AppSettings.getThemeColor()));

        plusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setValue(value + 1);
            }
        });


        // Create text
        LayoutParams textParams = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        textParams.gravity = Gravity.CENTER;

        valueText = new TextView(context);
        valueText.setTextSize(31);
        valueText.setTextColor(AppSettings.getFontColor());
        valueText.setLayoutParams(textParams);
        // Shows the initial value 0 until setValue is first called.
        valueText.setText(String.valueOf(value));


        // Add views
        addView(minusButton);
        addView(valueText);
        addView(plusButton);
    }


    private void notifyChanged(int oldValue, int newValue)
    {
        // Nothing is reported until a listener has been set.
        if(listener != null) {
            listener.onValueChanged(oldValue, newValue);
        }
    }


    public int getValue()
    {
        return value;
    }

    /**
     * A maximum at or below the current minimum pulls the minimum down to one less: with min 0,
     * setMaxValue(0) gives min -1 and max 0. The current value is not rechecked here.
     */
    public void setMaxValue(int max)
    {
        maxValue = max;
        if(maxValue <= minValue) {
            minValue = maxValue - 1;
        }
    }

    /**
     * Mirrors setMaxValue: with max 100, setMinValue(100) gives min 100 and max 101.
     */
    public void setMinValue(int min)
    {
        minValue = min;
        if(minValue >= maxValue) {
            maxValue = minValue + 1;
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Stores the value, wraps it if it is out of range, updates the text and notifies the
     * listener, even when the old and new values are equal. With range 0 to 100, setValue(-1)
     * gives 100 and setValue(101) gives 0. Any value past an end jumps to the far end, so
     * setValue(250) also gives 0.
     */
    public void setValue(int value)
    {
        int old = this.value;
        this.value = value;

        // Values outside the range wrap around to the other end
        if(this.value < minValue) {
            this.value = maxValue;
        }

        // Checked after the lower bound. Because maxValue is always above minValue, a value just
        // replaced by maxValue never enters this branch.
        if(this.value > maxValue) {
            this.value = minValue;
        }

        valueText.setText(String.valueOf(this.value));

        notifyChanged(old, this.value);
    }
}
