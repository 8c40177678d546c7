/*
 * Chooses one of two fixed player lists when the class loads, depending on whether DisplayHelper
 * reports Lollipop or later, and indexes that list by each player's package name. getPlayer and
 * isSupported both read only the map. The array keeps the chosen order for any code that walks the
 * players in sequence. Both fields are public, static and mutable, so other code can change what
 * lookups return.
 */
package com.valrezo.MusicTracker;

import com.valrezo.MusicTracker.players.AmpProPlayer;
import com.valrezo.MusicTracker.players.AnotherMusicPlayer;
import com.valrezo.MusicTracker.players.AospMusicPlayer;
import com.valrezo.MusicTracker.players.AospMusicService;
import com.valrezo.MusicTracker.players.BeatsMusicPlayer;
import com.valrezo.MusicTracker.players.DoubleTwistCloudPlayer;
import com.valrezo.MusicTracker.players.DoubleTwistPlayer;
import com.valrezo.MusicTracker.players.FixedTagPlayer;
import com.valrezo.MusicTracker.players.GonemadPlayer;
import com.valrezo.MusicTracker.players.GoogleMusicPlayer;
import com.valrezo.MusicTracker.players.GramophonePlayer;
import com.valrezo.MusicTracker.players.HtcMusicPlayer;
import com.valrezo.MusicTracker.players.IHeartRadioPlayer;
import com.valrezo.MusicTracker.players.JukeboxPlayer;
import com.valrezo.MusicTracker.players.NamedNotificationPlayer;
import com.valrezo.MusicTracker.players.PandoraPlayer;
import com.valrezo.MusicTracker.players.Player;
import com.valrezo.MusicTracker.players.PlayerProPlayer;
import com.valrezo.MusicTracker.players.PlayerProTrialPlayer;
import com.valrezo.MusicTracker.players.PowerAmpPlayer;
import com.valrezo.MusicTracker.players.RdioPlayer;
import com.valrezo.MusicTracker.players.RealImpPlayer;
import com.valrezo.MusicTracker.players.SamsungMusicService;
import com.valrezo.MusicTracker.players.SamsungRadioPlayer;
import com.valrezo.MusicTracker.players.SecondaryNotificationPlayer;
import com.valrezo.MusicTracker.players.SongzaPlayer;
import com.valrezo.MusicTracker.players.SonyMusicPlayer;
import com.valrezo.MusicTracker.players.SpotifyPlayer;
import com.valrezo.MusicTracker.players.TaggedPlayer;
import com.valrezo.MusicTracker.players.TrackNotificationPlayer;
import com.valrezo.MusicTracker.players.YoutubeMusicPlayer;
import com.valrezo.MusicTracker.players.YoutubePlayer;
import com.valrezo.MusicTracker.players.ZimmePlayer;
import com.valrezo.tools.DisplayHelper;

import java.util.HashMap;

public final class PlayerRegistry {
	/**
	 * Filled once by the static initializer. If two players report the same package name, the one
	 * later in the array wins, because put overwrites the earlier entry.
	 */
	public static HashMap<String, Player> playersByPackage = new HashMap<>();
	/**
	 * Null until the static initializer runs, then holds one of the two arrays below.
	 */
	public static Player[] players = null;

	static {

		// The Lollipop-or-later list has 32 players. The older list has 26: it lacks six of the
		// player classes used here and puts the rest in a different order.
		if (DisplayHelper.isAtLeastLollipop()) {
			players = new Player[]{
				new SpotifyPlayer(),
				new YoutubePlayer(),
				new YoutubeMusicPlayer(),
				new GonemadPlayer(),
				new NamedNotificationPlayer(),
				new FixedTagPlayer(),
				new TrackNotificationPlayer(),
				new SecondaryNotificationPlayer(),
				new TaggedPlayer(),
				new JukeboxPlayer(),
				new SamsungMusicService(),
				new AospMusicService(),
				new HtcMusicPlayer(),
				new AospMusicPlayer(),
				new RealImpPlayer(),
				new SonyMusicPlayer(),
				new GoogleMusicPlayer(),
				new GramophonePlayer(),
				new DoubleTwistCloudPlayer(),
				new PandoraPlayer(),
				new BeatsMusicPlayer(),
				new IHeartRadioPlayer(),
				new RdioPlayer(),
				new SongzaPlayer(),
				new SamsungRadioPlayer(),
				new PowerAmpPlayer(),
				new AnotherMusicPlayer(),
				new AmpProPlayer(),
				new PlayerProTrialPlayer(),
				new PlayerProPlayer(),
				new DoubleTwistPlayer(),
				new ZimmePlayer(),
			};
		} else {
			players =  new Player[]{
				new GonemadPlayer(),
				new NamedNotificationPlayer(),
				new TrackNotificationPlayer(),
				new SecondaryNotificationPlayer(),
				new SamsungMusicService(),
				new AospMusicService(),
				new HtcMusicPlayer(),
				new AospMusicPlayer(),
				new RealImpPlayer(),
				new SonyMusicPlayer(),
				new GoogleMusicPlayer(),
				new SpotifyPlayer(),
				new GramophonePlayer(),
				new RdioPlayer(),
				new SamsungRadioPlayer(),
				new PowerAmpPlayer(),
				new AnotherMusicPlayer(),
				new AmpProPlayer(),
				new PlayerProTrialPlayer(),
				new PlayerProPlayer(),
				new DoubleTwistPlayer(),
				new ZimmePlayer(),
				new BeatsMusicPlayer(),
				new IHeartRadioPlayer(),
				new SongzaPlayer(),
				new PandoraPlayer(),
			};
		}
		// Runs after either branch, so the map always reflects the chosen array and never holds
		// players from the other list.
		for (Player player : players) {
			playersByPackage.put(player.getPackageName(), player);
		}
	}
	/**
	 * Never signals an unknown package. Any name not in the map, including null unless a player
	 * reports null, returns whatever is registered under "com.spotify.music". Example:
	 * getPlayer("x.y") gives that entry, so callers treat an unknown app as that player.
	 */
	public static Player getPlayer(String packageName) {
		if (playersByPackage.containsKey((packageName))) {
			return playersByPackage.get(packageName);
		} else {
			return playersByPackage.get("com.spotify.music");
		}
	}

	/**
	 * The only way to tell a real match from getPlayer's fallback, which returns a player even for
	 * unknown names.
	 */
	public static boolean isSupported(String packageName) {
		return playersByPackage.containsKey(packageName);
	}

}
