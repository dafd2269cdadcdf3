/*
 * Shows one Question: a header text, a scrolling column of AnswerViews and a verify button.
 * showQuestion stores the question, locks or unlocks the answers and slides the view out. The
 * content swap in refresh runs when the slide-out ends, and then the view slides back in. The
 * answer listener keeps a single selection and writes the user's pick into the Question. verify
 * marks the question answered, locks the answers, colours right and wrong, and notifies the
 * AnsweredListener. For gap questions, a locked question shows its blank filled with the
 * highlighted correct answer.
 */
package app.quiz.result;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.icon.CardButton;
import app.icon.Icon;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.Strings;
import app.util.ViewAnimations;

public class QuizView extends LinearLayout {
    /**
     * Used for the answer rows' Right and Wrong states and for the verify button's result
     * background.
     */
    public static final int CORRECT_COLOR = Color.argb(255, 12, 195, 32);
    public static final int WRONG_COLOR = Color.argb(255, 192, 23, 22);

    private final Context context;
    private final TextView questionView;
    private final CardButton verifyButton;
    private final AnswerView[] answerViews;
    private Question question;
    private QuestionChangedListener questionChangedListener;
    private AnsweredListener answeredListener;
    /**
     * False while the shown question is answered. When false, the result marking and gap filling
     * are shown.
     */
    private boolean enabled = true;
    /**
     * Marks questions whose text contains a "_____" blank.
     */
    private boolean gapQuestion = false;

    /**
     * A tap on an already checked answer verifies. A user's check stores the answer and unchecks
     * the others.
     */
    private final AnswerView.AnswerListener answerListener = new AnswerView.AnswerListener() {
        @Override
        public void onAnswerClicked(AnswerView answer) {
            verify();
        }

        @Override
        public void onCheckedChanged(AnswerView checkBox, boolean isChecked, boolean fromUser) {
            // Unchecks report isChecked = false and are ignored, so a row with an empty or null
            // value never becomes the answer.
            if (isChecked && question != null && checkBox.getValue() != null && !checkBox.getValue().isEmpty()) {
                // Programmatic checks, such as refresh re-checking the stored answer, arrive with
                // fromUser = false and do not write to the Question.
                if (fromUser) {
                    question.setUserAnswer(checkBox.getValue());

                    // Only one answer at a time
                    for (AnswerView answerView : answerViews) {
                        if (checkBox != answerView) {
                            answerView.setChecked(false);
                        }
                    }
                }
            }
        }
    };

