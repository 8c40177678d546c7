/*
 * Player spec built from the values passed in, as PlayerRegistry does for players found in its
 * remote list; it stores the package name, the track flag and the signature list reference as
 * given.
 */
package com.valrezo.player.registry;

import java.util.List;

public final class PlayerDescriptor implements PlayerSpec {

	private final String packageName;
	private final boolean playerTracks;
	private final List<String> signatures;

	public PlayerDescriptor(String packageName, boolean playerTracks, List<String> signatures) {
		this.packageName = packageName;
		this.playerTracks = playerTracks;
		this.signatures = signatures;
	}

	@Override
	public final String getPackageName() {
		return packageName;
	}

	@Override
	public final boolean isTrackPlayer() {
		return playerTracks;
	}

}
