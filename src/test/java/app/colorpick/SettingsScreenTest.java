/*
 * UI tests change settings on screen 23 through buttons, check boxes, a colour palette and number
 * pickers. Each test then clears AppSettings' static fields by reflection and starts the main
 * activity again, so every value must come back from the persistent store. The restarted main page
 * and a test on screen 8 are checked for the theme, menu style, question count and level.
 * startInstalled waits until the main page has at most one child before any setting is touched. A
 * separate test checks that a CollapsibleLayout given its panel while collapsed shows that panel
 * once expanded.
 */
package app.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.ads.panel.CollapsibleLayout;
import app.icon.CardButton;
import app.icon.Icon;
import app.icon.SymbolCheckBox;
import app.menu.LanguageSwitch;
import app.quiz.result.QuizView;
import app.ui.scoring.CountView;
import app.util.AppSettings;
import app.widget2.NumberPicker;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @After
    public void close() {
        Views.close();
    }

    @Test
    public void menuModeThemeQuestionCountAndLevelReachTheMainPageAndTheTestAfterARestart() throws Exception {
        MainActivity main = startInstalled();
        View root = Views.open(main, 23).getWindow().getDecorView();

        // One click moves the label from "Tile" to "Flat".
        CardButton menuMode = button(root, "Menu style: Tile");
        menuMode.performClick();
        assertEquals("Menu style: Flat", text(menuMode));
        button(root, "Theme colour").performClick();
        // The fourth swatch's colour is read before the click, so the restarted page's
        // LanguageSwitch background can be compared with it.
        View swatch = swatches(root).get(3);
        int color = ((ColorDrawable) swatch.getBackground()).getColor();
        swatch.performClick();
        // Questions: 10 -> 11.
        plus(Views.all(root, NumberPicker.class).get(2));
        CardButton level = button(root, "4\t\tAdvanced");
        // One click turns level 4 into level 1, which the quiz below shows as two answers per
        // question.
        level.performClick();
        assertEquals("1\t\tBeginner", text(level));

        forgetCachedSettings();
        // This test does not touch dark mode, so the background is still light after the caches
        // are cleared.
        assertTrue(AppSettings.isLightBackground());
        MainActivity again = Views.start();
        View page = again.getWindow().getDecorView();
        // The test takes more than 15 IconButtons on the restarted page as the sign of the changed
        // menu style.
        assertTrue(Views.all(page, app.menu.IconButton.class).size() > 15);
        assertEquals(color, ((ColorDrawable) Views.all(page, LanguageSwitch.class).get(0).getBackground()).getColor());

        ScreenActivity test = Views.open(again, 8);
        QuizView quiz = Views.all(test.getWindow().getDecorView(), QuizView.class).get(0);
        // Polls at most 200 times at 20 ms, about four seconds, until the quiz has loaded a
        // question.
        for (int i = 0; i < 200 && quiz.getQuestion() == null; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        CountView count = Views.all(test.getWindow().getDecorView(), CountView.class).get(0);
        // The counter shows question 1 of the 11 set by the picker above.
        assertTrue(texts(count).contains("1/11"));
        // At level 1 a question has two answers (each behind an empty circle): the right one and one other.
        assertEquals(2, Collections.frequency(texts(quiz), Icon.CircleEmpty.glyph));
    }

    @Test
    public void theOtherSettingsSurviveARestart() throws Exception {
        MainActivity main = startInstalled();
        View root = Views.open(main, 23).getWindow().getDecorView();
        ArrayList<SymbolCheckBox> boxes = Views.all(root, SymbolCheckBox.class);
        boxes.get(0).performClick(); // dark mode
        boxes.get(1).performClick(); // random phrase: off -> on
        plus(Views.all(root, NumberPicker.class).get(0)); // font size 19 -> 20
        plus(Views.all(root, NumberPicker.class).get(1)); // speech rate 1.0 -> 1.1
        button(root, "Word card: Random word").performClick();

        forgetCachedSettings();
        MainActivity again = Views.start();
        // The background colour is read from the content view's first grandchild.
        View page = ((ViewGroup) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        int back = ((ColorDrawable) page.getBackground()).getColor();
        // A red channel below 100 shows the dark background survived the restart.
        assertTrue(Color.red(back) < 100);
        assertEquals(20f, AppSettings.getFontSize(), 0f);
        assertEquals(1.1f, AppSettings.getSpeechRate(), 0.001f);
        assertEquals(2, AppSettings.getRandomWordStatus());
        assertEquals(1, AppSettings.getRandomPhraseStatus());
    }

    @Test
    public void sectionGivenItsPanelWhileCollapsedShowsItWhenExpanded() {
        CollapsibleLayout section = new CollapsibleLayout(RuntimeEnvironment.getApplication());
        // The first click toggles the header before any panel exists.
        section.getChildAt(0).performClick();
        LinearLayout panel = new LinearLayout(RuntimeEnvironment.getApplication());
        section.setPanel(panel);
        // The second click toggles back, and the panel set in between must now be attached to the
        // section and visible.
        section.getChildAt(0).performClick();
        assertSame(section, panel.getParent());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    /**
     * Polls at most 400 times at 20 ms, about eight seconds, while the page has more than one
     * child.
     */
    private static MainActivity startInstalled() throws InterruptedException {
        MainActivity main = Views.start();
        ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 400 && page.getChildCount() > 1; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        return main;
    }

    /** As after a new start of the process: AppSettings reads every value from the store again. */
    private static void forgetCachedSettings() throws Exception {
        // Each pair names a static field and the value that leaves it unread: 0 or 0f for most,
        // and -1 for userLevel and both random statuses.
        Object[][] unset = {{"themeColor", 0}, {"testQuestionsCount", 0}, {"userLevel", -1}, {"backColor", 0},
                {"fontColor", 0}, {"fontSize", 0f}, {"speechRate", 0f}, {"randomWordStatus", -1}, {"randomPhraseStatus", -1}};
        for (Object[] field : unset) {
            Field f = AppSettings.class.getDeclaredField((String) field[0]);
            // getDeclaredField also finds non-public fields, and setAccessible lets set write them
            // whatever their access.
            f.setAccessible(true);
            // The target is null because the fields are static.
            f.set(null, field[1]);
        }
    }

    private static ArrayList<String> texts(View root) {
        ArrayList<String> texts = new ArrayList<>();
        for (TextView view : Views.all(root, TextView.class))
            if (view.getText().length() > 0) texts.add(view.getText().toString());
        return texts;
    }

    private static String text(CardButton button) {
        // The second TextView holds the button's label, the same one that button and
        // RewardedAdTest match on.
        return Views.all(button, TextView.class).get(1).getText().toString();
    }

    private static CardButton button(View root, String text) {
        for (CardButton button : Views.all(root, CardButton.class))
            if (text.equals(text(button))) return button;
        // Throws instead of returning null, so a missing label fails the test with its text.
        throw new AssertionError("no button " + text);
    }

    private static void plus(NumberPicker picker) {
        // Child 2 is the control that raises the value, as the comments above show: 19 -> 20 and
        // 1.0 -> 1.1.
        picker.getChildAt(2).performClick();
    }

    /** The colour palette's swatches. */
    private static ArrayList<View> swatches(View root) {
        ArrayList<View> swatches = new ArrayList<>();
        for (View view : Views.all(root, View.class))
            if (view.getClass() == View.class && view.getBackground() instanceof ColorDrawable) swatches.add(view);
        return swatches;
    }
}
