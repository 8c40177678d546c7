/*
 * Binds once to NLServiceKitKat and asks it to register its controller, either when the connection
 * arrives or at once if already bound. The static fields are shared between
 * bindNotificationService and the connection callbacks. A failed registration during connection is
 * reported only through the ErrorListener kept while a bind is pending.
 */
package com.valrezo.MusicTracker;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class ListenerBinder {
// Members

    private static NLServiceKitKat notificationService;
    /**
     * Set once the first connection is handled, even when registration failed; a disconnect clears
     * it so the next call binds again.
     */
    private static boolean bound;
    private static ErrorListener pendingListener;
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            // The returned binder must be NLServiceKitKat.LocalBinder for this cast to hold.
            ListenerBinder.notificationService = ((NLServiceKitKat.LocalBinder) service).getService();
            try {
                ListenerBinder.notificationService.registerController();
            } catch (Exception e) {
                if (pendingListener != null)
                    pendingListener.onError();
            }
            pendingListener = null;
            bound = true;
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            bound = false;
        }
    };

// Methods

    public static synchronized boolean bindNotificationService(ErrorListener r) {
        // Returns false only when bound without a service reference. True after starting a bind
        // means only that the request was made, because the result of bindService is ignored.
        boolean success = true;
        if (!bound) {
            pendingListener = r;
            Intent bindIntent = new Intent(AppContext.getContext(), NLServiceKitKat.class);
            bindIntent.setAction("alex");
            AppContext.getContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        } else {
            if (notificationService != null) {
                notificationService.registerController();
            } else {
                success = false;
            }
        }
        return success;
    }

    public interface ErrorListener {
        public void onError();
    }
}
