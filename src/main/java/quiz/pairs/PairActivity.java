/*
 * Runs a timed pair-matching round. The header shows a stopwatch and a score, the body holds a
 * PairView, and a refresh button reloads the round. loadPairs draws 12 random items, deals them to
 * the PairView and resets the timer and score. Each match adds 10 and each mismatch takes away 5.
 * When every pair is matched, onComplete stops the timer and finishRound adds a time award, then
 * shows and saves the result.
 */
package quiz.pairs;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.icon.IconButton;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.training.WordListManager;
import app.ui.scoring.ScoreView;
import app.ui.scoring.TimerScoreLayout;
import app.util.AppSettings;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class PairActivity extends BaseAdScreen 
{
	
    private final TrainingDatabase repository;
    private final StopwatchView timerView;
    private final ScoreView scoreView;
    private final PairView pairView;
    
	public PairActivity(Activity activity)
	{
		super(activity, true, false);
        repository = TrainingDatabase.getInstance(context);

        TimerScoreLayout timerScoreLayout = new TimerScoreLayout(context);
        getHeaderContentLayout().addView(timerScoreLayout);

        timerView = timerScoreLayout.getTimerView();
        scoreView = timerScoreLayout.getScoreView();
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);						
		pairView = new PairView(context);
        pairView.setLayoutParams(layoutParams);
        pairView.setListener(new PairView.PairListener() {
			
			@Override
			public void onResult(boolean correct) 
			{
				scoreView.addScore(correct ? 10 : -5);			
			}
			
			@Override
			public void onComplete() 
			{
				timerView.stop();
				finishRound();
			}
		});
		
        getBodyLayout().addView(pairView);
      
        // With the action bar hidden, the header's refresh button is the only control.
        getActionBar().setVisibility(View.GONE);       
		
        final IconButton refreshButton = new IconButton(context);
        refreshButton.setSymbol(Icon.Refresh);
        refreshButton.setSize(DisplayUtils.dpToPx(context, 45f));
        refreshButton.setForeground(Color.argb(255, 255, 255, 255));
        refreshButton.setBackground(Color.argb(0, 0, 0, 0));
        refreshButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        refreshButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        refreshButton.setOnClickListener(new View.OnClickListener()
		{ 
			public void onClick(View v) 
			{
		
				loadPairs();
			}
		});

        getHeaderRightLayout().addView(refreshButton);
        
        loadPairs();
	}

    private void loadPairs()
	{
		
		// false asks for the same pool that ReviewActivity uses outside memorized mode.
		ArrayList<TrainingItem> wordList = repository.getRandomItemsToAsk(12, WordListManager.getInstance().getSelectedList().getId(), false, AppSettings.getUserLevel());
		pairView.setItems(wordList);
	
		timerView.restart();
		
		scoreView.setScore(0);
	}
	
	private void finishRound()
	{
		// Items are null until loadPairs has dealt a list.
		if (pairView.getItems() == null)
		{
			return;
		}
		
		int pairsAnswered = pairView.getItems().size();
		
    	// Awards 30 seconds per pair minus the elapsed time. For example, 12 pairs in 200 s gives
    	// 360 - 200 = 160, and a round slower than 30 s per pair gives a negative award that
    	// lowers the score.
    	int timeAward = (int) (pairsAnswered * 30 - timerView.getElapsedTime().getTotalSeconds());
        
        String note = "";

        scoreView.addScore(timeAward);

        // 6 identifies the pairs test in the stored results
    	TestResult result = new TestResult(6, pairsAnswered, pairsAnswered, 0, scoreView.getScore(), timerView.getElapsedTime().getTotalSeconds(), TimeSpan.now().getTotalSeconds());
    	
        // The high score is read before saving, so the new result is not its own reference.
        float highScore = ResultDatabase.getMaxPoint(context, 6);
        if (scoreView.getScore() > highScore)
        {
        	note = "\n\n\t\tCongratulations!\n\t\tNew high score!";
        }
        
        TestResult.showResultDialog(activity, result.describe(context) + note, getBodyLayout());
    	
    	ResultDatabase.saveResult(context, result);
	}
	
    
}
