/*
 * Fixed player spec with a constant package name and no track playing.
 */
package com.valrezo.player.registry;

public final class JukeboxPlayer implements PlayerSpec {

	@Override
	public final String getPackageName() {
		return "com.jukebox.music.player";
	}

	@Override
	public final boolean isTrackPlayer() {
		return false;
	}

}
