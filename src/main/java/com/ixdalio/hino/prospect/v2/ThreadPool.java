package com.ixdalio.hino.prospect.v2;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs posted work off the main thread, one job at a time in the order posted. Nothing is reported
 * back to the poster.
 */
public class ThreadPool {

    private static final String TAG = ThreadPool.class.getSimpleName();

    // A single worker keeps the jobs in order. It is a daemon so it never holds the process open.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPool() {
    }

    /**
     * A job that throws is logged and dropped, so a failing job neither kills the app nor stops the
     * ones posted after it.
     */
    public static void post(final Runnable runnable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(TAG, "posted job failed", e);
                }
            }
        });
    }
}
