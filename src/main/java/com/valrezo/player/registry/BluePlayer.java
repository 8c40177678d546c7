/*
 * Fixed player spec with a constant package name that is not a track player.
 */
package com.valrezo.player.registry;

public final class BluePlayer implements PlayerSpec {

	@Override
	public final String getPackageName() {
		return "music.musicplayer.blue";
	}

	@Override
	public final boolean isTrackPlayer() {
		return false;
	}

}
