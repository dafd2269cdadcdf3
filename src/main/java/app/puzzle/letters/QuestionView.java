/*
 * Runs a spelling quiz screen. start pulls random training items, wraps each one in a Question,
 * and shows the questions one at a time with a slide animation. A grid of letter buttons feeds
 * letters into the answer row, and the verify button grades the current question. State lives in
 * index, isStopped and each Question's answered flag: a question is editable only while the quiz
 * runs and it is unanswered; otherwise the grid is hidden and the answer text appears as a hint.
 * Flings move between questions, forward only once the current one is answered and back only after
 * stop, which keeps the question list so it can still be browsed.
 */
package app.puzzle.letters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;

import app.icon.CardButton;
import app.icon.Icon;
import app.quiz.result.AnswerState;
import app.quiz.result.QuizView;
import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.training.WordListManager;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;
import app.util.ViewAnimations;

public class QuestionView extends LinearLayout {
  private final Context context;
  private final LetterInput answerRow;
  private final CardButton verifyButton;
  private final TextView questionTextView;
  private final TextView hintTextView;
  private final ButtonGrid buttonGrid;
  private final GestureDetectorCompat gestureDetector;
  private final TrainingDatabase questionRepository;
  private QuestionChangeListener questionChangeListener;
  private ArrayList<Question> questions;
  private QuizView.AnsweredListener onAnsweredListener;
  private int index = 0;
  /**
   * Starts true so the first start call goes through. start and stop each return early when the
   * view is already in the state they set.
   */
  private boolean isStopped = true;
  private final String language;
  private boolean memorized = false;

