/*
 * Runs a timed review round of word puzzles on an ad screen. The header shows a stopwatch and a
 * position counter, the body holds an AnswerView, and the action bar has memorized-mode,
 * finish/start, previous and next entries. setPaused(false) draws training items, builds the
 * puzzles, restarts the timer and shows the first puzzle; setPaused(true) stops the timer, submits
 * the current puzzle, scores the round and saves a result. The paused flag also gates navigation:
 * the previous entry is enabled, and a rightward fling acts, only while paused.
 */
package app.puzzle.game;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.quiz.result.AnswerState;
import app.quiz.result.QuizView;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.training.WordListManager;
import app.ui.scoring.CountView;
import app.ui.scoring.TimerCountLayout;
import app.util.AppSettings;
import app.util.Strings;

import java.util.ArrayList;

public class ReviewActivity extends BaseAdScreen
{
	private final String targetLang;
	private final StopwatchView timerView;
	private final TrainingDatabase database;
	private final AnswerView answerView;
	private final CountView countView;
	private ArrayList<WordPuzzle> questions;
	/**
	 * Chooses the item pool passed to getRandomItemsToAsk; the memorized entry toggles it.
	 */
	private boolean memorized = false;
	private final GestureDetector gestureDetector;
	/**
	 * Starts as true so that the constructor's setPaused(false) passes the no-change check and
	 * starts the first round.
	 */
	private boolean paused = true;
	
	public ReviewActivity(Activity act, String targetLang) 
	{
		super(act, true, false);
		
		this.targetLang = targetLang;
		
		// A clickable body consumes the down event, so the later move and up events reach its
		// touch listener and the gesture detector can see flings.
		getBodyLayout().setClickable(true);
		
        gestureDetector = new GestureDetector(context, gestureListener);
        
		database = TrainingDatabase.getInstance(context);
        
		TimerCountLayout timerCountLayout = new TimerCountLayout(context);
		
        timerView = timerCountLayout.getTimerView();
        countView = timerCountLayout.getCountView();
        
        getHeaderContentLayout().addView(timerCountLayout);
        
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);			
        
		answerView = new AnswerView(context, this.targetLang);
		answerView.setLayoutParams(layoutParams);
		getBodyLayout().addView(answerView);
		
		answerView.setQuestionChangedListener(new AnswerView.QuestionChangedListener() 
		{
			
			@Override
			public void onQuestionChanged(WordPuzzle question) 
			{
				if (question == null || questions.size() <= 0)
				{
					return;
				}
				
	    		// indexOf plus one gives a 1-based position; for example, the third of ten puzzles
	    		// shows as 3 of 10.
	    		countView.updateCount(questions.indexOf(question) + 1, questions.size());

	    		// Previous needs a paused round and a puzzle other than the first. Next needs a
	    		// later puzzle and a used current one.
	    		getActionBar().findItem("previous").setEnabled((countView.getCount() != 1 && paused));
	    		getActionBar().findItem("next").setEnabled((countView.getCount() < questions.size() && question.isUsed()));
			}
		});
 
		answerView.setCallback(new QuizView.AnsweredListener() 
		{
			
			@Override
			public void onAnswered() 
			{
	    		// On the last puzzle the round ends here on its own: setPaused(true) scores it.
	    		getActionBar().findItem("next").setEnabled((countView.getCount() < questions.size()));
				if (countView.getCount() >= questions.size())
				{
					setPaused(true);
				}
			}
		});
		
		getActionBar().addCompactButton(Icon.Heart, "Memorized test", "memorized");
    	getActionBar().addButton(Icon.Stop, Strings.get(context, "finish"), "restart");
    	getActionBar().addButton(Icon.Previous, Strings.get(context, "previous"), "previous");
    	getActionBar().addButton(Icon.Next, Strings.get(context, "next"), "next");
    	
