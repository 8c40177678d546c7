/*
 * Links tracks to a companion sync app picked from syncAppPackages. findSyncApp chooses the
 * endpoint; pushTrack sends to it through LyricsProvider.push, and queryLyrics reads from it with
 * a content resolver query. When no companion is installed, pushTrack does nothing and fillLyrics
 * returns its input. verifyPackage accepts a fixed list of names and asks PlayerRegistry about any
 * other package. queryLyrics must run off the main thread on API 19 or later, and fillLyrics takes
 * on that rule whenever a companion exists.
 */
package com.valrezo.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.valrezo.player.registry.PlayerRegistry;
import com.valrezo.player.registry.PlayerSpec;
import com.valrezo.playlist.JsonObject;
import com.valrezo.playlist.SongIdList;

import org.json.JSONException;

final public class LyricsSync
{
	/**
	 * Order matters: findSyncApp only considers entries listed after the running app's own
	 * package, so reordering changes which companion is chosen.
	 */
	static String[] syncAppPackages = new String[]{"net.songlytics", "spotify.music.playlist.maker", "com.valrezo.iSyncr", "com.valrezo.iSyncr4Mac", "com.valrezo.iSyncrLite", "iTunes.Sync.Android"};

    /**
     * Does nothing when no installed companion is found; otherwise it passes the chosen endpoint
     * along with the caller's package name, track and platform.
     */
    public static void pushTrack(Context context, String packageName, TrackInfo privTrack, int platform) throws JSONException {
        LyricsProvider.Endpoint syncApp = findSyncApp(context);
        if (syncApp != null) {
            LyricsProvider.push(context, packageName, syncApp, privTrack, platform);
        }
    }
	
	public static JsonObject fillLyrics(Context context, JsonObject track, int platform)
	{
        JsonObject result;
        // findSyncApp runs here and again inside queryLyrics; this first check lets callers
        // without a companion get the track back without reaching queryLyrics' thread and API
        // checks.
        if (findSyncApp(context) != null)
            result = queryLyrics(context, track, platform);
        else
            result = track;
		
		return result;
	}

    /**
     * Listed packages pass without any lookup. Any other package passes only if
     * PlayerRegistry.findPlayer returns a result; a failed or null lookup ends in
     * NetworkOnMainThreadException.
     */
    public static void verifyPackage(Context context, String packageName)
	{
		if("net.songlytics".equals(packageName)) return;
		if("spotify.music.playlist.maker".equals(packageName)) return;
		if("com.valrezo.iSyncr".equals(packageName)) return;
		if("com.valrezo.iSyncr4Mac".equals(packageName)) return;
		if("com.valrezo.iSyncrLite".equals(packageName)) return;
		if("iTunes.Sync.Android".equals(packageName)) return;
		if("com.lyrics.on.android".equals(packageName)) return;

		PlayerSpec result = null;
		try
		{
			result = PlayerRegistry.findPlayer(context, packageName);
		}
		catch(org.json.simple.parser.ParseException ex)
		{
			// a failed lookup is handled like a missing result
		}
		
		if(result == null)
			throw new NetworkOnMainThreadException();
	}

    /**
     * Returns the first installed package after the caller's own entry. For example, from
     * "com.valrezo.iSyncr" it tries iSyncr4Mac, then iSyncrLite, then iTunes.Sync.Android.
     */
    private static LyricsProvider.Endpoint findSyncApp(Context context) {
        // If the running package is not in syncAppPackages, foundSelf never becomes true and the
        // method returns null.
        String selfPackageName = context.getPackageName();
        boolean foundSelf = false;
        for (int i = 0; i < syncAppPackages.length; i++) {
            if (!foundSelf && syncAppPackages[i].equals(selfPackageName)) {
                foundSelf = true;
                continue;
            }

            if (foundSelf) {
                String packageName = syncAppPackages[i];
                if (isPackageInstalled(context, packageName))
                    return LyricsProvider.endpointFor(packageName);
            }
        }

        return null;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that exception is the only signal used; the returned info is discarded.
            context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    private static JsonObject queryLyrics(Context context, JsonObject track, int source) {
        // Both guards throw rather than return, so callers of fillLyrics see these exceptions
        // whenever a companion is installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            throw new UnsupportedOperationException("This class doesn't work before Android API 19");

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }

        LyricsProvider.Endpoint endpoint = findSyncApp(context);

        if (endpoint != null) {
            // The selection is null, so these three values are the only request data the provider
            // gets: a constant "1", the track serialized as JSON, and the platform code as text.
            String[] selectionArgs = {"1", track.toString(), String.valueOf(source)};

            try {
                Uri uri = Uri.parse(endpoint.uri);

                Cursor c = context.getContentResolver().query(uri, new String[]{"_musicData"}, null, selectionArgs, null);
                // A null cursor, no first row or an empty first column all leave the input track
                // as the result.
                if (c == null) return track;

                try {
                    if (c.moveToFirst()) {
                        String jsonOut = c.getString(0);
                        if (jsonOut != null && jsonOut.length() > 0) {
                            // A leading "#" is logged as a failure message, and the same text is
                            // then handed to SongIdList.
                            if (jsonOut.startsWith("#")) {
                                Log.e("Lyrics", "Failure message " + jsonOut);
                            }
                            SongIdList songIdList = new SongIdList(jsonOut);
                            // On success the input is replaced by a new object that holds only the
                            // parsed list under "songs", so no other track fields carry over.
                            track = new JsonObject();
                            track.put("songs", songIdList);
                        }
                    }
                } finally {
                    c.close();
                }
            } catch (Exception e) {
                // Any failure in parsing the URI, running the query or parsing the result is
                // logged and swallowed, and the method then returns whatever track currently
                // holds.
                Log.e("MusicData", Log.getStackTraceString(e));
            }
        }

        return track;
    }
}
