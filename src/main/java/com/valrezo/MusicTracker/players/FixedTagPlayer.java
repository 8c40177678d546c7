/*
 * Notification-kind player whose package name is whatever PackageUtils.fixedPackage() returns when
 * the class loads.
 */
package com.valrezo.MusicTracker.players;

import com.valrezo.tools.PackageUtils;

public final class FixedTagPlayer extends MediaButtonPlayer
{
    /**
     * Evaluated once in static initialization; every instance and any outside reader see the same
     * value.
     */
    public static final String fixedTag = PackageUtils.fixedPackage();

    @Override
    public String getPackageName()
    {
        return fixedTag;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.NOTIFICATION;
    }
}