    	getActionBar().setListener(new ItemListener() 
		{			
			@Override
			public void onItemSelected(MenuEntry item, String action) 
			{
	        	if ("next".equals(action))
	        	{
	        		showNext();
	        		return;
	        	}
	        	if ("previous".equals(action))
	        	{
	        		showPrevious();
	        		return;
	        	}
	        	// This local value holds the requested pause state and hides the field of the same
	        	// name.
	        	boolean paused;
	        	
	        	if ("restart".equals(action))
	        	{
	        		// The finish/start entry toggles: a running round is finished and scored, and
	        		// a paused one starts a fresh round.
	        		paused = !ReviewActivity.this.paused;
	        	}
	        	else if ("memorized".equals(action))
	        	{
	        		if (memorized)
	        		{
	        			item.setText("Memorized test");
	        			item.setSymbol(Icon.Heart);
	        		}
	        		else 
	        		{	
	        	    	// Switching into memorized mode goes ahead only if this check passes;
	        	    	// otherwise nothing changes.
	        	    	if (!TrainingDatabase.checkEnoughForTest(context, getRootLayout()))
	        	    	{
	        	    		return;
	        	    	}
	        	    	
	        			item.setText("Unmemorized test");
	        			item.setSymbol(Icon.HeartLine);
	        		}
	        		
	        		memorized = !memorized;
	        		// Switching modes always starts a new round with the other item pool: a round
	        		// in progress is marked paused first, so setPaused(false) passes its no-change
	        		// check.
	        		ReviewActivity.this.paused = true;
	        		paused = false;
	        	}
	        	else
	        	{
	        		return;
	        	}
	        	
	    		setPaused(paused);
			}
		});
    	
