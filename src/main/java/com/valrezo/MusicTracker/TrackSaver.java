/*
 * Saves a track by merging cached data into it through BitmapCache, then pushing it with queueNext
 * to the LyricsProvider endpoint for this app's package.
 */
package com.valrezo.MusicTracker;

import com.valrezo.model.PrivTrack;
import com.valrezo.model.LyricsProvider;

import org.json.JSONException;

public final class TrackSaver {
    public static void persistTrack(PrivTrack pt, int queueNext) throws JSONException {
        BitmapCache.mergeCachedTrack(pt);

        LyricsProvider.push(AppContext.getContext(), pt.getCatalogId(), LyricsProvider.endpointFor(AppContext.getContext().getPackageName()), pt, queueNext);
    }
}
