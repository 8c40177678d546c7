/*
 * Holds the last accepted track in static state and runs incoming track updates through a filter
 * chain: blocked packages, package-specific artist and title cleanup, and a check that the update
 * comes from the current source. Accepted updates may update the delegate's current package, be
 * forwarded, have their bitmap cached, and be queued through TrackService, and then they become
 * the current track. Media-key commands go to the player for the current track's package, or to
 * the delegate's current package when no track is held. registerListener records a monitoring
 * result in shared state.
 */
package com.valrezo.MusicTracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.valrezo.MusicTracker.players.Player;
import com.valrezo.model.PrivTrack;
import com.valrezo.tools.BackgroundExecutor;
import com.valrezo.tools.DebugLog;
import com.valrezo.tools.DisplayHelper;

import org.json.JSONException;

public final class TrackState {
	/**
	 * Replaced only at the end of the two update methods, after every filter passes. Its catalog
	 * id decides which package later updates must come from.
	 */
	private static PrivTrack currentTrack;
	/**
	 * Null until registerListener runs on KitKat or later while the delegate is connected.
	 */
	private static Boolean lastResult = null;
	private static boolean enabled = false;

	public static void broadcastClear() {
		Intent intent = new Intent("mtclear");
		AppContext.getContext().sendBroadcast(intent);
	}

	/**
	 * Example: a current track whose catalog id is "com.a" returns "com.a"; with no current track
	 * the delegate's package is returned.
	 */
	public static String getCurrentPackage() throws JSONException {
		String currentPackage = AppContext.getCurrentPackage();
		if(currentTrack != null) {
			String testPackage = currentTrack.getCatalogId();
			// A package of "!^!" is ignored, and the delegate's current package is used instead.
			if(!"!^!".equals(testPackage)) {
				currentPackage = testPackage;
			}
		}
		return currentPackage;
	}

	/**
	 * Returns the stored object itself, so changes made by the caller affect the held state.
	 */
	public static PrivTrack getCurrentTrack() {
		if (currentTrack != null) {
			return currentTrack;
		}
		return null;
	}

