/*
 * Contract for a known player: its package name and whether it is a track player.
 */
package com.valrezo.player.registry;

public interface PlayerSpec {
	public String getPackageName();
	
	public boolean isTrackPlayer();
}
