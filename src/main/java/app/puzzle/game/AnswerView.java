/*
 * Shows one word puzzle at a time: a prompt line, a row of letter slots filled from a bank of
 * letter buttons, a translation line and a verify button. Tapping a bank button disables it and
 * appends its letter to the input. When the input reports a change length of -1, the bank is
 * re-enabled and one button per typed letter is disabled again, which keeps the bank and the input
 * in step. showQuestion stores the puzzle and runs a slide-out; refreshLetters then rebuilds both
 * rows and notifies the QuestionChangedListener before the slide-in. submitAnswer marks the puzzle
 * used, locks the view through setEnabled and calls the AnsweredListener.
 */
package app.puzzle.game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icon.CardButton;
import app.icon.Icon;
import app.puzzle.letters.ButtonGrid;
import app.puzzle.letters.LetterButton;
import app.puzzle.letters.LetterInput;
import app.puzzle.letters.LetterState;
import app.quiz.result.AnswerState;
import app.quiz.result.QuizView;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;
import app.util.ViewAnimations;

class AnswerView extends LinearLayout 
{
    /**
     * Called at the end of refreshLetters, and only when a non-null puzzle has been loaded into
     * the rows.
     */
    public interface QuestionChangedListener
    {
    	void onQuestionChanged(WordPuzzle question);
    }
    
    /**
     * Set at once by showQuestion, before the exit animation ends, so getQuestion already returns
     * the new puzzle while the old letters are still on screen.
     */
    private WordPuzzle question;
    private final LetterInput letterInput;
    private final TextView promptView;
    private final TextView answerView;
    private QuestionChangedListener questionChangedListener;
    private final CardButton verifyButton;
    private final ButtonGrid letterBank;
    private final Context context;
    private QuizView.AnsweredListener callback;
    
	public AnswerView(Context context, String targetLang) 
	{
		super(context);
		
		this.context = context;
		
		this.setOrientation(VERTICAL);		
		
		// A 5dp unit, reused for spacing and for the verify button's elevation.
		int margin = DisplayUtils.dpToPx(context, 5f);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		// The weight lets the main area take the height left over by the letter bank and the
		// verify button below it.
		layoutParams.weight = 1;

       	RelativeLayout mainLayout = new RelativeLayout(context);
       	mainLayout.setLayoutParams(layoutParams);
		this.addView(mainLayout);
        
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
        // Centers the word column vertically inside the main area.
        relLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
         
        LinearLayout wordLayout = new LinearLayout(context);
        wordLayout.setOrientation(VERTICAL);
        wordLayout.setLayoutParams(relLayoutParams);

        mainLayout.addView(wordLayout);
        
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);			
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        promptView = new TextView(context);
        // Stays blank while the view is enabled; setEnabled(false) fills it with the puzzle's
        // word.
        promptView.setTextColor(Color.argb(255, 0, 155, 0));
        promptView.setTextSize(AppSettings.getFontSize() + 8);
        promptView.setText(" ");
        promptView.setTypeface(null, Typeface.BOLD);
        promptView.setLayoutParams(textLayoutParams);
        wordLayout.addView(promptView);
       		
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
       	letterInput = new LetterInput(context);
       	letterInput.setLayoutParams(inputLayoutParams);
       	wordLayout.addView(letterInput);
       	
       	// Arabic targets set the input direction to right-to-left.
       	if ("ar".equals(targetLang)) 
       	{
       		letterInput.setDirection(View.LAYOUT_DIRECTION_RTL);
       	}
       	
        LinearLayout.LayoutParams translationLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        translationLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        translationLayoutParams.setMargins(0, margin, 0, 0);
        
