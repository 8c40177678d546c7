/*
 * Holds one track's metadata as a JSON object keyed by short codes, read and written through typed
 * getters and setters. When a key is absent, getters return a fixed default such as -1, null or
 * the "!^!" placeholder, and PrivTrack treats those defaults as unset. Added and modified times go
 * through toMillis on both write and read, so timestamps given in seconds come back as
 * milliseconds.
 */
package com.valrezo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackInfo extends JSONObject {

    /**
     * Null and negatives become 0. Values under 2000000000 are taken as seconds and multiplied by
     * 1000, and values over 2000000000000000 are divided by 1000 once. For example, 1500000000
     * becomes 1500000000000, and 3000000000000000 becomes 3000000000000. A multiplied value stays
     * under 2e12, so the two branches never both apply.
     */
    private static long toMillis(Long time) {
        if (time == null)
            time = 0l;

        time = Math.max(time, 0);
        if (time < 2000000000)
            time *= 1000;

        if (time > 2000000000000000L)
            time /= 1000;

        return time;
    }

    private static String placeholderIfEmpty(String v) {
        // Never returns null or empty, so callers see a missing text value only as the
        // placeholder.
        return (v == null || v.length() == 0) ? "!^!" : v;
    }

	public TrackInfo(String json) throws JSONException {
		super(json);
	}

    public TrackInfo() {}

	public final String getTitle() throws JSONException {
		String val = "!^!";
		// Unlike getSongTitle, a missing "s" key gives the placeholder instead of throwing.
		if(has("s")) {
            val = getString("s");
		}
		return placeholderIfEmpty(val);
	}
	
	public final void setTitle(String val) throws JSONException {
		// Null is ignored and keeps any existing title; an empty string is stored but reads back
		// as the placeholder.
		if(val != null)
		{
			put("s", val);
		}
	}
	
	public final String getArtist() throws JSONException {
		// Starts empty so that a missing "a" also reads as the placeholder.
		String val = "";
		if(has("a")) {
            val = getString("a");
		}
		return placeholderIfEmpty(val);
	}
	
	public final void setArtist(String val) throws JSONException {
		if(val != null)
		{
			put("a", val);
		}
	}
	
	public final String getAlbum() throws JSONException {
		String val = null;
		if(has("b")) {
            val = getString("b");
		}
		return val;
	}
	
	public final void setAlbum(String val) throws JSONException {
		// org.json removes the key when the value is null, so getAlbum then returns null.
		put("b", val);
	}

	public final void setPosition(Long val) throws JSONException {
		put("w", val);
	}

	public final String getAlbumArtist() throws JSONException {
		return has("u") ? getString("u") : null;
	}

	public final void setAlbumArtist(String val) throws JSONException {
		put("u", val);
	}

	public final long getDuration() throws JSONException {
		// -1, and the rating 9 and play state 3 defaults below, act as "unset" markers.
		// PrivTrack.merge only overwrites fields still holding them.
		long val = -1;
		if(has("j"))
		{
			val = getLong("j");
		}
		return val;
	}
	
	public final String getExtraId() throws JSONException {
		if(has("x"))
		{
			return getString("x");
		}
        return null;
	}
	
	public final String getTag() throws JSONException {
		String val = null;
		if(has("t"))
		{
			val = getString("t");
		}
		return val;
	}
	
	public final void setTag(String v) throws JSONException {
		if(v != null && v.length() > 0)
		{
			put("t", v);
		}
		else
		{
			remove("t");
		}
	}

    public final void setFlagged(boolean v) throws JSONException {
        remove("i");
        // PrivTrack.toModel reads this boolean under "i" as the track's flag.
        put("i", v);
    }

    public final Long getAddedAt() throws JSONException {
        Long val = 0L;
        if(has("l"))
            val = getLong("l");

        // Also normalized on read, so a value stored in seconds under "l" still comes back in
        // milliseconds; a missing key reads as 0.
        return toMillis(val);
    }
	
	public final void setAddedAt(Long v) throws JSONException {
        v = toMillis(v);
        remove("l");
        put("l", v);
	}

    public final long getModifiedAt() throws JSONException {
        Long val = 0L;
        if(has("d"))
            val = getLong("d");

        return toMillis(val);
    }

    public final void setModifiedAt(Long v) throws JSONException {
        v = toMillis(v);
        remove("d");
        put("d", v);
    }
	
	public final Long getLength() throws JSONException {
		Long val = -1L;
		if(has("c"))
		{
			val = getLong("c");
		}
		return val;
	}
	
	public final void setLength(long v) throws JSONException {
		put("c", v);
	}
	
	public final String getCatalogId() throws JSONException {
		if(has("q"))
			return getString("q");

        return null;
	}
	
	public final void setCatalogId(String v) throws JSONException {
		put("q", v);
	}

	public final Integer getTrackIndex() throws JSONException {
		int val = -1;
		if(has("p"))
		{
			val = getInt("p");
		}
		return val;
	}
	
	public final void setTrackIndex(Integer v) throws JSONException {
        remove("p");
		put("p", v);
	}
	
	public final int getPlayCount() throws JSONException {
		int val = -1;
		if(has("e"))
		{
			val = getInt("e");
		}
		return val;
	}
	
	public final void setPlayCount(long v) throws JSONException {
		put("e", v);
	}
	
	public final Integer getStarRating() throws JSONException {
		int val = -1;
		if(has("r"))
		{
			val = getInt("r");
		}
		return val;
	}
	
	public final void setStarRating(Integer v) throws JSONException {
        remove("r");
		put("r", v);
	}

    public final void setSource(String v) throws JSONException {
        // Shares the "q" key with setCatalogId, so source and catalog id are one stored value.
        setCatalogId(v);
    }

    public final void setSourceUrl(String v) throws JSONException {
        // getCoverArtUri reads this same "g" key back.
        remove("g");
        put("g", v);
    }

    public final String getCoverArtUri() throws JSONException {
        return has("g") ? getString("g") : null;
    }

	public final Integer getYear() throws JSONException {
		int val = -1;
		if(has("z"))
		{
			val = getInt("z");
		}
		return val;
	}

    public final void setYear(Integer v) throws JSONException {
        remove("z");
        put("z", v);
    }
	
	public final long getAlbumId() throws JSONException {
		long val = -1;
		if(has("k"))
		{
			val = getLong("k");
		}
		return val;
	}
	
	public final void setAlbumId(long v) throws JSONException {
		put("k", v);
	}
	
	public final String getGenre() throws JSONException {
		String val = null;
		if(has("m"))
		{
			val = getString("m");
		}
		return val;
	}
	
	public final void setGenre(String v) throws JSONException {
		put("m", v);
	}
	
	public final String getSongTitle() throws JSONException {
		// getString throws JSONException when "s" is absent.
		return placeholderIfEmpty(getString("s"));
	}
	
	public final void setSongTitle(String v) throws JSONException {
		// Null or empty input is stored as the placeholder, so "s" exists after this call.
		put("s", placeholderIfEmpty(v));
	}

	public final String getFilePath() throws JSONException {
		String val = null;
		if(has("f"))
		{
			val = getString("f");
		}
		return val;
	}
	
	public final void setFilePath(String v) throws JSONException {
		// The placeholder is rejected along with null and empty, and each of those removes "f".
		if(v != null && v.length() > 0 && !v.equals("!^!"))
		{
			put("f", v);
		}
		else
		{
			remove("f");
		}
	}
	
	public final int getRating() throws JSONException {
		int val = 9;
		if(has("n"))
		{
			val = getInt("n");
		}
		return val;
	}
	
	public final void setRating(int v) throws JSONException {
		put("n", v);
	}

    public final int getPlayState() throws JSONException {
        int val = 3;
        if(has("o"))
        {
            val = getInt("o");
        }
        return val;
    }

	public final boolean isValid() throws JSONException {
		// True only when neither title nor artist reads as the placeholder; a missing "s" throws
		// through getSongTitle instead of returning false.
		return (getSongTitle() != null && getSongTitle().length() > 0 && !"!^!".equals(getSongTitle())) && (getArtist() != null && getArtist().length() > 0 && !"!^!".equals(getArtist()));
	}
}