  public QuestionView(Context context, String language) {
    super(context);
    this.context = context;
    this.gestureDetector = new GestureDetectorCompat(context, gestureListener);
    this.questionRepository = TrainingDatabase.getInstance(context);
    this.language = language;
    final int padding = DisplayUtils.dpToPx(context, 5);

    this.setOrientation(LinearLayout.VERTICAL);
    // Returning true claims every touch on this view, so the gesture detector gets the whole
    // down-to-up sequence that a fling needs.
    this.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
      }
    });

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Weight 1 lets the question panel take all the height left after the grid and the verify
    // button.
    layoutParams.weight = 1.0f;
    RelativeLayout questionPanel = new RelativeLayout(context);
    questionPanel.setLayoutParams(layoutParams);
    this.addView(questionPanel);

    RelativeLayout.LayoutParams questionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    questionParams.addRule(RelativeLayout.CENTER_VERTICAL);
    LinearLayout controlsLayout = new LinearLayout(context);
    controlsLayout.setOrientation(LinearLayout.VERTICAL);
    controlsLayout.setLayoutParams(questionParams);
    questionPanel.addView(controlsLayout);

    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
    questionTextView = new TextView(context);
    questionTextView.setLayoutParams(textViewParams);
    questionTextView.setTextColor(AppSettings.getThemeColor());
    questionTextView.setTextSize(AppSettings.getFontSize()+6);
    controlsLayout.addView(questionTextView);

    LinearLayout.LayoutParams answerRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    answerRowParams.setMargins(padding, padding*2, padding, 0);
    answerRow = new LetterInput(context);
    answerRow.setLayoutParams(answerRowParams);
    // Only the language code "ar" switches the answer row to right-to-left.
    if ("ar".equals(language)) {
      answerRow.setDirection(View.LAYOUT_DIRECTION_RTL);
    }
    controlsLayout.addView(answerRow);

    LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    hintParams.gravity = Gravity.CENTER_HORIZONTAL;
    hintTextView = new TextView(context);
    hintTextView.setLayoutParams(hintParams);
    hintTextView.setTextSize(AppSettings.getFontSize()+4);
    hintTextView.setTextColor(AppSettings.getFontColor());
    controlsLayout.addView(hintTextView);

    LinearLayout.LayoutParams buttonGridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonGridParams.setMargins(0, 0, 0, padding*2);
    buttonGrid = new ButtonGrid(context);
    buttonGrid.setLayoutParams(buttonGridParams);
    buttonGrid.setOnLetterClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each grid tap passes the button's letter to the answer row.
        answerRow.addLetter(((LetterButton) v).getLetter());
      }
    });
    this.addView(buttonGrid);

    LinearLayout.LayoutParams verifyBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    verifyBtnParams.setMargins(padding, padding*2, padding, padding);
    verifyBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
    verifyButton = new CardButton(context);
    verifyButton.setLayoutParams(verifyBtnParams);
    verifyButton.setSymbol(Icon.Check);
    verifyButton.setText(Strings.get(context, "verify"));
    verifyButton.setDisabledForeground(Color.argb(255, 255, 255, 255));
    verifyButton.setTextSize(25);
    verifyButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        verify();
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      verifyButton.setElevation(padding);
    }
    this.addView(verifyButton);
  }

  private void showCurrentQuestion() {
    if (this.questions == null)
      return;
    // Needs index inside the list. This runs from animations started by nextQuestion or
    // previousQuestion, which both bound the index first.
    Question question = this.questions.get(index);
    // Answered questions, and any question once stopped, open read-only, with the keyboard hidden
    // and the hint shown.
    setIsEnable(!isStopped && !question.isAnswered());
    updateVerifyButton(question);
    answerRow.setLetters(question.getLetters());
    // The grid is rebuilt only when the answer text changes, so each distinct letter of the answer
    // has a button.
    buttonGrid.setTargetText(question.getAnswerText());
    // The hint holds the full answer and is visible only while input is disabled.
    hintTextView.setText(question.getAnswerText());
    if (questionChangeListener != null) {
      questionChangeListener.onQuestionChanged(question, index);
    }
  }

  private void animateQuestion(final int direction) {
    // The index has already moved when this runs, so getQuestion returns the new question while
    // the old one is still sliding out.
    AnimatorSet animator = ViewAnimations.slideOutWithFade(this, direction);
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      // The end reported after a cancel is skipped, since the cancel has already bound it.
      boolean cancelled;

      @Override
      public void onAnimationEnd(Animator animation) {
        if (cancelled) return;
        // The new question's content is swapped in while the view is out of sight, then slides in
        // from the same direction.
        showCurrentQuestion();
        ViewAnimations.slideInWithFade(QuestionView.this, direction).start();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        cancelled = true;
        showCurrentQuestion();
        ViewAnimations.slideInWithFade(QuestionView.this, direction).start();
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animator.start();
  }

  private void updateVerifyButton(final Question question) {
    if (question == null) {
      verifyButton.setEnabled(false);
      verifyButton.setText(Strings.get(context, "verify"));
      verifyButton.setDisabledBackground(Color.argb(180, 120, 120, 120));
      return;
    }
    // evaluate may be called twice here. The result shows through the disabled background colour,
    // because an answered question leaves the button disabled.
    if (question.evaluate() == AnswerState.Right) {
      verifyButton.setDisabledBackground(QuizView.CORRECT_COLOR);
      verifyButton.setText(Strings.get(context, "correct"));
    } else if (question.evaluate() == AnswerState.Wrong) {
      verifyButton.setDisabledBackground(QuizView.WRONG_COLOR);
      verifyButton.setText(Strings.get(context, "wrong"));
    } else {
      verifyButton.setDisabledBackground(Color.argb(180, 120, 120, 120));
      verifyButton.setText(Strings.get(context, "verify"));
    }
    // Enabled only while the quiz runs and the question is still open.
    verifyButton.setEnabled(!isStopped && !question.isAnswered());

  }

  private void setIsEnable(boolean isEnabled) {
    // INVISIBLE rather than GONE keeps the grid's space, so the layout does not jump when a
    // question is answered.
    buttonGrid.setVisibility(isEnabled ? VISIBLE : INVISIBLE);
    hintTextView.setVisibility(isEnabled ? GONE : VISIBLE);
    answerRow.setEnabled(isEnabled);
  }

  public void stop() {
    if (isStopped)
      return;
    isStopped = true;
    // Locks the answer input. The verify button keeps its current state until the next question is
    // shown.
    setIsEnable(false);
  }

  public boolean isMemorized() {
    return memorized;
  }

  public boolean isStopped() {
    return isStopped;
  }

  public Question getQuestion() {
    // Guards index -1, which remains when start found no items.
    if (this.questions == null || this.index > this.questions.size()-1 || this.index < 0) {
      return null;
    }
    return this.questions.get(this.index);
  }

  public ArrayList<Question> getQuestions() {
    return this.questions;
  }

  public void start() {
    if (!isStopped)
      return;
    isStopped = false;
    // Starting at -1 lets nextQuestion step to 0 and animate the first question in. With zero
    // items, -1 is greater than -2, so nextQuestion returns and nothing is shown.
    index = -1;
    // The count, word list, memorized flag and level are read at start time, so setIsMemorized
    // must be called before start to affect which items are chosen.
    ArrayList<TrainingItem> items = questionRepository.getRandomItemsToAsk(
        AppSettings.getTestQuestionsCount(),
        WordListManager.getInstance().getSelectedList().getId(),
        memorized,
        AppSettings.getUserLevel());
    this.questions = new ArrayList<>(items.size());
    for (int i = 0; i < items.size(); i++) {
      questions.add(new Question(items.get(i), language));
    }
    setIsEnable(true);
    nextQuestion();
  }

  public void nextQuestion() {
    // Stops at the last question: with 5 questions, an index of 4 is greater than 3 and the call
    // returns.
    if (this.questions == null || index > this.questions.size()-2) {
      return;
    }
    this.index += 1;
    animateQuestion(1);
  }

  public void previousQuestion() {
    if (this.questions == null || index < 1) {
      return;
    }
    this.index -= 1;
    animateQuestion(-1);
  }

  public void verify() {
    Question question = getQuestion();
    // A question can be graded only once; any later call for it does nothing.
    if (question != null && !question.isAnswered()) {
      question.markAnswered();
      setIsEnable(false);
      updateVerifyButton(question);
      if (onAnsweredListener != null)
        onAnsweredListener.onAnswered();
    }
  }

  public void setIsMemorized(boolean isMemorized) {
    this.memorized = isMemorized;
  }

  public void setOnAnsweredListener(QuizView.AnsweredListener listener) {
    this.onAnsweredListener = listener;
  }

  public void setOnQuestionChangedListener(QuestionChangeListener listener) {
    this.questionChangeListener = listener;
  }

  public void setQuestionText(String text) {
    questionTextView.setText(text);
  }

  private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      double angle = Math.atan2(velocityY, velocityX);
      // atan2 gives the angle of the fling velocity, and a magnitude above 0.75π means within 45°
      // of straight left. For example vx=-1000 and vy=200 give about 2.94 rad, above 2.36, so the
      // view advances. Only an answered question can be left this way.
      if (getQuestion() != null && (getQuestion().isAnswered()) && (Math.abs(angle) > (Math.PI * 0.75))) { //next - towards the left
        nextQuestion();
        return true;
      } else if (isStopped && angle > -(Math.PI / 4) && angle < (Math.PI / 4)) { //previous - towards the right
        previousQuestion();
        return true;
      }
      return false;
    }
  };

  public interface QuestionChangeListener {
    void onQuestionChanged(Question question, int index);
  }
}
