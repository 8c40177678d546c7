/*
 * Fixed player spec with a constant package name that counts as a track player.
 */
package com.valrezo.player.registry;

public final class AnotherMusicPlayer implements PlayerSpec {

	@Override
	public final String getPackageName() {
		return "com.valrezo.AnotherMusicPlayer";
	}

	@Override
	public final boolean isTrackPlayer() {
		return true;
	}

}
