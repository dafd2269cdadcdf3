/*
 * A letter key drawn as a rounded tile slightly darker than the app background. It darkens and
 * sinks while pressed and greys out when disabled. The pressed look is handled in a touch listener
 * that returns false, so normal click handling still runs and the click listener still fires.
 */
package app.puzzle.letters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

public class LetterButton extends TextView {
  private char letter;
  private final int normalColor;
  private final int pressedColor;
  private final int elevation;

  public LetterButton(Context context) {
    super(context);
    // Both shades come from the app background colour. The pressed shade uses a larger negative
    // brightness shift than the normal one.
    normalColor = ColorUtils.shiftBrightness(AppSettings.getBackColor(),-0.05f);
    pressedColor = ColorUtils.shiftBrightness(AppSettings.getBackColor(),-0.15f);
    elevation = DisplayUtils.dpToPx(context, 5);
    GradientDrawable normalDrawable = new GradientDrawable();
    normalDrawable.setColor(this.normalColor);
    // The same 5 dp value serves as both the corner radius and the elevation.
    normalDrawable.setCornerRadius(elevation);
    setGravity(Gravity.CENTER);
    setTextColor(AppSettings.getFontColor());
    setBackground(normalDrawable);
    setIncludeFontPadding(false);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setElevation(elevation);
    }

    setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Changes the drawable that the constructor creates for this button. The cast holds only
        // as long as that background is not replaced.
        GradientDrawable pressedDrawable = (GradientDrawable) LetterButton.this.getBackground();

        if (pressedDrawable != null) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedDrawable.setColor(LetterButton.this.pressedColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              // Halving the elevation while the tile is held makes it look pushed in. Up or cancel
              // restores both the colour and the full elevation.
              LetterButton.this.setElevation(elevation / 2);
            }
          } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressedDrawable.setColor(LetterButton.this.normalColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              LetterButton.this.setElevation(elevation);
            }
          }
        }

        return false;
      }
    });
  }

  public char getLetter() {
    return letter;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // The disabled look overrides the drawable colour. Enabling sets the normal shade back, which
    // also replaces any pressed shade.
    GradientDrawable bg = (GradientDrawable) getBackground();

    // With no background set, returns before changing the text or tile colour.
    if (bg == null) {
      return;
    }

    if (enabled) {
      setTextColor(AppSettings.getFontColor());
      bg.setColor(normalColor);
    } else {
      setTextColor(ColorUtils.withAlpha(145, AppSettings.getFontColor()));
      bg.setColor(Color.argb(120, 120, 120, 120));
    }
  }

  public void setLetter(char letter) {
    this.letter = letter;
    this.setText(String.valueOf(letter));
  }
}
