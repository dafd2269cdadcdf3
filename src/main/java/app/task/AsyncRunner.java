package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Supplier on a background thread and hands its result to a Callback on the main thread.
 */
public class AsyncRunner {
    /**
     * Bound to the main looper, so callbacks land on the UI thread whichever thread calls
     * runAsync.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A new thread for every call, with no ordering between calls. If the supplier throws, that
     * thread dies and the callback never runs.
     */
    public <T> void runAsync(final Supplier<T> supplier, final Callback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = supplier.call();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /** Called off the UI thread. */
    public interface Supplier<T> {
        T call();
    }

    /** Called on the UI thread with what the Supplier returned. */
    public interface Callback<T> {
        void onResult(T result);
    }
}
