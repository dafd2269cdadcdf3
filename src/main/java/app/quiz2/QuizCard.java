/*
 * Pairs a word the user must say aloud with a meaning shown as a hint, and keeps the recognized
 * answer so the card can be graded. Cards are built from training items oriented toward the quiz
 * language. Grading lowercases with the quiz screen's current locale, so that language must be set
 * before answers are matched or results are read.
 */
package app.quiz2;

import app.quiz.result.AnswerState;
import app.training.TrainingItem;
import app.util.StringUtils;

import java.util.ArrayList;

class QuizCard {
    /**
     * These characters are stripped from both ends of each recognized phrase before comparison, so
     * "Apple!" and "apple" compare equal.
     */
    private final static char[] PUNCTUATION = new char[]{'.', ',', '!', '?', ' '};
    private final String word;
    private final String meaning;
    private String answer;

    private QuizCard(String word, String meaning) {
        this.word = word;
        this.meaning = meaning;
    }

    static ArrayList<QuizCard> fromEntries(ArrayList<TrainingItem> entries, String langTo) {
        ArrayList<QuizCard> items = new ArrayList<>();
        for (TrainingItem entry : entries) {
            // If the item's second language is the target, word2 becomes the spoken word and word1
            // the meaning. Otherwise the order is kept as stored.
            items.add(langTo.equals(entry.getLangCode2()) ?
                    new QuizCard(entry.getWord2(), entry.getWord1()) :
                    new QuizCard(entry.getWord1(), entry.getWord2()));
        }
        return items;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getWord() {
        return word;
    }

    public AnswerState getResult() {
        // No answer yet counts as Empty, which is neither right nor wrong.
        if (answer == null) {
            return AnswerState.Empty;
        } else {
            // The answer is already lowercased and trimmed by matchAnswer, so only the word needs
            // lowering here.
            return getWord().toLowerCase(QuizScreen.getLanguage().getLocale()).equals(answer) ?
                    AnswerState.Right :
                    AnswerState.Wrong;
        }
    }

    public String getAnswer() {
        return answer;
    }

    public void matchAnswer(ArrayList<String> matches) {
        // A null list leaves any earlier answer untouched, and so does an empty list.
        if (matches == null) return;
        // The first candidate is kept as the fallback answer, and a later one replaces it only if
        // it equals the word. For example, with matches ["Hello!", "yellow"] for the word
        // "yellow", "hello" is stored first, then "yellow" matches and ends the loop.
        for (int i = 0; i < matches.size(); i++) {
            String answer = matches.get(i).toLowerCase(QuizScreen.getLanguage().getLocale());
            answer = StringUtils.trimChars(answer, PUNCTUATION);
            if (i == 0)
                this.answer = answer;

            if (getWord().toLowerCase(QuizScreen.getLanguage().getLocale()).equals(answer)) {
                this.answer = answer;
                return;
            }
        }
    }
}
