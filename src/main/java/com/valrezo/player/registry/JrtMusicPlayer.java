/*
 * Fixed player spec: a constant package name, reported as not a track player.
 */
package com.valrezo.player.registry;

public final class JrtMusicPlayer implements PlayerSpec {

	@Override
	public final String getPackageName() {
		return "com.valrezo.music";
	}

	@Override
	public final boolean isTrackPlayer() {
		return false;
	}

}
