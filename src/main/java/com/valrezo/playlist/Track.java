/*
 * Stores one song's fields in a JsonObject under one-letter keys: s title, a artist, r rating, p
 * play count, z popularity, l last played, d date added, i favorite, t source, b Spotify id, g
 * display title, u album artist, j sync time. Empty titles and artists become the placeholder !^!,
 * and toMillis normalizes timestamps to milliseconds. Identity is the lower-cased title and artist
 * key from makeKey, cached in cachedKey and shared by equals and hashCode.
 */
package com.valrezo.playlist;

import java.util.Locale;

/**
 * class that stores data for a song and exports to JSON
 *
 */
public final class Track implements org.json.simple.JSONAware {

    /**
     * An empty string means not yet computed. makeKey never returns "" because of the "?!?"
     * separator. getKey fills it, and setTitle or setArtist clears it.
     */
    private String cachedKey = "";

    protected JsonObject json;

    public Track(JsonObject json) {
        this.json = json;
    }

    public Track(String jsonStr) throws org.json.simple.parser.ParseException {
        this.json = new JsonObject(jsonStr);
    }

    private static String placeholderIfEmpty(String input) {
        // Both null and "" map to the placeholder, so a missing artist reads back as !^!.
        if (input == null || input.length() == 0) {
            return "!^!";
        }
        return input;
    }

    public Track(String title, String artist, int rating, int playCount, int popularity) {
        title = placeholderIfEmpty(title);
        artist = placeholderIfEmpty(artist);
        json = new JsonObject();
        json.put("s", title);
        json.put("a", artist);
        json.put("r", rating);
        json.put("p", playCount);
        json.put("z", popularity);
        // Last played and date added get the current time only when play count or popularity is
        // positive, otherwise 0; no t key is written, so getSource reports 0.
        if (playCount > 0) {
            json.put("l", System.currentTimeMillis());
        } else {
            json.put("l", 0);
        }
        if (popularity > 0) {
            json.put("d", System.currentTimeMillis());
        } else {
            json.put("d", 0);
        }
        json.put("i", false);
    }

    public Track(String title, String artist, int rating, int playCount, int popularity, long lastPlayed, long dateAdded, boolean isFavorite, int sourceId) {
        title = placeholderIfEmpty(title);
        artist = placeholderIfEmpty(artist);
        lastPlayed = toMillis(lastPlayed);
        dateAdded = toMillis(dateAdded);
        json = new JsonObject();
        json.put("s", title);
        json.put("a", artist);
        json.put("r", rating);
        json.put("p", playCount);
        json.put("z", popularity);
        json.put("l", lastPlayed);
        json.put("d", dateAdded);
        json.put("i", isFavorite);
        json.put("t", sourceId);
    }

    public static String makeKey(String na, String ar) {
        na = placeholderIfEmpty(na);
        ar = placeholderIfEmpty(ar);
        // Locale.US keeps lower-casing independent of the device locale; for example ("Song",
        // null) gives song?!?!^!.
        return na.toLowerCase(Locale.US) + "?!?" + ar.toLowerCase(Locale.US);
    }

    private static long toMillis(long dateAdded) {
        // Negative inputs become 0, which stays 0 through both steps.
        dateAdded = Math.max(dateAdded, 0);
        // For example 1500000000 seconds becomes 1500000000000 ms. The largest value scaled here,
        // just under 2e12, stays below the microsecond threshold, so nothing is converted twice,
        // and values from 2000000000 to 200000000000000 pass through unchanged as milliseconds.
        if (dateAdded < 2000000000) { // Values this small are taken as seconds.
            dateAdded = dateAdded * 1000;
        }
        if (dateAdded > 200000000000000L) { // Values this large are taken as microseconds.
            // For example 1500000000000000 becomes 1500000000000.
            dateAdded = dateAdded / 1000; // Convert microseconds to milliseconds.
        }
        return dateAdded;
    }

    private static long toMillisOrZero(Long dateAdded) {
        if (dateAdded == null) dateAdded = 0L;
        return toMillis(dateAdded);
    }

