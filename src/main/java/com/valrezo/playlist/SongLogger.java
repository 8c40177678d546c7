/*
 * Sends play, skip and track-info events to one of two external content providers, and fetches
 * matching tracks back from them. A providerId of 0 means either (first package preferred), 1
 * means the first only and 2 the second only. Each public call checks with isProviderAvailable
 * that the chosen package is installed, encodes its data as JSON text, passes it as selection
 * arguments to a ContentResolver query on the URI from getProviderUri, and reads at most the first
 * row. Event and fetch calls return quietly below Ice Cream Sandwich and throw on the main thread,
 * so callers must use a background thread. Query failures are logged, not thrown.
 */
package com.valrezo.playlist;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.valrezo.tools.Logger;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Class responsible for sending song events to the Songlytics or music logger
 * content providers.
 */
public final class SongLogger {

    /**
     * Upper bound on how many tracks fetchTracks sends in one request; it is static and mutable,
     * so a change affects every later call.
     */
    public static int maxSongs = 100;

    public static boolean isProviderAvailable(Context context, int providerId) {
        // Provider 0 or 1 is available when the first package is installed; failing that, 0 or 2
        // depends on the second package, and any other id gives false.
        if ((providerId == 0 || providerId == 1) && isPackageInstalled(context, "net.songlytics")) {
            return true;
        }
        if (providerId == 0 || providerId == 2) {
            return isPackageInstalled(context, "spotify.music.playlist.maker");
        }
        return false;
    }

    /***
     * Log a play with the given song info
     *
     * @param context
     * @param path
     * @param title
     * @param artist
     * @param album
     * @param spotId
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void logPlay(Context context, String path, String title, String artist, String album, String spotId, int providerId)
            throws JSONException {
        if (isProviderAvailable(context, providerId)) {
            sendEvent(context, path, title, artist, album, spotId, SongLogger.EVENT_PLAY, providerId);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final static void sendTrackInfo(Context context, String path, String title, String artist, String album, int rating, String spotId, int providerId)
            throws JSONException {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return;
        // Comparing the current looper with the main looper detects the UI thread, so the call
        // fails at once there instead of querying the provider.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        if (!isProviderAvailable(context, providerId)) {
            return;
        }


        JsonObject info = new JsonObject();
        // Type 3 marks a track-info record, next to EVENT_PLAY 1 and EVENT_SKIP 2 used by
        // sendEvent; only this record carries the rating.
        info.put("type", 3);
        info.put("path", path);
        info.put("title", title);
        info.put("artist", artist);
        info.put("album", album);
        info.put("rating", rating);
        info.put("spotid", spotId);
        String[] values = new String[]{info.toString()};
        try {
            Uri URI = Uri.parse(getProviderUri(context, providerId));
            ContentResolver resolver = context.getContentResolver();
            // The JSON is the single selection argument and the projection names the _lyric
            // column; the query serves as a write, so the cursor is only moved and then closed.
            Cursor c = resolver.query(URI, new String[]{"_lyric"}, null, values, null);
            if (c != null) {
                try {
                    c.moveToFirst();
                } finally {
                    c.close();
                }
            }
        } catch (Exception t) {
            Logger.logThrowable(t);
        }
    }

    /**
     * Log a song skip with the given song info
     *
     * @param context
     * @param path
     * @param title
     * @param artist
     * @param album
     * @param spotId
     */
    public static void logSkip(Context context, String path, String title, String artist, String album, String spotId, int providerId)
            throws JSONException {
        if (isProviderAvailable(context, providerId)) {
            sendEvent(context, path, title, artist, album, spotId, SongLogger.EVENT_SKIP, providerId);
        }
    }

