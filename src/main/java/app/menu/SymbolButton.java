/*
 * Draws one icon glyph as text in the icon typeface, white on the theme color, and swaps the two
 * colors while a finger is down as press feedback. A disabled button gets a translucent gray
 * background instead.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;

class SymbolButton extends TextView {

    private final int foregroundColor = Color.argb(255, 255, 255, 255);
    /**
     * Read once per button at construction, so a later theme color change does not reach existing
     * buttons.
     */
    private final int accentColor = AppSettings.getThemeColor();
    private final int disabledColor = Color.argb(100, 100, 100, 100);

    SymbolButton(Context context)
    {
        super(context);

        super.setTextColor(foregroundColor);
        super.setBackgroundColor(accentColor);
        super.setTextSize(17);
        super.setTypeface(IconButton.getIconTypeface(context));
        super.setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any event other than the press itself restores the normal colors.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    SymbolButton.super.setTextColor(accentColor);
                    SymbolButton.super.setBackgroundColor(foregroundColor);
                }
                else {
                    SymbolButton.super.setTextColor(foregroundColor);
                    SymbolButton.super.setBackgroundColor(accentColor);
                }

                // Returning false lets normal touch handling go on, so taps still reach the click
                // listener.
                return false;
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-enabling restores the accent background, and the text color is left unchanged.
        super.setBackgroundColor(enabled ? accentColor : disabledColor);
    }

    void setSymbol(Icon symbol) {
        setText(symbol.glyph);
    }
}
