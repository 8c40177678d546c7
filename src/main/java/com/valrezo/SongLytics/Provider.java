/*
 * Runs a content provider whose query method is how other apps report plays, skips, ratings and
 * track changes, and sync song statistics with a remote server; results come back as one-column
 * cursors. Calls with a "_musicData" projection are checked against the calling package. They are
 * then either synced at once or queued as PendingUpdate objects, which a thread started by the
 * static initializer drains. Other calls carry a JSON argument whose "type" picks play counting,
 * rating or an account-merge check. Songs kept pending in Settings2 are uploaded in chunks of
 * SongLogger.maxSongs before new data is sent, and are cleared only after that upload succeeds. In
 * the play-count and rating paths a failed upload stores the event locally instead, and server
 * replies are written to SongDatabase between acquire and release.
 */
package com.valrezo.SongLytics;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import com.valrezo.MusicTracker.BitmapCache;
import com.valrezo.MusicTracker.TrackState;
import com.valrezo.model.LyricsSync;
import com.valrezo.model.PrivTrack;
import com.valrezo.model.TrackInfo;
import com.valrezo.playlist.JsonObject;
import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.SongLogger;
import com.valrezo.playlist.Track;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.BackgroundExecutor;
import com.valrezo.tools.CaseInsensitiveMap;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;
import com.valrezo.tools.PackageUtils;
import com.valrezo.tools.ServerClient;
import com.valrezo.tools.Stopwatch;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

/**
 * The update, delete, insert and getType overrides return 0 or null and do nothing, so all caller
 * interaction goes through query.
 */
public class Provider extends ContentProvider {
    public static Uri contentUri;

    /**
     * Guarded by its own monitor; clearCache empties it while holding that lock.
     */
    private static final CaseInsensitiveMap<Object> lyricsCache = new CaseInsensitiveMap<Object>();
/**
 * Filled by query for action 0 and drained by the thread in the static block below. It is declared
 * before that block, so it already exists when the thread starts taking from it.
 */
private static BlockingQueue<PendingUpdate> pendingUpdates =  new LinkedBlockingQueue<PendingUpdate>();

    public static void clearCache() {
        synchronized (lyricsCache) {
            lyricsCache.clear();
        }
    }

    @Override
    public boolean onCreate() {
		getContext();
        return true;
    }

