/*
 * Checks the main page in two ways: a menu item opens its screen and the header's back button
 * finishes that screen. It also checks that updateLanguage rebuilds the main menu in whatever mode
 * is stored in settings, each mode drawing the same number of entries with a different view class.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.icon.IconButton;
import app.menu.IconTile;
import app.menu.MainMenuView;
import app.menu.MenuItemView;
import app.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void menuItemOpensItsScreenAndBackReturns() {
        MainActivity main = Views.start();
        // Menu 20 must give a running screen with exactly one Spinner, which tells it apart from
        // the other screens.
        ScreenActivity results = Views.open(main, 20);

        assertFalse(results.isFinishing());
        assertEquals(1, Views.all(results.getWindow().getDecorView(), Spinner.class).size());
        // The header's back button is the screen's first icon button.
        Views.all(results.getWindow().getDecorView(), IconButton.class).get(0).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void updateLanguageRebuildsTheMenuInTheStoredMode() {
        // Settings are set up before saveInt; with mode 1 stored, the menu is built from IconTile
        // views, more than 15 of them.
        AppSettings.init(RuntimeEnvironment.getApplication());
        AppSettings.saveInt("MainMenuMode", 1);
        MainMenuView menu = new MainMenuView(RuntimeEnvironment.getApplication(), true, true, "en");
        int items = Views.all(menu, IconTile.class).size();
        assertTrue(items > 15);

        // Mode 0 turns the same entries into MenuItemView rows and leaves no tiles; mode 2 uses
        // app.menu.IconButton, a different class from the app.icon.IconButton imported above.
        AppSettings.saveInt("MainMenuMode", 0);
        menu.updateLanguage("en");
        assertEquals(0, Views.all(menu, IconTile.class).size());
        assertEquals(items, Views.all(menu, MenuItemView.class).size());

        AppSettings.saveInt("MainMenuMode", 2);
        menu.updateLanguage("en");
        assertEquals(items, Views.all(menu, app.menu.IconButton.class).size());
    }
}
