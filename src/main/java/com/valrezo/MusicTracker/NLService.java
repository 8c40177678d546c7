/*
 * Listens to posted and removed status-bar notifications and turns them into track updates for
 * TrackState. A notification from a package in PlayerRegistry.playersByPackage goes to the
 * SecondaryNotificationPlayer or TrackNotificationPlayer parser when the package equals that
 * class's tag, and its removal sends that player's placeholder track. Notifications from the song
 * recognition package checked here are parsed into a title and artist, sent with rating 5 and kept
 * in GoogleSensePlayer.sharedTrack, so their removal can resend the same track with rating 1. The
 * static listening flag is true between onCreate and onDestroy.
 */
package com.valrezo.MusicTracker;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.valrezo.MusicTracker.players.GoogleSensePlayer;
import com.valrezo.MusicTracker.players.SecondaryNotificationPlayer;
import com.valrezo.MusicTracker.players.TrackNotificationPlayer;
import com.valrezo.model.PrivTrack;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.Logger;

import java.util.Locale;

import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NLService extends NotificationListenerService {
    /**
     * Static and public, so code without a reference to the service can check whether an instance
     * is alive.
     */
    public static boolean listening = false;
    private int notifCount;

    @Override
    public void onCreate() {
        super.onCreate();
        listening = true;
        DebugLog.logNewLine("Notification listener active");
        try {
            // Registers reportListenerFailure with TrackState as a method reference; a
            // SecurityException here is only logged, so onCreate still completes and listening
            // stays true.
            TrackState.registerListener(NLService::reportListenerFailure);
        } catch (SecurityException e) {
            DebugLog.logNewLine("no permission to listen to notifications");
        }
    }

    private static void reportListenerFailure() {
        DebugLog.logNewLine("failed to start notification listener");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listening = false;
        DebugLog.logNewLine("Notification listener destroyed");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        notifCount = 0;
        DebugLog.logNewLine("processing notification");
        String pkg = sbn.getPackageName();

        // A registered package is handled only when it equals one of the two tags below; any other
        // registered package produces no update.
        if (PlayerRegistry.playersByPackage.containsKey(pkg)) {
            if(pkg.equals(SecondaryNotificationPlayer.secondaryTag)){
            try {
                // A JSONException from the parser is dropped silently, so a malformed notification
                // sends nothing.
                SecondaryNotificationPlayer.parseNotification(this, sbn);
            } catch (JSONException e1) {
            }
            return;
        }

            if(pkg.equals(TrackNotificationPlayer.nowPlayingTag)) {
                try {
                    TrackNotificationPlayer.parseNotification(this, sbn);
                } catch (JSONException e1) {
                }
                return;
            }
        } else if ("com.google.intelligence.sense".equals(pkg)) {
            // Song recognition notifications from com.google.intelligence.sense
            try {
                // Empty defaults: if the title extra is missing or does not split into the
                // expected parts, title stays empty and the length check below sends nothing.
                String artist = "";
                String title = "";
                String titleWithArtist = "";

                Bundle extras = sbn.getNotification().extras;
                titleWithArtist = extras.getString(Notification.EXTRA_TITLE);

                if (titleWithArtist != null) {
                    String artistRegex = "\\bby\\b";

                    // The separator depends on the device language: full-width parentheses for ja,
                    // a language-specific word for es, fr, de and sv, and "by" for every other
                    // language.
                    String localeLang = Locale.getDefault().getLanguage();
                    // Special case for japanese language strings.
                    // Note that the artist is wrapped in the full-width
                    // parens （）
                    if ("ja".equals(localeLang)) {
                        String[] parts = titleWithArtist.split("（");
                        // Only a string with exactly one full-width opening paren is split; e.g.
                        // "Song（Band）" gives title "Song" and artist "Band".
                        if (parts.length == 2) {
                            title = parts[0];
                            artist = parts[1].replace("）", "");
                        }
                    } else {

                        if ("es".equals(localeLang)) {
                            artistRegex = "\\bde\\b";
                        } else if ("fr".equals(localeLang)) {
                            artistRegex = "\\bpar\\b";
                        } else if ("de".equals(localeLang)) {
                            artistRegex = "\\bvon\\b";
                        } else if ("sv".equals(localeLang)) {
                            artistRegex = "\\bav\\b";
                        }

                        // The \b boundaries stop the word from matching inside other words; the
                        // split is case-sensitive and leaves the surrounding spaces, which trim
                        // removes below, e.g. "Hello by Band" gives "Hello " and " Band".
                        String[] parts = titleWithArtist.split(artistRegex);
                        if (parts.length == 2) {
                            title = parts[0];
                            artist = parts[1];
                        } else if (parts.length > 2) {
                            // The title itself contains the separator: all
                            // parts but the last, joined again by it, form the title
                            for (int i = 0; i < parts.length - 1; ++i) {
                                // E.g. "Wait by You by Some Band" splits into "Wait ", " You ", "
                                // Some Band"; the loop rebuilds "Wait by You " and the artist is "
                                // Some Band", both trimmed below.
                                title += (i > 0 ? artistRegex.replace("\\b", "") : "") + parts[i];
                            }
                            artist = parts[parts.length - 1];
                        }
                    }
                }

                title = title.trim();
                artist = artist.trim();

                if (title.length() > 0) {
                    PrivTrack track = new PrivTrack(title, artist);
                    track.setCatalogId("com.google.intelligence.sense");
                    // Rating 5 marks the start of the recognized track; onNotificationRemoved
                    // sends the same object with rating 1 to end it.
                    track.setRating(5);
                    GoogleSensePlayer.sharedTrack = track;
                    TrackState.updateTrackWithArt(track, null, System.currentTimeMillis(), true, true);
                }
            } catch (Exception nullError) {
                // Any exception while parsing or updating is logged instead of being thrown out of
                // the callback.
                Logger.logThrowable(nullError);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        String pkg = sbn.getPackageName();
        if (PlayerRegistry.playersByPackage.containsKey(pkg)) {
            if(pkg.equals(TrackNotificationPlayer.nowPlayingTag)){
                try {
                    // Removing a registered player's notification replaces its track with that
                    // player's placeholder.
                    TrackNotificationPlayer.sendPlaceholderTrack();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            } else if (pkg.equals(SecondaryNotificationPlayer.secondaryTag)){
                try {
                    SecondaryNotificationPlayer.sendPlaceholderTrack();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        } else if ("com.google.intelligence.sense".equals(pkg)) {
            try {
                long time = System.currentTimeMillis();
                // sharedTrack is not cleared here, so a later removal with no new recognition
                // resends the same track with rating 1 again.
                if (GoogleSensePlayer.sharedTrack != null) {
                    // Send a rate 1 to signal the end of the track
                    GoogleSensePlayer.sharedTrack.setRating(1);
                    TrackState.updateTrack(GoogleSensePlayer.sharedTrack, time, true, true);
                } else {
                    // Without a recognized track, a placeholder made of the same marker strings
                    // NLServiceKitKat uses still carries the rating-1 end signal.
                    PrivTrack track = new PrivTrack("!^!", "!^!");
                    track.setRating(1);
                    track.setCatalogId("com.google.intelligence.sense");
                    TrackState.updateTrack(track, time, true, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
