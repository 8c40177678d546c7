/*
 * Keeps media-store projections, URI caches, a lock and a row-deletion helper in static state
 * shared across the process. The field initializers run once, when the class loads, before
 * deleteRows can run.
 */
package com.valrezo.tools.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaStoreHelper {

    public static final Object lock = new Object();
    private static int defaultValue = MediaDefaults.value;
    /**
     * Build.VERSION.SDK holds the API level as a string, so level 30 parses to 30.0.
     */
    private static final Float sdkVersion = Float.valueOf(Build.VERSION.SDK);
    private static Map<String, Uri> uriCache = new HashMap<String, Uri>();
    private static Map<Long, List<Uri>> albumUriCache = new HashMap<Long, List<Uri>>();
    private static final String[] nameProjection = new String[]{
        "_id",
        "name"
    };
    private static final String[] albumProjection = new String[]{
        "_id",
        "_data",
        "album_id",
        "album_key",
        "album"
    };
    private static final String[] genreAlbumProjection = new String[]{
        "_id",
        "_data",
        "album_id",
        "album_key",
        "album",
        "genre_name"
    };
    private static Boolean cachedFlag = null;

    /**
     * Deletes the rows that match _Where with no selection arguments, so any values must be
     * written into the clause itself. Returns true only when at least one row was removed. Returns
     * false when no row matched or the resolver threw.
     */
    public static boolean deleteRows(final Context _Context, final Uri _Uri, final String _Where) {
        try {
            final int delCount = _Context.getContentResolver().delete(_Uri, _Where, null);
            return delCount > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
