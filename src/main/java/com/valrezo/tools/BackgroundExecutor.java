package com.valrezo.tools;

import android.os.Handler;
import android.os.Looper;

public final class BackgroundExecutor {

    public interface BackgroundJob {
        void runJob();
    }

    /** Runs the job on a new background thread; anything it throws is logged. */
    public static void runJobSafely(final Runnable job) {
        new Thread(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                Logger.logThrowable(t);
            }
        }).start();
    }

    public static void executeInBackground(final BackgroundJob job) {
        runJobSafely(job::runJob);
    }

    /** Posts the task to the UI thread. */
    public static void executeOnUi(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
