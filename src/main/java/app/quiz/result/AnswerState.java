/*
 * Possible outcomes of a question's answer: correct, incorrect, or none given.
 */
package app.quiz.result;

public enum AnswerState
{
    Right,
    Wrong,
    Empty,
}
