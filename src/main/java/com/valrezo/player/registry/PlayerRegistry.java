/*
 * Looks up a PlayerSpec by package name. A static map starts with six built-in specs keyed by
 * their own package names, and findPlayer returns the map entry when there is one. For an unknown
 * name on a thread other than the main thread, it may download a JSON array of player entries,
 * turn the matching entry into a PlayerDescriptor and cache it in the map, so later lookups for
 * that name hit the map directly. Every read and write of the shared state happens in the static
 * block or inside the synchronized findPlayer.
 */
package com.valrezo.player.registry;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.valrezo.playlist.JsonObject;
import com.valrezo.playlist.SongIdList;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Stopwatch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class PlayerRegistry {

	/**
	 * Keyed by package name; a later put for the same name replaces the earlier spec.
	 */
	private static HashMap<String, PlayerSpec> players = new HashMap<String, PlayerSpec>();
	private static Stopwatch refreshTimer = new Stopwatch().backdateOneYear();
	/**
	 * Parsed remote list; stays null until a download returns a non-empty body, and once set it is
	 * not fetched again.
	 */
	private static SongIdList remoteList;

	static {
		final PlayerSpec musicPlayer = new MusicPlayer();
		players.put(musicPlayer.getPackageName(), musicPlayer);
		final PlayerSpec bluePlayer = new BluePlayer();
		players.put(bluePlayer.getPackageName(), bluePlayer);
		final PlayerSpec jrtMusicPlayer = new JrtMusicPlayer();
		players.put(jrtMusicPlayer.getPackageName(), jrtMusicPlayer);
		final PlayerSpec anotherMusicPlayer = new AnotherMusicPlayer();
		players.put(anotherMusicPlayer.getPackageName(), anotherMusicPlayer);
		final PlayerSpec ownAppPlayer = new OwnAppPlayer();
		players.put(ownAppPlayer.getPackageName(), ownAppPlayer);
		final PlayerSpec jukeboxPlayer = new JukeboxPlayer();
		players.put(jukeboxPlayer.getPackageName(), jukeboxPlayer);
	}

	public static synchronized PlayerSpec findPlayer(Context ctx, String packageName) throws org.json.simple.parser.ParseException {
		PlayerSpec result = players.get(packageName);

		// True off the main thread, including threads with no Looper, where myLooper() returns
		// null; on the main thread only the map is consulted, so an unknown name yields null
		// without network work.
		boolean actualFind = (Looper.getMainLooper() == Looper.myLooper()) ? false : true;
		if (result == null && actualFind) {

			StringBuilder factoryUrl = new StringBuilder();
			factoryUrl.append("https://api.catalog.example:8080/PlayerFactory");

			// Fetch the remote player list once, off the main thread, at most every three minutes
			if (remoteList == null && Looper.getMainLooper().getThread() != Thread.currentThread()) {
				if (refreshTimer.elapsedSeconds() > TimeUnit.MINUTES.toSeconds(3)) {
					// Reset before the request, so a failed or empty download also waits three
					// minutes before the next try.
					refreshTimer.reset();
					StringBuilder sb = new StringBuilder();
					try {
						URL url = new URL(factoryUrl.toString());
						if (AppUtils.isNetworkAvailable(ctx)) {
							URLConnection con = AppUtils.openConnection(ctx, url);
							con.setConnectTimeout(4000);
							con.setReadTimeout(4000);
							// readLine drops the line breaks, so the body is joined into one line,
							// which does not change how the JSON parses.
							BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
							try {
								String tempString = null;
								while ((tempString = rd.readLine()) != null) {
									sb.append(tempString);
								}
							} finally {
								rd.close();
							}
						}
					} catch (Exception e) {
						// Network and read errors are only logged; sb may then be empty, leaving
						// remoteList null for a later retry.
						Log.e("MusicData", Log.getStackTraceString(e));
					}

					if (sb.length() > 0) {
						// A malformed body throws ParseException out of findPlayer, and remoteList
						// stays null.
						remoteList = new SongIdList(sb.toString());
					}
				}
			}

			if (remoteList != null) {
				if (remoteList.items.size() > 0) {
					for (int i = 0; i < remoteList.items.size(); i++) {

						JsonObject currentMap = remoteList.getJsonObject(i);

						// Entries without "package" are skipped; a matching entry is read for
						// "sigs" and "playerTracks".
						if (currentMap.has("package")) {

							String playerPackage = currentMap.getString("package");

							if (packageName.equals(playerPackage)) {
								SongIdList pSig = currentMap.getList("sigs");
								ArrayList<String> sigs = new ArrayList<String>();
								for (int a = 0; a < pSig.items.size(); a++) {
									sigs.add(pSig.getString(a));
								}
								result = new PlayerDescriptor(playerPackage, currentMap.getBoolean("playerTracks"), sigs);
								// Cached under the requested name, so the next lookup returns from
								// the first map read without scanning the list.
								players.put(packageName, result);
								break;
							}
						}
					}
				}
			}
		}
		// Null when the name is unknown, when called on the main thread, or when the remote list
		// has no entry for it; misses are not cached.
		return result;
	}
}
