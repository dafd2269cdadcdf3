package app.puzzle.view;

/**
 * One true-or-false question: a word, a proposed translation and whether that translation is right.
 */
public class Card {
    private String question;
    private String answer;
    /**
     * Defaults to false, so a card whose flag is never set counts as a wrong pairing.
     */
    private boolean correct;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
