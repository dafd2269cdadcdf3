/*
 * Builds the home menu as a grid of icon items and reports a tap by passing the tapped item's
 * integer tag to one OnButtonClickListener. The "MainMenuMode" setting picks the item type: 0
 * makes MenuItemView rows, 1 makes IconTile items and any other value makes IconButton items. The
 * grid gets min(mode + 1, 3) columns. buildMenu discards and recreates every item, and
 * updateLanguage calls it again when the style or language code changes, otherwise only
 * recolouring the existing items. Which items appear depends on two flags and on per-language
 * checks.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import app.R;
import app.ads.panel.WeightedGrid;
import app.dictionary.AssetDictionary;
import app.language.Share;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;

public class MainMenuView extends RelativeLayout {

	private final Context context;
	/**
	 * Static and overwritten by every constructor, so the last instance built decides the value
	 * for all instances. When true, the phrases item is added.
	 */
	public static boolean showLabels = true;
	/**
	 * Static like showLabels. When true, the irregular verbs and phrasal verbs items are added.
	 */
	private static boolean showExtras = true;
	private String languageCode;
	private WeightedGrid flowLayout;
	/**
	 * Style value: 0 gives list rows, 1 gives tiles, and anything else gives buttons that receive
	 * this value. It defaults to 1 when the setting is absent.
	 */
	private int menuMode = 1;
	public static final String[] modeNames = {"List", "Tile", "Flat", "Frame"};
	
	/**
	 * Single receiver of menu taps; it may stay null, in which case taps do nothing.
	 */
	private OnButtonClickListener buttonClickListener;
	
	public MainMenuView(Context context, boolean showExtras, boolean showLabels, String langCode) {
		super(context);
		this.context = context;
		MainMenuView.showLabels = showLabels;
		MainMenuView.showExtras = showExtras;
		languageCode = langCode;
		// The mode read here is compared in updateLanguage to detect a later style change.
		menuMode = AppSettings.getInt("MainMenuMode", 1);
		buildMenu();
	}
	
	/**
	 * Removes every child and builds a fresh grid and fresh items, so nothing from the previous
	 * items survives. The constructor and updateLanguage both rely on this full rebuild.
	 */
	private void buildMenu() {

		removeAllViews();
		
		LayoutParams layoutParams = 
				new LayoutParams(
						LayoutParams.MATCH_PARENT, 
						LayoutParams.MATCH_PARENT);
		
		// Replaces the grid reference that updateLanguage iterates when only recolouring.
		flowLayout = new WeightedGrid(context);
		flowLayout.setRootLayoutParams(layoutParams);
		// Mode 0 gives 1 column, mode 1 gives 2, and mode 2 or higher is capped at 3.
		flowLayout.setColumnCount(Math.min(menuMode + 1, 3));

		IconItem dictionaryMenu;
		IconItem translatorMenu;
		IconItem favoriteMenu;
		IconItem dualGameMenu;
		IconItem matchGameMenu;
		IconItem writingGameMenu;
		IconItem mixedGameMenu;
		IconItem testMenu;
		IconItem phrasesMenu;
		IconItem irregularMenu;
		IconItem phrasalMenu;
		IconItem wordListMenu;
		IconItem flashcardMenu;
		IconItem settingsMenu;
		IconItem tofMenu;
		IconItem fallGameMenu;
		IconItem gapFilMenu;
		IconItem testResMenu;
		IconItem listTestMenu;
		IconItem listWriMenu;
		IconItem speTestMenu;
		IconItem findWorMenu;

		View dictionaryLayout;
		View translatorLayout;
		View favoriteLayout;
		View testLayout;
		View dualGameLayout;
		View matchGameLayout;
		View wordListLayout;
		View writingGameLayout;
		View mixedGameLayout;
		View phrasesLayout;
		View irregularLayout;
		View phrasalLayout;
		View flashcardLayout;
		View settingsLayout;
		View tofLayout;
		View fallGameLayout;
		View gapFilLayout;
		View testResLayout;
		View listTestLayout;
		View listWriLayout;
		View speTestLayout;
		View findWorLayout;
		
		// Each branch creates the same 22 items of one type. The casts to RelativeLayout require
		// every item class to extend RelativeLayout; MenuItemView does, and a class that did not
		// would throw ClassCastException here.
		if(menuMode == 0){
		 
			 dictionaryMenu = new MenuItemView(context);
			 translatorMenu = new MenuItemView(context);
			 favoriteMenu = new MenuItemView(context);
			 dualGameMenu = new MenuItemView(context);
			 matchGameMenu = new MenuItemView(context);
			 writingGameMenu = new MenuItemView(context);
			 mixedGameMenu = new MenuItemView(context);
			 testMenu = new MenuItemView(context);
			 phrasesMenu = new MenuItemView(context);
			 irregularMenu = new MenuItemView(context);
			 phrasalMenu = new MenuItemView(context);
			 wordListMenu = new MenuItemView(context);
			 flashcardMenu = new MenuItemView(context);
			 settingsMenu = new MenuItemView(context);
			 tofMenu = new MenuItemView(context);
			 fallGameMenu = new MenuItemView(context);
			 gapFilMenu = new MenuItemView(context);
			 testResMenu = new MenuItemView(context);
			 listTestMenu = new MenuItemView(context);
			 listWriMenu = new MenuItemView(context);
			 speTestMenu = new MenuItemView(context);
			 findWorMenu = new MenuItemView(context);
			 
			 dictionaryLayout= (RelativeLayout) dictionaryMenu;
			 translatorLayout= (RelativeLayout) translatorMenu;
			 favoriteLayout= (RelativeLayout) favoriteMenu;
			 dualGameLayout= (RelativeLayout) dualGameMenu;
			 matchGameLayout= (RelativeLayout) matchGameMenu;
			 testLayout= (RelativeLayout) testMenu;
			 writingGameLayout= (RelativeLayout) writingGameMenu;
			 mixedGameLayout= (RelativeLayout) mixedGameMenu;
			 wordListLayout= (RelativeLayout) wordListMenu;
			 phrasesLayout= (RelativeLayout) phrasesMenu;
			 irregularLayout= (RelativeLayout) irregularMenu;
			 phrasalLayout= (RelativeLayout) phrasalMenu;
			 flashcardLayout= (RelativeLayout) flashcardMenu;
			 settingsLayout= (RelativeLayout) settingsMenu;
			 tofLayout= (RelativeLayout) tofMenu;
			 fallGameLayout= (RelativeLayout) fallGameMenu;
			 listTestLayout= (RelativeLayout) listTestMenu;
			 listWriLayout= (RelativeLayout) listWriMenu;
			 speTestLayout= (RelativeLayout) speTestMenu;
			 gapFilLayout= (RelativeLayout) gapFilMenu;
			 testResLayout= (RelativeLayout) testResMenu;
			 findWorLayout= (RelativeLayout) findWorMenu;
			 

			} else if (menuMode == 1 ){
				
				 // Tiles are constructed without the mode value.
				 dictionaryMenu = new IconTile(context);
				 translatorMenu = new IconTile(context);
				 favoriteMenu = new IconTile(context);
				 dualGameMenu = new IconTile(context);
				 matchGameMenu = new IconTile(context);
				 writingGameMenu = new IconTile(context);
				 mixedGameMenu = new IconTile(context);
				 testMenu = new IconTile(context);
				 phrasesMenu = new IconTile(context);
				 irregularMenu = new IconTile(context);
				 phrasalMenu = new IconTile(context);
				 wordListMenu = new IconTile(context);
				 flashcardMenu = new IconTile(context);
				 settingsMenu = new IconTile(context);
				 tofMenu = new IconTile(context);
				 fallGameMenu = new IconTile(context);
				 gapFilMenu = new IconTile(context);
				 testResMenu = new IconTile(context);
				 listTestMenu = new IconTile(context);
				 listWriMenu = new IconTile(context);
				 speTestMenu = new IconTile(context);
				 findWorMenu = new IconTile(context);
				 
				 dictionaryLayout= (RelativeLayout) dictionaryMenu;
				 translatorLayout= (RelativeLayout) translatorMenu;
				 favoriteLayout= (RelativeLayout) favoriteMenu;
				 dualGameLayout= (RelativeLayout) dualGameMenu;
				 matchGameLayout= (RelativeLayout) matchGameMenu;
				 testLayout= (RelativeLayout) testMenu;
				 writingGameLayout= (RelativeLayout) writingGameMenu;
				 mixedGameLayout= (RelativeLayout) mixedGameMenu;
				 wordListLayout= (RelativeLayout) wordListMenu;
				 phrasesLayout= (RelativeLayout) phrasesMenu;
				 irregularLayout= (RelativeLayout) irregularMenu;
				 phrasalLayout= (RelativeLayout) phrasalMenu;
				 flashcardLayout= (RelativeLayout) flashcardMenu;
				 settingsLayout= (RelativeLayout) settingsMenu;
				 tofLayout= (RelativeLayout) tofMenu;
				 fallGameLayout= (RelativeLayout) fallGameMenu;
				 listTestLayout= (RelativeLayout) listTestMenu;
				 listWriLayout= (RelativeLayout) listWriMenu;
				 speTestLayout= (RelativeLayout) speTestMenu;
				 gapFilLayout= (RelativeLayout) gapFilMenu;
				 testResLayout= (RelativeLayout) testResMenu;
				 findWorLayout= (RelativeLayout) findWorMenu;
				
			} else {
				
				
				 // Every mode other than 0 or 1, including negative values, lands here, and the
				 // value is passed on to each button.
				 dictionaryMenu = new IconButton(context, menuMode);
				 translatorMenu = new IconButton(context, menuMode);
				 favoriteMenu = new IconButton(context, menuMode);
				 dualGameMenu = new IconButton(context, menuMode);
				 matchGameMenu = new IconButton(context, menuMode);
				 writingGameMenu = new IconButton(context, menuMode);
				 mixedGameMenu = new IconButton(context, menuMode);
				 testMenu = new IconButton(context, menuMode);
				 phrasesMenu = new IconButton(context, menuMode);
				 irregularMenu = new IconButton(context, menuMode);
				 phrasalMenu = new IconButton(context, menuMode);
				 wordListMenu = new IconButton(context, menuMode);
				 flashcardMenu = new IconButton(context, menuMode);
				 settingsMenu = new IconButton(context, menuMode);
				 tofMenu = new IconButton(context, menuMode);
				 fallGameMenu = new IconButton(context, menuMode);
				 gapFilMenu = new IconButton(context, menuMode);
				 testResMenu = new IconButton(context, menuMode);
				 listTestMenu = new IconButton(context, menuMode);
				 listWriMenu = new IconButton(context, menuMode);
				 speTestMenu = new IconButton(context, menuMode);
				 findWorMenu = new IconButton(context, menuMode);
				 
				 dictionaryLayout= (RelativeLayout) dictionaryMenu;
				 translatorLayout= (RelativeLayout) translatorMenu;
				 favoriteLayout= (RelativeLayout) favoriteMenu;
				 dualGameLayout= (RelativeLayout) dualGameMenu;
				 matchGameLayout= (RelativeLayout) matchGameMenu;
				 testLayout= (RelativeLayout) testMenu;
				 writingGameLayout= (RelativeLayout) writingGameMenu;
				 mixedGameLayout= (RelativeLayout) mixedGameMenu;
				 wordListLayout= (RelativeLayout) wordListMenu;
				 phrasesLayout= (RelativeLayout) phrasesMenu;
				 irregularLayout= (RelativeLayout) irregularMenu;
				 phrasalLayout= (RelativeLayout) phrasalMenu;
				 flashcardLayout= (RelativeLayout) flashcardMenu;
				 settingsLayout= (RelativeLayout) settingsMenu;
				 tofLayout= (RelativeLayout) tofMenu;
				 fallGameLayout= (RelativeLayout) fallGameMenu;
				 listTestLayout= (RelativeLayout) listTestMenu;
				 listWriLayout= (RelativeLayout) listWriMenu;
				 speTestLayout= (RelativeLayout) speTestMenu;
				 gapFilLayout= (RelativeLayout) gapFilMenu;
				 testResLayout= (RelativeLayout) testResMenu;
				 findWorLayout= (RelativeLayout) findWorMenu;
			}
		 
		    // The tag is the id sent to OnButtonClickListener. Ids are not contiguous (1 to 18,
		    // 20, 22, 23, 25), and fallGame has 17 while added before ids 14 to 16, so an id does
		    // not match grid position. Receivers must switch on these exact numbers.
		    dictionaryMenu.setIcon(R.drawable.menu_dictionary);
			dictionaryMenu.setText(Strings.get(context, "title_activity_dictionary"));
			dictionaryMenu.setTag(1);
			dictionaryMenu.setOnClickListener(clickListener);
			
			translatorMenu.setIcon(R.drawable.menu_translator);
			translatorMenu.setText(Strings.get(context, "title_activity_translator"));
			translatorMenu.setTag(2);
			translatorMenu.setOnClickListener(clickListener);
			
			favoriteMenu.setIcon(R.drawable.menu_favorite);
			favoriteMenu.setText(Strings.get(context, "title_activity_favorites"));
			favoriteMenu.setTag(3);
			favoriteMenu.setOnClickListener(clickListener);
			
			phrasesMenu.setIcon(R.drawable.menu_phrases);
			phrasesMenu.setText(Strings.get(context, "title_activity_phrases"));
			phrasesMenu.setTag(4);
			phrasesMenu.setOnClickListener(clickListener);
			
			irregularMenu.setIcon(R.drawable.menu_irregularverbs);
			irregularMenu.setText(Strings.get(context, "title_activity_irregular_verbs"));
			irregularMenu.setTag(5);
			irregularMenu.setOnClickListener(clickListener);
			
			// Reuses the irregular verbs icon. This label and the flashcard label are fixed
			// English text rather than values looked up through Strings.
			phrasalMenu.setIcon(R.drawable.menu_irregularverbs);
			phrasalMenu.setText("Phrasal Verbs");
			phrasalMenu.setTag(6);
			phrasalMenu.setOnClickListener(clickListener);
			
			flashcardMenu.setIcon(R.drawable.menu_flashcard);
			flashcardMenu.setText("Flashcard");
			flashcardMenu.setTag(7);
			flashcardMenu.setOnClickListener(clickListener);
			
			testMenu.setIcon(R.drawable.menu_test);
			testMenu.setText(Strings.get(context, "title_activity_test"));
			testMenu.setTag(8);
			testMenu.setOnClickListener(clickListener);
			
			dualGameMenu.setIcon(R.drawable.menu_game);
			dualGameMenu.setText(Strings.get(context, "title_activity_dual_game"));
			dualGameMenu.setTag(9);
			dualGameMenu.setOnClickListener(clickListener);
			
			matchGameMenu.setIcon(R.drawable.menu_game);
			matchGameMenu.setText(Strings.get(context, "matcGame"));
			matchGameMenu.setTag(10);
			matchGameMenu.setOnClickListener(clickListener);
			
			writingGameMenu.setIcon(R.drawable.menu_pencil);
			writingGameMenu.setText(Strings.get(context, "title_activity_writing_test"));
			writingGameMenu.setTag(11);
			writingGameMenu.setOnClickListener(clickListener);
			
			mixedGameMenu.setIcon(R.drawable.menu_pencil);
			mixedGameMenu.setText(Strings.get(context, "mixedGame"));
			mixedGameMenu.setTag(12);
			mixedGameMenu.setOnClickListener(clickListener);
			
			tofMenu.setIcon(R.drawable.menu_tof);
			tofMenu.setText(Strings.get(context, "tof"));
			tofMenu.setTag(13);
			tofMenu.setOnClickListener(clickListener);
			
			// Tag 17 is set out of sequence; see the note on tags above.
			fallGameMenu.setIcon(R.drawable.menu_dual_pictures);
			fallGameMenu.setText(Strings.get(context, "fallGame"));
			fallGameMenu.setTag(17);
			fallGameMenu.setOnClickListener(clickListener);
			
			listTestMenu.setIcon(R.drawable.menu_records);
			listTestMenu.setText(Strings.get(context, "listTest"));
			listTestMenu.setTag(14);
			listTestMenu.setOnClickListener(clickListener);
			
			listWriMenu.setIcon(R.drawable.menu_records);
			listWriMenu.setText(Strings.get(context, "listWri"));
			listWriMenu.setTag(15);
			listWriMenu.setOnClickListener(clickListener);
			
			speTestMenu.setIcon(R.drawable.menu_spe);
			speTestMenu.setText(Strings.get(context, "speTest"));
			speTestMenu.setTag(16);
			speTestMenu.setOnClickListener(clickListener);
			
			gapFilMenu.setIcon(R.drawable.menu_gap);
			gapFilMenu.setText(Strings.get(context, "gapFil"));
			gapFilMenu.setTag(18);
			gapFilMenu.setOnClickListener(clickListener);
			
			findWorMenu.setIcon(R.drawable.menu_find);
			findWorMenu.setText(Strings.get(context, "findWord"));
			findWorMenu.setTag(25);
			findWorMenu.setOnClickListener(clickListener);
			
			testResMenu.setIcon(R.drawable.menu_test_res);
			testResMenu.setText(Strings.get(context, "testRes"));
			testResMenu.setTag(20);
			testResMenu.setOnClickListener(clickListener);
			
			wordListMenu.setIcon(R.drawable.menu_wordlist);
			wordListMenu.setText(Strings.get(context, "wordList"));
			wordListMenu.setTag(22);
			wordListMenu.setOnClickListener(clickListener);
			
			settingsMenu.setIcon(R.drawable.menu_settings);
			settingsMenu.setText(Strings.get(context, "title_activity_settings"));
			settingsMenu.setTag(23);
			settingsMenu.setOnClickListener(clickListener);
			
			// Every item is added with the same 2 dp spacing.
			int space = DisplayUtils.dpToPx(context, 2);
			
			// The order of these calls is the order of items in the grid. A conditionally skipped
			// item shifts every later item forward.
			flowLayout.addViewAuto(dictionaryLayout, space);
			flowLayout.addViewAuto(translatorLayout, space);
			flowLayout.addViewAuto(favoriteLayout, space);
			
			// The phrases item appears only when showLabels is true.
			if(showLabels)
				flowLayout.addViewAuto(phrasesLayout, space);
			
			// Both verb items are shown or hidden together by the same flag.
			if(showExtras){
				flowLayout.addViewAuto(irregularLayout, space);
				flowLayout.addViewAuto(phrasalLayout, space);
			}
			
			flowLayout.addViewAuto(flashcardLayout, space);
			flowLayout.addViewAuto(testLayout, space);
			flowLayout.addViewAuto(dualGameLayout, space);
			flowLayout.addViewAuto(matchGameLayout, space);
			flowLayout.addViewAuto(writingGameLayout, space);
			flowLayout.addViewAuto(mixedGameLayout, space);
			flowLayout.addViewAuto(tofLayout, space);
			flowLayout.addViewAuto(fallGameLayout, space);
			
			// These three items appear only for language codes that Share reports as supported.
			if(Share.isSupported(languageCode)) {
				flowLayout.addViewAuto(listTestLayout, space);
				flowLayout.addViewAuto(listWriLayout, space);
				flowLayout.addViewAuto(speTestLayout, space);
			}

			// The gap-fill item appears only when AssetDictionary has sentence data for the
			// language.
			if(AssetDictionary.hasSentences(context, languageCode))
				flowLayout.addViewAuto(gapFilLayout, space);

			// The last four items are always added, so the menu keeps at least seven items:
			// dictionary, translator, favorites, flashcard, the five always-added games and tests,
			// and these four.
			flowLayout.addViewAuto(findWorLayout, space);
			flowLayout.addViewAuto(testResLayout, space);
			flowLayout.addViewAuto(wordListLayout, space);
			flowLayout.addViewAuto(settingsLayout, space);

			// Only the grid's root view is attached. flowLayout stays referenced so updateLanguage
			// can reach the items without rebuilding.
			addView(flowLayout.getRoot());
		
	}
	
	/*---
	 * Sets language code 
	 * ---*/	
	public void updateLanguage(String languageCode) {
		
		// Falls back to the current mode, so an absent setting never counts as a style change.
		int mode = AppSettings.getInt("MainMenuMode", menuMode);
		// Case: Style has been changed 
		if(mode != menuMode){
			// Update the style
			menuMode = mode;
			// Stored before the rebuild because buildMenu reads languageCode for its Share and
			// AssetDictionary checks.
			this.languageCode = languageCode;
			// Rebuild the menu
			buildMenu();
			
			// A style change rebuilds with the new language too.
			return;
		}
		
		// Requires a non-null stored code; the constructor stores langCode as given.
		if(this.languageCode.equals(languageCode)){
			// Refresh the colors and styling only
			if(flowLayout != null)
				for(int i = 0; i < flowLayout.getViewCount(); i++)
					if(flowLayout.getViewAt(i) instanceof IconItem)
						((IconItem)flowLayout.getViewAt(i)).refreshColors();
			
			return;
		}
		
		// A new code forces a full rebuild because the Share and sentence checks can change which
		// items are present.
		this.languageCode = languageCode;
		// Update the layout
		buildMenu();
	}
	
	/*---
	 * Sets the button listener 
	 * ---*/	
	public void setOnButtonClickListener(OnButtonClickListener listener){
		// Replaces any earlier listener; only one is kept.
		this.buttonClickListener = listener;
	}
	
	/*---
	 * Listens button clicks from the main page menu items
	 * ---*/
	private final OnClickListener clickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Taps made before a listener is registered are ignored.
			if(buttonClickListener != null)
				buttonClickListener.onButtonClick((Integer) v.getTag());
		}
	};
	

	/**
	 * Receives the tag number of the tapped item, for example 1 for the dictionary item.
	 */
	public interface OnButtonClickListener{
		public void onButtonClick(int menuId);
	}
}
