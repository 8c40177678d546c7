/*
 * Static accessors for the app's persisted state, all kept in one EncryptedPrefs instance that
 * prefs() creates on first use and then reuses. Most methods are single-key reads or writes with a
 * fixed default. Per-song statistics are kept as one JSON list under KEY_SONGS, which recordSkip,
 * recordPlay and setSongRating each parse, update by title-artist key and write back whole. A
 * second JSON list of player ids feeds playerCache, which loadList rebuilds only when its size no
 * longer matches cachedListSize. resetAll clears login, session and intro state and empties
 * SongDatabase.
 */
package com.valrezo.SongLytics;

import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.simple.parser.ParseException;

import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.Track;
import com.valrezo.player.registry.PlayerRegistry;
import com.valrezo.player.registry.PlayerSpec;
import com.valrezo.tools.AesStringCipher;
import com.valrezo.tools.CaseInsensitiveMap;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.EncryptedPrefs;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

public final class Settings2 {
    private static final String EMPTY = "";
    private static final String KEY_LAST_START_DAY = "da";
    private static final String k3 = "db";
    private static EncryptedPrefs prefsCache = null;
    private static final String k40 = "";
    private static final String k5 = "dp";

    private static final String KEY_SEEN_INTRO = "ds";
    private static final String KEY_FIRST_RUN_TIME = "dv";
    private static final String KEY_SONGS = "dw";
    private static final String KEY_SORT_ORDER = "dx";
    private static final String KEY_SLIDER_TUTORIAL_DONE = "ei";
    private static final String KEY_GCM_REGISTERED = "ea";
    private static final String KEY_INTRO_DONE = "eb";
    private static final String KEY_PRESET_BANNER = "ec";
    private static final String KEY_LIVE_LIST_BANNER = "ed";
    private static final String KEY_SLIDER_BANNER = "ee";
    private static final String KEY_SESSION_ID = "ef";
    private static final String KEY_LIBRARY_FETCHED = "eh";
    private static final String KEY_USER_NAME = "ek";
    private static final String KEY_SPOTIFY_USER_ID = "ej";
    private static final String KEY_EL = "el";
    private static final String KEY_BROADCAST_STATUS_ON = "em";
    private static final String KEY_EN = "en";
    private static final String KEY_EO = "eo";
    private static final String KEY_ACCOUNT_TYPE = "ep";
    private static final String KEY_GOOGLE_ACCOUNT_ID = "eq";
    private static final String KEY_KNOWN_PLAYERS = "er";

    /**
     * Size of playerCache at its last load. The value -1 forces the next loadList call to reread
     * the stored list.
     */
    private static int cachedListSize = -1;
    /**
     * Keyed by player package name, ignoring case. It also serves as the lock for addToList and
     * loadList.
     */
    private static final CaseInsensitiveMap<PlayerSpec> playerCache = new CaseInsensitiveMap<PlayerSpec>();

    public static int getLastStartDay() {
        // -1 means no start day has been recorded.
        return prefs().getInt(KEY_LAST_START_DAY, -1);
    }

    public static void setLastStartDay(int dayOfMonth) {
        prefs().putInt(KEY_LAST_START_DAY, dayOfMonth);
    }

    public static String getDeviceKey() {
        return prefs().getString(k3 + PurchaseManager.getEmptyPayload(), k40);
    }

    private static final String KEY_LAUNCH_INDEX = "di";

    public static int getLaunchIndex() {
        return prefs().getInt(KEY_LAUNCH_INDEX, 0);
    }

    public static void setLaunchIndex(int launchIndex) {
        prefs().putInt(KEY_LAUNCH_INDEX, launchIndex);
    }

    private static final String KEY_PLAYER_PACKAGE = "dm";

    public static void setPlayerPackage(String packageName) {
        prefs().putString(KEY_PLAYER_PACKAGE, packageName);
    }

    public static String getPlayerPackage() {
        return prefs().getString(KEY_PLAYER_PACKAGE, EMPTY);
    }

    /**
     * The group is picked once at random, 0 or 1 with equal chance, and then persisted, so every
     * later call returns the same answer; -1 means not yet picked.
     */
    public static boolean isGroupA() {
        EncryptedPrefs prefs = prefs();
        int grp = prefs.getInt(k5, -1);
        if (grp == -1) {
            Random r = new Random();
            int i = r.nextInt(2);
            int[] gs = new int[]{0, 1};
            grp = gs[i];
            prefs.putInt(k5, grp);
        }
        return grp == 0;
    }

