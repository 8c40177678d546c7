/*
 * Static access to the songs table through one ref-counted SongDatabaseHelper, plus code that
 * turns Track objects into rows and back. Writes go through insertSongs, which hands over full
 * rows, and saveSong, which merges counts into an existing row found by its _sKey display key.
 * querySongs rebuilds Track objects from rows, and the count and sum methods each read a single
 * aggregate value.
 */
package com.valrezo.SongLytics;

import android.content.ContentValues;
import android.database.Cursor;

import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.Track;
import com.valrezo.tools.Logger;

import org.json.simple.parser.ParseException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static holder for one shared SongDatabaseHelper, opened on the first acquire() and closed when the
 * last holder calls release(). Callers must bracket every other method here with
 * acquire()/release(), because they all use helper directly.
 */
public final class SongDatabase {

    static Pattern pattern;
    /**
     * Non-null exactly while refCount is above zero, as kept by acquire and release.
     */
    private static volatile SongDatabaseHelper helper;
    private static volatile int refCount = 0;
    private static boolean pendingReset = false;

    public static synchronized void acquire() {
        // Each acquire must be matched by one release; only the first holder creates the helper.
        refCount++;
        if (helper == null)
            helper = new SongDatabaseHelper();
    }

    public static synchronized void release() {
        refCount--;
        // The last release closes the helper, so a later acquire opens a new one.
        if (refCount == 0 && helper != null) {
            helper.close();
            helper = null;

            // pendingReset is cleared only when MTApp.instance exists; otherwise it stays set
            // until a later close.
            if (pendingReset) {
                if (MTApp.instance != null) {
                    pendingReset = false;
                }
            }
        } else if (refCount < 0) {
            refCount = Math.max(0, refCount);
            Logger.logDebug("BADDD, double released");
        }
    }

    /**
     * Reads every row into Track objects, deletes all rows, then writes them back through
     * insertSongs, which recomputes _sKey from each Track and drops duplicate keys. All rows are
     * held in memory at once.
     */
    public static void rebuildSongs() {
        ArrayList<Track> songs = querySongs(null, null, null);
        MTApp app = MTApp.instance2;
        helper.deleteSong(app, "%");
        insertSongs(songs);
    }

    /**
     * Looks up the row by display key. An existing row gets only the columns set below upserted,
     * with the incoming counts added to the stored ones.
     */
    public static void saveSong(Track song) {
        String selection = "_sKey = ? ";
        String[] selectionArgs = {song.getDisplayKey()};
        final ArrayList<Track> tracks = querySongs(selection, selectionArgs, null);
        if (tracks.size() > 0) {
            Track t = tracks.get(0);
            ContentValues values = new ContentValues();
            values.put("_sKey", song.getDisplayKey());
            if (song.getPlayCount() > 0) {
                // Example: a stored play count of 5 plus an incoming 2 writes 7, and the played
                // date becomes the incoming song's last-played time.
                values.put("_playcount", t.getPlayCount() + song.getPlayCount());
                values.put("_playedDate", song.getLastPlayed());
            }
            // Popularity holds the skip count here. Zero or less leaves the stored skip count and
            // skip date untouched.
            if (song.getPopularity() > 0) {
                values.put("_skipcount", t.getPopularity() + song.getPopularity());
                values.put("_skippedDate", song.getDateAdded());
            }
            // A negative rating means no rating was given, so the stored rating is kept.
            if (song.getRating() >= 0) {
                values.put("_rating", song.getRating());
            }

            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            rows.add(values);
            helper.upsertRows(MTApp.instance, "songs", rows);
        } else {
            // A new row gets 0 for any count or rating the song lacks, so countNeverPlayed and
            // countUnrated include it.
            ContentValues values = new ContentValues();
            values.put("_sKey", song.getDisplayKey());
            if (song.getPlayCount() > 0) {
                values.put("_playcount", song.getPlayCount());
                values.put("_playedDate", song.getLastPlayed());
            } else {
                values.put("_playcount", 0);
            }
            if (song.getPopularity() > 0) {
                values.put("_skipcount", song.getPopularity());
                values.put("_skippedDate", song.getDateAdded());
            } else {
                values.put("_skipcount", 0);
            }
            if (song.getRating() >= 0) {
                values.put("_rating", song.getRating());
            } else {
                values.put("_rating", 0);
            }

            values.put("_artist", song.getAlbumArtist());
            values.put("_title", song.getDisplayTitle());
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            rows.add(values);
            helper.upsertRows(MTApp.instance, "songs", rows);
        }
    }

