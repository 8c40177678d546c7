package com.valrezo.tools;

import android.app.Activity;
import android.os.Message;

/**
 * WorkerHandler with optional use to {@link Activity}
 * 
 */
public abstract class ActivityHandler extends WorkerHandler {

	/** Get the interesting stuff out in the work thread */
	abstract protected Object prepare(Object param);

	/**
	 * Runs on the UI thread with prepare()'s result, only when updateUi is set and the activity is
	 * not finishing.
	 */
	abstract protected void onResultReady(Object param, Object prepared);

	/** Called on the UI thread before dispatching, if posting to the UI thread */
	abstract protected void onResult(Object param);

	private Activity activity;
	private boolean uiThread, updateUi, detached;
	private int sendMode;

	public ActivityHandler(String threadName, Activity activity,
			boolean postToUi, boolean updateUi, int sendMode, LogSink logger) {
		super(threadName, logger);
		this.activity = activity;
		this.uiThread = postToUi;
		this.updateUi = updateUi;
		this.sendMode = sendMode;
	}

	/** If posting to the UI thread, onResult() is called from the UI thread first */
	public final void post(final Object param) {
		// A no-op once detached, after quit() has cleared the activity, or while the activity is
		// finishing.
		if (detached)
			return;
		// Read into a local once so the null check and later use see the same reference even if
		// quit() clears the field.
		final Activity a = activity;
		if (a == null || a.isFinishing())
			return;
		if (uiThread) {
			// onResult and dispatch share one runnable, so the message is queued only after
			// onResult returns.
			a.runOnUiThread(new Runnable() {
				public void run() {
					onResult(param);
					dispatch(param);
				}
			});
		} else
			dispatch(param);
	}

	@Override
	public final void onMessage(Message msg) {
		final Object param = msg.obj;
		final Activity a = activity;
		if (a == null || a.isFinishing())
			return;
		// prepare() runs on the worker thread. Finishing is checked again afterwards because the
		// activity may start finishing meanwhile.
		final Object prepared = prepare(param);
		if (updateUi && !a.isFinishing()) {
			a.runOnUiThread(new Runnable() {
				public void run() {
					onResultReady(param, prepared);
				}
			});
		}
	}

	@Override
	public final void quit() {
		super.quit();
		// With the activity cleared, later post() and onMessage() calls return early.
		activity = null;
	}

	final void dispatch(Object param) {
		Message msg = obtainMessage(0, param);
		// 0: send in order, 1: send to the front, 2: drop pending messages first
		switch (sendMode) {
		case 0:
			msg.sendToTarget();
			break;
		case 1:
			sendMessageAtFrontOfQueue(msg);
			break;
		case 2:
			removeMessages(0);
			msg.sendToTarget();
			break;
		}
	}
}