    public static boolean hasSeenIntro() {
        return prefs().getBoolean(KEY_SEEN_INTRO, false);
    }

    public static void setSeenIntro() {
        prefs().putBoolean(KEY_SEEN_INTRO, true);
    }

    public static void clearSongLengthFlag() {
        prefs().putBoolean("slen", false);
    }

    public static void markFirstRun() {
        // A stored time of 0 is taken as never run, so Session.onFirstRun fires once, before the
        // timestamp is written.
        if (getFirstRunTime() == 0) {
            Session.onFirstRun();
            prefs().putLong(KEY_FIRST_RUN_TIME, System.currentTimeMillis());
        }
    }

    public static long getFirstRunTime() {
        return prefs().getLong(KEY_FIRST_RUN_TIME);
    }

    /**
     * Adds one to the skip count kept in the popularity field of the matching entry, or appends a
     * new entry whose skip count is 1.
     */
    public static void recordSkip(String title, String artist, String spotifyId) throws ParseException {

        EncryptedPrefs prefs = prefs();
        String songListJSON = prefs.getString(KEY_SONGS, EMPTY);

        SongIdList currentSongs;

        // An empty stored string means no list exists yet, so an empty list is used instead of
        // parsing.
        if (songListJSON.length() > 0) {
            currentSongs = new SongIdList(songListJSON);
        } else {
            currentSongs = new SongIdList();
        }

        int foundIdx = -1;
        Track found = null;
        // Entries are matched only by the key Track.makeKey builds from title and artist;
        // spotifyId is not compared, and the first match wins.
        String toMatchKey = Track.makeKey(title, artist);

        for (int i = 0; i < currentSongs.items.size(); i++) {
            Track songInList = new Track(currentSongs.getJsonObject(i));

            if (songInList.getKey().equals(toMatchKey)) {
                foundIdx = i;
                found = songInList;
                break;
            }
        }

        // -1 marks a count that was never set. A song first stored by recordPlay has popularity
        // -1, and max(-1, 0) + 1 gives 1 rather than 0.
        if (foundIdx != -1) {
            // found this song in the list
            found.setPopularity(Math.max(found.getPopularity(), 0) + 1);

            currentSongs.set(foundIdx, found.getJson());

        } else {
            // The arguments after artist are rating, play count and popularity; -1 leaves rating
            // and play count unset.
            Track song = new Track(title, artist, -1, -1, 1);
            song.setSpotifyId(spotifyId);
            currentSongs.add(song.getJson());

        }

        // The whole list is serialized and written back on every call, so the cost of a call grows
        // with the number of stored songs.
        prefs.putString(KEY_SONGS, currentSongs.toString());

    }

    /**
     * Uses the same read, match and write-back steps as recordSkip, but counts a play in the play
     * count field instead.
     */
    public static void recordPlay(String title, String artist, String spotifyId) throws ParseException {

        EncryptedPrefs prefs = prefs();
        String songListJSON = prefs.getString(KEY_SONGS, EMPTY);

        SongIdList currentSongs;

        if (songListJSON.length() > 0) {
            currentSongs = new SongIdList(songListJSON);
        } else {
            currentSongs = new SongIdList();
        }

        int foundIdx = -1;
        Track found = null;
        String toMatchKey = Track.makeKey(title, artist);

        for (int i = 0; i < currentSongs.items.size(); i++) {
            Track songInList = new Track(currentSongs.getJsonObject(i));

            if (songInList.getKey().equals(toMatchKey)) {
                foundIdx = i;
                found = songInList;
                break;
            }
        }

        if (foundIdx != -1) {
            // found this song in the list
            found.setPlayCount(Math.max(found.getPlayCount(), 0) + 1);
            currentSongs.set(foundIdx, found.getJson());

        } else {
            // A new entry starts with play count 1, with rating and popularity unset.
            Track song = new Track(title, artist, -1, 1, -1);
            song.setSpotifyId(spotifyId);
            currentSongs.add(song.getJson());
        }

        prefs.putString(KEY_SONGS, currentSongs.toString());

    }