    public static void insertSongs(ArrayList<Track> songs) {
        List<ContentValues> values = new ArrayList<ContentValues>();
        // Holds the keys seen in this batch, so for duplicate display keys only the first track is
        // written.
        HashSet<String> keys = new HashSet<String>(values.size());
        for (Track song : songs) {
            ContentValues value = new ContentValues();
            if (!keys.contains(song.getDisplayKey())) {
                value.put("_sKey", song.getDisplayKey());
                value.put("_title", song.getDisplayTitle());
                value.put("_artist", song.getAlbumArtist());
                value.put("_playcount", song.getPlayCount());
                value.put("_skipcount", song.getPopularity());
                value.put("_playedDate", song.getLastPlayed());
                value.put("_skippedDate", song.getDateAdded());
                value.put("_rating", song.getRating());
                value.put("_jrtID", song.getSyncTime());
                value.put("_genre", song.getSource());
                values.add(value);
                keys.add(song.getDisplayKey());
            }
        }
        // Each row carries every column, unlike the partial rows that saveSong upserts.
        helper.replaceRows(MTApp.instance, "songs", values);

    }

    public static void importSongs(SongIdList allSongs) throws ParseException {
        final ArrayList<Track> songs = new ArrayList<Track>(allSongs.items.size());
        for (int i = 0; i < allSongs.items.size(); i++) {
            // Each list item is one song as a JSON string. A bad entry throws ParseException
            // before anything is inserted.
            String json = allSongs.getString(i);
            songs.add(new Track(json));
        }
        insertSongs(songs);
    }

    public static ArrayList<Track> querySongs(String query, String[] args, String columns) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        // The column order fixes the cursor indexes read below, and _sKey is not selected. query
        // and args form the WHERE clause and its ? bindings, so null for both reads every row.
        Cursor cursor2 = helper.query(MTApp.instance, "songs", new String[]{"_title", "_artist", "_rating", "_playcount", "_skipcount", "_playedDate", "_skippedDate", "_jrtID", "_genre"}, query, args, columns);
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    do {
                        String title = cursor2.getString(0);
                        String artist = cursor2.getString(1);
                        int rating = cursor2.getInt(2);
                        int playCount = cursor2.getInt(3);
                        int skipCount = cursor2.getInt(4);
                        long lastPlayed = cursor2.getLong(5);
                        long lastSkipped = cursor2.getLong(6);
                        long jid = cursor2.getLong(7);
                        int genre = cursor2.getInt(8);
                        // The last two columns mirror insertSongs, which stores the sync time in
                        // _jrtID and the source in _genre.
                        Track track = new Track(title, artist, rating, playCount, skipCount, lastPlayed, lastSkipped, false, genre);
                        track.setSyncTime(jid);
                        tracks.add(track);
                    } while (cursor2.moveToNext());
                }


            } finally {
                cursor2.close();
            }
        }
        return tracks;
    }

    public static int countSongs() {
        int count = 0;
        Cursor cursor2 = helper.query(MTApp.instance, "songs", new String[]{"count(*)"}, null, null, null);
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    // The aggregate yields one row, so the loop reads a single value. 0 is
                    // returned if the cursor is null or has no rows.
                    do {
                        count = cursor2.getInt(0);
                    } while (cursor2.moveToNext());
                }
            } finally {
                cursor2.close();
            }
        }
        return count;
    }

    public static int sumPlayCount() {
        int count = 0;
        Cursor cursor2 = helper.query(MTApp.instance, "songs", new String[]{"sum(" + "_playcount" + ")"}, null, null, null);
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    do {
                        count = cursor2.getInt(0);
                    } while (cursor2.moveToNext());
                }
            } finally {
                cursor2.close();
            }
        }
        return count;
    }

    public static int sumSkipCount() {
        int count = 0;
        Cursor cursor2 = helper.query(MTApp.instance, "songs", new String[]{"sum(" + "_skipcount" + ")"}, null, null, null);
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    do {
                        count = cursor2.getInt(0);
                    } while (cursor2.moveToNext());
                }
            } finally {
                cursor2.close();
            }
        }
        return count;
    }

    public static int countTopRated() {
        int count = 0;
        // Counts only rows whose rating is exactly 100.
        Cursor cursor2 = helper.query(MTApp.instance, "songs", new String[]{"count(*)"}, "_rating = 100 ", null, null);
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    do {
                        count = cursor2.getInt(0);
                    } while (cursor2.moveToNext());
                }
            } finally {
                cursor2.close();
            }
        }
        return count;
    }

    public static int countUnrated() {
        int count = 0;
        Cursor cursor2 = helper.query(MTApp.instance, "songs", new String[]{"count(*)"}, "_rating = 0 ", null, null);
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    do {
                        count = cursor2.getInt(0);
                    } while (cursor2.moveToNext());
                }
            } finally {
                cursor2.close();
            }
        }
        return count;
    }

    public static int countNeverPlayed() {
        int count = 0;
        Cursor cursor2 = helper.query(MTApp.instance, "songs", new String[]{"count(*)"}, "_playcount = 0 ", null, null);
        if (cursor2 != null) {
            try {
                if (cursor2.moveToFirst()) {
                    do {
                        count = cursor2.getInt(0);
                    } while (cursor2.moveToNext());
                }
            } finally {
                cursor2.close();
            }
        }
        return count;
    }

    public static void deleteAllSongs() {
        // Passes "%" as the pattern, the same call rebuildSongs uses to clear every row.
        helper.deleteSong(MTApp.instance, "%");
    }
}
