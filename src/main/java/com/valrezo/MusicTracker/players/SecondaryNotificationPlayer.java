/*
 * Turns a posted notification into a track report for the package from
 * PackageUtils.secondaryPackage(). parseNotification inflates the notification's content view,
 * takes three texts from it through TrackHelper.findTextInView, and passes a track built from them
 * to TrackState; sendPlaceholderTrack instead reports a fixed-text track under the same catalog
 * id. The tag is computed once at class load, after AppContext.init(), and is used both as package
 * name and as catalog id.
 */
package com.valrezo.MusicTracker.players;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.valrezo.model.PrivTrack;
import com.valrezo.MusicTracker.AppContext;
import com.valrezo.MusicTracker.TrackHelper;
import com.valrezo.MusicTracker.TrackHelper.CountHolder;
import com.valrezo.MusicTracker.TrackState;
import com.valrezo.tools.PackageUtils;

import org.json.JSONException;

public final class SecondaryNotificationPlayer extends MediaButtonPlayer
{
    /**
     * Set once in the static block below and used as the catalog id of every track this class
     * reports.
     */
    public static final String secondaryTag;

    static
    {
        AppContext.init();
        secondaryTag = PackageUtils.secondaryPackage();
    }

    /**
     * Needs API 18 for StatusBarNotification. Title and artist start empty, and an empty title at
     * the end means no track is reported.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void parseNotification(Context context, StatusBarNotification sbn) throws JSONException
    {
        String title = "";
        String artist = "";
        Notification n = sbn.getNotification();

        // Only the standard content view is read; when it is null both strings stay empty and the
        // method ends without an update.
        RemoteViews remoteViews = n.contentView;
        if (remoteViews != null)
        {
            // Parent passed to apply so the inflated views have layout parameters; it is never
            // attached to a window.
            FrameLayout localView = new FrameLayout(context);
            try
            {
                // Gives the calling thread a Looper before views are inflated; Looper.prepare
                // throws when the thread already has one, and the empty catch lets repeated calls
                // on that thread go on.
                Looper.prepare();
            }
            catch (Throwable ignored)
            {
            }

            // Inflates the remote layout locally so its text can be read from real View objects.
            View view = remoteViews.apply(context, localView);
            if (view != null)
            {
                // The counts 1, 2 and 3 request three separate texts from the inflated tree: the
                // title and two artist candidates.
                title = TrackHelper.findTextInView(view, "", new CountHolder(1));
                String possibleArtist = TrackHelper.findTextInView(view, "", new CountHolder(2));
                String possibleNum = TrackHelper.findTextInView(view, "", new CountHolder(3));

                // A non-empty third text wins over the second; only the text before the first '/'
                // is kept, e.g. "Band/Live" gives "Band".
                if (possibleNum.length() > 0)
                {
                    String[] parts = possibleNum.split("/");
                    artist = parts[0];
                }
                else
                {
                    // With an empty third text the second is split the same way; if the second is
                    // empty too, "".split("/") yields one empty part and the artist stays empty.
                    String[] parts = possibleArtist.split("/");
                    artist = parts[0];
                }

            }
        }

        // No title text found, so nothing is sent to TrackState.
        if (title.length() > 0)
        {

            // Rating 5 here differs from the 1 set on the placeholder track, so the two kinds of
            // report can be told apart.
            PrivTrack fakeTrack = new PrivTrack(title, artist);
            fakeTrack.setCatalogId(secondaryTag);
            fakeTrack.setRating(5);
            // No art is passed, and the current wall-clock time is used as the track's timestamp.
            TrackState.updateTrackWithArt(fakeTrack, null, System.currentTimeMillis(), true, true);
        }
    }

    /**
     * Reports a track whose title and artist are both a fixed marker string, with rating 1 and
     * this class's catalog id, through updateTrack rather than the art-taking variant.
     */
    public static void sendPlaceholderTrack() throws JSONException
    {
        final long curTime = System.currentTimeMillis();
        String tmpTag = "!^!";
        PrivTrack fakeTrack = new PrivTrack(tmpTag, tmpTag);
        fakeTrack.setRating(1);
        fakeTrack.setCatalogId(secondaryTag);
        TrackState.updateTrack(fakeTrack, curTime, true, true);
    }

    @Override
    public String getPackageName()
    {
        return secondaryTag;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.NOTIFICATION;
    }
}