    /**
     * Overwrites the rating of the matching entry, or appends a new entry that carries only the
     * rating, with both counts at -1.
     */
    public static void setSongRating(String title, String artist, String spotifyId, int rating) throws ParseException {

        EncryptedPrefs prefs = prefs();
        String songListJSON = prefs.getString(KEY_SONGS, EMPTY);

        SongIdList currentSongs;

        if (songListJSON.length() > 0) {
            currentSongs = new SongIdList(songListJSON);
        } else {
            currentSongs = new SongIdList();
        }

        int foundIdx = -1;
        Track found = null;
        String toMatchKey = Track.makeKey(title, artist);

        for (int i = 0; i < currentSongs.items.size(); i++) {
            Track songInList = new Track(currentSongs.getJsonObject(i));

            if (songInList.getKey().equals(toMatchKey)) {
                foundIdx = i;
                found = songInList;
                break;
            }
        }

        if (foundIdx != -1) {
            // found this song in the list
            found.setRating(rating);
            currentSongs.set(foundIdx, found.getJson());
        } else {
            Track song = new Track(title, artist, rating, -1, -1);
            song.setSpotifyId(spotifyId);
            currentSongs.add(song.getJson());
        }

        prefs.putString(KEY_SONGS, currentSongs.toString());

    }

    /**
     * Returns a newly parsed list. Changes made to it are stored only if written back through the
     * record and rating methods.
     */
    public static SongIdList getSongs() throws ParseException {
        String pref = prefs().getString(KEY_SONGS, EMPTY);
        if (pref.length() > 0) {
            return new SongIdList(pref);
        } else {
            return new SongIdList();
        }
    }

    public static void clearSongs() {
        // The empty string is what the readers above treat as no list.
        prefs().putString(KEY_SONGS, "");
    }

    public static void setSortOrder(String sortOrder) {
        prefs().putString(KEY_SORT_ORDER, sortOrder);
    }

    public static String getSortOrder() {
        // The default is an SQL ordering on SongDatabase's _playedDate column, newest play first.
        return prefs().getString(KEY_SORT_ORDER, "_playedDate DESC ");
    }

    public static void setGcmRegistered(boolean b) {
        prefs().putBoolean(KEY_GCM_REGISTERED, b);
    }

    public static boolean isIntroDone() {
        return prefs().getBoolean(KEY_INTRO_DONE, false);
    }

    public static void setIntroDone(boolean b) {
        prefs().putBoolean(KEY_INTRO_DONE, b);
    }

    public static void setSliderTutorialDone() {
        prefs().putBoolean(KEY_SLIDER_TUTORIAL_DONE, true);
    }

    public static boolean isSliderTutorialDone() {
        return prefs().getBoolean(KEY_SLIDER_TUTORIAL_DONE, false);
    }

    /**
     * The three banner flags default to true. The clear methods below set them false, and no
     * method here sets them back.
     */
    public static boolean getFlagEc() {
        return prefs().getBoolean(KEY_PRESET_BANNER, true);
    }

    public static boolean getFlagEe() {
        return prefs().getBoolean(KEY_SLIDER_BANNER, true);
    }

    public static boolean getFlagEd() {
        return prefs().getBoolean(KEY_LIVE_LIST_BANNER, true);
    }

    public static void clearFlagEe() {
        prefs().putBoolean(KEY_SLIDER_BANNER, false);
    }

    public static void clearFlagEd() {
        prefs().putBoolean(KEY_LIVE_LIST_BANNER, false);
    }

    public static void clearFlagEc() {
        prefs().putBoolean(KEY_PRESET_BANNER, false);
    }

    public static void ensureSessionId() {
        int sessionId = getSessionId();
        // Both 0 and -1 count as no session; resetAll writes -1 to force a new id.
        if (sessionId == -1 || sessionId == 0) {
            Random r = new Random();
            // Keeps drawing until the random int is neither 0 nor -1, so a stored id is never one
            // of the unset markers.
            while (true) {
                int nextInt = r.nextInt();
                if (nextInt != -1 && nextInt != 0) {
                    prefs().putInt(KEY_SESSION_ID, nextInt);
                    break;
                }
            }
        }
    }

    public static int getSessionId() {
        return prefs().getInt(KEY_SESSION_ID, -1);
    }

    public static boolean isLibraryFetched() {
        return prefs().getBoolean(KEY_LIBRARY_FETCHED, false);
    }

    public static void setLibraryFetched(boolean b) {
        prefs().putBoolean(KEY_LIBRARY_FETCHED, b);
    }

