package com.valrezo.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on its own background thread, named by the caller. What onMessage throws goes to the
 * logger.
 */
public abstract class WorkerHandler extends Handler {

    private final LogSink logger;

    public WorkerHandler(String threadName, LogSink logger) {
        super(startThread(threadName));
        this.logger = logger;
    }

    private static Looper startThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }

    public abstract void onMessage(Message msg);

    @Override
    public final void handleMessage(Message msg) {
        try {
            onMessage(msg);
        } catch (Throwable t) {
            logger.logError(t);
        }
    }

    /** Ends the thread; messages still queued are dropped. */
    public void quit() {
        getLooper().quit();
    }
}
