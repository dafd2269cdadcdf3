/*
 * Vertical list that shows either an irregular verb's four forms or a word card's entries with
 * their translated senses. It forwards button clicks from every sense row to one registered
 * listener. setTable remembers the last card and rebuilds its children only when a different card
 * instance is passed.
 */
package app.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.dictionary.DeclensionView;
import app.dictionary.WordCard;
import app.dictionary.WordEntry;
import app.irregular.IrregularVerb;
import app.irregular.VerbRow;
import app.util.AppSettings;
import app.util.DisplayUtils;

class ConjugationLayout extends LinearLayout {

	private final Context context;
	/**
	 * Last card rendered by setTable, compared by reference so a repeat call with the same
	 * instance is skipped.
	 */
	private WordCard section;
	private ItemClickListener itemListener;
	
	public ConjugationLayout(Context context) {
		super(context);
		this.context = context;
		
		RelativeLayout.LayoutParams conjugationLayoutParams = 
				new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// An 11 dp bottom margin separates this block from the next sibling in its RelativeLayout
		// parent.
		int space = DisplayUtils.dpToPx(context, 11);
		conjugationLayoutParams.setMargins(0, 0, 0, space);

		setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(conjugationLayoutParams);
	}

	public void addEntry(DeclensionView d){
		
		addView(d);
	}
	
	/**
	 * Appends four rows in a fixed order. A row whose form exactly equals key (case-sensitive) is
	 * tinted in the theme colour and the rest in the font colour, so key "went" would highlight
	 * only the Past Simple row if that form were "went". key must not be null.
	 */
	public void addConjugations(IrregularVerb irregularVerb, String key) {
		
		addView(new VerbRow(context, "Past Simple : ", 
				irregularVerb.getPastSimple(), 
				key.equals(irregularVerb.getPastSimple()) ? 
						AppSettings.getThemeColor() : AppSettings.getFontColor()));
		
		addView(new VerbRow(context, "Past Participle : ", 
				irregularVerb.getPastParticiple(), 
				key.equals(irregularVerb.getPastParticiple()) ? 
						AppSettings.getThemeColor() : AppSettings.getFontColor()));
		
		addView(new VerbRow(context, "3rd Person Singular : ", 
				irregularVerb.getThirdPerson(), 
				key.equals(irregularVerb.getThirdPerson()) ? 
						AppSettings.getThemeColor() : AppSettings.getFontColor()));
		
		addView(new VerbRow(context, "Present Participle : ", 
				irregularVerb.getPresentParticiple(), 
				key.equals(irregularVerb.getPresentParticiple()) ? 
						AppSettings.getThemeColor() : AppSettings.getFontColor()));
	}
	
	public void setTable(WordCard section, WordEntry[] entries) {
		
		// Because the card is recorded before the null check, a call with null entries still marks
		// that card as shown. A later call with the same card then returns here without adding
		// rows.
		if (this.section == section) return;
		this.section = section;
		
		// Remove old entries
		removeAllViews();
		
		// 5 dp unit: headings get 15 dp left and 10 dp top margins, and sense rows get 15 dp left
		// and 5 dp top.
		int space = DisplayUtils.dpToPx(context, 5);
		
		if(entries == null) return;
		
		for(WordEntry entry : entries){
			
			// Entries with a non-zero index get their word as a heading
			if(entry.getIndex() != 0){
				
		        LinearLayout.LayoutParams wordparams = 
		        		new LinearLayout.LayoutParams(
		        				LinearLayout.LayoutParams.WRAP_CONTENT, 
		        				LinearLayout.LayoutParams.WRAP_CONTENT);
		        wordparams.setMargins(space * 3, space * 2, 0, 0);
		        
		        TextView wordText = new TextView(context);
		        // Headings use 2 less than the configured font size, are italic and are drawn at
		        // 90% opacity.
		        wordText.setTextSize(AppSettings.getFontSize() - 2);
		        wordText.setTextColor(AppSettings.getFontColor());
				wordText.setText(entry.getWord());
				wordText.setLayoutParams(wordparams);
		        
		        wordText.setTypeface(null, Typeface.ITALIC);
		        wordText.setAlpha(0.9f);
		        
		        addView(wordText);
			}
	        
			for(int i = 0; i < entry.getSenses().length; i++){
				
				// Each sense row gets the entry index, then the card's target language, then its
				// source language, in that order.
				LanguageItem translation = 
						new LanguageItem(context, 
								entry.getSenses()[i], entry.getIndex(),
								section.getTargetLanguage(), 
								section.getLanguage());
	
		        translation.setOuterMargins(space * 3, space, 0, 0);
		        
				// The wrapper reads itemListener only when a click happens, so a listener set
				// after setTable still receives clicks. Clicks are dropped while no listener is
				// set.
				translation.setButtonClickListener(new ItemClickListener() { 
					@Override
					public void onItemClick(View v, ToolAction action) {
						
						if(itemListener != null)
							itemListener.onItemClick(v, action);
				    } 
				});
		        
		        addView(translation);
			}
		}
	}

	public void setItemClickListener(ItemClickListener itemListener){
		this.itemListener = itemListener; 
	}
}
