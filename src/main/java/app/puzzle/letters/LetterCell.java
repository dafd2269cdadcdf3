/*
 * Shows one answer slot: the user's letter above a short underline. Both are driven by a
 * LetterState the cell shares with whoever created it, so writes through setUserLetter are seen by
 * anyone holding the same state. While selected, the background pulses with an endlessly reversing
 * colour animation. Disabling the cell ends that animation and colours the letter with QuizView's
 * correct or wrong colour, by comparing the typed letter with the expected one.
 */
package app.puzzle.letters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.quiz.result.QuizView;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.widget.LineSegment;
import app.widget.LineView;

public class LetterCell extends LinearLayout {
  private final LetterState letterState;
  private final TextView letterView;
  private final LineView underline;
  private boolean selected = false;
  private ValueAnimator animator;

  public LetterCell(Context context, LetterState letterState) {
    super(context);
    this.letterState = letterState;
    this.setOrientation(LinearLayout.VERTICAL);

    int heightPx = DisplayUtils.dpToPx(context, 1);

    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tvParams.gravity = Gravity.CENTER_HORIZONTAL;
    // Leaves a gap of 2 dp between the letter and the underline.
    tvParams.setMargins(0, 0, 0, heightPx * 2);

    letterView = new TextView(context);
    letterView.setLayoutParams(tvParams);
    letterView.setTextSize(AppSettings.getFontSize()+1);
    letterView.setTextColor(AppSettings.getFontColor());

    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lineParams.gravity = Gravity.CENTER_HORIZONTAL;
    lineParams.height = 2 * heightPx;
    // The underline's pixel width is the font size value converted as dp, and the drawn segment
    // spans that full width.
    lineParams.width = DisplayUtils.dpToPx(context, AppSettings.getFontSize());

    underline = new LineView(context);
    underline.setCoordinate(new LineSegment(0, 0, lineParams.width, 0));
    underline.setLayoutParams(lineParams);

    this.addView(letterView);
    this.addView(underline);
    updateText();
  }

  private void updateText() {
    // Shows the user's letter, not the expected one. For space slots, LetterState starts the user
    // letter as the space itself.
    letterView.setText(String.valueOf(letterState.getUserLetter()));
    // Space slots keep the underline hidden, so the gap between words shows no blank to fill.
    if (letterState.getLetter() == ' ') {
      underline.setVisibility(INVISIBLE);
    }
  }

  public LetterState getLetter() {
    return letterState;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  public void setColor(int color) {
    letterView.setTextColor(color);
    underline.setColor(color);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (!enabled) {
      // Ending the animator pushes one last frame to the update listener, so the background is
      // cleared after that call rather than before it.
      if (animator != null)
        animator.end();
      setBackgroundColor(Color.argb(0, 0, 0, 0));
      if (letterState.isSpace())
        return;

      // The wrong colour also covers empty slots, because an unset user letter is char 0 and never
      // matches.
      if (letterState.getLetter() == letterState.getUserLetter()) {
        letterView.setTextColor(QuizView.CORRECT_COLOR);
      } else {
        letterView.setTextColor(QuizView.WRONG_COLOR);
      }
    } else {
      letterView.setTextColor(AppSettings.getFontColor());
    }
  }

  public void setIsSelected(boolean selected) {
    this.selected = selected;
    // A disabled cell stores the flag but never starts the pulse, so answered questions show no
    // highlight.
    if (selected && this.isEnabled()) {
      // The animator is built once and reused; each start runs it again from transparent.
      if (animator == null) {
        // Fades from fully transparent to the font colour at alpha 20 and back again, with each
        // half taking 500 ms.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(0, 0, 0, 0), ColorUtils.withAlpha(20, AppSettings.getFontColor()));
        animator.setDuration(500);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            setBackgroundColor((Integer) animation.getAnimatedValue());
          }
        });
      }
      animator.start();
    } else {
      // Same order as in setEnabled: end the animator first, then clear the background.
      if (animator != null)
        animator.end();
      setBackgroundColor(Color.argb(0, 0, 0, 0));
    }
  }

  public void setUserLetter(char letter) {
    letterState.setUserLetter(letter);
    updateText();
  }
}