	/**
	 * True only when the held track's rating is 2, 4 or 5. With no track, false.
	 */
	public static boolean isPlayingState() throws JSONException {
		if (currentTrack != null) {
			int playbackState = currentTrack.getRating();
			switch (playbackState) {
				case 2:
				case 4:
				case 5:
					return true;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * Hands the track to the delegate in the background when its player asks for that.
	 * @param track Music track to process
	 */
	public static void dispatchTrack(PrivTrack track) throws JSONException {
		track.getArtist().equals("!^!");
		Player player = PlayerRegistry.getPlayer(track.getCatalogId());
		if (player != null) {
			// Only SERVICE players are forwarded. Unknown packages get the Spotify entry's kind
			// through the getPlayer fallback.
			if (player.getKind() == Player.PlayerKind.SERVICE) {
				// The forward runs on the background executor, so the delegate's updateTrack never
				// runs on the caller's thread.
				BackgroundExecutor.runJobSafely(() -> forwardTrackAsync(track));
			}
		}
	}



	private static void forwardTrackAsync(PrivTrack track) {
		TrackForwarder.forwardTrack(track);
	}

	/**
	 * Picks the target the same way on every API level: the registered player for the current
	 * track's package, otherwise the delegate's current package.
	 */
	public static void sendNextCommand() throws JSONException {
		if(DisplayHelper.isAtLeastJellyBeanMr2()) {
			if (currentTrack != null) {
				sendCommand(KeyEvent.KEYCODE_MEDIA_NEXT);
			} else {
				sendCommandToCurrent(KeyEvent.KEYCODE_MEDIA_NEXT);
			}
		} else {
			if (currentTrack != null) {
				sendCommand(KeyEvent.KEYCODE_MEDIA_NEXT);
			} else {
				sendCommandToCurrent(KeyEvent.KEYCODE_MEDIA_NEXT);
			}
		}
	}

	/**
	 * Same routing as sendNextCommand, with the play/pause key.
	 */
	public static void sendPlayPauseCommand() throws JSONException {
		if(DisplayHelper.isAtLeastJellyBeanMr2()) {
			if (currentTrack != null) {
				sendCommand(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			} else {
				sendCommandToCurrent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			}
		} else {
			if (currentTrack != null) {
				sendCommand(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			} else {
				sendCommandToCurrent(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			}
		}
	}

	/**
	 * Same routing as sendNextCommand, with the previous key.
	 */
	public static void sendPreviousCommand() throws JSONException {
		if(DisplayHelper.isAtLeastJellyBeanMr2()) {
			if (currentTrack != null) {
				sendCommand(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			} else {
				sendCommandToCurrent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			}
		} else {
			if (currentTrack != null) {
				sendCommand(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			} else {
				sendCommandToCurrent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
			}
		}
	}


	/**
	 * Does nothing while the delegate is disconnected. On Lollipop or later, a false monitoring
	 * result triggers listener.onError. On KitKat, only the binding result is stored. Below
	 * KitKat, lastResult is left unchanged.
	 */
	public static synchronized void registerListener(ListenerBinder.ErrorListener listener) {
		if(!AppContext.delegate.isConnected()) {
			return;
		}
		if(DisplayHelper.isAtLeastLollipop()) {
			lastResult = MediaSessionMonitor.startMonitoring();
			if(!lastResult) {
				listener.onError();
			}
		} else if (DisplayHelper.isAtLeastKitKat()) {
			lastResult = ListenerBinder.bindNotificationService(listener);
		}
	}

	/**
	 * Drops blocked or invalid tracks before any cleanup. When shouldSchedule is false, the track
	 * is still stored but not queued in TrackService.
	 */
	public static void updateTrackWithArt(PrivTrack track, Bitmap bitmap, long startTime, boolean flagged, boolean shouldSchedule) throws JSONException {
		if(isBlockedTrack(track)) {
			DebugLog.init();
			return;
		}

		if(!track.isValid()) {
			DebugLog.init();
			return;
		}

		// Merged before the fields are read, so the cleanup below works on the merged title and
		// artist.
		track = BitmapCache.mergeTrack(track, false);

        String trackTitle = track.getTitle();
        String trackArtist = track.getArtist();
        String packageName = track.getCatalogId();

		// Ignore a sense update for the track another app is already playing
		if ("com.google.intelligence.sense".equals(packageName) && currentTrack != null && currentTrack.isSameTrack(track)) {
			if (!currentTrack.getCatalogId().equals("com.google.intelligence.sense")) {
				return;
			}
		}
		// Keeps only the text after the first " - " in the trimmed artist. Example: "  Room - Band
		// - Live " becomes "Band - Live".
		if (track.getCatalogId().equals("com.sonos.acr")) {
			trackArtist = trackArtist.trim();
			if (trackArtist.contains(" - ")) {
				if (trackArtist.endsWith(" - ")) {
					// do nothing
				} else {
					trackArtist = trackArtist.substring(trackArtist.indexOf(" - ") + 3);
				}
			}
		} else if (packageName.equals("com.google.android.apps.youtube.music")) {
			if (trackArtist != null) {
				if (trackArtist.toLowerCase().contains("vevo")) {
					trackArtist = extractArtist(trackTitle);
					trackTitle = extractTitle(trackTitle);
				}
			}
		} else if (packageName.equals("com.google.android.youtube")) {
			if ((trackArtist != null) && trackArtist.toLowerCase().contains("vevo")) {
				trackArtist = extractArtist(trackTitle);
				trackTitle = extractTitle(trackTitle);
			} else {
				return;
			}
		}

		PrivTrack newTrack = new PrivTrack(trackTitle, trackArtist);
		track = PrivTrack.merge(newTrack, track);
		if (lastResult != null) {
			lastResult.booleanValue();
		}
		String currentPackage;
		if (currentTrack == null) {
			currentPackage = "";
		} else {
			currentPackage = currentTrack.getCatalogId();
		}
		// Clearing currentPackage lets an update with this package pass the source check below.
		if("!^!".equals(packageName)) {
			currentPackage = "";
		}
		final int ps = track.getRating();
		// Example: the current track comes from "com.a". An update from "com.b" with rating 3 is
		// dropped, but one with rating 5 or 9 is accepted. With no current track, every update
		// passes.
		boolean shouldProcess = ps == 9 || ps == 5 || currentPackage.length() == 0 || packageName.equals(currentPackage);
		if(!shouldProcess) {
			return;
		}

		// Only rating 5 changes the delegate's current package. currentTrack is replaced last,
		// after dispatching, caching the bitmap and scheduling.
		if (track.isValid()) {
			if(ps == 5) {
				AppContext.setCurrentPackage(packageName);
			}
			dispatchTrack(track);
			BitmapCache.putBitmap(track, bitmap);
			if(shouldSchedule)
				TrackService.scheduleTrack(track, startTime, flagged);
			currentTrack = track;
		} else {
			DebugLog.init();
		}
	}

	/**
	 * Differs from updateTrackWithArt in three ways: a "!^!" package takes the current track's
	 * package, an invalid track borrows the current title and artist, and no bitmap is cached.
	 */
	public static void updateTrack(PrivTrack track, long start, boolean flagged, boolean shouldSchedule) throws JSONException {
		if(isBlockedTrack(track)) {
			return;
		}

		String packageName = track.getCatalogId();

		if("!^!".equals(packageName) && currentTrack != null ) {
			packageName = currentTrack.getCatalogId();
		}

		// Ignore a sense update for the track another app is already playing
		if ("com.google.intelligence.sense".equals(packageName) && currentTrack != null && currentTrack.isSameTrack(track)) {
			if (!currentTrack.getCatalogId().equals("com.google.intelligence.sense")) {
				return;
			}
		}

		track = BitmapCache.mergeTrack(track, false);

        String trackTitle = track.getTitle();
        String trackArtist = track.getArtist();

		// Example: an invalid update while "Song" by "Band" is current continues with those two
		// values. With no current track, the update is dropped.
		if(!track.isValid()) {
			if(currentTrack != null) {
				trackTitle = currentTrack.getTitle();
				trackArtist = currentTrack.getArtist();
			} else {
				return;
			}
		}

		if (trackArtist == null) {
			trackArtist = "";
		}

		// An empty title ends processing, even after falling back to the current track.
		if (trackTitle == null || trackTitle.length() == 0) {
			return;
		}
		if (packageName.equals("com.sonos.acr")) {
			trackArtist = trackArtist.trim();
			if (trackArtist.contains(" - ")) {
				if (trackArtist.endsWith(" - ")) {
					// do nothing
				} else {
					trackArtist = trackArtist.substring(trackArtist.indexOf(" - ") + 3);
				}
			}
		} else if (packageName.equals("com.google.android.apps.youtube.music")) {
			if (trackArtist != null) {
				if (trackArtist.toLowerCase().contains("vevo")) {
					trackArtist = extractArtist(trackTitle);
					trackTitle = extractTitle(trackTitle);
				}
			}
		} else if (packageName.equals("com.google.android.youtube")) {
			if ((trackArtist != null) && trackArtist.toLowerCase().contains("vevo")) {
				trackArtist = extractArtist(trackTitle);
				trackTitle = extractTitle(trackTitle);
			} else {
				return;
			}
		}

		PrivTrack newTrack = new PrivTrack(trackTitle, trackArtist);
		track = PrivTrack.merge(newTrack, track);
		final int ps = track.getRating();
		if(!track.isValid()) {
			return;
		}

		boolean fromService = flagged;
		// Accepts the update if its rating is 5 or its package matches the current track's. Unlike
		// updateTrackWithArt, having no current track does not accept other ratings, and rating 9
		// gets no special case.
		if ((trackTitle != null && ps == 5) || (currentTrack != null && currentTrack.getCatalogId().equals(packageName))) {
			// Only this package is dispatched from this path, and dispatchTrack forwards only
			// SERVICE players.
			if("com.spotify.music".equals(packageName)) {
				dispatchTrack(track);

			}
			if (ps == 5) {
				AppContext.setCurrentPackage(packageName);
			}
			boolean trackFound = false;
			if (lastResult != null) {
				trackFound = lastResult.booleanValue();
			}
			if(shouldSchedule)
				TrackService.scheduleTrack(track, start, fromService);
			currentTrack = track;
		}
	}

	/**
	 * Blocks "com.google.android.youtube" unless the artist contains "vevo" in any case. Blocks
	 * any package whose name contains "netflix", "hulu" or "hbo" anywhere. A null package is never
	 * blocked.
	 */
	private static boolean isBlockedTrack(PrivTrack track) throws JSONException {
		String packageName = track.getCatalogId();
		if (packageName != null) {
			if (packageName.equals("com.google.android.youtube")) {
				return track.getArtist() == null || !track.getArtist().toLowerCase().contains("vevo");
			}
			if (packageName.contains("netflix")) {
				return true;
			}
			if (packageName.contains("hulu")) {
				return true;
			}
			if (packageName.contains("hbo")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs a non-null currentTrack. Every caller checks that first.
	 */
	private static void sendCommand(int command) throws JSONException {

		Player player = PlayerRegistry.getPlayer(currentTrack.getCatalogId());
		if(player != null) {
			player.sendMediaKey(AppContext.getContext(), command);
		}
	}

	/**
	 * An empty delegate package sends nothing. An unknown package reaches getPlayer's fallback
	 * player.
	 */
	private static void sendCommandToCurrent(int command) {


		String currentPackage = AppContext.getCurrentPackage();
		if(currentPackage.length() > 0) {
			Player player = PlayerRegistry.getPlayer(currentPackage);
			player.sendMediaKey(AppContext.getContext(), command);
		}
	}


	/**
	 * Returns the trimmed text before the first hyphen, or "" when there is none. Example: "Artist
	 * - Song" gives "Artist". "Artist-" splits into one part, because split drops trailing empty
	 * strings, and gives "".
	 */
	private static String extractArtist(String title) {
		String artist = "";
		if (title == null){
			title = "";
		}

		if (title.contains("-")) {
			String[] split = title.split("-");
			if (split.length > 1) {
				artist = split[0].trim();
			}
		}

		return artist;
	}

	/**
	 * With exactly two parts, returns the trimmed second part. With more, returns everything after
	 * the first hyphen, untrimmed. Example: "Jay-Z - Song" has three parts and gives "Z - Song",
	 * while extractArtist gives "Jay".
	 */
	private static String extractTitle(String title) {
		String trackOnly = "";
		if (title == null){
			title = "";
		}

		if (title.contains("-")) {
			String[] split = title.split("-");
			if (split.length > 1) {
				if (split.length == 2) {
					trackOnly = split[1].trim();
				} else {
					trackOnly = title.substring(title.indexOf("-") + 1, title.length());
				}
			}
		}

		return trackOnly;
	}
}
