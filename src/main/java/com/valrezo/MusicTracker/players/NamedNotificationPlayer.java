/*
 * Notification-kind player whose package name is read once from PackageUtils.namedPackage() in a
 * static initializer that first calls AppContext.init(), so the value is set before any instance
 * exists.
 */
package com.valrezo.MusicTracker.players;

import com.valrezo.MusicTracker.AppContext;
import com.valrezo.tools.PackageUtils;

public final class NamedNotificationPlayer extends MediaButtonPlayer
{
    public static final String namedTag;

    static
    {
        // Called before the lookup in the same static block, so it always runs first whenever this
        // class is loaded.
        AppContext.init();
        namedTag = PackageUtils.namedPackage();
    }

    @Override
    public String getPackageName()
    {
        return namedTag;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.NOTIFICATION;
    }
}
