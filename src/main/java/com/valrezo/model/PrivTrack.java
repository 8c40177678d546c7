/*
 * Extends the JSON track record with what track reconciliation uses: a nested Account object, a
 * merge that fills unset fields from another track, fuzzy title and artist matching, and
 * conversion to a playlist Track. Accounts are kept as a JSON array under "accts", which
 * addAccount rebuilds from the deduplicated getAccounts list. "Unset" means a field still returns
 * the default marker its TrackInfo getter gives, and merge overwrites only those fields.
 */
package com.valrezo.model;

import android.content.Intent;

import com.valrezo.playlist.GenreTable;
import com.valrezo.playlist.Track;
import com.valrezo.tools.ExceptionFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class PrivTrack extends TrackInfo
{
    /**
     * Keeps an account id under "i" and a type under "t". equals and hashCode both compare
     * serialized text, so two accounts match only when toString gives identical strings, and
     * contains and hashing stay consistent.
     */
    final static public class Account extends JSONObject
	{
		
		public Account()
		{
			
		}
		
		public Account(JSONObject json) throws JSONException
		{
			super(json.toString());
		}
		
		public final void setAccountId(String v) throws JSONException  {
			put("i", v);
		}

		public final void setAccountType(int v) throws JSONException  {
			put("t", v);
		}

		@Override
		public final boolean equals(Object o) {
			return o instanceof Account && toString().equals(o.toString());
		}

		@Override
		public final int hashCode() {
			return toString().hashCode();
		}
	}
	
	/**
	 * Mutates and returns priv, copying a field from newTrack only where priv still holds its
	 * unset marker. For example, a priv duration of -1 with newTrack at 215000 becomes 215000,
	 * while a priv duration of 0 is kept. Duration, play state, playlist song id and extra id have
	 * no setter here, so they are written with put.
	 */
	public static PrivTrack merge(PrivTrack priv, PrivTrack newTrack) throws JSONException
	{
		// getTitle reports a missing or empty title as the placeholder, so both cases get
		// replaced.
		if("!^!".equals(priv.getTitle()))
			priv.setTitle(newTrack.getTitle());
		if(priv.getAlbum() == null)
			priv.setAlbum(newTrack.getAlbum());
		if(priv.getAlbumId() == -1)
			priv.setAlbumId(newTrack.getAlbumId());
		if(priv.getGenre() == null && newTrack.getGenre() != null)
			priv.setGenre(newTrack.getGenre());
		if(-1 == priv.getDuration())
			priv.put("j", newTrack.getDuration());
		if(-1 == priv.getPlayCount())
			priv.setPlayCount(newTrack.getPlayCount());
		if(-1 == priv.getLength())
			priv.setLength(newTrack.getLength());
		if(9 == priv.getRating())
			priv.setRating(newTrack.getRating());
		if(3 == priv.getPlayState())
			priv.put("o", newTrack.getPlayState());
		if(priv.getFilePath() == null || priv.getFilePath().length() == 0)
			priv.setFilePath(newTrack.getFilePath());
        if(priv.getPlaylistSongId() == 0)
            priv.put("psid", newTrack.getPlaylistSongId());
		if(-1 == priv.getStarRating())
			priv.setStarRating(newTrack.getStarRating());
		if(priv.getSpotifyId() == null || priv.getSpotifyId().length() == 0)
			priv.setSpotifyId(newTrack.getSpotifyId());
		if(priv.getCatalogId() == null || priv.getCatalogId().length() == 0)
			priv.setCatalogId(newTrack.getCatalogId());
		if(priv.getTag() == null || priv.getTag().length() == 0)
			priv.setTag(newTrack.getTag());
		if(priv.getTrackIndex() < 0)
			priv.setTrackIndex(newTrack.getTrackIndex());
		if(priv.getAddedAt() == null || priv.getAddedAt() == 0)
			priv.setAddedAt(newTrack.getAddedAt());
		if(priv.getYear() < 0)
			priv.setYear(newTrack.getYear());
        if (priv.getModifiedAt() == 0)
            priv.setModifiedAt(newTrack.getModifiedAt());
        if (priv.getExtraId() == null && newTrack.getExtraId() != null)
            priv.put("x", newTrack.getExtraId());

		return priv;
	}

	/**
	 * Rebuilds "accts" from getAccounts, so duplicates already stored collapse as well: stored [A,
	 * A] plus B is rewritten as [A, B].
	 */
	public final void addAccount(Account account) throws JSONException
	{
		ArrayList<Account> accounts = getAccounts();
		
		if(!accounts.contains(account)) accounts.add(account);
		
		JSONArray jsonAccts = new JSONArray();
		for(Account acct : accounts)
		{
			jsonAccts.put(acct);
		}
		put("accts", jsonAccts);
	}
	
	public final boolean isSameTrack(PrivTrack otherPriv) throws JSONException
	{
		// Both tracks must be valid, and both the title and the artist similarity scores must
		// exceed 0.75.
		return isValid() && otherPriv != null && otherPriv.isValid()
				&& ExceptionFormatter.similarity(getSongTitle(), otherPriv.getSongTitle()) > 0.75
				&& ExceptionFormatter.similarity(getArtist(), otherPriv.getArtist()) > 0.75;
	}
	
	public final String getMatchKey() throws JSONException 
	{
		// The placeholder doubles as the separator: title "Song" and artist "Band" give
		// "Song!^!Band".
		return getSongTitle()+"!^!"+getArtist();
	}

	public final ArrayList<Account> getAccounts() throws JSONException 
	{
		ArrayList<Account> resultAccts = new ArrayList<Account>();
		if(has("accts")) 
		{
			JSONArray accts = getJSONArray("accts");
			for(int i=0;i<accts.length();i++)
			{
				// Each element is copied into a new Account through its JSON text; an element that
				// is not an object throws JSONException.
				Account account = new Account(accts.getJSONObject(i));
				if(!resultAccts.contains(account)) resultAccts.add(account);
			}
		}
		return resultAccts;
	}

    public final Track toModel() throws JSONException
    {
        int sourceCode = getTag() == null ? 0 : GenreTable.findGenreIndex(getTag());
        // Unset markers such as a -1 star rating, track index or year pass into Track unchanged;
        // the flag is false when "i" is absent.
        Track track = new Track(getSongTitle(), getArtist(), getStarRating().intValue(), getTrackIndex().intValue(), getYear().intValue(), getAddedAt().longValue(), getModifiedAt(), has("i") && getBoolean("i"), sourceCode);

        String spotifyId = getSpotifyId();
        if(spotifyId != null && spotifyId.length() > 0)
            track.setSpotifyId(spotifyId);

        return track;
    }

    public static PrivTrack fromIntent(Intent intent) throws JSONException
    {
        PrivTrack val = null;
        // Returns null for a null intent or one without the "privTrack" extra; malformed JSON in
        // the extra throws.
        if(intent != null && intent.hasExtra("privTrack"))
            val = new PrivTrack(intent.getStringExtra("privTrack"));

        return val;
    }

    public PrivTrack(String songTitle, String artist) throws JSONException
    {
        super();
        setSongTitle(songTitle);
        setArtist(artist);
    }

	/**
	 * Leaves "s" unset, so getSongTitle, isValid and toModel throw until a title is set.
	 */
	public PrivTrack()
	{

	}
	
	public PrivTrack(JSONObject abridgedPriv) throws JSONException
	{
		super(abridgedPriv.toString());
	}
	
	public PrivTrack(String json) throws JSONException
	{
		super(json);
	}

	private long getPlaylistSongId() throws JSONException {
		// 0 is the unset marker that merge checks for this id.
		long val = 0;
		if(has("psid"))
		{
			val = getLong("psid");
		}
		return val;
	}
	
	public final String getSpotifyId() throws JSONException {
		String val = null;
		if(has("spotID"))
		{
			val = getString("spotID");
		}
		return val;
	}
	
	public final void setSpotifyId(String v) throws JSONException {
		// Null or empty removes the key, so getSpotifyId then returns null rather than an empty
		// string.
		if(v != null && v.length() > 0)
		{
			put("spotID", v);
		}
		else
		{
			remove("spotID");
		}
	}

	public final void setKeepSynced(boolean v) throws JSONException {
		put("ksis", v);
	}
}
