package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Finds views the way a user sees them and follows taps into the next Activity. */
public final class Views {

    /** Every view under root of the given class, in drawing order. */
    public static <T extends View> ArrayList<T> all(View root, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, ArrayList<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The first view under root whose tag equals tag. */
    public static View withTag(View root, Object tag) {
        for (View view : all(root, View.class))
            if (tag.equals(view.getTag())) return view;
        throw new AssertionError("no view tagged " + tag);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app's main page. */
    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Taps the main menu item of that id and starts the screen it asks for. */
    public static ScreenActivity open(MainActivity main, int menuId) {
        withTag(main.getWindow().getDecorView(), menuId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class, intent).setup().get();
        idle();
        return screen;
    }
}
