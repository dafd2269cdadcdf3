/*
 * Shows a clock symbol and an elapsed-time label that updates about every 200 ms. A Timer thread
 * posts each update to the main thread, where the TimeSpan is set from the start time and rendered
 * as text. Stopping records the final elapsed time, and detaching from the window stops the timer.
 */
package app.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.icon.Icon;
import app.task.TimeSpan;
import app.view.SymbolLabel;

import java.util.Timer;
import java.util.TimerTask;

public class StopwatchView extends SymbolLabel {
    /**
     * getElapsedTime returns this same instance, so callers see it change while the stopwatch
     * runs.
     */
    private final TimeSpan elapsed;
    private boolean running = false;

    private Timer timer;
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StopwatchView(Context context) {
        super(context);
        setSymbol(Icon.Clock);
        elapsed = new TimeSpan();
        setText("00:00:00");
    }

    public void restart() {
        stop();
        start();
    }

    /**
     * Each start resets the elapsed time to zero instead of resuming.
     */
    public void start() {
        if (running) { return; }
        running = true;

        startTime = System.currentTimeMillis();
        elapsed.setMillis(0);
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsed.setMillis(System.currentTimeMillis() - startTime);
                        setText(elapsed.toString());
                    }
                });
            }
        }, 0, 200);
    }

    public void stop() {
        if (!running) { return; }
        running = false;

        // Captures the exact stop time, since the last periodic update may be up to 200 ms old.
        elapsed.setMillis(System.currentTimeMillis() - startTime);

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public TimeSpan getElapsedTime() {
        return elapsed;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