    /**
     * MTApp.instance must exist on the first call. After that the cached instance is returned
     * without looking at MTApp again.
     */
    private static EncryptedPrefs prefs() {
        if (prefsCache == null) {
            AesStringCipher cipher = new AesStringCipher(MTApp.instance.getPackageName(), CipherKeys.key, CipherKeys.salt);
            prefsCache = new EncryptedPrefs(MTApp.instance, cipher);
        }
        return prefsCache;
    }

    public static void setUserName(String userName) {
        prefs().putString(KEY_USER_NAME, userName);
    }

    public static void setSpotifyUserId(String userId) {
        prefs().putString(KEY_SPOTIFY_USER_ID, userId);
    }

    public static String getUserName() {
        return prefs().getString(KEY_USER_NAME, null);
    }

    public static String getSpotifyUserId() {
        return prefs().getString(KEY_SPOTIFY_USER_ID, null);
    }

    /**
     * The user name stored at login, or null when nobody is logged in.
     */
    public static String getLoggedInUser() {
        String user = getUserName();
        // resetAll stores an empty name, so an empty string is treated the same as no stored
        // value.
        return user != null && user.length() > 0 ? user : null;
    }

    public static boolean getFlagEl() {
        return prefs().getBoolean(KEY_EL, false);
    }

    public static void setFlagEl() {
        prefs().putBoolean(KEY_EL, true);
    }

    public static void setBroadcastStatusOn() {
        prefs().putBoolean(KEY_BROADCAST_STATUS_ON, true);
    }

    public static boolean isBroadcastStatusOn() {
        // From Oreo on, the answer is always true, whatever the stored flag says.
        if (DisplayHelper.isAtLeastOreo()) {
            return true;
        }
        return prefs().getBoolean(KEY_BROADCAST_STATUS_ON, false);
    }

    public static boolean getFlagEn() {
        return prefs().getBoolean(KEY_EN, false);
    }

    public static void setFlagEn() {
        prefs().putBoolean(KEY_EN, true);
    }

    public static boolean getFlagEo() {
        return prefs().getBoolean(KEY_EO, false);
    }

    public static void setFlagEo(boolean b) {
        prefs().putBoolean(KEY_EO, b);
    }

    /**
     * Login fields are blanked with empty strings rather than removed, and the null-and-length
     * checks in getLoggedInUser and hasAnyKey treat those as absent. The session id -1 makes
     * ensureSessionId draw a new one. The song table is emptied under its own acquire/release
     * pair.
     */
    public static void resetAll() {

        setLibraryFetched(false);

        setUserName("");
        setSpotifyUserId("");

        putString(KEY_GOOGLE_ACCOUNT_ID, "");

        putInt(KEY_SESSION_ID, -1);

        setIntroDone(false);

        SongDatabase.acquire();
        try {
            SongDatabase.deleteAllSongs();
        } finally {
            SongDatabase.release();
        }

    }

    private static void putInt(String key, int i) {
        prefs().putInt(key, i);
    }

    private static void putString(String key, String str) {
        prefs().putString(key, str);
    }

    /**
     * Unlike most public getters, this returns null when the key is missing.
     */
    private static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static int getAccountType() {
        // The account type defaults to 1 when none has been stored.
        return prefs().getInt(KEY_ACCOUNT_TYPE, 1);
    }

    public static void setAccountType(int accountType) {
        putInt(KEY_ACCOUNT_TYPE, accountType);
    }

    public static void setGoogleAccountId(String accountId) {
        putString(KEY_GOOGLE_ACCOUNT_ID, accountId);
    }

    public static String getGoogleAccountId() {
        return getString(KEY_GOOGLE_ACCOUNT_ID);
    }

    /**
     * True when either the Spotify user id or the Google account id holds a non-empty string.
     */
    public static boolean hasAnyKey() {
        String key = getSpotifyUserId();
        if (key != null && key.length() > 0)
            return true;
        else {
            key = getString(KEY_GOOGLE_ACCOUNT_ID);
            return (key != null && key.length() > 0);
        }
    }

