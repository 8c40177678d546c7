package com.valrezo.tools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Helper class for processing queued items on a low priority background thread
 *
 */
public abstract class QueueWorker<T> {
    private volatile boolean stopped = false;
    private final BlockingQueue<T> queue;
    private Thread worker;

    public QueueWorker() {
        super();
        queue = new LinkedBlockingQueue<>();

        // The thread starts inside the constructor. An item enqueued from a subclass constructor
        // can reach process() before that constructor finishes.
        worker = new Thread(this::processQueue);
        worker.start();
    }


    private void processQueue() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        while (!stopped) {
            try {
                // take() blocks until an item arrives. An interrupt from stop() ends the loop; any
                // other is swallowed and the loop keeps waiting. Exceptions from process() are
                // logged so one bad item does not end the thread.
                T item = queue.take();
                process(item);
            } catch (final InterruptedException ignored) {
            } catch (final Exception ex) {
                Logger.logThrowable(ex);
            }
        }
    }

    /**
     * The queue is unbounded, so put() does not wait for space. If interrupted, the item is
     * dropped after logging.
     */
    public final void enqueue(final T item) {
        try {
            queue.put(item);
        } catch (final InterruptedException ex) {
            Logger.logThrowable(ex);
        }
    }

    /** Ends the background thread; items still queued are not processed. */
    public final void stop() {
        stopped = true;
        worker.interrupt();
    }

    protected abstract void process(final T item);
}
