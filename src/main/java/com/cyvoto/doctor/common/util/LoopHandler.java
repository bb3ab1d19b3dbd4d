package com.cyvoto.doctor.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread every given number of milliseconds, first after one interval,
 * for as long as it returns true. A callback that returns false runs once (a delayed task).
 */
public class LoopHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface Callback {
        /**
         * @return true to run again after the interval, false to stop
         */
        boolean onLoop();
    }

    /**
     * A scheduled loop; cancel() stops it before its next run.
     */
    public static class Task implements Runnable {
        private final int intervalMs;
        private final Callback callback;
        private boolean cancelled;

        Task(int intervalMs, Callback callback) {
            this.intervalMs = intervalMs;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (!cancelled && callback.onLoop() && !cancelled) {
                HANDLER.postDelayed(this, intervalMs);
            }
        }

        public void cancel() {
            cancelled = true;
            HANDLER.removeCallbacks(this);
        }
    }

    public static Task loop(int intervalMs, Callback callback) {
        Task task = new Task(intervalMs, callback);
        HANDLER.postDelayed(task, intervalMs);
        return task;
    }
}
