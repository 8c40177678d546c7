package com.valrezo.SongLytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when the push token is refreshed; it registers the new token. onBind returns null, so
 * clients that bind to this service get no interface.
 */
public class MyInstanceIDListenerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MTApp.userKey = Settings2.getSpotifyUserId();
        startService(new Intent(this, GcmRegistrationService.class));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
