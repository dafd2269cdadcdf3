package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

/** Finds views the way a user sees them and follows taps into the next Activity. */
public final class Views {

    /** Every view under root of the given class, in drawing order. */
    public static <T extends View> ArrayList<T> all(View root, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Depth first, with each parent before its children. Root itself is included, so when root
     * matches the type it is index 0.
     */
    private static <T extends View> void collect(View view, Class<T> type, ArrayList<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The first view under root whose tag equals tag. */
    public static View withTag(View root, Object tag) {
        // The match uses equals, so an Integer menu id only finds a view whose tag is an Integer
        // of that value.
        for (View view : all(root, View.class))
            if (tag.equals(view.getTag())) return view;
        throw new AssertionError("no view tagged " + tag);
    }

    public static void idle() {
        // Runs only the tasks that are due now. Delayed posts wait until later() moves the clock
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static, so it holds every controller started in the JVM until close() empties it.
     */
    private static final ArrayList<ActivityController<?>> started = new ArrayList<>();

    /** Starts the app's main page. */
    public static MainActivity start() {
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class)).setup().get();
        idle();
        return main;
    }

    private static <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /**
     * Closes what the test started. A screen's stopwatch ticks from a timer thread until its view
     * leaves the window; left running, a tick lands in the next test of the class.
     */
    public static void close() {
        // Follows the lifecycle order. Destroying takes each view out of its window and so stops
        // its timer.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
    }

    /** Starts the app's main page and waits until the first start has filled the training table. */
    public static MainActivity startInstalled() throws InterruptedException {
        MainActivity main = start();
        ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The level dialog stands over the page until every row is in.
        for (int i = 0; i < 400 && page.getChildCount() > 1; i++) {
            Thread.sleep(25);
            idle();
        }
        return main;
    }

    /** Lets ms of the main looper's time pass (animations, delayed posts). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** A finger put down in the middle of one view, moved and lifted in the middle of another. */
    public static void drag(View from, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        // Coordinates are relative to from. For example, with from at (0,0) and to at (200,0),
        // both 100x40, x=50, y=20, dx=200 and dy=0.
        float x = from.getWidth() / 2f, y = from.getHeight() / 2f;
        float dx = b[0] - a[0] + to.getWidth() / 2f - x, dy = b[1] - a[1] + to.getHeight() / 2f - y;
        long t = android.os.SystemClock.uptimeMillis();
        from.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart in event time, each one a fifth of the way, then the lift at
        // t+60.
        for (int i = 1; i <= 5; i++)
            from.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        from.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /** A finger held on the view for ms of the real clock (the app's list rows time presses with it), then lifted. */
    public static void press(View view, long ms) throws InterruptedException {
        // Event times stay 0 because the rows time the press with the real clock. The sleep alone
        // sets the press length.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(ms);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Taps the main menu item of that id and starts the screen it asks for. */
    public static ScreenActivity open(MainActivity main, int menuId) {
        withTag(main.getWindow().getDecorView(), menuId).performClick();
        // Robolectric only records the Intent the tap asked for, so the screen is built here from
        // that Intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ScreenActivity screen = keep(Robolectric.buildActivity(ScreenActivity.class, intent)).setup().get();
        idle();
        return screen;
    }

    /**
     * Lets the app's speech engine report that it started, with voices for these languages. The app
     * keeps one engine for the whole JVM and Robolectric shows it only to the first test that starts
     * the app, so a test that listens stands alone in its class.
     */
    public static ShadowTextToSpeech speechReady(Locale... locales) {
        // Voices are added before onInit fires, so they are already there when the app reacts to
        // the start.
        for (Locale locale : locales) ShadowTextToSpeech.addLanguageAvailability(locale);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }
}
