/*
 * Constant package name, and reported as not a track player.
 */
package com.valrezo.player.registry;

public final class MusicPlayer implements PlayerSpec {

	@Override
	public final String getPackageName() {
		return "music.musicplayer";
	}

	@Override
	public final boolean isTrackPlayer() {
		return false;
	}
}
