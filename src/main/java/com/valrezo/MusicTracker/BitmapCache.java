/*
 * Keeps two process-wide, static LRU caches keyed by a track's match key. One holds full images
 * and thumbnails and is bounded by bitmap byte count; the other holds track records and is bounded
 * to 100 entries. Images are stored as CacheEntry objects that pair a bitmap scaled down to at
 * most 500 pixels per side with a sampled pixel hash. putBitmap uses that hash to skip re-storing
 * an unchanged image, and storing a changed image drops its old thumbnail through putThumbnail.
 * mergeTrack and mergeCachedTrack combine an incoming track with any cached one through
 * PrivTrack.merge and cache the result.
 */
package com.valrezo.MusicTracker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.LruCache;

import com.valrezo.model.PrivTrack;

import org.json.JSONException;

public final class BitmapCache {

    private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    private static final BitmapFactory.Options scaleOptions = new BitmapFactory.Options();

    static {
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inDither = false;
        scaleOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        scaleOptions.inDither = false;
    }

    /**
     * Capacity is 4 MiB measured in bytes, because sizeOf charges each entry its bitmap's
     * getByteCount; a 500x500 bitmap at 2 bytes per pixel costs 500,000 bytes, so about eight such
     * entries fit.
     */
    private static final LruCache<String, CacheEntry> bitmapCache = new LruCache<String, CacheEntry>(
            4 * 1024 * 1024) {
        protected int sizeOf(String string, CacheEntry bitmap) {
            return bitmap.bitmap.getByteCount();
        }
    };
    /**
     * Bounded by entry count, not size: the 101st distinct key evicts the least recently used
     * track.
     */
    private static final LruCache<String, PrivTrack> trackCache = new LruCache<String, PrivTrack>(100);

    /**
     * pixelHash is the computeHash value of the image as the caller passed it, before scaling, so
     * putBitmap compares caller images of any size.
     */
    static final class CacheEntry {
        Bitmap bitmap;
        long pixelHash;
    }

    private static Bitmap scaleDown(Bitmap realImage) {
        // Scale the bitmap down so that neither side exceeds 500 pixels.
        float width = realImage.getWidth();
        float height = realImage.getHeight();

        // Images already within 500x500 are returned as they are, not copied.
        if (!(height > 500 || width > 500))
            return realImage;

        // Worked example: for 1000x800, rheight is 1.6 and rwidth is 2.0, so the else branch sets
        // width to 500 and height to 800 / 2.0 = 400, keeping the aspect ratio.
        float rheight = height / 500f;
        float rwidth = width / 500f;

        if (rheight > rwidth) {
            height = 500;
            width = (int) (width / rheight);
        } else {
            width = 500;
            height = (int) (height / rwidth);
        }

        return resize(realImage, (int) (width), (int) (height));
    }

    /**
     * The scale factors are target over source on each axis, and createBitmap with filter false
     * resamples without filtering.
     */
    private static Bitmap resize(Bitmap realImage, int width, int height) {
        int bitmapWidth = realImage.getWidth();
        int bitmapHeight = realImage.getHeight();

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(((float) width) / ((float) bitmapWidth), ((float) height) / ((float) bitmapHeight));

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(realImage, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

        return resizedBitmap;
    }

    /**
     * Samples every 11th pixel on each axis, so a 100x100 image reads a 10x10 grid, and XORs each
     * ARGB value plus 31 into a seed of 31. Unsampled pixels never affect the result.
     */
    public static long computeHash(Bitmap image) {
        long hash = 31;
        for (int x = 0; x < image.getWidth(); x += 11) {
            for (int y = 0; y < image.getHeight(); y += 11) {
                int i = image.getPixel(x, y) + 31;
                hash = hash ^ i;
            }
        }

        return hash;
    }

    /**
     * newTrackIsBasis only picks the argument order for PrivTrack.merge: true passes the cached
     * track first, and false passes the new one first. The merged track replaces the cache entry
     * and is returned. A null track returns null and leaves the cache untouched.
     */
    public static PrivTrack mergeTrack(PrivTrack track, boolean newTrackIsBasis) throws JSONException {
        if (track != null) {
            String key = track.getMatchKey();
            PrivTrack cachedTrack = trackCache.get(key);
            if (cachedTrack != null)
                if (newTrackIsBasis)
                    track = PrivTrack.merge(cachedTrack, track);
                else
                    track = PrivTrack.merge(track, cachedTrack);
            trackCache.put(key, track);
        }
        return track;
    }

    /**
     * Returns the scaled copy stored by putBitmap, not the caller's image, or null when the entry
     * is absent or evicted.
     */
    public static Bitmap getBitmap(PrivTrack track) throws JSONException {
        CacheEntry entry = bitmapCache.get(track.getMatchKey());
        return entry != null ? entry.bitmap : null;
    }


    public static Bitmap getThumbnail(PrivTrack track) throws JSONException {
        // Thumbnails sit in the same cache under the match key plus a fixed suffix, so they share
        // the 4 MiB budget with full images.
        CacheEntry entry = bitmapCache.get(track.getMatchKey() + "**?**");
        return entry != null ? entry.bitmap : null;
    }

    public static void putBitmap(PrivTrack track, Bitmap image) throws JSONException {
        if (null == image)
            return;

        long hash = computeHash(image);
        CacheEntry entry = bitmapCache.get(track.getMatchKey());
        // A new or changed image first drops the old thumbnail, because putThumbnail with a null
        // thumbnail removes it. It then stores the scaled copy together with the hash of the
        // unscaled input.
        if (entry == null || entry.pixelHash != hash) {
            BitmapCache.putThumbnail(track, image, null);
            entry = new CacheEntry();
            entry.pixelHash = hash;
            entry.bitmap = scaleDown(image);
            bitmapCache.put(track.getMatchKey(), entry);
        }
    }

    public static void putThumbnail(PrivTrack track, Bitmap image, Bitmap thumbnail) throws JSONException {
        String key = track.getMatchKey() + "**?**";
        Bitmap bitmap = getBitmap(track);
        // A thumbnail is stored only when image equals the bitmap getBitmap currently returns for
        // the track. Every other case, including a null thumbnail, removes the thumbnail entry.
        if (thumbnail != null && bitmap != null && bitmap.equals(image)) {
            long hash = computeHash(thumbnail);
            CacheEntry entry = bitmapCache.get(key);
            if (entry == null || entry.pixelHash != hash) {
                entry = new CacheEntry();
                entry.pixelHash = hash;
                entry.bitmap = scaleDown(thumbnail);
                bitmapCache.put(key, entry);
            }
        } else {
            bitmapCache.remove(key);
        }
    }

    /**
     * Works like mergeTrack with newTrackIsBasis false but returns nothing, so only the cache
     * receives the merged track and the caller's reference still points at the unmerged one.
     */
    public static void mergeCachedTrack(PrivTrack track) throws JSONException {
        if (track != null) {
            String key = track.getMatchKey();
            PrivTrack cachedTrack = trackCache.get(key);
            if (cachedTrack != null)
                track = PrivTrack.merge(track, cachedTrack);
            trackCache.put(key, track);
        }
    }


}
