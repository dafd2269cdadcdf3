/*
 * Builds the main page in code and sends menu taps on to ScreenActivity. onCreate first sets up
 * the shared settings, part-of-speech and share helpers and the static ad setup of BaseAdScreen,
 * so every screen created later sees them. It then places the LanguageSwitch above a scrolling
 * column holding the word card and the menu, and a listener keeps the menu's language in step with
 * the switch. When the training database is not installed, a dialog with no cancel button and no
 * back dismissal covers the page while the install runs.
 */
package app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.ads.panel.BaseAdScreen;
import app.dictionary.PartOfSpeech;
import app.language.Language;
import app.language.Share;
import app.menu.LanguageSwitch;
import app.menu.MainMenuView;
import app.menu.ResultCard;
import app.picker.ConfirmDialog;
import app.task.AdUnits;
import app.training.TrainingDatabase;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;

/**
 * The start: the main page with the language direction, the word card and the menu. Each menu
 * item opens its screen in a {@link ScreenActivity}.
 */
public class MainActivity extends Activity implements MainMenuView.OnButtonClickListener {

    /** Ad unit names for the ad SDK. */
    static final AdUnits AD_UNITS = new AdUnits() {
        // Each getter returns a fixed name; onCreate hands this object to BaseAdScreen.adConfig
        // before any screen can be opened.
        @Override
        public String getRewardedId() {
            return "rewarded";
        }

        @Override
        public String getBannerId() {
            return "banner";
        }

        @Override
        public String getInterstitialId() {
            return "interstitial";
        }
    };

    /**
     * Kept as fields because code that runs after onCreate reads them: the direction listener
     * updates menuView, and onButtonClick reads the switch's current languages.
     */
    private LanguageSwitch languageSwitch;
    private MainMenuView menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppSettings is initialized before the colour getters below read from it.
        AppSettings.init(this);
        PartOfSpeech.init(this);
        Share.init(this);
        // These are static fields, so they apply to every BaseAdScreen created afterwards,
        // including those that ScreenActivity builds.
        BaseAdScreen.adConfig = AD_UNITS;
        BaseAdScreen.adEnabled = true;

        int padding = DisplayUtils.dpToPx(this, 10);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(AppSettings.getBackColor());

        languageSwitch = new LanguageSwitch(this);
        languageSwitch.setBackgroundColor(AppSettings.getThemeColor());
        // The vertical padding is twice the horizontal padding: 20 dp above and below, 10 dp at
        // the sides.
        languageSwitch.setPadding(padding, padding * 2, padding, padding * 2);
        // The page always starts in the en → de direction; the card and the menu below are built
        // from whatever the switch reports right after this call.
        languageSwitch.setLanguages(Language.fromCode("en"), Language.fromCode("de"));
        page.addView(languageSwitch);

        // The card and the menu scroll together below the direction.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new ResultCard(this, languageSwitch.getFromLanguage(), languageSwitch.getToLanguage()));
        menuView = new MainMenuView(this, true, true, languageSwitch.getFromLanguage().getCode());
        menuView.setOnButtonClickListener(this);
        content.addView(menuView);
        ScrollView scroll = new ScrollView(this);
        // A height of 0 with weight 1 gives the scroll view all the height the switch leaves free,
        // so the switch stays fixed at the top.
        scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        scroll.addView(content);
        page.addView(scroll);

        languageSwitch.setDirectionChangedListener(new LanguageSwitch.DirectionListener() {
            @Override
            public void onDirectionChanged(Language fromLanguage, Language toLanguage) {
                // Only the menu follows a change of direction; the ResultCard keeps the languages
                // it was built with.
                menuView.updateLanguage(fromLanguage.getCode());
            }
        });

        // The RelativeLayout wrapper is also the parent passed to dialog.show, so the dialog is
        // laid over the page.
        RelativeLayout root = new RelativeLayout(this);
        root.addView(page, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        if (!AppSettings.isTrainingDbInstalled()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(Strings.get(this, "app_name"));
            dialog.setCancelVisible(false);
            dialog.setDismissOnBack(false);
            // The dialog is handed to installDatabase before it is shown; with no cancel button
            // and no back dismissal, the user cannot close it from here.
            TrainingDatabase.getInstance(this).installDatabase(this, dialog);
            dialog.show(root);
        }
    }

    @Override
    public void onButtonClick(int menuId) {
        // The screen opens in the direction the switch shows at the moment of the tap, so a
        // swapped direction carries over.
        ScreenActivity.open(this, menuId, languageSwitch.getFromLanguage(), languageSwitch.getToLanguage());
    }
}
