/*
 * Builds a vertical stack of horizontal rows of LetterButtons, up to six per row, with one button
 * for each distinct non-space character of a target text, in sorted order. Buttons are found by a
 * flat index that runs across the rows in order. Every button's click goes through one shared
 * forwarder to whichever listener is set at click time, so the listener can be set or replaced
 * after the buttons exist.
 */
package app.puzzle.letters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import app.util.DisplayUtils;

public class ButtonGrid extends LinearLayout {
  private final Context context;
  private String targetText;
  private View.OnClickListener onLetterClickListener;

  public ButtonGrid(Context context) {
    super(context);
    this.context = context;
    this.setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Walks the rows, subtracting each row's size from the index until the index falls inside a row.
   * With rows of 6 and 2, index 7 passes row 0 (7-6=1) and returns the second button of row 1.
   * Returns null past the last button.
   */
  public LetterButton getButton(int index) {
    for (int i = 0; i < getChildCount(); i++) {
      ViewGroup rowContainer = (ViewGroup) getChildAt(i);
      if (index < rowContainer.getChildCount()) {
        return (LetterButton) rowContainer.getChildAt(index);
      } else {
        index -= rowContainer.getChildCount();
      }
    }
    return null;
  }

  public int getButtonsCount() {
    int result = 0;
    for (int i = 0; i < getChildCount(); i++) {
      ViewGroup rowContainer = (ViewGroup) getChildAt(i);
      result += rowContainer.getChildCount();
    }
    return result;
  }

  public void setButtons(ArrayList<Character> letters) {
    this.removeAllViews();
    if (letters == null) {
      return;
    }
    // Sorts the caller's list in place, so the buttons appear in character order.
    Collections.sort(letters);
    // Sizes follow the shorter screen side, so the grid scales the same way in both orientations.
    // On a 1080-pixel side a button is 151 px square and each side margin is 14 px.
    final int shortSide = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    final int rectSize = (int) (shortSide * 0.14f);
    final int margin = (int) (shortSide * 0.013f);
    final int padding = DisplayUtils.dpToPx(context, 10);

    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rowParams.gravity = Gravity.CENTER_HORIZONTAL;
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonParams.setMargins(margin, padding / 2, margin, padding);
    buttonParams.height = rectSize;
    buttonParams.width = rectSize;

    // The row count is size/6 + 1. Eight letters give rows 0 and 1, holding 6 and 2 buttons. An
    // empty list still adds one empty row.
    for (int r = 0; r <= letters.size() / 6; r++) {
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setLayoutParams(rowParams);
      this.addView(row);
      for (int i = 0; i < 6; i++) {
        if (letters.size() <= r * 6 + i)
          break;
        LetterButton btn = new LetterButton(context);
        btn.setLetter(letters.get(r * 6 + i));
        btn.setLayoutParams(buttonParams);
        btn.setOnClickListener(clickForwarder);
        // The text is 70% of the button side, given in raw pixels.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (rectSize * 0.7f));
        row.addView(btn);
      }
    }
  }

  public void setOnLetterClickListener(View.OnClickListener listener) {
    onLetterClickListener = listener;
  }

  /**
   * Skips rebuilding when the text is unchanged, so calling this each time a question is shown
   * keeps the existing buttons. Duplicates and spaces are dropped: "see me" yields s, e and m.
   */
  void setTargetText(String letters) {
    if (letters == null || letters.equals(targetText))
      return;
    targetText = letters;
    ArrayList<Character> toAdd = new ArrayList<>();
    for (char c : targetText.toCharArray()) {
      if (!toAdd.contains(c) && c != ' ') {
        toAdd.add(c);
      }
    }
    setButtons(toAdd);
  }

  private final View.OnClickListener clickForwarder = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (onLetterClickListener != null) {
        onLetterClickListener.onClick(v);
      }
    }
  };
}
