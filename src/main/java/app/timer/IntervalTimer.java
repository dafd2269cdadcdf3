/*
 * Calls a listener on the main thread at a fixed period with the milliseconds elapsed since start.
 * A java.util.Timer fires on its own thread and posts each tick to a Handler on the main Looper. A
 * running flag guards against starting twice or stopping twice, and setting a listener is a
 * precondition for start.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class IntervalTimer {
    private TickListener listener;

    private Timer timer;
    private Handler handler;
    private TimerTask task;

    private long startTime;
    private boolean running = false;
    private long period;

    public IntervalTimer() {
        this(1000);
    }

    public IntervalTimer(long pollingInterval) {
        super();
        period = pollingInterval;
    }

    /**
     * Runs on the main thread. A removed listener or a cleared running flag turns a pending tick
     * into a stop instead of a callback.
     */
    private void tick() {
        if (listener != null && running) {
            long elapsed = System.currentTimeMillis() - startTime;
            listener.onTick(elapsed);
        } else {
            stop();
        }
    }

    public void restart() {
        stop();
        start();
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void setPeriod(long pollingInterval) {
        period = pollingInterval;

        // A running timer restarts with the new period but keeps its start time, so elapsed goes
        // on from where it was.
        if (running) {
            long started = startTime;
            restart();
            startTime = started;
        }
    }

    /**
     * Has no effect while running or before a listener is set. Each start resets startTime, so
     * elapsed counts from here.
     */
    public void start() {
        if (!running && listener != null) {
            running = true;
            startTime = System.currentTimeMillis();
            timer = new Timer();
            handler = new Handler(Looper.getMainLooper());

            if (task != null) {
                task.cancel();
            }

            task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tick();
                            // Ticks already posted can still run after stop; once timer is null,
                            // the task is cancelled here as well.
                            if (timer == null && task != null) {
                                task.cancel();
                            }
                        }
                    });
                }
            };

            // Delay 0 makes the first tick come right away, with elapsed near 0, and then every
            // period milliseconds.
            timer.schedule(task, 0, period);
        }
    }

    public void stop() {
        if (!running) { return; }
        running = false;

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public interface TickListener {
        void onTick(long elapsed);
    }
}