    /**
     * Adds an id to the stored list unless it is already cached.
     *
     * @param unique_key the id to store
     */
    public static void addToList(String unique_key) throws JSONException, ParseException {
        // The lock is reentrant, so the nested loadList call, which locks playerCache again, does
        // not block.
        synchronized (playerCache) {
            // This checks the cache's keys, which are player package names compared without case.
            // The stored list is then scanned again for an exact, case-sensitive id match before
            // appending.
            if (!loadList().hasKey(unique_key)) {
                String playersJson = getString(KEY_KNOWN_PLAYERS);
                SongIdList ids;
                // A null or empty stored list starts a new list holding only this id.
                if (playersJson != null && playersJson.length() > 0) {
                    ids = new SongIdList(playersJson);

                    boolean found = false;
                    // see if already in there
                    for (int i = 0; i < ids.items.size(); i++) {
                        String key = ids.getString(i);
                        if (unique_key.equals(key)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        ids.add(unique_key);
                    }
                } else {
                    ids = new SongIdList();
                    ids.add(unique_key);
                }
                putString(KEY_KNOWN_PLAYERS, ids.toString());
                // Setting -1 makes the next loadList reparse the list, because no map size can
                // equal -1.
                cachedListSize = -1;
            }
        }
    }

    private static CaseInsensitiveMap<PlayerSpec> loadList() throws JSONException, ParseException {
        synchronized (playerCache) {
            // Example: with 3 cached players and cachedListSize 3, the stored list is not read.
            // After addToList sets -1, the list is reread and the map rebuilt.
            if (playerCache.size() != cachedListSize) {
                String playersJson = getString(KEY_KNOWN_PLAYERS);
                if (playersJson != null && playersJson.length() > 0) {
                    SongIdList ids = new SongIdList(playersJson);
                    playerCache.clear();

                    for (int i = 0; i < ids.items.size(); i++) {
                        PlayerSpec player = null;
                        String id = ids.getString(i);
                        // An id whose lookup throws is logged, and one that finds no player is
                        // skipped. Either way it is left out of the map, so the map can hold fewer
                        // entries than the stored list.
                        try {
                            player = PlayerRegistry.findPlayer(MTApp.instance, id);
                        } catch (ParseException e) {
                            Logger.logThrowable(e);
                        }
                        if (player != null) {
                            playerCache.putValue(player.getPackageName(), player);
                        }
                    }
                }
                // This is recorded even when the stored list is empty, in which case the map keeps
                // its previous contents.
                cachedListSize = playerCache.size();
            }
            return playerCache;
        }
    }

    /**
     * Account type 1 with the stored account type 1, or type 0 with the stored type 0, returns
     * false without asking the server. Otherwise a cached yes or no, stored per account id plus
     * request id, is used until it expires.
     */
    public static boolean checkAccess(com.valrezo.model.PrivTrack.Account account) throws JSONException, IOException, ParseException {
        boolean isValidated = false;
        int accType = account.getInt("t");

        if (accType == 1 && getAccountType() == 1) {
            isValidated = false;
        } else if (account.getInt("t") == 0 && getAccountType() == 0) {
            isValidated = false;
        } else {
            EncryptedPrefs prefs = prefs();
            // The cache key joins the account's "i" value with the current request account id, so
            // the same account checked under two request ids gets two cache entries.
            String key = account.getString("i") + AppHelpers.buildRequestInfo().accountId;
            String value = "unknown";
            // The timestamp sits under the cache key plus "tmp", and 0 means none is stored, in
            // which case the cached value is still read. Two weeks is 1000 * 60 * 60 * 24 * 14 =
            // 1,209,600,000 ms, which still fits in an int. Once that much time has passed, value
            // stays "unknown" and the server is asked again.
            long ts = prefs.getLong(key + "tmp");
            // a cached answer is asked again after two weeks
            if (ts != 0 && (ts + 1000 * 60 * 60 * 24 * 14) <= System.currentTimeMillis()) {
                // expired
            } else {
                value = prefs.getString(key, "unknown");
            }

            // Only this server path writes the cache, storing "yes" or "no" with a fresh
            // timestamp.
            if (value.equals("unknown")) {
                // not checked yet
                isValidated = ServerClient.checkMerged(MTApp.instance, AppHelpers.buildRequestInfo(), account.getString("i"));
                if (isValidated) {
                    prefs.putStringWithTimestamp(key, "yes");
                } else {
                    prefs.putStringWithTimestamp(key, "no");
                }
            } else if (value.equals("yes")) {
                isValidated = true;
            } else {
                // Any other cached string, including "no", counts as not validated.
                isValidated = false;
            }
        }

        return isValidated;
    }

}