    public QuizView(Context context) {
        super(context);
        this.context = context;

        setOrientation(LinearLayout.VERTICAL);

        int margin = DisplayUtils.dpToPx(context, 5.0f);
        int margin2 = DisplayUtils.dpToPx(context, 3.0f);

        {
            // These params are for a RelativeLayout parent: full width, centred vertically, with
            // 10dp side margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(2 * margin, 0, 2 * margin, 0);

            setLayoutParams(layoutParams);
        }

        {
            GradientDrawable background = new GradientDrawable();
            background.setColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), 0.03f));
            background.setCornerRadius(margin);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(2 * margin, margin, 2 * margin, margin + margin2);

            questionView = new TextView(context);
            questionView.setTextSize(AppSettings.getFontSize() + 5);
            questionView.setTextColor(AppSettings.getThemeColor());
            questionView.setTypeface(null, Typeface.BOLD);
            questionView.setLayoutParams(layoutParams);
            questionView.setBackground(background);
            questionView.setPadding(margin2, margin2, margin2, margin2);
            questionView.setGravity(Gravity.CENTER_HORIZONTAL);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                questionView.setElevation(margin);

            addView(questionView);
        }

        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Weight 1 lets the answer list fill the height left between the question text and the
            // verify button, and scroll beyond it.
            layoutParams.weight = 1;

            ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(layoutParams);

            addView(scrollView);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(0, margin, 0, 2 * margin);

            LinearLayout answerLayout = new LinearLayout(context);
            answerLayout.setOrientation(LinearLayout.VERTICAL);
            answerLayout.setLayoutParams(layoutParams2);

            scrollView.addView(answerLayout);

            {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(5 * margin, margin2, 5 * margin, margin);

                // One row per shown choice, that is user level + 1. refresh expects each question
                // to have exactly user level options.
                answerViews = new AnswerView[AppSettings.getUserLevel() + 1];
                for (int i = 0; i < answerViews.length; i++) {
                    answerViews[i] = new AnswerView(context);
                    answerViews[i].setLayoutParams(linearLayoutParams);
                    answerViews[i].setListener(answerListener);

                    answerLayout.addView(answerViews[i]);
                }
            }
        }

        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margin, 2 * margin, margin, margin + margin2);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            verifyButton = new CardButton(context);
            verifyButton.setLayoutParams(layoutParams);
            verifyButton.setSymbol(Icon.Check);
            verifyButton.setText(Strings.get(context, "verify"));
            // The button is disabled once a question is answered, so the result is shown through
            // the disabled colours, with white text on the result background.
            verifyButton.setDisabledForeground(Color.argb(255, 255, 255, 255));
            verifyButton.setTextSize(25);
            verifyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    verify();
                }
            });

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                verifyButton.setClipToPadding(false);
                verifyButton.setElevation(margin);
            }

            addView(verifyButton);
        }
    }

    /**
     * Slides out, then swaps the content through refresh, then slides in. The old content
     * therefore stays visible until it has left the screen.
     */
    private void animate(int direction) {
        AnimatorSet animatorSet = ViewAnimations.slideOutWithFade(this, direction);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // The end reported after a cancel is skipped, since the cancel has already swapped.
            boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animator) {
                if (cancelled) return;
                refresh();
                ViewAnimations.slideInWithFade(QuizView.this, direction).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
                refresh();
                ViewAnimations.slideInWithFade(QuizView.this, direction).start();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animatorSet.start();
    }

    /**
     * The button is updated even when no question is set, so it shows the grey "verify" state.
     */
    private void refresh() {
        updateVerifyButton();

        if (question == null)
            return;

        for (AnswerView answerView : answerViews) {
            // Unchecking before the new values are set keeps the previous selection from carrying
            // over. Unchecks are ignored by the listener, so the stored answer is not affected.
            answerView.setChecked(false);
        }

        // A locked gap question shows the blank filled in. Otherwise the raw text is shown.
        if (gapQuestion && !enabled) {
            questionView.setText(getSpannableString());
        } else {
            questionView.setText(question.getText());
        }

        // After the correct slot, the options shift by one. With 4 rows, 3 options and
        // correctIndex 2, the rows get options[0], options[1], the correct answer and options[2].
        boolean hasAdded = false;
        for (int i = 0; i < answerViews.length; i++) {
            // Set answer
            if (question.getCorrectIndex() == i) {
                answerViews[i].setValue(question.getCorrectAnswer());
                hasAdded = true;
            } else {
                answerViews[i].setValue(hasAdded ? question.getOptions()[i - 1] : question.getOptions()[i]);
            }

            // Check answer
            if (question.getUserAnswer() != null && !question.getUserAnswer().isEmpty() && question.getUserAnswer().equals(answerViews[i].getValue())) {
                answerViews[i].setChecked(true);
            }

            // Mark result
            if (!enabled) {
                if (question.getCorrectAnswer().equals(answerViews[i].getValue())) {
                    answerViews[i].setState(AnswerState.Right);
                } else if (answerViews[i].isChecked()) {
                    answerViews[i].setState(AnswerState.Wrong);
                }
            }
        }
    }

    /**
     * The text and the disabled background follow evaluate. The button stays enabled only while
     * the question is unanswered, so the result colour appears once it is locked.
     */
    private void updateVerifyButton() {
        if (question == null) {
            verifyButton.setEnabled(false);
            verifyButton.setText(Strings.get(context, "verify"));
            verifyButton.setDisabledBackground(Color.argb(180, 120, 120, 120));
        } else {
            if (question.evaluate() == AnswerState.Right) {
                verifyButton.setDisabledBackground(CORRECT_COLOR);
                verifyButton.setText(Strings.get(context, "correct"));
            } else if (question.evaluate() == AnswerState.Wrong) {
                verifyButton.setDisabledBackground(WRONG_COLOR);
                verifyButton.setText(Strings.get(context, "wrong"));
            } else {
                verifyButton.setDisabledBackground(Color.argb(180, 120, 120, 120));
                verifyButton.setText(Strings.get(context, "verify"));
            }

            verifyButton.setEnabled(!question.isAnswered());
        }
    }

    /**
     * Expects the text to contain "_____". Every blank is replaced by the correct answer, and the
     * first one is highlighted. Text before it is unchanged, so start still points at it. For "She
     * _____ home" with "went", the span is 4 to 8.
     */
    private SpannableString getSpannableString() {
        int start = question.getText().indexOf("_____");
        String content = question.getText().replace("_____", question.getCorrectAnswer());
        SpannableString spannableString = new SpannableString(content);

        spannableString.setSpan(new ForegroundColorSpan(AppSettings.getThemeColor()), start, start + question.getCorrectAnswer().length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + question.getCorrectAnswer().length(), 0);

        return spannableString;
    }

    /**
     * No-op if the state is unchanged. Locking disables every row and marks the rows against the
     * current question's correct answer.
     */
    private void setIsEnable(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;

        // When this is called from verify, the rows already hold this question's values. After a
        // question change, refresh repeats the marking once the rows hold the new values.
        if (gapQuestion && !enabled && question != null) {
            questionView.setText(getSpannableString());
        }

        for (AnswerView answerView : answerViews) {
            answerView.setEnabled(this.enabled);
            if (!enabled && question != null) {
                if (question.getCorrectAnswer().equals(answerView.getValue())) {
                    answerView.setState(AnswerState.Right);
                } else if (answerView.isChecked()) {
                    answerView.setState(AnswerState.Wrong);
                }
            }
        }
    }

    /**
     * Requires a non-null question. The listener is told at once, while the content swap waits for
     * the slide-out to end.
     */
    public void showQuestion(Question question, int direction) {
        this.question = question;
        // Answered questions open locked with their results shown. Unanswered ones open editable.
        setIsEnable(!question.isAnswered());
        animate(direction);

        if (questionChangedListener != null)
            questionChangedListener.onQuestionChanged(this, this.question);
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * Idempotent: an answered question returns at once, so a double click, or setFinished calling
     * it, does not fire onAnswered twice.
     */
    public void verify() {
        if (question == null || question.isAnswered())
            return;

        // Marking first disables the button in updateVerifyButton. It also makes the re-entrant
        // verify call from QuizScreen.setFinished return at the guard above.
        question.markAnswered();
        setIsEnable(false);
        updateVerifyButton();

        if (answeredListener != null)
            answeredListener.onAnswered();
    }

    /**
     * The index must be between 0 and the number of rows minus 1. The check arrives with fromUser
     * = false, so it neither stores the answer nor unchecks other rows.
     */
    public void setAnswer(int index) {
        if (question == null)
            return;

        answerViews[index].setChecked(true);
    }

    /**
     * True switches the question text to the normal font size, colour and weight. False only
     * clears the flag and keeps the current style.
     */
    public void setIsGapQuestion(boolean isGapQuestion) {
        gapQuestion = isGapQuestion;
        if (isGapQuestion) {
            questionView.setTextSize(AppSettings.getFontSize() + 2);
            questionView.setTextColor(AppSettings.getFontColor());
            questionView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setOnAnsweredListener(AnsweredListener answeredListener) {
        this.answeredListener = answeredListener;
    }

    public void setOnQuestionChangedListener(QuestionChangedListener questionChangedListener) {
        this.questionChangedListener = questionChangedListener;
    }

    /**
     * GONE also frees the text's space, so the answer list takes it over.
     */
    public void setQuestionIsVisible(boolean visible) {
        this.questionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Fired by verify once per question, after it is marked answered.
     */
    public interface AnsweredListener {
        void onAnswered();
    }

    /**
     * Fired by showQuestion with the newly set question.
     */
    public interface QuestionChangedListener {
        void onQuestionChanged(QuizView view, Question question);
    }
}
