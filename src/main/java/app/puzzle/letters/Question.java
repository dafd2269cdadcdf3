package app.puzzle.letters;

import app.quiz.result.AnswerState;
import app.training.TrainingItem;
import java.util.Locale;

/**
 * Represents a single word‑spelling challenge.
 *
 * <p>A {@code Question} is created from a {@link TrainingItem} and a target
 * language code. The word of that language becomes {@link #answerText}, while
 * the other word is used as {@link #hintText}. Each character in the answer
 * gets wrapped into a {@link LetterState}, which tracks the expected letter
 * and user input.</p>
 *
 * <p>{@link #evaluate()} determines whether the answer is correct, empty, or
 * wrong. Calling {@link #markAnswered()} marks the question as completed.</p>
 *
 * <p>Space characters are skipped during evaluation.</p>
 */
public class Question {
    private final String answerText;
    private final String hintText;
    private final LetterState[] letters;
    private boolean answered = false;

    public Question(TrainingItem trainingItem, String langCode) {
        // The answer side is chosen only by an exact match with the first language code; any other
        // code, including one that matches neither side, falls through to the second word.
        if (langCode.equals(trainingItem.getLangCode1())) {
            // Lowercasing uses the target language's locale so letters follow that language's case
            // rules; the hint keeps its original case.
            answerText = trainingItem.getWord1().toLowerCase(new Locale(langCode));
            hintText = trainingItem.getWord2();
        } else {
            answerText = trainingItem.getWord2().toLowerCase(new Locale(langCode));
            hintText = trainingItem.getWord1();
        }
        // One LetterState per UTF-16 char, so a character outside the basic plane takes two slots.
        char[] chars = answerText.toCharArray();
        letters = new LetterState[chars.length];

        for (int i = 0; i < chars.length; i++) {
            letters[i] = new LetterState(chars[i]);
        }
    }

    /**
     * Returns the correct answer text (the target word to be entered by the
     * user).
     */
    public String getAnswerText() {
        return answerText;
    }

    /**
     * Returns the array of {@link LetterState} instances representing each
     * character of the answer.
     */
    public LetterState[] getLetters() {
        return letters;
    }

    /**
     * Returns the hint text shown to the user (the other word of the pair).
     */
    public String getHintText() {
        return hintText;
    }

    /**
     * Evaluates the user's answer.
     * <p>
     * Rules:
     * - If no letters are filled in, the answer is "Empty"
     * - If a filled letter mismatches, the answer is "Wrong"
     * - If an empty slot follows a filled one, it is "Wrong"
     * - Otherwise, with at least one letter filled, it is "Right"
     * Spaces are ignored during evaluation.
     */
    public AnswerState evaluate() {
        // Becomes true at the first typed letter and stays true, so any blank slot after it makes
        // the answer Wrong.
        boolean hasAnyInput = false;

        for (LetterState ls : letters) {
            if (ls.isSpace()) {
                continue;
            }

            // A user letter of '\0' marks an unfilled slot.
            if (ls.getUserLetter() != '\0') {
                hasAnyInput = true;
                if (ls.getUserLetter() != ls.getLetter()) {
                    return AnswerState.Wrong;
                }
            } else {
                // Leading blanks are allowed while nothing has been typed yet; an answer that ends
                // early counts as Wrong, not Empty.
                if (hasAnyInput) {
                    return AnswerState.Wrong;
                }
            }
        }

        // Reached with every non-space slot blank, or with an answer made only of spaces, or with
        // an empty answer.
        if (!hasAnyInput) {
            return AnswerState.Empty;
        }

        return AnswerState.Right;
    }

    /**
     * Returns whether this question has been marked as answered.
     */
    public boolean isAnswered() {
        return answered;
    }

    /**
     * Marks this question as answered.
     */
    public void markAnswered() {
        answered = true;
    }
}
