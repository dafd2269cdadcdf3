/*
 * Keeps one selected cursor cell in a row of LetterCells built from an array of LetterStates, and
 * moves that cursor as letters are typed or erased, skipping space cells. In RTL the children are
 * stored reversed, so child 0 holds the last letter. Typing moves the cursor toward lower child
 * indices in RTL and higher ones in LTR, and backspace moves it the other way. The LetterState
 * array stays in reading order and is what getUserText reads, so the typed text does not depend on
 * direction. setDirection must be called before setLetters, because only setLetters uses the
 * direction to order the children.
 */
package app.puzzle.letters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

/**
 * Row of LetterCells for one answer; RTL lays cells out right to left by adding each new
 * cell at index 0.
 */
public class LetterRow extends LinearLayout {
  private final Context context;
  private LetterState[] letters;
  /**
   * Only one cell is highlighted at a time, because setCurrentCell deselects the previous cell
   * before selecting the new one.
   */
  private LetterCell currentCell;
  private int direction = View.LAYOUT_DIRECTION_LTR;

  public LetterRow(Context context) {
    super(context);
    this.context = context;
    this.setOrientation(LinearLayout.HORIZONTAL);
  }

  private LetterCell getCurrentCell() {
    return currentCell;
  }

  private void setCurrentCell(LetterCell cell) {
    if (currentCell != null) {
      currentCell.setIsSelected(false);
    }
    this.currentCell = cell;
    if (cell != null) {
      currentCell.setIsSelected(true);
    }
  }

  /**
   * Despite the name it selects the last non-space cell for LTR and the first child for RTL,
   * i.e. the end of the word in both layouts, without checking if it is empty.
   */
  public void selectFirstEmpty() {
    setCurrentCell(null);
    if (direction == View.LAYOUT_DIRECTION_RTL) {
      for (int i = 0; i < this.getChildCount(); i++) {
        LetterCell cell = (LetterCell) this.getChildAt(i);
        if (!cell.getLetter().isSpace()) {
          setCurrentCell(cell);
          return;
        }
      }
    } else {
      for (int i = this.getChildCount() - 1; i > -1; i--) {
        LetterCell cell = (LetterCell) this.getChildAt(i);
        if (!cell.getLetter().isSpace()) {
          setCurrentCell(cell);
          return;
        }
      }
    }
  }

  /**
   * The cursor marks the next slot to fill, so backspace first moves it back one non-space cell
   * and then clears that cell.
   */
  public void backspace() {
    //reset current letter
    if (getCurrentCell() == null) {
      // With no cursor, for example after the final slot was typed, the cursor jumps to the end of
      // the word and that cell is cleared.
      selectFirstEmpty();
      if (getCurrentCell() != null) {
        getCurrentCell().setUserLetter((char) 0);
      }
      return;
    }

    int index = indexOfChild(getCurrentCell());
    //if no other cell is found, the current cell stays selected and is cleared
    if (direction == View.LAYOUT_DIRECTION_RTL) {
      //select the next
      //u-r-o-p-R-L->
      if (index > getChildCount()-2) {
        // At the word's first cell in RTL this returns before the clearing at the end of the
        // method, so nothing is erased.
        return; //the last one
      }
      for (int i = index+1; i < getChildCount(); i++) {
        LetterCell cell = (LetterCell) getChildAt(i);
        if (!cell.getLetter().isSpace()) {
          setCurrentCell(cell);
          break;
        }
      }
    } else {
      //select the previous
      //<-L-R-p-o-r-u
      if (index < 1) {
        // Same for LTR: at child 0 the cursor stays put and the cell keeps its letter.
        return; //the first one
      }
      for (int i = index-1; i > -1; i--) {
        LetterCell cell = (LetterCell) getChildAt(i);
        if (!cell.getLetter().isSpace()) {
          setCurrentCell(cell);
          break;
        }
      }
    }
    if (getCurrentCell() != null) {
      getCurrentCell().setUserLetter((char) 0);
    }
  }

  public void typeLetter(char c) {
    if (getCurrentCell() == null)
      return;
    // The letter is written before the cursor moves. If no later non-space cell exists, the cursor
    // stays null, and further typing is ignored until backspace or selectFirstEmpty sets it again.
    getCurrentCell().setUserLetter(c);
    int index = indexOfChild(getCurrentCell());
    setCurrentCell(null); //clear
    if (direction == View.LAYOUT_DIRECTION_RTL) {
      //select the next
      if (index > 0) {
        for (int i = index-1; i > -1; i--) {
          LetterCell cell = (LetterCell) getChildAt(i);
          if (!cell.getLetter().isSpace()) {
            setCurrentCell(cell);
          }
          if (getCurrentCell() != null || i <= 0)
            return;
        }
      }
    } else {
      //select the next
      //<-L-R-p-o-r-u
      if (index  > -1) {
        // Example with LTR cells a, space, b and the cursor on a: i=1 is a space and is skipped,
        // then i=2 selects b and returns.
        for (int i = index + 1; i < getChildCount(); i++) {
          LetterCell cell = (LetterCell) getChildAt(i);
          if (!cell.getLetter().isSpace()) {
            setCurrentCell(cell);
          }
          if (getCurrentCell() != null || i >= getChildCount() - 1)
            return;
        }
      }
    }
  }

  /**
   * Appends every slot's user letter in array order. Spaces add ' ' and unfilled slots add char 0,
   * so the result is as long as the answer.
   */
  public String getUserText() {
    if (letters == null)
      return null;
    StringBuilder result = new StringBuilder();
    for (LetterState letter : letters) {
      result.append(letter.getUserLetter());
    }
    return result.toString();
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setEnabled(enabled);
    }
  }

  public void setLetters(LetterState[] letters) {
    this.removeAllViews();
    // Deselecting the old cursor ends its pulse animation, even though its cell has already been
    // removed.
    setCurrentCell(null);
    this.letters = letters;
    if (letters == null || letters.length == 0) {
      return;
    }
    final int margin = DisplayUtils.dpToPx(context, 2);
    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tvParams.setMargins(margin, 0, margin, 0);
    for (LetterState letter : letters) {
      final LetterCell letterCell = new LetterCell(context, letter);
      letterCell.setLayoutParams(tvParams);
      // Cells take the row's current enabled state, so a row disabled before setLetters shows its
      // cells as graded right away.
      letterCell.setEnabled(this.isEnabled());
      // The starting cursor is the first non-space, unfilled slot in reading order, whatever the
      // direction.
      if (getCurrentCell() == null && !letter.isSpace() && letter.getUserLetter() == 0) {
        setCurrentCell(letterCell);
      }
      if (direction == View.LAYOUT_DIRECTION_RTL) {
        // Inserting each cell at 0 reverses the order, so the first letter ends up rightmost.
        this.addView(letterCell, 0);
      } else {
        this.addView(letterCell);
      }
    }
  }
}
