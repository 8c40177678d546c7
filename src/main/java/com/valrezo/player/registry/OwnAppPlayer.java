/*
 * Player spec for this app itself: the package name is read once when the class loads, and it is a
 * track player.
 */
package com.valrezo.player.registry;

import com.valrezo.tools.PackageUtils;

public final class OwnAppPlayer implements PlayerSpec {

	public static final String packageName = PackageUtils.getPackageName();

	@Override
	public final String getPackageName() {
		return packageName;
	}

	@Override
	public final boolean isTrackPlayer() {
		return true;
	}

}
