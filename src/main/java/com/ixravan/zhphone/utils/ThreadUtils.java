/*
 * Runs tasks on one shared background thread and hands their outcome to the main thread.
 * executeBySingle and executeBySingleAtFixRate store the scheduler's Future in the Task so that
 * cancel can interrupt it. run calls doInBackground and then posts onSuccess or onFail, and either
 * is dropped if cancel came first. Because there is only one thread, tasks run one at a time, so a
 * slow or repeating task holds up the rest.
 */
package com.ixravan.zhphone.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * doInBackground runs on one shared background thread; onSuccess, onFail and onCancel run on the
 * main thread.
 */
public final class ThreadUtils {

    private static final ScheduledExecutorService SINGLE_POOL = Executors.newSingleThreadScheduledExecutor();

    public static <T> void executeBySingle(Task<T> task) {
        // The Future is stored only after submit returns, so a cancel before then sets just the
        // flag, which run and its posted callbacks check.
        task.future = SINGLE_POOL.submit(task::run);
    }

    /**
     * Runs the task now and then once every period until it is cancelled.
     */
    public static <T> void executeBySingleAtFixRate(Task<T> task, long period, TimeUnit unit) {
        // run catches every Throwable, so a failing run is reported through onFail and later
        // periods still fire.
        task.future = SINGLE_POOL.scheduleAtFixedRate(task::run, 0, period, unit);
    }

    static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public abstract static class Task<T> {

        private volatile boolean cancelled;
        private volatile Future<?> future;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        /**
         * Stops the task and any later runs; onSuccess and onFail are not called after this.
         */
        public void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
            runOnUiThread(this::onCancel);
        }

        private void run() {
            if (cancelled) {
                return;
            }
            try {
                T result = doInBackground();
                runOnUiThread(() -> {
                    // This is checked again on the main thread, since cancel may come after
                    // doInBackground returns but before this posted block runs.
                    if (!cancelled) {
                        onSuccess(result);
                    }
                });
            } catch (Throwable t) {
                runOnUiThread(() -> {
                    if (!cancelled) {
                        onFail(t);
                    }
                });
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable t) {
            Log.e("ThreadUtils", "onFail: ", t);
        }
    }
}