        answerView = new TextView(context);
        answerView.setTextColor(AppSettings.getFontColor());
        answerView.setTextSize(AppSettings.getFontSize() + 6);
        answerView.setText(" ");
        answerView.setLayoutParams(translationLayoutParams);
        wordLayout.addView(answerView);
      	
        
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);			
        layoutParams.setMargins(0, 0, 0, margin);	
        letterBank = new ButtonGrid(context);
        letterBank.setLayoutParams(layoutParams);	
        this.addView(letterBank);
        
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(margin, 2 * margin, margin, margin);
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        verifyButton = new CardButton(context);
        verifyButton.setLayoutParams(buttonLayoutParams);
        verifyButton.setSymbol(Icon.Check);
        verifyButton.setText(Strings.get(context, "verify"));
        verifyButton.setDisabledForeground(Color.argb(255, 255, 255, 255));
        verifyButton.setTextSize(25);
        verifyButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				submitAnswer();
			}
		});
        
        // setElevation exists from API 21, the first level above KITKAT_WATCH (20).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
        	verifyButton.setElevation(margin);
        }
        
        this.addView(verifyButton);
        
        letterInput.setOnTextChangedListener(new LetterInput.OnTextChangedListener() {
			
			@Override
			public void onTextChanged(String text, int changeLength) 
			{
				// A change length of -1 is the only case that rebuilds bank state; any other
				// value returns at once.
				if (-1 != changeLength)
				{
					return;
				}
						
				// Starting with every button enabled lets letters removed from the input free
				// their buttons again.
				for (int i = 0; i < letterBank.getButtonsCount(); i++)
				{								
					LetterButton button = letterBank.getButton(i);	
					button.setEnabled(true);							
				}
				
				// disable one bank button for each letter already typed
				for (LetterState ls : question.getLetters())						
				{
					// Space slots and slots holding '\0' (nothing typed yet) use no bank button.
					if (ls.isSpace() || ls.getUserLetter() == '\0')
					{
						continue;
					}
								
					// Only the first still-enabled button with that letter is disabled, so a word
					// with two typed 'e's uses up two separate 'e' buttons.
					for (int i = 0; i < letterBank.getButtonsCount(); i++)
					{								
						LetterButton button = letterBank.getButton(i);		
						
						if (button.isEnabled() && button.getLetter() == ls.getUserLetter())
						{
							button.setEnabled(false);
							break;
						}			
					}
					
				}
			}
		});
        
        letterBank.setOnLetterClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				LetterButton button;
				
				// Clicks from anything other than a LetterButton are ignored.
				if (v instanceof LetterButton)
				{
					button = (LetterButton)v;
				}
				else
				{
					button = null;
				}
				
				if (button == null)
				{
					return;
				}
				
				// The button is disabled before its letter is added so it cannot be used twice. It
				// comes back only when the bank is rebuilt.
				button.setEnabled(false);
				letterInput.addLetter(button.getLetter());
			}
		});
	} 
	
	/**
	 * direction drives both the slide-out and the slide-in; ReviewActivity passes 1 for next and
	 * -1 for previous. refreshLetters runs between the two, so the content changes while the view
	 * is off screen.
	 */
	private void animateFeedback(final int direction)
	{
        final AnimatorSet exitAnimator = ViewAnimations.slideOutWithFade(this, direction);	  
        exitAnimator.addListener(new Animator.AnimatorListener() 
		 {
			 @Override
			 public void onAnimationStart(Animator animation) {
			 }
	
			 @Override
			 public void onAnimationRepeat(Animator animation) 
			 {    
			 }
	
			 // Cancel is handled like end so the new question still loads and slides in if the
			 // exit animation is cut short; the end reported after a cancel is then skipped.
			 boolean cancelled;

			 @Override
			 public void onAnimationCancel(Animator animation) 
			 {       
				 cancelled = true;
				 refreshLetters();      
		    	 AnimatorSet enterAnimator = ViewAnimations.slideInWithFade(AnswerView.this, direction);
		    	 enterAnimator.start();
			 }
	
			 @Override
			 public void onAnimationEnd(Animator animation) 
			 {
				 if (cancelled) return;
				 refreshLetters();  
		    	 AnimatorSet enterAnimator = ViewAnimations.slideInWithFade(AnswerView.this, direction);
		    	 enterAnimator.start();
			 }
		});  
		 
        exitAnimator.start();        
	}
	
	/**
	 * Loads this.question into the prompt, input and bank. A null puzzle clears every part and
	 * leaves the view and the verify button disabled.
	 */
	private void refreshLetters()
	{
		WordPuzzle question = this.question;
		if (question == null)
		{
			promptView.setText(" ");
			answerView.setText(" ");
			letterInput.setLetters(null);
			letterBank.setButtons(null);
			setEnabled(false);
			updateVerify();
			return;
		}
		
		// A used puzzle is shown locked, and setEnabled(false) also reveals its word and
		// translation.
		setEnabled(!question.isUsed());
		updateVerify();
		
		letterInput.setLetters(question.getLetters());
		
		// The bank is built from the puzzle's hidden letters. The loop below disables buttons
		// already spent on letters typed earlier, for example when going back to a previous
		// puzzle.
		letterBank.setButtons(question.getHiddenLetters());

		for (LetterState ls : question.getLetters())
		{
			if (ls.isSpace() || ls.getUserLetter() == '\0')
			{
				continue;
			}

			for (int i = 0; i < letterBank.getButtonsCount(); i++)
			{								
				LetterButton button = letterBank.getButton(i);		
				
				if (button.isEnabled() && button.getLetter() == ls.getUserLetter())
				{
					button.setEnabled(false);
					break;
				}			
			}
		}
	    if (this.questionChangedListener != null)
	    {
	    	this.questionChangedListener.onQuestionChanged(question);
	    }
	}
	
	/**
	 * Colours are set through the disabled background because the button is disabled once the
	 * puzzle is used. checkAnswer picks the colour: Right shows the correct colour and text, Wrong
	 * shows the wrong colour and text, and any other state shows grey with "verify".
	 */
	private void updateVerify()
	{
		if (question == null)
		{
			verifyButton.setEnabled(false);
			verifyButton.setText(Strings.get(context, "verify"));
			verifyButton.setDisabledBackground(Color.argb(180, 120, 120, 120));
			return;
		}
		
		AnswerState state;
		
		state = question.checkAnswer();
		
		if (state == AnswerState.Right)
		{
			verifyButton.setDisabledBackground(QuizView.CORRECT_COLOR);
			verifyButton.setText(Strings.get(context, "correct"));
		}
		else if (state == AnswerState.Wrong)
		{
			verifyButton.setDisabledBackground(QuizView.WRONG_COLOR);
			verifyButton.setText(Strings.get(context, "wrong"));
		}
		else 
		{
			verifyButton.setDisabledBackground(Color.argb(180, 120, 120, 120));
			verifyButton.setText(Strings.get(context, "verify"));
		}
		
		// The button stays clickable only until the puzzle is used.
		verifyButton.setEnabled(!question.isUsed());
	}
	
	public WordPuzzle getQuestion()
	{
		return question;
	}
	
	public void setCallback(QuizView.AnsweredListener callback)
	{
		this.callback = callback;
	}
	
	public void setQuestionChangedListener(QuestionChangedListener listener)
	{
		questionChangedListener = listener;
	}
	
	public void showQuestion(WordPuzzle question, int direction)
	{
		this.question = question;		
		
		animateFeedback(direction);
	}
	
	/**
	 * The guard makes repeat calls do nothing, so ReviewActivity can call this when pausing even
	 * if the puzzle was already verified.
	 */
	public void submitAnswer()
	{
		if (question == null || question.isUsed())
		{
			return;
		}
		
		// Marking the puzzle used before updateVerify lets the button disable itself and show the
		// result colour.
		question.markUsed();

		this.setEnabled(false);
			
		updateVerify();
		
		if (callback != null)
		{
			callback.onAnswered();
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		// INVISIBLE, unlike GONE, keeps the bank's space, so the layout does not jump when the
		// view is locked.
		letterBank.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
				
		letterInput.setEnabled(enabled);	
		
		if (question != null)
		{			
			// The prompt and translation are mirror images: both are blank while enabled, and both
			// show the word and its translation once locked.
			promptView.setText(enabled ? " " : question.getWord());
			answerView.setText(!enabled ? question.getTranslation() : " ");
		}
	}

}
