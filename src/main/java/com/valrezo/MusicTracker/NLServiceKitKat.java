/*
 * Receives media playback data from the platform RemoteController and forwards it to TrackState as
 * tracks. The service extends NotificationListenerService but ignores notification callbacks;
 * onCreate builds the RemoteController with this service as its listener, and registerController
 * must be called afterwards, for example through the LocalBinder returned by onBind, to register
 * it with AudioManager and turn on playback position sync through reflection. Playback state
 * changes are sent as a placeholder track rated 5 while playing and 1 otherwise, and metadata
 * changes as a track with title, artist, album and artwork. onDestroy unregisters the controller.
 */
package com.valrezo.MusicTracker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.media.RemoteController.MetadataEditor;
import android.media.RemoteController.OnClientUpdateListener;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.valrezo.model.PrivTrack;
import com.valrezo.tools.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NLServiceKitKat extends NotificationListenerService implements OnClientUpdateListener {

    private Context context;
    private RemoteController remoteController;

    /**
     * Overwritten with 5 or 1 by each playback state update before it is used as a rating.
     */
    int playbackState = 9;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        // context and remoteController are set only here, so registerController, setupPlaybackSync
        // and onDestroy need onCreate to have run first.
        remoteController = new RemoteController(context, this);
    }

    /**
     * Lets a client bound in the same process reach this instance, for example to call
     * registerController.
     */
    public final class LocalBinder extends Binder {
        NLServiceKitKat getService() {
            return NLServiceKitKat.this;
        }
    }

    private IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(final Intent intent) {
        String action = intent.getAction();
        // Only an intent whose action equals this string receives the local binder; every other
        // bind gets the superclass's notification listener binder.
        if (action.equals("alex")) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onClientChange(boolean clearing) {
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        long time = System.currentTimeMillis();
        // Any state other than PLAYSTATE_PLAYING, such as paused, stopped or buffering, maps to 1;
        // PLAYSTATE_PLAYING maps to 5.
        playbackState = (state == RemoteControlClient.PLAYSTATE_PLAYING) ? 5 : 1;
        try {
            // Only the rating carries information; title, artist and catalog id are marker
            // strings, the same ones NLService uses for its rating-1 placeholder.
            PrivTrack track = new PrivTrack("!^!", "!^!");
            track.setRating(playbackState);
            track.setCatalogId("!^!");
            TrackState.updateTrack(track, time, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        long time = System.currentTimeMillis();
        playbackState = (state == RemoteControlClient.PLAYSTATE_PLAYING) ? 5 : 1;
        try {
            PrivTrack track = new PrivTrack("!^!", "!^!");
            track.setRating(playbackState);
            track.setCatalogId("!^!");
            TrackState.updateTrack(track, time, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    @Override
    public void onClientMetadataUpdate(MetadataEditor metadataEditor) {
        long time = System.currentTimeMillis();
        // Because of the defaults passed, a missing title, artist or album comes back as an empty
        // string and missing artwork as null, which updateTrackWithArt then receives.
        String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "");
        String artistName = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, "");
        String albumName = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "");

        Bitmap bitmap = metadataEditor.getBitmap(MetadataEditor.BITMAP_KEY_ARTWORK, null);

        // getPackageName on this service returns this app's own package, so every track sent from
        // here has the same catalog id whatever player is active.
        String packageName = getPackageName();
        try {
            PrivTrack track = new PrivTrack(title, artistName);
            track.setAlbum(albumName);
            track.setCatalogId(packageName);
            TrackState.updateTrackWithArt(track, bitmap, time, true, true);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * If registration fails, the error goes to AppContext.delegate and neither the artwork size
     * nor position sync is set up.
     */
    public final void registerController() {
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        if (!audioManager.registerRemoteController(remoteController)) {
            AppContext.delegate.reportError(new RuntimeException("Error while registering RemoteController!"));
            return;
        }
        // Artwork is requested at a maximum of 1024 by 1024 pixels.
        remoteController.setArtworkConfiguration(1024, 1024);
        // Every reflection failure in setupPlaybackSync is rethrown as a RuntimeException, which
        // propagates out of registerController to its caller.
        setupPlaybackSync();
    }

    private void setupPlaybackSync() {
        // Enables playback position sync on the RemoteController through
        // hidden AudioManager API, reached with Java reflection.

        Class remoteControlDisplayClass;
        try {
            remoteControlDisplayClass = Class.forName("android.media.IRemoteControlDisplay");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class IRemoteControlDisplay doesn't exist, can't access it with reflection");
        }
        // The types must match the hidden method's parameter list exactly, or getDeclaredMethod
        // throws NoSuchMethodException.
        Class[] remoteWithSyncParams = new Class[]{
                remoteControlDisplayClass, // class
                // IRemoteControlDisplay
                boolean.class // playbackPositionSyncIsWanted
        };
        Method remoteControlDisplayWantsPlaybackPositionSync = null;
        try {
            remoteControlDisplayWantsPlaybackPositionSync = AudioManager.class
                    .getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync", remoteWithSyncParams);

            remoteControlDisplayWantsPlaybackPositionSync.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(
                    "Method remoteControlDisplayWantsPlaybackPositionSync() doesn't exist, can't access it with reflection");
        }

        // Read the hidden IRemoteControlDisplay held by the RemoteController
        Object mRemoteControlDisplay = null;
        try {
            // The display object passed below is read from this service's own remoteController, so
            // sync is requested for the display registered with it.
            Field mRcd = RemoteController.class.getDeclaredField("mRcd");
            mRcd.setAccessible(true);
            mRemoteControlDisplay = mRcd.get(remoteController);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Field mRcd doesn't exist, can't access it with reflection");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Field mRcd can't be accessed - access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("Field mRcd can't be accessed - invalid argument");
        }

        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        try {
            remoteControlDisplayWantsPlaybackPositionSync
                    .invoke(audioManager, remoteWithSyncParams[0].cast(mRemoteControlDisplay), true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(
                    "Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - access denied");
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(
                    "Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid arguments");
        } catch (InvocationTargetException e) {
            throw new RuntimeException(
                    "Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid invocation target");
        }
    }

    @Override
    public void onDestroy() {
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        // Uses the context set in onCreate and undoes the registration made in registerController.
        audioManager.unregisterRemoteController(remoteController);
    }
}
