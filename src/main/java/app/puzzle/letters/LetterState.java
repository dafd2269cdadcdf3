package app.puzzle.letters;

/**
 * Holds one answer position: the expected letter and what the user typed. A space position starts
 * filled with the space, so it never needs typing.
 */
public class LetterState {
  private final char letter;
  private char userLetter = 0;
  private boolean space; //true if the LetterState must be a space and cant be another letter

  public LetterState(char letter) {
    this.letter = letter;
    this.space = letter == ' ';
    if (space) userLetter = letter;
  }

  public char getLetter() {
    return letter;
  }

  public char getUserLetter() {
    return userLetter;
  }

  public boolean isSpace() {
    return space;
  }

  public void setSpace(boolean space) {
    this.space = space;
    if (space) {
      userLetter = letter;
    }
  }

  public void setUserLetter(char userLetter) {
    this.userLetter = userLetter;
  }
}
