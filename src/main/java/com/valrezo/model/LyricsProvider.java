package com.valrezo.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.valrezo.playlist.JsonObject;

/**
 * The content providers of the partner sync apps. A track update is the "0" query that
 * SongLytics.Provider answers: {"0", {"track": json}, action, source package}.
 */
public final class LyricsProvider
{
    public static final class Endpoint
    {
        final String uri;

        Endpoint(String uri)
        {
            this.uri = uri;
        }
    }

    /**
     * This app answers on content://com.music.logger/ (as in SongLogger); the other sync apps on
     * their package name plus ".music", as net.songlytics does.
     */
    public static Endpoint endpointFor(String packageName)
    {
        if ("spotify.music.playlist.maker".equals(packageName))
            return new Endpoint("content://com.music.logger/");
        return new Endpoint("content://" + packageName + ".music/");
    }

    public static void push(Context context, String packageName, Endpoint endpoint, TrackInfo track, int action)
    {
        JsonObject params = new JsonObject();
        params.put("track", track.toString());
        String[] selectionArgs = {"0", params.toString(), String.valueOf(action), packageName};
        Cursor c = context.getContentResolver().query(Uri.parse(endpoint.uri), new String[]{"_musicData"}, null, selectionArgs, null);
        if (c != null)
            c.close();
    }
}