    /***
     * fetch back the list of songs that match this list, returns an empty list if fetching is not available
     * @param context
     * @param li
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ArrayList<Track> fetchTracks(Context context, ArrayList<Track> li, int providerId) {

        ArrayList<Track> tracks = new ArrayList<Track>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return tracks;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        if (!isProviderAvailable(context, providerId)) {
            return tracks;
        }
        // Accepts from 1 to maxSongs tracks inclusive, so with maxSongs 100 an empty list or a
        // list of 101 returns an empty result without any query.
        if ((li.size() <= 0) || (li.size() >= (maxSongs + 1))) {
            return tracks;
        }

        JsonObject obj = new JsonObject();

        SongIdList songList = new SongIdList();

        // Each track contributes its whole JsonObject, so the request carries every stored field,
        // not only title and artist.
        for (Track t : li) {
            songList.add(t.getJson());
        }

        obj.put("songs", songList);

        String[] values = new String[]{obj.toString(), "2"};

        Cursor c = null;
        try {
            Uri URI = Uri.parse(getProviderUri(context, providerId));
            ContentResolver resolver = context.getContentResolver();
            c = resolver.query(URI, new String[]{"_lyric"}, null, values, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        String result = c.getString(0);
                        if (result != null && result.length() > 0) {
                            // A reply starting with # is logged as a failure message, but parsing
                            // still follows; any exception from here on is logged by the outer
                            // catch, and the tracks already added are returned.
                            if (result.startsWith("#")) {
                                Logger.logWarning("Failure message " + result);
                            }
                            JsonObject jO = new JsonObject(result);
                            if (jO.has("songs")) {
                                SongIdList sdL = jO.getList("songs");
                                // Each element of the reply's songs array becomes one Track
                                // wrapping that element's object, so a reply with two song objects
                                // yields two tracks in reply order.
                                for (int i = 0; i < sdL.items.size(); i++) {
                                    JsonObject jObj = sdL.getJsonObject(i);
                                    Track t = new Track(jObj);
                                    tracks.add(t);
                                }
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception t) {
            Logger.logThrowable(t);
        }

        return tracks;
    }

    /**
     * Event codes written to the type field; sendTrackInfo uses 3.
     */
    private static final int EVENT_PLAY = 1;
    private static final int EVENT_SKIP = 2;

    /**
     * Send this song event to the provider
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void sendEvent(Context context, String path, String title, String artist, String album, String spotId, int event, int providerId)
            throws JSONException {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
        if (!isProviderAvailable(context, providerId)) {
            return;
        }

        JsonObject info = new JsonObject();
        info.put("type", event);
        info.put("path", path);
        info.put("title", title);
        info.put("artist", artist);
        info.put("album", album);
        info.put("spotid", spotId);
        String[] values = new String[]{info.toString()};
        try {
            Uri URI = Uri.parse(getProviderUri(context, providerId));
            ContentResolver resolver = context.getContentResolver();
            Cursor c = resolver.query(URI, new String[]{"_lyric"}, null, values, null);
            if (c != null) {
                try {
                    c.moveToFirst();
                } finally {
                    c.close();
                }
            }
        } catch (Exception t) {
            Logger.logThrowable(t);
        }
    }

    /**
     * Follows the same preference order as isProviderAvailable: the first package's authority wins
     * when allowed and installed, else the second's, and an id outside 0..2 or no installed
     * package gives null.
     */
    private static String getProviderUri(Context context, int providerId) throws JSONException {
        String URI = null;
        if ((providerId == 0 || providerId == 1) && isPackageInstalled(context, "net.songlytics")) {
            URI = "content://net.songlytics.music/";
        }

        if (URI == null && (providerId == 0 || providerId == 2) && isPackageInstalled(context, "spotify.music.playlist.maker")) {
            URI = "content://com.music.logger/";
        }
        return URI;
    }

    /**
     * The package manager lookup is the existence test: NameNotFoundException means the package is
     * not installed.
     */
    private static boolean isPackageInstalled(Context c, String pkg) {
        try {
            PackageManager pm = c.getApplicationContext().getPackageManager();
            pm.getApplicationInfo(pkg, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
