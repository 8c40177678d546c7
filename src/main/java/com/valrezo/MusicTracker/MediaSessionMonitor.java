/*
 * Watches the device's active media sessions, which needs notification listener access, and
 * attaches one ControllerCallback per session. startMonitoring reads the current sessions and
 * subscribes to changes in that list. Both paths go through processControllers, which records a
 * playing supported package as current and registers callbacks for new sessions. Each callback
 * turns metadata and playback changes into PrivTrack updates for TrackState and skips repeats. The
 * shared controllers map also lets sendMediaKey reach a package's sessions, and a callback drops
 * its own entry when its session ends.
 */
package com.valrezo.MusicTracker;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valrezo.tools.AppUtils;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;
import com.valrezo.model.PrivTrack;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@TargetApi(VERSION_CODES.LOLLIPOP)
public final class MediaSessionMonitor {

    /**
     * Set once startMonitoring has attached the session listener; nothing here resets it.
     */
    public static boolean monitoring = false;
    /**
     * One entry per session token, keyed by the controller object first seen for it, with the
     * callback registered on that controller.
     */
    static HashMap<MediaController, ControllerCallback> controllers = new HashMap<MediaController, ControllerCallback>();
    private static MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = MediaSessionMonitor::onSessionsChanged;

    private static void onSessionsChanged(List<MediaController> controllers) {
        processControllers(controllers);
    }

    /**
     * Sends a press and release of keyCode to every tracked controller whose package equals
     * source. If none matches, nothing is sent; a package with two sessions gets the key twice.
     */
    public static void sendMediaKey(String source, int keyCode) {
        for (MediaController mc : controllers.keySet()) {
            if (mc.getPackageName().equals(source)) {
                long eventTime = System.currentTimeMillis();
                // The down event is dated 500 ms before now and the up event now, each with a down
                // time equal to its own event time.
                mc.dispatchMediaButtonEvent(new KeyEvent(eventTime - 500, eventTime - 500, KeyEvent.ACTION_DOWN, keyCode, 0));
                mc.dispatchMediaButtonEvent(new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP, keyCode, 0));
            }
        }
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public synchronized static boolean startMonitoring() {
        DebugLog.logNewLine("startMonitoring");
        if (monitoring)
            DebugLog.logNewLine("don't start monitoring, looks like we already are!");
        boolean started = false;
        // getActiveSessions and addOnActiveSessionsChangedListener require an enabled notification
        // listener, or the platform throws SecurityException, so access is checked first.
        boolean enabled = AppUtils.isNotificationListenerEnabled(AppContext.getContext(), AppContext.getContext().getPackageName());

        if (DisplayHelper.isAtLeastLollipop() && enabled) {
            MediaSessionManager sessionManager = (MediaSessionManager) AppContext.getContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            List<MediaController> startingControllers = sessionManager.getActiveSessions(new ComponentName(AppContext.getContext(), NLService.class));
            // The listener is added before the initial list is processed; later changes in the
            // active sessions arrive in onSessionsChanged.
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener, new ComponentName(AppContext.getContext(), NLService.class));
            processControllers(startingControllers);
            monitoring = true;
            DebugLog.logNewLine("Notification listeners started");
            started = true;
        } else if (!enabled) {
            DebugLog.logNewLine("The user is missing notification listener permission");
        }

