/*
 * A multiple-choice question: its text, the correct answer, the wrong options and a random slot
 * where the correct answer is placed among the shown choices. The user's answer and the answered
 * flag are the only mutable state. evaluate compares the two answers whether or not the question
 * has been answered.
 */
package app.quiz.result;

import java.util.Random;

public class Question
{
    private static final Random random = new Random();
    private final String text;
    private final String correctAnswer;
    private final int correctIndex;
    private final String[] options;

    private boolean answered = false;
    private String userAnswer;

    public Question(String text, String correctAnswer, String[] options)
    {
        this.text = text;
        this.correctAnswer = correctAnswer;
        // Drawn from 0..options.length inclusive, because the shown choices are the options plus
        // the correct answer. With 3 options, the value is 0 to 3.
        this.correctIndex = random.nextInt(options.length + 1);
        this.options = options;
    }

    public String getText()
    {
        return text;
    }

    String getCorrectAnswer()
    {
        return correctAnswer;
    }

    int getCorrectIndex()
    {
        return correctIndex;
    }

    /**
     * A null or empty answer gives Empty. An exact, case-sensitive match gives Right, and anything
     * else gives Wrong.
     */
    public AnswerState evaluate()
    {
        if (userAnswer == null || userAnswer.isEmpty())
            return AnswerState.Empty;
        else if (userAnswer.equals(correctAnswer))
            return AnswerState.Right;
        else
            return AnswerState.Wrong;
    }

    String getUserAnswer()
    {
        return userAnswer;
    }

    String[] getOptions()
    {
        return options;
    }

    public boolean isAnswered()
    {
        return answered;
    }

    void setUserAnswer(String userAnswer)
    {
        this.userAnswer = userAnswer;
    }

    public void markAnswered()
    {
        answered = true;
    }
}
