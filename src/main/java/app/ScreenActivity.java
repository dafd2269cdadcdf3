/*
 * Hosts one screen per Activity. open packs a menu id and the two language codes into the Intent;
 * onCreate unpacks them, maps the id to a BaseAdScreen subclass and shows that screen's root
 * layout. An id with no screen finishes the Activity at once, so nothing is shown for it. open and
 * onCreate share the Intent keys, which must stay the same on both sides.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bratenix.dictionarylibrary.Flashcard.FlashcardDialog;

import app.ads.panel.BaseAdScreen;
import app.dict.history.HistoryView;
import app.dictionary.DictionaryScreen;
import app.gapfill.GapFillScreen;
import app.irregular.IrregularDialog;
import app.language.Language;
import app.phrasal.ui.PhrasalScreen;
import app.quiz.list.ListTestView;
import app.quiz.result.HistoryDialog;
import app.quiz.swipe.SwipeTestView;
import app.translation.ui.TranslationScreen;
import app.wordgame.WordGameScreen;
import quiz.pairs.PairActivity;

/**
 * Shows the screen of one main menu item; its header's back button finishes this Activity.
 */
public class ScreenActivity extends Activity {

    /**
     * Intent extra keys: open writes them and onCreate reads them back.
     */
    static final String MENU_ID = "menuId";
    static final String FROM = "from";
    static final String TO = "to";
    /** The translator's history: no menu item has it, the translator page (menu 2) opens it. */
    public static final int TRANSLATION_HISTORY = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both codes are turned back into Language objects even for screens that ignore one or
        // both of them.
        Language from = Language.fromCode(getIntent().getStringExtra(FROM));
        Language to = Language.fromCode(getIntent().getStringExtra(TO));
        // A missing id defaults to 0, which has no case, so the Activity just finishes.
        BaseAdScreen screen = createScreen(getIntent().getIntExtra(MENU_ID, 0), from, to);
        if (screen == null) {
            finish();
            return;
        }
        // onPostCreate is called only after setContentView, so it runs with the screen's root
        // already set as the content.
        setContentView(screen.getRootLayout());
        screen.onPostCreate();
    }

    /** The screen of a main menu id, or null for an id without one. */
    private BaseAdScreen createScreen(int menuId, Language from, Language to) {
        // Ids 0, 19, 21, 24 and any other id without a case fall through to null.
        switch (menuId) {
            case 1:
                return new DictionaryScreen(this, from, to);
            case 2:
                return new app.history.TranslatorScreen(this, from, to);
            // Id 102 sits outside the menu's range and is reached only through open from the
            // translator page.
            case TRANSLATION_HISTORY:
                return new app.history.HistoryScreen(this);
            case 3:
                return new HistoryView(this, from, to);
            case 4:
                return new TranslationScreen(this, from, to);
            case 5:
                return new IrregularDialog(this);
            case 6:
                return new PhrasalScreen(this, from, to);
            case 7:
                // Some screens take only the source language or its code, and for them the target
                // is dropped.
                return new FlashcardDialog(this, from);
            case 8:
                return new app.quiz.result.QuizScreen(this, from.getCode());
            case 9:
                return new app.match.view.GameScreen(this);
            case 10:
                return new PairActivity(this);
            case 11:
                return new app.puzzle.letters.QuizView(this, from);
            case 12:
                return new app.puzzle.game.ReviewActivity(this, from.getCode());
            case 13:
                return new app.puzzle.view.GameScreen(this);
            case 14:
                return new SwipeTestView(this, from, to);
            case 15:
                return new ListTestView(this, from);
            case 16:
                return new app.quiz2.QuizScreen(this, from);
            case 17:
                return new app.quiz.GameScreen(this, from.getCode());
            case 18:
                return new GapFillScreen(this, from);
            case 20:
                return new HistoryDialog(this);
            case 22:
                return new app.training.WordListScreen(this);
            case 23:
                return new app.colorpick.SettingsScreen(this);
            case 25:
                return new WordGameScreen(this, from.getCode());
        }
        return null;
    }

    /** Opens the screen of id from another screen, in the direction from → to. */
    public static void open(Activity activity, int id, Language from, Language to) {
        // Only language codes go into the Intent. For example, a Language whose getCode gives "en"
        // comes back in onCreate as Language.fromCode("en").
        activity.startActivity(new Intent(activity, ScreenActivity.class).putExtra(MENU_ID, id)
                .putExtra(FROM, from.getCode()).putExtra(TO, to.getCode()));
    }
}