    	getBodyLayout().setOnTouchListener(new View.OnTouchListener() 
    	{
    		@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
	    		gestureDetector.onTouchEvent(event);
				
				// Returning false leaves the body's own touch handling in place; the detector only
				// observes the events.
				return false;
			}
		});
    	
    	setPaused(false);
	}

	/**
	 * With no puzzle shown this starts at index 0; otherwise it moves one forward and does nothing
	 * past the last puzzle.
	 */
	private void showNext()
	{
		if (questions.size() == 0)
		{
			return;
		}
		
		if (answerView.getQuestion() == null)
		{
			answerView.showQuestion(questions.get(0), 1);
		}
		else
		{
			int questionIdx = questions.indexOf(answerView.getQuestion()) + 1;
			
			if (questionIdx < questions.size())
			{
				answerView.showQuestion(questions.get(questionIdx), 1);
			}
		}
	}
	
	/**
	 * With no puzzle shown this shows index 0; otherwise it moves one back and does nothing before
	 * the first puzzle.
	 */
	private void showPrevious()
	{
		if (questions.size() == 0)
		{
			return;
		}
		
		if (answerView.getQuestion() == null)
		{
			answerView.showQuestion(questions.get(0), -1);
		}
		else
		{
			int questionIdx = questions.indexOf(answerView.getQuestion()) - 1;
			
			if (questionIdx > -1)
			{
				answerView.showQuestion(questions.get(questionIdx), -1);
			}
		}
	}
	
	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() 
	{
		
		@Override
		public void onShowPress(MotionEvent e) 
		{            
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) 
		{
			return false;
		}      
		
		@Override
		public boolean onDown(MotionEvent e) 
		{
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) 
		{
            // atan2 returns an angle in (-π, π]. A velocity of vx = -1000, vy = 200 gives about
            // 2.94, which is above 3π/4 ≈ 2.36. A velocity of vx = 1000, vy = 200 gives about
            // 0.20, which is within ±π/4.
            double angle = Math.atan2(velocityY, velocityX);
            
            // a leftward fling moves on once the question is answered, a rightward one goes back while paused
            if (answerView.getQuestion() != null && answerView.getQuestion().isUsed() && Math.abs(angle) > 3 * Math.PI / 4)
            {
            	showNext();
            	return true;
            }
            else if (paused && angle > -Math.PI / 4  && angle < Math.PI / 4)
            {
            	showPrevious();
            	return true;
            }
			
			return false;
		} 
		
		@Override
		public void onLongPress(MotionEvent e) 
		{
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
		
	};

	
	/**
	 * Does nothing when the state is unchanged, so repeated requests neither rescore a round nor
	 * redraw puzzles.
	 */
	private void setPaused(boolean paused)
	{
		if (this.paused == paused)
		{
			return;
		}
		
		this.paused = paused;
		
        MenuEntry entry = getActionBar().findItem("restart");
        
        if (this.paused)
        {
        	entry.setText(Strings.get(context, "start"));
            entry.setSymbol(Icon.Play);
            timerView.stop();
        	// Locks and verifies the puzzle on screen. This does nothing if that puzzle is already
        	// used or none is shown.
        	answerView.submitAnswer();
        	
        	if (questions == null)
        	{
        		return;
        	}
    
        	if (questions.size() == 0)
        	{
        		return;
        	}
        	
    		getActionBar().findItem("previous").setEnabled((countView.getCount() != 1));
    		getActionBar().findItem("next").setEnabled((countView.getCount() < questions.size()));
        	
        	answerView.setEnabled(false);
        	
        	showResults();
        }
        else
        {
        	entry.setText(Strings.get(context, "finish"));
            entry.setSymbol(Icon.Stop);
        	
            // Asks for five more items than the question count, while buildPuzzles is given the
            // count itself.
            ArrayList<TrainingItem> wordList = database.getRandomItemsToAsk(AppSettings.getTestQuestionsCount() + 5, WordListManager.getInstance().getSelectedList().getId(), memorized, AppSettings.getUserLevel());

        	questions = WordPuzzle.buildPuzzles(wordList, targetLang, AppSettings.getTestQuestionsCount());
        	
        	timerView.restart();
        	// Clearing the shown puzzle makes showNext start again at index 0 instead of looking
        	// up an old puzzle in the new list.
        	answerView.showQuestion(null, 1);
        	answerView.setEnabled(true);
        	showNext();
        }
    }
	
	/**
	 * Counts Right and Wrong answers, and other states count toward neither. The time bonus is (20
	 * - average seconds per answered puzzle) × correct, rounded and floored at 0. For example, 8
	 * right and 2 wrong in 100 s gives an average of 10, a bonus of 80 and a total of 80 - 5 + 80
	 * = 155.
	 */
	private void showResults()
	{
		int correct = 0;
		int wrong = 0;

		for (WordPuzzle item : questions)
		{
			AnswerState answerState = item.checkAnswer();
			if (answerState == AnswerState.Right) 
			{
				correct++;
			}
			else if (answerState == AnswerState.Wrong) 
			{
				wrong++;
			}
		}
		  
		int answered = correct + wrong;
		
    	float timeBonus = 0;

        if (answered != 0)
        {
        	float averageTime = timerView.getElapsedTime().getTotalSeconds() * 1f / answered;
			timeBonus = Math.round((20f - averageTime) * correct);  
			timeBonus = timeBonus < 0 ? 0 : timeBonus;
        }
    	
        float totalScore = correct * 10 - wrong * 2.5f + timeBonus; 

        String congrats = ""; 

        // 8 identifies the review puzzle test in the stored results
        TestResult result = new TestResult(8, questions.size(), correct, wrong, totalScore, timerView.getElapsedTime().getTotalSeconds(), TimeSpan.now().getTotalSeconds());
    	
        // The high score is read before saveResult, so this round is not compared with itself.
        float highScore = ResultDatabase.getMaxPoint(context, 8);
        if (totalScore > highScore)
        {
        	congrats = "\n\n\t\tCongratulations!\n\t\tNew high score!";
        }
        
        TestResult.showResultDialog(activity, result.describe(context) + congrats, getBodyLayout());
        
    	ResultDatabase.saveResult(context, result);
    	
	    // Marking every puzzle used means that browsing after the round shows each one locked,
	    // with its word and translation.
	    for (WordPuzzle question : questions)
		{
	    	question.markUsed();
		}

	}
}
