/*
 * Turns training word pairs into fill-in puzzles: each puzzle keeps one word as LetterState slots,
 * randomly marks letters as spaces until at most three stay unmarked, and keeps the other side of
 * the pair as the clue. Only unmarked slots are handed out by getHiddenLetters and judged by
 * checkAnswer against the user's entries. buildPuzzles picks the side whose language matches the
 * target code and stops once top puzzles exist.
 */
package app.puzzle.game;

import app.puzzle.letters.LetterState;
import app.quiz.result.AnswerState;
import app.training.TrainingItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class WordPuzzle {

    private static final Random random  = new Random();

    private boolean used = false;
    private final String word;
    private final String translation;
    private final LetterState[] letters;

    private WordPuzzle(String word, String translation) {
        this.word = word;
        this.translation = translation;
        letters = new LetterState[this.word.length()];

        // Counts letters not already flagged as space by LetterState; only these can be marked
        // below.
        int hiddenCount = 0;

        for(int i = 0; i < this.word.length(); i++) {
            letters[i] = new LetterState(this.word.charAt(i));
            if(!letters[i].isSpace()) {
                hiddenCount++;
            }
        }

        // Randomly mark letters until no more than three are left unmarked
        while(hiddenCount > 3)
        {
            for(LetterState item: letters) {
                int value = random.nextInt(2);
                if(!item.isSpace() && value == 1) {
                    item.setSpace(true);
                    hiddenCount--;
                }
                // Checked after every item so the count stops at exactly three, since each mark
                // lowers it by one. Example: a five-letter word needs two marks, spread over as
                // many passes as the coin flips take.
                if(hiddenCount < 4) {
                    break;
                }
            }
        }
    }

    static ArrayList<WordPuzzle> buildPuzzles(ArrayList<TrainingItem> trainingItems,
                                                     String targetLangCode, int top) {
        WordPuzzle wordPuzzle;
        ArrayList<WordPuzzle> puzzles = new ArrayList<>(trainingItems.size());
        for(TrainingItem item: trainingItems) {
            if(targetLangCode.equals(item.getLangCode1())) {
                // Words under four characters are skipped; with three letters or fewer the
                // constructor would mark none.
                if(item.getWord1().length() < 4) {
                    continue;
                }
                // The word is lower-cased with the target language's rules, so the slots hold
                // lower-case letters for comparison with user input.
                wordPuzzle = new WordPuzzle(
                        item.getWord1().toLowerCase(new Locale(targetLangCode)),
                        item.getWord2());
            }
            else {
                if(item.getWord2().length() < 4) {
                    continue;
                }
                wordPuzzle = new WordPuzzle(
                        item.getWord2().toLowerCase(new Locale(targetLangCode)),
                        item.getWord1());
            }

            puzzles.add(wordPuzzle);

            if(puzzles.size() >= top) {
                break;
            }
        }

        return puzzles;
    }

    public LetterState[] getLetters() {
        return letters;
    }

    public String getTranslation() {
        return translation;
    }

    public ArrayList<Character> getHiddenLetters() {
        ArrayList<Character> hiddenLetters = new ArrayList<>();
        for(LetterState item: letters) {
            if(!item.isSpace()) {
                hiddenLetters.add(item.getLetter());
            }
        }
        return hiddenLetters;
    }

    public AnswerState checkAnswer() {
        char letter;
        boolean hasInput = false;
        for(LetterState item: letters) {
            if(item.isSpace()) {
                continue;
            }
            // A user letter of 0 means the slot is empty. A filled slot that differs returns Wrong
            // at once; an empty slot returns Wrong once an earlier slot was filled correctly.
            // Example: slots a, b, c with input a, b and nothing for c give Wrong at c.
            letter = item.getUserLetter();
            if(letter != 0) {
                if (item.getUserLetter() == item.getLetter()) {
                    hasInput = true;
                    continue;
                }
                else {
                    return AnswerState.Wrong;
                }
            }
            else if(hasInput) {
                return AnswerState.Wrong;
            }
        }

        if(!hasInput) {
            return AnswerState.Empty;
        }
        return AnswerState.Right;
    }

    public String getWord() {
        return word;
    }

    public boolean isUsed() {
        return used;
    }

    public void markUsed() {
        used = true;
    }
}
