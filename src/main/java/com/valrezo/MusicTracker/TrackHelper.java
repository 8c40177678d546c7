/*
 * Collects static helpers around tracked players and tracks. Its main state is the set of known
 * players: addKnownPlayer appends a package to a list stored in preferences and marks the map
 * stale. getKnownPlayers then queues loadKnownPlayers in the background and hands out copies, and
 * isTrackPlayer reads those copies. Other helpers convert between PrivTrack and the stored Track,
 * load and scale another app's icon, search a view tree for text, and pass saves on to TrackSaver.
 */
package com.valrezo.MusicTracker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.NetworkOnMainThreadException;
import android.renderscript.RenderScript;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrezo.MusicTracker.players.Player;
import com.valrezo.playlist.GenreTable;
import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.SongLogger;
import com.valrezo.playlist.Track;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.BackgroundExecutor;
import com.valrezo.tools.CaseInsensitiveMap;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;
import com.valrezo.tools.PrefsStore;
import com.valrezo.model.PrivTrack;
import com.valrezo.model.TrackInfo;
import com.valrezo.player.registry.PlayerSpec;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public final class TrackHelper {

    /**
     * At most 1000 entries, each counted as one; the least recently used is evicted first.
     */
    public static final LruCache<String, TrackInfo> trackCache = new LruCache<String, TrackInfo>(1000);
    /**
     * Holds only two entries, keyed by source package followed directly by artist.
     */
    public static final LruCache<String, String> textCache = new LruCache<String, String>(2);
    private static final CaseInsensitiveMap<PlayerSpec> knownPlayers = new CaseInsensitiveMap<PlayerSpec>();
    private static WeakReference<RenderScript> renderScriptRef = null;
    /**
     * -1 means the map has to be reloaded. getKnownPlayers compares it with the map size, and
     * addKnownPlayer resets it to force a reload.
     */
    private static int cachedCount = -1;
    private static int cachedSize;

    /**
     * Null or empty images are not stored, so an earlier entry for the same key stays.
     */
    public static void putCachedText(String sourcePackage, String artist, String img) {

        synchronized (textCache) {
            if (img != null && img.length() > 0) {
                textCache.put(sourcePackage + artist, img);
            }
        }
    }

    /**
     * On API 15 and later, tries the app's icon at densities from XXXHIGH down to TV and returns
     * the first one found, scaled to the launcher size for this device's density. When none loads
     * or anything throws, the icon comes from ApplicationInfo.loadIcon; an unknown package gives
     * null.
     */
    public static Drawable getPackageIcon(String packageName, Context context) {
        // default to no icon
        Drawable d = null;
        PackageManager packageManager = context.getPackageManager();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                Context appContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                int[] densityArray = new int[]{
                        DisplayMetrics.DENSITY_XXXHIGH,
                        DisplayMetrics.DENSITY_XXHIGH,
                        DisplayMetrics.DENSITY_XHIGH,
                        DisplayMetrics.DENSITY_HIGH,
                        DisplayMetrics.DENSITY_TV
                };

                for (int iconDensity : densityArray) {
                    try {
                        Drawable icon = appContext.getResources().getDrawableForDensity(packageInfo.applicationInfo.icon, iconDensity);
                        if (icon != null) {
                            // Size is 36 to 192 pixels for the standard buckets. Any other density
                            // uses 72 times DisplayHelper.getDensity, truncated, so a factor of
                            // 2.5 gives 180.
                            int density = AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
                            int width;
                            int height;
                            // scale to the icon size of the device's density
                            switch (density) {
                                case DisplayMetrics.DENSITY_LOW:
                                    width = height = 36;
                                    break;
                                case DisplayMetrics.DENSITY_MEDIUM:
                                    width = height = 48;
                                    break;
                                case DisplayMetrics.DENSITY_HIGH:
                                    width = height = 72;
                                    break;
                                case DisplayMetrics.DENSITY_XHIGH:
                                    width = height = 96;
                                    break;
                                case DisplayMetrics.DENSITY_XXHIGH:
                                    width = height = 144;
                                    break;
                                case DisplayMetrics.DENSITY_XXXHIGH:
                                    width = height = 192;
                                    break;
                                default:
                                    width = height = (int) (72 * DisplayHelper.getDensity(AppContext.getContext()));
                            }
                            // Only bitmap icons pass this cast; any other drawable throws
                            // ClassCastException, which the outer catch turns into the loadIcon
                            // fallback.
                            Bitmap bm = ((BitmapDrawable) icon).getBitmap();
                            // Scales without filtering, so pixels are sampled rather than
                            // smoothed.
                            Bitmap bm2 = Bitmap.createScaledBitmap(bm, width, height, false);
                            icon = new BitmapDrawable(AppContext.getContext().getResources(), bm2);
                            return icon;
                        }
                    } catch (Resources.NotFoundException nfe1) {
                        // try again
                    }
                }
            } catch (Exception e) {
                // fall back to the default icon
            }
        }
        ApplicationInfo ai;
        try {
            ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        d = ai.loadIcon(packageManager);
        return d;
    }

    /**
     * Returns a copy at once. While the map size differs from cachedCount, each call also queues a
     * background reload, so early calls can see an empty or outdated map. For example, a stored
     * list of three ids with one that cannot be resolved gives a map of two; cachedCount becomes
     * 2, and later calls queue nothing.
     */
    public static CaseInsensitiveMap<PlayerSpec> getKnownPlayers() {
        synchronized (knownPlayers) {
            if (knownPlayers.size() != cachedCount)
                BackgroundExecutor.executeInBackground(TrackHelper::loadKnownPlayers);
            return new CaseInsensitiveMap<PlayerSpec>(knownPlayers);
        }
    }

    /**
     * Resolves each stored id into a local map and swaps it in under the lock, so readers never
     * see a half-filled map. A null or empty stored list changes nothing. An id that fails to
     * parse is logged, reported and skipped, while a list that fails to parse ends the load.
     */
    private static void loadKnownPlayers() {
        try {
            String allTracks = Prefs.getString("er");
            if (allTracks != null && allTracks.length() > 0) {
                SongIdList songIdList = new SongIdList(allTracks);
                CaseInsensitiveMap<PlayerSpec> players = new CaseInsensitiveMap<PlayerSpec>();
                for (int i = 0; i < songIdList.items.size(); i++) {
                    String id = songIdList.getString(i);
                    PlayerSpec player = null;
                    try {
                        player = com.valrezo.player.registry.PlayerRegistry.findPlayer(AppContext.getContext(), id);
                    } catch (org.json.simple.parser.ParseException e) {
                        Logger.logThrowable(e);
                        AppContext.delegate.reportError(e);
                    }
                    if (player != null) {
                        // Keyed by the player's package name, so ids that resolve to the same
                        // package collapse into one entry.
                        String key = player.getPackageName();
                        players.putValue(key, player);
                    }
                }
                synchronized (knownPlayers) {
                    knownPlayers.clear();
                    for (String key : players.keySet()) {
                        knownPlayers.putValue(key, players.getValue(key));
                    }

                    // A list that addKnownPlayer stored meanwhile leaves the marker unset, so it is loaded next.
                    cachedCount = allTracks.equals(Prefs.getString("er")) ? knownPlayers.size() : -1;
                }
            }
        } catch (org.json.simple.parser.ParseException e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Negative star ratings become -1. Only title, artist, star rating and a non-empty album
     * artist are carried over.
     */
    public static Track toStoredTrack(PrivTrack track) throws JSONException {
        Track dbt = null;
        int newStarRating = -1;
        if (track.getStarRating() >= 0)
            newStarRating = track.getStarRating();

        dbt = new Track(track.getTitle(), track.getArtist(), newStarRating, 0, 0);

        if (track.getAlbumArtist() != null && track.getAlbumArtist().length() > 0) {
            dbt.setAlbumArtist(track.getAlbumArtist());
        }
        return dbt;
    }

    /**
     * Copies title, artist, album artist, date added, play count and rating, and turns the stored
     * source index into a genre name.
     */
    public static PrivTrack fromStoredTrack(Track track) throws JSONException {
        PrivTrack t = new PrivTrack(track.getTitle(), track.getArtist());

        t.setAlbumArtist(track.getAlbumArtist());
        t.setModifiedAt(Long.valueOf(track.getDateAdded()));
        t.setPlayCount(track.getPlayCount());
        t.setRating(track.getRating());

        // getSource must lie within GenreTable.getGenreNames(), or this throws
        // ArrayIndexOutOfBoundsException.
        t.setSource(GenreTable.getGenreNames()[track.getSource()]);
        return t;
    }

    /**
     * True only when an entry exists for the package and reports itself a track player. Unknown packages
     * give false. Each call copies the map and may queue a reload.
     */
    public static boolean isTrackPlayer(String packagePlayer) {
        PlayerSpec player = getKnownPlayers().getValue(packagePlayer);
        return (player != null && player.isTrackPlayer());
    }

    /**
     * Counts TextViews depth first through the shared counter and returns the text of the one that
     * brings it to zero. An empty text puts the count back to one, so the next TextView is taken
     * instead: counter 1 over TextViews "" then "x" drops to 0, returns to 1, then drops to 0 on
     * "x" and returns it. v must be a ViewGroup, and the loop stops once foundIt is non-empty.
     */
    public static String findTextInView(View v, String foundIt, CountHolder counter) {
        if (counter.remaining == 0) {
            return foundIt;
        }
        for (int i = 0; foundIt.length() == 0 && i < ((ViewGroup) v).getChildCount(); i++) {
            View v2 = ((ViewGroup) v).getChildAt(i);
            if (v2 != null) {
                if (v2 instanceof TextView) {
                    counter.remaining--;
                    if (counter.remaining == 0) {
                        String tmp = ((TextView) v2).getText().toString();
                        if (tmp != null && tmp.length() != 0) {
                            return tmp;
                        } else {
                            counter.remaining++;
                        }
                    }
                } else if (v2 instanceof ViewGroup) {
                    foundIt = findTextInView(v2, foundIt, counter);
                }
            }
        }
        return foundIt;
    }

    /**
     * Must run off the main thread, or it throws NetworkOnMainThreadException. A package missing
     * from the known-player map is appended to the stored list unless an equal id is already
     * there. The list is then written back and the map is marked stale; the map itself changes
     * only through the reload that the next getKnownPlayers queues.
     */
    public static void addKnownPlayer(String packagePlayer) throws org.json.simple.parser.ParseException {
        if (AppUtils.isMainThread())
            throw new NetworkOnMainThreadException();
        SongIdList songIdList = null;
        // The map lookup ignores case, while the list scan below compares exactly.
        if (!getKnownPlayers().hasKey(packagePlayer)) {
            String allTracks = Prefs.getString("er");
            if (allTracks != null && allTracks.length() > 0) {
                songIdList = new SongIdList(allTracks);
                boolean found = false;
                for (int i = 0; i < songIdList.items.size(); i++) {
                    String id = songIdList.getString(i);
                    if (packagePlayer.equals(id)) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    songIdList.add(packagePlayer);
            } else {
                songIdList = new SongIdList();
                songIdList.add(packagePlayer);
            }

            allTracks = songIdList.toString();
            PrefsStore pf = Prefs.preferences();
            pf.putString("er", allTracks);

            // Forces the next getKnownPlayers call to reload from the stored list.
            cachedCount = -1;
        }

    }

    public static boolean isNotFromTrackPlayer(PrivTrack pt) throws JSONException, org.json.simple.parser.ParseException {
        return !isTrackPlayer(pt.getCatalogId());
    }

    /**
     * Returns true when either provider is unavailable; with both available, it returns true only
     * while the delegate reports no playback.
     */
    public static boolean hasRequiredPermissions() {
        if (SongLogger.isProviderAvailable(AppContext.getContext(), 2) &&
                SongLogger.isProviderAvailable(AppContext.getContext(), 1))
            return (!AppContext.delegate.isPlaying());
        return true;
    }

    /**
     * Null, empty or unregistered packages count as ignored; otherwise the player's own flag
     * decides.
     */
    public static boolean isPackageIgnored(String packagePlayer) {
        if (packagePlayer != null && packagePlayer.length() > 0) {
            Player uip = PlayerRegistry.getPlayer(packagePlayer);
            if (uip != null)
                return uip.isIgnored();
        }
        return true;
    }

    /**
     * A null catalog id is set to a fixed string before the track is handed to TrackSaver.
     */
    public static void saveTrack(PrivTrack pt, int queueNext) throws JSONException {
        if (pt.getCatalogId() == null)
            pt.setCatalogId("!^!");
        TrackSaver.persistTrack(pt, queueNext);
    }

    /**
     * Wraps the count in an object so every recursive call of findTextInView decrements the same
     * value.
     */
    public final static class CountHolder {
        int remaining;

        public CountHolder(int i) {
            remaining = i;
        }
    }

}