    @Override
  @TargetApi(Build.VERSION_CODES.KITKAT)
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Several branches below do network work synchronously, so a call on the main thread is
        // refused with NetworkOnMainThreadException rather than blocking it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new NetworkOnMainThreadException();
        }
		
		ServerClient.RequestParams reqParams = AppHelpers.buildRequestInfo();
        // Without an account id nothing can be synced, so the caller gets the same one-row "#Fail"
        // cursor that the end of this method returns.
        if (reqParams.accountId == null || reqParams.accountId.length() <= 0) {
            MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
            c.addRow(new String[]{"#Fail"});
            return c;
        }
        boolean isKitKat = false;

        // If this is a column projection request, check to see that it's the data column
        // if it is, then it's KitKat
	
		if(projection != null && projection.length > 0) {
			if("_musicData".equals(projection[0]) || "_musicData2".equals(projection[0])) {
				isKitKat = true;
			}
		}
		
        // The verified path needs both the "_musicData" style projection and a KitKat-or-later
        // device. Such a request on an older device skips the non-KitKat check below and is parsed
        // as a JSON command.
        if (isKitKat && DisplayHelper.isAtLeastKitKat()) {

		String caller =	getCallingPackage();
  			
  		try {
			// Any exception from here on, including one from the package check, is logged and the
			// caller receives null.
			LyricsSync.verifyPackage(getContext(), caller);
        // selectionArgs[0] picks the action: 1 syncs tracks immediately and returns their result,
        // 0 queues a single track update, and other values only get the empty cursor.
        final int action = Integer.valueOf(selectionArgs[0]);
        switch(action) {
            case 1: {
			
			// [1] json user info
            // [2] int command type
                Settings2.addToList(caller);
                // The caller is registered, and the cursor or null from syncTracks is returned
                // directly instead of the empty cursor below.
                return syncTracks(new JsonObject(selectionArgs[1]), Integer.valueOf(selectionArgs[2]));
            }
			case 0: {
			
			// [1] json song info
            // [2] int command type
			String callerPackage = caller;
			
			// For these two relay callers an optional fourth argument names the package the track
			// came from. It then replaces the caller for blocking, the default-package check and
			// the queued update.
			if("net.songlytics".equals(caller)) {
  				if(selectionArgs.length >= 4)
					callerPackage = selectionArgs[3];
			} else if("spotify.music.playlist.maker".equals(caller)) {
  				if(selectionArgs.length >= 4)
					callerPackage = selectionArgs[3];
			}
			Settings2.addToList(callerPackage);
            final JsonObject params = new JsonObject(selectionArgs[1]);
            final int commandType = Integer.valueOf(selectionArgs[2]);
           
            
            // The track itself is the JSON string in the "track" field of selectionArgs[1].
            final PrivTrack t = new PrivTrack(params.getString("track"));
			
			if(t.getCatalogId() != null) {
				Settings2.addToList(t.getCatalogId());
			}
			 // Command type 5 skips both package filters below; the same value is later stored as
			 // the PendingUpdate action.
			 boolean cloudOnly = (commandType == 5);

            // When the app flag is unset, tracks from the default package are dropped; when it is
            // set, they are accepted.
            boolean highPriority = !AppSettings.isSpotifyApp;

            
            if (!cloudOnly) {
                // A blocked package gets null instead of the empty cursor, and nothing is queued.
                if (PackageUtils.isPackageBlocked(callerPackage)) {
                    return null;
                }

                if (highPriority) {
                    // Ignore tracks sent by the default package.
                    if (PackageUtils.getDefaultPackage().equals(callerPackage)) {
                        return null;
                    }
                }
            }

                // The track is queued rather than processed here, so query returns at once and
                // processUpdates handles it later on its own thread, in arrival order.
                PendingUpdate update = new PendingUpdate();
                update.action = commandType;
                update.track = t;
                update.packageName = callerPackage;
                pendingUpdates.add(update);
              

            }
                break;
        }

        // Return an empty cursor for now
        return new MatrixCursor(new String[]{"_musicData"});
		} catch(Exception e) { Logger.logThrowable(e); }
    
			return null;
		}
		
		// Without the projection marker, two or more selection arguments mean a raw song sync:
		// args[0] is the JSON request and args[1] the command type.
		if(!isKitKat && selectionArgs.length > 1) {
			return syncSongs(selectionArgs);
		}
		
		// Otherwise selectionArgs[0] is a JSON object whose "type" field selects the command.
		String jsonParams = selectionArgs[0];

        JsonObject parts = null;
        try {
            parts = new JsonObject(jsonParams);
        } catch (org.json.simple.parser.ParseException e) {
            Logger.logThrowable(e);
        }

        // parts is null only after a parse error, which returns the "#Fail" row.
        if (parts == null) {
            MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
            c.addRow(new String[]{"#Fail"});
            return c;
        }

        Integer commandType = parts.getInteger("type");

        // Types 1 and 2 count a play or skip, 3 stores a rating, and 4 and 5 check whether
        // accounts were merged. Unknown types, and failures in 4 and 5, end in the "#Fail" row.
        switch(commandType) {
            case 1:
            case 2: {
                final JsonObject paramData = parts;
			final int action = commandType;
                // The server round trips run as a background job, so the caller immediately gets a
                // row holding an empty string, not the outcome.
                BackgroundExecutor.executeInBackground(new BackgroundExecutor.BackgroundJob() {
                    @Override
                    public void runJob() {
                        updatePlaycount(paramData, action);
                    }
                });

                MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
                String lyrics = "";
                c.addRow(new String[]{lyrics});
                return c;
            }
            case 3: {
                return rateTrack(parts);
            }
            
            case 4: {
                try {
                    boolean merged = false;
                    Integer type = parts.getInteger("account");
                    // The server is asked only when both the request and the stored account use
                    // type 1; otherwise the reply is {"merged":false}.
                    if(type == 1 && Settings2.getAccountType() == 1) {
                        String une = parts.getString("u");
                        merged = ServerClient.checkMerged(MTApp.instance, AppHelpers.buildRequestInfo(), une);
                    }

                    JsonObject mergeResponse = new JsonObject();
                    mergeResponse.put("merged", merged);

                    MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
                    String mr = mergeResponse.toString();
                    c.addRow(new String[]{mr});
                    return c;
                } catch(Exception e) {
                    Logger.logThrowable(e);
                }
                break;
            }
            case 5: {
                try {
                    boolean merged = false;
                    Integer type = parts.getInteger("account");
                    // Unlike type 4, this path does not check the stored account type. It posts u
                    // and t with the request info and reads "merged" from the server's JSON reply.
                    if(type == 1) {
                        String une = parts.getString("u");
                        String uet = parts.getString("t");
                        MTApp app = MTApp.instance2;
                        ServerClient.RequestParams info = AppHelpers.buildRequestInfo();
                        URL url = new URL("https://api.musicstats.example:8080/serveremailclient");
                        StringBuilder body = new StringBuilder();
                        ServerClient.appendParam(body, "mn", "57");
                        info.appendTo(body);
                        ServerClient.appendParam(body, "u", une);
                        ServerClient.appendParam(body, "t", uet);
                        URLConnection connection = ServerClient.openConnection(app, url);
                        // The read timeout is 120000 ms, two minutes, which this query thread may
                        // wait through.
                        connection.setReadTimeout(120000);
                        connection.setDoOutput(true);
                        ServerClient.writeParams(connection, body);
                        String result = ServerClient.readResponse(connection);
                        // A successful reply is "success" followed by one separator character and the JSON body.
                        if (result.startsWith("success")) {
                            merged = new JsonObject(result.substring(8)).getBoolean("merged");
                        }
                    }

                    JsonObject mergeResponse = new JsonObject();
                    mergeResponse.put("merged", merged);

                    MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
                    String mr = mergeResponse.toString();
                    c.addRow(new String[]{mr});
                    return c;
                } catch(Exception e) {
                    Logger.logThrowable(e);
                }
                break;
            }
        }

        MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
        c.addRow(new String[]{"#Fail"});
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public void shutdown() {
    }

    /**
     * Adds one play (commandType 1) or one popularity point (any other type) for title and artist
     * to the pending song list, then tries to upload that whole list. If the upload does not
     * finish, the event is saved through Settings2 instead.
     */
    private static void updatePlaycount(JsonObject parts, int commandType) {
        try {
            String title = parts.getString("title");
            String artist = parts.getString("artist");
            String spotId = parts.getString("spotid");
            // A missing id is filled from the cached title/artist lookup and may stay null.
            if(spotId == null || spotId.length() == 0) {
                spotId = AppHelpers.getCachedValue(title, artist);
            }


            // Set once the server has taken every chunk of songs; otherwise the count is kept locally.
            boolean reported = false;

            try {
                if (AppUtils.isNetworkAvailable(MTApp.instance)) {
                    SongIdList songs = Settings2.getSongs();

                    int index = -1;

                    // Songs are matched on the key Track builds from title and artist; pinfo is
                    // only used when a match has set index.
                    String key = Track.makeKey(title, artist);
                    Track pinfo = null;

                    for (int i = 0; i < songs.items.size(); i++) {
                        pinfo = new Track(songs.getJsonObject(i));
                        if (pinfo.getKey().equals(key)) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                         if (commandType == 1) {
                            // Math.max treats an unset negative count as zero, so -1 becomes 1 and
                            // 3 becomes 4.
                            pinfo.setPlayCount(Math.max(pinfo.getPlayCount(), 0) + 1);

                        } else {
                            pinfo.setPopularity(Math.max(pinfo.getPopularity(), 0) + 1);

                        }
                         // The edited list lives only in memory here; it is not written back to
                         // Settings2, and Settings2 is cleared only after a full upload.
                         songs.set(index, pinfo.getJson());
                    } else {
                       
                        if (commandType == 1) {
                            Track newInfo = new Track(title, artist, -1, 1, -1);
                            newInfo.setSpotifyId(spotId);
                            songs.add(newInfo.getJson());


                        } else {
                            Track newInfo = new Track(title, artist, -1, -1, 1);
                            newInfo.setSpotifyId(spotId);
                            songs.add(newInfo.getJson());


                        }
                    }

                    // The list is sent in chunks of SongLogger.maxSongs. With a chunk size of 50
                    // and 120 songs, chunks start at 0, 50 and 100, and the last holds 20.
                    for (int start = 0; start < songs.items.size(); start += SongLogger.maxSongs) {
						// reported is reset for each chunk and the loop stops at the first chunk
						// that fails, so after the loop it is true only when every chunk went
						// through.
						reported = false;
						SongIdList prepSongs = new SongIdList(SongLogger.maxSongs);
						for (int c = start; c < start+SongLogger.maxSongs && c < songs.items.size(); c++) {
							 Track t = new Track(songs.getJsonObject(c));
                             String spID = t.getSpotifyId();
                             if(spID != null && spID.length() > 0) {
                                 TrackInfo info = AppHelpers.lookupSpotifyTrack(spID);
                                 if(info != null) {
                                     t.setLastPlayed(info.getAddedAt());
                                     t.setPlayCount(info.getPlayCount());
                                 }
                             }
							prepSongs.add(t);
						}
						

						JsonObject request = new JsonObject();
						request.put("songs", prepSongs);

                        // Each chunk takes two calls: the reply to submitLog with 2, 2 becomes the
                        // request of a second call with 1, 2, and only the second reply's songs
                        // are imported.
                        request = ServerClient.submitLog(MTApp.instance, AppHelpers.buildRequestInfo(), request, 2, 2);


						if (request != null) {
							request = ServerClient.submitLog(MTApp.instance, AppHelpers.buildRequestInfo(), request, 1, 2);
							if (request != null) {
								SongIdList tsongs = request.getList("songs");
								if (tsongs.items.size() > 0) {
									SongDatabase.acquire();
									try {
										SongDatabase.importSongs(tsongs);
									} finally {

										SongDatabase.release();
									}

								}
								reported = true;
							}
						}
						if (!reported) {
							break;
						}
					}
					if (reported) {
						Settings2.clearSongs();
					}
                }

            } catch (Exception e) {
                Logger.logThrowable(e);
            }

            // Being offline, a server failure or an exception above all fall back to local
            // storage: command type 2 records a skip and every other type records a play.
            if (!reported) {
                if (commandType == 2) {
                    Settings2.recordSkip(title, artist, spotId);
                } else {
                    Settings2.recordPlay(title, artist, spotId);
                }
            }

        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Applies the rating to the cached track at once, then syncs it in the background; the
     * empty-string row is returned before that sync ends.
     */
    private static Cursor rateTrack(JsonObject parts) {
        final String title = parts.getString("title");
        final String artist = parts.getString("artist");
        final Integer rating = parts.getInteger("rating");

        try {
            PrivTrack t = new PrivTrack(title, artist);
            t.setRating(rating);
            // A JSON failure while building the track only skips the cache update; the background
            // sync still runs.
            BitmapCache.mergeCachedTrack(t);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }

        // Sync the rating in the background.
        BackgroundExecutor.executeInBackground(new BackgroundExecutor.BackgroundJob() {
            @Override
            public void runJob() {
                syncRating(parts, title, artist, rating);
            }
        });

        MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
        String lyrics = "";
        c.addRow(new String[]{lyrics});
        return c;
    }

    /**
     * Sets the rating on the matching pending song, or adds a new one, and uploads the pending
     * list in chunks. If any chunk fails, the rating is stored with Settings2.setSongRating
     * instead.
     */
    private static void syncRating(JsonObject parts, String title, String artist, Integer rating) {
        String spotId = null;
        try {
            // Set once the server's songs were saved for every chunk; otherwise the rating is kept locally.
            boolean reported = false;
            spotId = parts.getString("spotid");
            if(spotId == null || spotId.length() == 0) {
                spotId = AppHelpers.getCachedValue(title, artist);
            }

            try {
                if (AppUtils.isNetworkAvailable(MTApp.instance)) {



                    SongIdList songs = Settings2.getSongs();

                    int index = -1;
                    String key = Track.makeKey(title, artist);

                    Track pinfo = null;

                    for (int i = 0; i < songs.items.size(); i++) {
                        pinfo = new Track(songs.getJsonObject(i));
                        if (pinfo.getKey().equals(key)) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {

                        pinfo.setRating(rating);
                        songs.set(index, pinfo.getJson());

                    } else {

                        Track newInfo = new Track(title, artist, rating, -1, -1);
                        newInfo.setSpotifyId(spotId);
                        songs.add(newInfo.getJson());
                    }
                    for (int start = 0; start < songs.items.size(); start += SongLogger.maxSongs) {
                        reported = false;
                        SongIdList prepSongs = new SongIdList(SongLogger.maxSongs);
                        for (int c = start; c < start + SongLogger.maxSongs && c < songs.items.size(); c++) {
                            Track t = new Track(songs.getJsonObject(c));
                            String spID = t.getSpotifyId();
                            if(spID != null && spID.length() > 0) {
                                TrackInfo info = AppHelpers.lookupSpotifyTrack(spID);
                                if(info != null) {
                                    t.setLastPlayed(info.getAddedAt());
                                    t.setPlayCount(info.getPlayCount());
                                }
                            }
                            prepSongs.add(t);
                        }


                        JsonObject request = new JsonObject();
                        request.put("songs", prepSongs);

                        request = ServerClient.submitLog(MTApp.instance, AppHelpers.buildRequestInfo(), request, 2, 2);


                        // Each chunk is sent once, and its reply counts only if it has a non-empty
                        // "songs" list. An empty list leaves reported false and stops the loop,
                        // just like a failure.
                        if (request != null && request.has("songs")) {
                            SongIdList tsongs = request.getList("songs");
                            if (tsongs.items.size() > 0) {
                                SongDatabase.acquire();

                                try {

                                    for (int c = 0; c < tsongs.items.size(); c++) {
                                        Track t = new Track(tsongs.getJsonObject(c));
                                        t.setLastPlayed(t.getLastPlayed());
                                        t.setPlayCount(t.getPlayCount());
                                        // Take the local counts and rating of the matching song that was sent.
                                        for (int p = 0; p < prepSongs.items.size(); p++) {
                                            Track psng = new Track(prepSongs.getJsonObject(p));
                                            if (!psng.getKey().equals(t.getKey())) {
                                                continue;
                                            }
                                            // A positive local value wins; otherwise the field is
                                            // set to -1, so a local play count of 0 becomes -1 on
                                            // the saved song. Last-played and date-added are
                                            // copied only along with a positive count.
                                            if (psng.getPlayCount().intValue() > 0) {
                                                t.setPlayCount(psng.getPlayCount());
                                                t.setLastPlayed(psng.getLastPlayed());
                                            } else {
                                                t.setPlayCount(-1);
                                            }
                                            if (psng.getPopularity().intValue() > 0) {
                                                t.setPopularity(psng.getPopularity());
                                                t.setDateAdded(Long.valueOf(psng.getDateAdded()));
                                            } else {
                                                t.setPopularity(-1);
                                            }
                                            if (psng.getRating().intValue() > 0) {
                                                t.setRating(psng.getRating());
                                            } else {
                                                t.setRating(-1);
                                            }
                                            break;
                                        }

                                        // Returned songs with no matching sent song are saved
                                        // exactly as the server returned them.
                                        SongDatabase.saveSong(t);
                                    }
                                } finally {

                                    SongDatabase.release();
                                }
                                reported = true;

                            }
                        }
                        if (!reported) {
                            break;
                        }
                    }
                    if (reported) {
                        Settings2.clearSongs();
                    }

                }

            } catch (Exception e) {
                Logger.logThrowable(e);
            }

            // Reached when offline, after a failed chunk or after an exception, so the rating is
            // not lost.
            if (!reported) {
                Settings2.setSongRating(title, artist, spotId, rating);
            }

        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * Uploads the pending songs, then sends the caller's JSON song list and returns the server
     * reply as the single row. "#Fail" is returned when there was no reply, the device was offline
     * or something threw.
     */
    private static Cursor syncSongs(String[] args) {
        String syncTick = args[0];
        JsonObject response = null;
        int commandType = Integer.valueOf(args[1]);
        
        try {
            if (!AppUtils.isNetworkAvailable(MTApp.instance)) {
            } else {
                SongIdList lsongs = Settings2.getSongs();
                boolean allSent = true;
                if (lsongs.items.size() > 0) {
                    for (int start = 0; start < lsongs.items.size(); start += SongLogger.maxSongs) {
                        SongIdList songs = lsongs;
                        // A list that fits in one chunk is sent as the same object; larger lists
                        // are copied into chunks of SongLogger.maxSongs.
                        if ((start > 0) || (lsongs.items.size() > SongLogger.maxSongs)) {
                            songs = new SongIdList(SongLogger.maxSongs);
                            for (int c = start; c < start + SongLogger.maxSongs && c < lsongs.items.size(); c++) {
                                songs.add(lsongs.getJsonObject(c));
                            }
                        }
                        JsonObject response2 = new JsonObject();
                        response2.put("songs", songs);

                        response2 = ServerClient.submitLog(MTApp.instance, AppHelpers.buildRequestInfo(), response2, 2, 2);


                        // A failed chunk does not stop the loop, but any failure keeps the pending
                        // list from being cleared.
                        if (response2 == null) {
                            allSent = false;
                        }
                    }
                    if (allSent) {
                        Settings2.clearSongs();
                    }
                }

                // args[0] must be a JSON object with a "songs" list of track strings; a parse
                // error reaches the catch and yields "#Fail".
                JsonObject inputReq = new JsonObject(syncTick);


                SongIdList psongs = inputReq.getList("songs");
                ArrayList<Track> newSongs = new ArrayList<Track>(psongs.items.size());
				boolean updateSongs = false;
                for (int c = 0; c < psongs.items.size(); c++) {
                    Track psong = new Track(psongs.getString(c));
					String spID = psong.getSpotifyId();
                    if(spID == null || spID.length() == 0) {
                        spID = AppHelpers.getCachedValue(psong.getTitle(), psong.getArtist());
                    }
                    if(spID != null && spID.length() > 0) {
                        TrackInfo info = AppHelpers.lookupSpotifyTrack(spID);
                        if(info != null) {
                            updateSongs = true;
                            psong.setLastPlayed(info.getAddedAt());
                            psong.setPlayCount(info.getPlayCount());
                        }
                    }
					newSongs.add(psong);
                }
                // The request is rebuilt only if some lookup succeeded. The rebuilt object holds
                // only "songs", so any other keys in the caller's request are sent only when no
                // song was updated.
                if(updateSongs) {
                    inputReq = new JsonObject();
                    inputReq.put("songs", newSongs);
                }

                // The command type from args[1] is passed through, while the upload above always
                // uses 2, 2.
                response = ServerClient.submitLog(MTApp.instance, AppHelpers.buildRequestInfo(), inputReq, 1, commandType);

                if (response != null) {
                    if (response.has("songs")) {
						Logger.logWarning(response.toString());
                        SongIdList tsongs = response.getList("songs");
                        if (tsongs.items.size() > 0) {
                            SongDatabase.acquire();
                            try {
                                SongDatabase.importSongs(tsongs);
                            } finally {

                                SongDatabase.release();
                            }
                        }
                    }



                }
            }
        } catch (Exception e) {

            Logger.logThrowable(e);
        }
        MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);
        if (response == null) {
            c.addRow(new String[]{"#Fail"});
        } else {
            c.addRow(new String[]{response.toString()});
        }
        return c;
    }

    /**
     * Handles action 1: uploads pending songs, adds lyrics through LyricsSync, submits the tracks,
     * imports the reply and returns the reply's songs, with lyrics, as one row. Null means
     * offline, a failure, or no "songs" in the reply.
     */
    private Cursor syncTracks(JsonObject inputReq, int commandType) {
        try {
            if (!AppUtils.isNetworkAvailable(MTApp.instance)) {
            } else {
                SongIdList lsongs = Settings2.getSongs();
                boolean allSent = true;
                if (lsongs.items.size() > 0) {
                    for (int start = 0; start < lsongs.items.size(); start += SongLogger.maxSongs) {


                        // Unlike in syncSongs, every pending song here is rebuilt and refreshed
                        // from the track lookup before upload.
                        SongIdList songs = new SongIdList(SongLogger.maxSongs);
                        for (int c = start; c < start + SongLogger.maxSongs && c < lsongs.items.size(); c++) {
                            Track t = new Track(lsongs.getJsonObject(c));
                            String spID = t.getSpotifyId();
                            if(spID == null || spID.length() == 0) {
                                spID = AppHelpers.getCachedValue(t.getTitle(), t.getArtist());
                            }
                            if(spID != null && spID.length() > 0) {
                                TrackInfo info = AppHelpers.lookupSpotifyTrack(spID);
                                if(info != null) {
                                    t.setLastPlayed(info.getAddedAt());
                                    t.setPlayCount(info.getPlayCount());
                                }
                            }
                            songs.add(t);
                        }

                        JsonObject response2 = new JsonObject();
                        response2.put("songs", songs);

                        response2 = ServerClient.submitLog(MTApp.instance, AppHelpers.buildRequestInfo(), response2, 2, 2);


                        if (response2 == null) {
                            allSent = false;
                        }
                    }
                    if (allSent) {
                        Settings2.clearSongs();
                    }
                }

               

                JsonObject request = LyricsSync.fillLyrics(getContext(), inputReq, commandType);
                SongIdList npsongs = request.getList("songs");

                ArrayList<Track> songs = new ArrayList<Track>(npsongs.items.size());

                // Keyed by position, title and artist so the server's answer can be matched back.
                HashMap<String, PrivTrack> matcher = new HashMap<String, PrivTrack>(npsongs.items.size());
                for (int c = 0; c < npsongs.items.size(); c++) {
                    PrivTrack tk = new PrivTrack(npsongs.getString(c));

                    Track t = tk.toModel();
                    String spID = t.getSpotifyId();
                    if(spID == null || spID.length() == 0) {
                        spID = AppHelpers.getCachedValue(t.getTitle(), t.getArtist());
                    }
                    if(spID != null && spID.length() > 0) {
                        TrackInfo info = AppHelpers.lookupSpotifyTrack(spID);
                        if(info != null) {
                            t.setLastPlayed(info.getAddedAt());
                            t.setPlayCount(info.getPlayCount());
                        }
                    }

                    // For example, track 0 titled "Song" by "Band" is stored under
                    // "0Song*>>>Band"; the position prefix keeps two copies of one song apart.
                    matcher.put(c + tk.getTitle() + "*>>>" +tk.getArtist(), tk);
                    songs.add(t);
                }

                request = ServerClient.submitTracks(MTApp.instance, AppHelpers.buildRequestInfo(), songs, 1, commandType);

                if (request != null) {
                    if (request.has("songs")) {

                        SongIdList tsongs = request.getList("songs");
                        if (tsongs.items.size() > 0) {
                            SongDatabase.acquire();
                            try {
                                SongDatabase.importSongs(tsongs);
                            } finally {

                                SongDatabase.release();
                            }

                        }
                    }
                    // The reply must list its songs in the order they were sent, with the same
                    // titles and artists. The first position that misses the matcher returns null,
                    // after the import above has already run.
                    if (request.has("songs")) {
                        JsonObject backRequest = new JsonObject();

                        SongIdList tsongs = request.getList("songs");
                        SongIdList backSongs = new SongIdList(tsongs.items.size());
                        for (int c = 0; c < tsongs.items.size(); c++) {
                            Track t = new Track(tsongs.getString(c));
                            PrivTrack pt = matcher.get(c + t.getTitle() + "*>>>" + t.getArtist());
                            if(pt == null) {
                                Logger.logWarning("Tracks got out of order during sync!");
                                return null;
                            }
							// The server's version replaces the matched track and keeps only the
							// local file path of the original.
							pt = AppHelpers.convertTrack(t);
							pt.setFilePath(matcher.get(c + t.getTitle()+ "*>>>" + t.getArtist()).getFilePath());

                            BitmapCache.mergeCachedTrack(pt);

                            backSongs.add(pt);
                        }
                        backRequest.put("songs", backSongs);
                        // Lyrics are filled a second time on the server's tracks, and the string
                        // form of that song list is the returned row.
                        tsongs = LyricsSync.fillLyrics(getContext(), backRequest, commandType).getList("songs");
                        MatrixCursor c = new MatrixCursor(new String[]{"_lyrics"}, 1);

                        c.addRow(new String[]{tsongs.toString()});

                        return c;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        return null;
    }

    // Thread for updating track state in the background
    static {
        // processUpdates never returns, so this thread runs for as long as the process does.
        Thread bgThread = new Thread() {
            @Override
            public void run() {
                processUpdates();
            }
        };
        bgThread.start();
    }

    /**
     * One queued track event: action is the command type from query and packageName is the
     * resolved caller.
     */
    static final class PendingUpdate {
        String packageName;
        int action;
        PrivTrack track;
    }

    private static void processUpdates() {
        // The outer loop restarts after any exception, including an interrupt while waiting, so an
        // exception from one update does not end the consumer.
        while (true) {
            try {
                while (true) {
                    // take blocks until query queues an update. t below is the same object as
                    // c.track, so its edits reach pushTrack.
                    PendingUpdate c = pendingUpdates.take();
                    if (c != null) {
                        PrivTrack t = c.track;
                        // The value passed to the SongLogger calls: 2 when the app flag is set and
                        // 1 otherwise.
                        int mn = AppSettings.isSpotifyApp ? 2 : 1;
                        // Action stored on the track; negative leaves it unchanged.
                        int trackAction = -1;
                        boolean update2;
                        // Actions 0 and 2 set 1 through setRating and action 1 sets 5, and all
                        // three then update state. Actions 3 and 4 log a play or skip, or fetch
                        // the cloud copy. Action 5 sends track info and falls into 6, which
                        // updates without changing the rating; other actions only get the account
                        // and the push below.
                        switch (c.action) {
                            case 0:
                            case 2: {
                                update2 = true;
                                trackAction = 1;
                            }
                            break;
                            case 1: {
                                update2 = true;
                                trackAction = 5;
                            }
                            break;
                            case 3: {
                                boolean isTs = false;
                                ArrayList<PrivTrack.Account> accounts = t.getAccounts();
                                if (accounts.size() > 0) {
                                    for (PrivTrack.Account account : accounts) {
                                        // The track counts as already handled when an attached
                                        // account matches the stored account of the same type, or
                                        // when Settings2.checkAccess accepts it; in that case the
                                        // cloud copy is fetched instead of a new play being
                                        // logged.
                                        if ((account.getInt("t") == 0) && (Settings2.getAccountType() == 0) && (TextUtils.equals(Settings2.getGoogleAccountId(), account.getString("i")))) {
                                            isTs = true;
                                            break;
                                        }
                                        if ((account.getInt("t") == 1) && (Settings2.getAccountType() == 1) && (TextUtils.equals(Settings2.getSpotifyUserId(), account.getString("i")))) {
                                            isTs = true;
                                            break;
                                        }
                                        if (Settings2.checkAccess(account)) {
                                            isTs = true;
                                            break;
                                        }
                                    }
                                }
                                if (isTs) {
                                    Logger.logDebug("Get playcount from cloud, someone already updated it!!");
                                    Thread.sleep(100);
                                    Track tkey = t.toModel();
                                    ArrayList<Track> songs2 = new ArrayList<Track>(1);
                                    songs2.add(tkey);
                                    SongLogger.fetchTracks(MTApp.instance, songs2, mn);

                                } else {
                                    Logger.logDebug("Add playcount to cloud!!");
                                    SongLogger.logPlay(MTApp.instance, t.getFilePath(), t.getTitle(), t.getArtist(), t.getAlbum(), t.getSpotifyId(), mn);
                                }
                                update2 = false;
                            }
                            break;
                            case 4: {
                                boolean isTs = false;
                                ArrayList<PrivTrack.Account> accounts = t.getAccounts();
                                if (accounts.size() > 0) {
                                    for (PrivTrack.Account account : accounts) {
                                        if ((account.getInt("t") == 0) && (Settings2.getAccountType() == 0) && (TextUtils.equals(Settings2.getGoogleAccountId(), account.getString("i")))) {
                                            isTs = true;
                                            break;
                                        }
                                        if ((account.getInt("t") == 1) && (Settings2.getAccountType() == 1) && (TextUtils.equals(Settings2.getSpotifyUserId(), account.getString("i")))) {
                                            isTs = true;
                                            break;
                                        }
                                        if (Settings2.checkAccess(account)) {
                                            isTs = true;
                                            break;
                                        }
                                    }
                                }
                                if (isTs) {
                                    // Here the pause before fetching goes through
                                    // AppUtils.waitElapsed with 5000 and a new Stopwatch, instead
                                    // of the fixed 100 ms sleep used for plays.
                                    AppUtils.waitElapsed(5000, new Stopwatch());

                                    Track tkey = t.toModel();
                                    ArrayList<Track> songs2 = new ArrayList<Track>(1);
                                    songs2.add(tkey);
                                    SongLogger.fetchTracks(MTApp.instance, songs2, mn);

                                } else {
                                    SongLogger.logSkip(MTApp.instance, t.getFilePath(), t.getTitle(), t.getArtist(), t.getAlbum(), t.getSpotifyId(), mn);
                                }
                                update2 = false;
                            }
                            break;

                            case 5: {
                                SongLogger.sendTrackInfo(MTApp.instance, t.getFilePath(), t.getTitle(), t.getArtist(), t.getAlbum(), t.getRating(), t.getSpotifyId(), mn);
                                TrackState.broadcastClear();
                            }
                            // falls through
                            case 6: {
                                update2 = true;
                                break;
                            }
                            default: {
                                update2 = false;
                                break;
                            }
                        }

                        if (update2) {
                            // A track without a catalog id takes the package name in its place.
                            if (t.getCatalogId() == null) {
                                t.setCatalogId(c.packageName);
                            }

                            if (trackAction >= 0) {
                                t.setRating(trackAction);
                            }
                            // Process artwork ...
                            Bitmap bmp = null;
                            String artUrl = t.getCoverArtUri();
                            {
                                // If it is available to load from a cover art url
                                if (artUrl != null) {
                                    // A bad or unloadable art URI is logged and the track is
                                    // updated with a null bitmap.
                                    try {
                                        Uri artUri = Uri.parse(artUrl);
                                        bmp = ArtworkLoader.loadBitmap(artUri);
                                    } catch (Exception e) {
                                        Logger.logThrowable(e);
                                    }
                                }
                                
                            }

                            TrackState.updateTrackWithArt(t, bmp, System.currentTimeMillis(), false, false);

                            // The updated track is broadcast in its string form under the
                            // "privTrack" extra.
                            Intent i = new Intent("com.lyrics.on.android.UPDATE");
                            i.putExtra("privTrack", t.toString());
                            MTApp.instance.sendBroadcast(i);
                        }
						 // The current account is attached to every dequeued track, whether or not
						 // it was updated. For a stored account type other than 0 or 1, the
						 // account is added with neither type nor id set.
						 PrivTrack.Account acct = new PrivTrack.Account();
						
						if(Settings2.getAccountType() == 0) {
							acct.setAccountType(0);
							acct.setAccountId(Settings2.getGoogleAccountId());
						} 
						if(Settings2.getAccountType() == 1) {
							acct.setAccountType(1);
							acct.setAccountId(Settings2.getSpotifyUserId());
						} 
						t.addAccount(acct);
						
                        // Pushed last, so it carries the rating, catalog id and account set above.
                        LyricsSync.pushTrack(MTApp.instance, c.packageName, c.track, c.action);
                 
                    }
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }

}