    /**
     * override default compare by using the title and artist key to figure out equality
     *
     * @param o other object
     * @return if this object's key matches the other's
     */
    @Override
    public final boolean equals(Object o) {
        // Tracks with the same title and artist, ignoring case, are equal even when rating or
        // counts differ; hashCode uses the same key, so they also match in hash sets and maps.
        if (o instanceof Track) {
            String thisKey = this.getKey();
            String otherKey = ((Track) o).getKey();
            return thisKey.equals(otherKey);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getKey().hashCode();
    }

    public final String getArtist() {
        return placeholderIfEmpty(json.getString("a"));
    }

    public final int getSource() {
        if (json.has("t")) {
            return json.getInteger("t");
        }
        return 0;
    }

    public final void setSource(Integer value) {
        if (value == null) {
            json.put("t", 0);
        } else {
            json.put("t", value);
        }
    }

    public final boolean isFavorite() {
        return json.getBoolean("i");
    }

    public final Long getSyncTime() {
        // -1 signals that no sync time was ever stored.
        return json.has("j") ? json.getLong("j") : -1L;
    }

    public final void setSyncTime(long timeMS) {
        json.put("j", timeMS);
    }

    public final JsonObject getJson() {
        return json;
    }

    public final String getKey() {
        // Only setTitle and setArtist clear the cache, so edits made to the object returned by
        // getJson do not change a key already computed.
        if (cachedKey.length() == 0) {
            cachedKey = makeKey(getTitle(), getArtist());
            cachedKey.toLowerCase();
        }
        return cachedKey;
    }

    public final Long getLastPlayed() {
        return toMillisOrZero(json.getLong("l"));
    }

    public final long getDateAdded() {
        return toMillisOrZero(json.getLong("d"));
    }

    public final Integer getPlayCount() {
        return json.getInteger("p");
    }

    public final Integer getRating() {
        return json.getInteger("r");
    }

    public final void setRating(Integer r) {
        // Removing before putting replaces any existing value; setPlayCount, setPopularity and the
        // date setters do the same.
        json.remove("r");
        json.put("r", r);
    }

    public final String getAlbumArtist() {
        if (json.has("u")) {
            return placeholderIfEmpty(json.getString("u"));
        }
        return getArtist();
    }

    public final String getDisplayKey() {
        // Unlike getKey, this is computed on every call, from the display title (g, else title)
        // and the album artist (u, else artist).
        return makeKey(getDisplayTitle(), getAlbumArtist());
    }

    public final void setAlbumArtist(String e) {
        json.put("u", e);
    }

    public final String getDisplayTitle() {
        if (json.has("g")) {
            return placeholderIfEmpty(json.getString("g"));
        }
        return getTitle();
    }

    public final Integer getPopularity() {
        return json.getInteger("z");
    }

    public final String getTitle() {
        return placeholderIfEmpty(json.getString("s"));
    }

    public final void setTitle(String e) {
        cachedKey = "";
        e = placeholderIfEmpty(e);
        json.put("s", e);
    }

    public final String getSpotifyId() {
        if (json.has("b")) {
            return json.getString("b");
        } else {
            return "";
        }
    }

    public final void setSpotifyId(String id) {
        // A null or empty id is ignored, keeping any id already stored.
        if (id == null || id.length() <= 0) return;
        json.put("b", id);
    }

    public final String getSpotifyUrl() {
        // Appends the stored b value to the fixed web track address prefix.
        return "https://open.spotify.com/track/" + json.getString("b");
    }

    public final void setArtist(String e) {
        cachedKey = "";
        e = placeholderIfEmpty(e);
        json.put("a", e);
    }

    public final void setLastPlayed(Long e) {
        // A null time is stored as 0 and a seconds or microseconds value is converted, so
        // 1500000000 is stored as 1500000000000.
        e = toMillisOrZero(e);
        json.remove("l");
        json.put("l", e);
    }

    public final void setDateAdded(Long e) {
        e = toMillisOrZero(e);
        json.remove("d");
        json.put("d", e);
    }

    public final void setPlayCount(Integer e) {
        json.remove("p");
        json.put("p", e);
    }

    public final void setPopularity(Integer e) {
        json.remove("z");
        json.put("z", e);
    }

    @Override
    public final String toString() {
        return json.toString();
    }

    @Override
    public final String toJSONString() {
        return this.toString();
    }
}