        return started;
    }

    /**
     * A playing session gets play state 5, any other 1, and a supported playing package becomes
     * the current one; with several playing, the last in the list wins. Only sessions whose token
     * is not yet in the map get a callback.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    private static void processControllers(List<MediaController> newControllers) {
        DebugLog.logNewLine("processControllers");
        for (MediaController controller : newControllers) {
            PlaybackState playbackState = controller.getPlaybackState();
            int playState = 1;
            if (playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING) {
                playState = 5;
                String source = controller.getPackageName();
                if (PlayerRegistry.isSupported(source)) {
                    AppContext.setCurrentPackage(source);
                }
            }
            // register a callback once per session (each change hands over new controller objects)
            boolean known = false;
            for (MediaController mc : controllers.keySet()) known |= mc.getSessionToken().equals(controller.getSessionToken());
            if (!known) {
                ControllerCallback callback = new ControllerCallback(controller.getPackageName(), playState);
                controller.registerCallback(callback);
                controllers.put(controller, callback);

                // A session already playing when first seen has its state and metadata replayed
                // into the new callback, so its track is recorded without waiting for the next
                // change.
                if (playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING) {
                    MediaMetadata metadata = controller.getMetadata();
                    callback.onPlaybackStateChanged(playbackState);
                    callback.onMetadataChanged(metadata);
                }
            }
        }
    }

    /**
     * Holds per session the package, the latest play state, the last track sent on and the hash of
     * its artwork, which together filter out repeated updates.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    final static class ControllerCallback extends MediaController.Callback {
        String packageName;
        int playState;
        PrivTrack lastTrack;
        /**
         * Zero when the last track sent had no artwork.
         */
        long artHash;

        ControllerCallback(String packageName, int playState) {
            DebugLog.logNewLine("MediaController created for " + packageName);
            this.packageName = packageName;
            this.playState = playState;
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo playbackInfo) {
            super.onAudioInfoChanged(playbackInfo);
        }

        /**
         * True when nothing was sent yet, either track is invalid, or title or artist differ. For
         * the same valid title and artist, only artwork whose hash differs from artHash counts:
         * with artHash 42, new art hashing 42 gives false, 43 gives true, and no art gives false.
         * A JSONException is logged and gives false.
         */
        private boolean isTrackChanged(PrivTrack pt, Bitmap artwork) {
            try {
                if (lastTrack == null)
                    return true;
                if (((lastTrack.isValid() && pt.isValid()) && (lastTrack.getTitle().equals(pt.getTitle()) && lastTrack.getArtist().equals(pt.getArtist())))) {
                } else {
                    return true;
                }

                if (artwork != null) {
                    long aHash = BitmapCache.computeHash(artwork);
                    if (artHash != aHash) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }

            return false;
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
        }

        /**
         * Null metadata skips all handling but still reaches the super call; the early returns
         * below skip that call.
         */
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            DebugLog.logNewLine("onMetadataChanged for " + packageName);
            if (metadata != null) {
                long startTime = System.currentTimeMillis();
                String newTrack = "";
                try {
                    // Metadata from packages registered as track players is ignored here.
                    if (TrackHelper.isTrackPlayer(packageName)) {
                        newTrack = "-skip-newtrack";
                        DebugLog.init();
                        return;
                    }
                    String artist = null, title = null, album = null;
                    Bitmap artwork = null;
                    long duration = 0;
                    title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                    artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                    // A missing artist falls back to the album artist, which may also be null.
                    if (artist == null)
                        artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
                    // Metadata with an artist starting "Casting to ", or with no title, sends
                    // nothing and leaves lastTrack unchanged.
                    if (artist != null && artist.startsWith("Casting to ")) {
                        Logger.logWarning("Ignore casting");
                        return;
                    }
                    if (title == null || title.length() == 0) {
                        Logger.logWarning("Ignore something with no title");
                        return;
                    }
                    PrivTrack skipTest = new PrivTrack(title, artist);
                    skipTest.setCatalogId(packageName);

                    album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                    skipTest.setAlbum(album);
                    artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                    if (artwork == null) {
                        artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                    }
                    duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

                    try {
                        DebugLog.logNewLine("onMetadataChanged for " + title + " / " + (artist != null ? artist : "unknown"));
                        PrivTrack pt = new PrivTrack(title, artist);
                        pt.setAlbum(album);
                        pt.setCatalogId(packageName);
                        // The rating field carries the current play state, 5 or 1, which
                        // onPlaybackStateChanged later compares against.
                        pt.setRating(playState);
                        pt.setLength(duration);
                        if (isTrackChanged(pt, artwork)) {
                            DebugLog.init();
                            // A new PrivTrack built from pt goes to TrackState, while pt itself
                            // becomes lastTrack for the next comparison.
                            PrivTrack pt2 = new PrivTrack(pt);
                            TrackState.updateTrackWithArt(pt2, artwork, startTime, true, true);
                            lastTrack = pt;
                            // artHash changes only together with lastTrack, so comparisons use the
                            // artwork of the last track sent.
                            if (artwork == null) {
                                artHash = 0;
                            } else {
                                artHash = BitmapCache.computeHash(artwork);
                            }
                        }
                        newTrack = packageName + " Changed = " + title + " / " + artist;
                        DebugLog.init();
                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    }

                } catch (java.lang.OutOfMemoryError rte) {
                    // Runtime failures and OutOfMemoryError, as large bitmaps can cause, are
                    // logged and the rest of the update is skipped.
                    Logger.logThrowable(rte);
                } catch (RuntimeException rte) {
                    Logger.logThrowable(rte);
                } catch (JSONException rte) {
                    Logger.logThrowable(rte);
                }
            }
            super.onMetadataChanged(metadata);
        }

        /**
         * Records the new play state even before any track was sent, so the next metadata update
         * carries it. When a track was sent and its rating differs, the rating is rewritten and a
         * new PrivTrack from it goes to TrackState. For example, pausing turns 5 into 1 and sends
         * one update, while a second pause callback sends nothing.
         */
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            DebugLog.logNewLine("onPlaybackStateChanged for " + packageName);
            DebugLog.init();
            if (TrackHelper.isTrackPlayer(packageName)) {
                return;
            }
            long startTime = System.currentTimeMillis();
            // A null state counts as not playing.
            playState = state != null && state.getState() == PlaybackState.STATE_PLAYING ? 5 : 1;
            try {
                if (lastTrack != null) {
                    if (lastTrack.getRating() != playState) {
                        try {
                            lastTrack.setRating(playState);
                            PrivTrack pt2 = new PrivTrack(lastTrack);
                            TrackState.updateTrack(pt2, startTime, true, true);
                        } catch (JSONException e) {

                            Logger.logThrowable(e);
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
            DebugLog.init();
            super.onPlaybackStateChanged(state);
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            super.onQueueTitleChanged(title);
        }

        /**
         * Unregisters this callback from each controller mapped to it, then removes one map entry
         * holding it. A later controller with the same token then counts as a new session in
         * processControllers.
         */
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            DebugLog.logNewLine("onSessionDestroy for " + packageName);
            // A dead session's controller leaves the map, and its callback is released.
            for (MediaController mc : controllers.keySet())
                if (controllers.get(mc) == this)
                    mc.unregisterCallback(this);
            controllers.values().remove(this);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
        }
    }
}
