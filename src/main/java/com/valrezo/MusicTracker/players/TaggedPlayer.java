/*
 * Notification-kind player whose package name comes from PackageUtils.taggedPackage(), read once
 * in a static initializer that calls AppContext.init() first, so the value is fixed before any
 * instance is made.
 */
package com.valrezo.MusicTracker.players;

import com.valrezo.MusicTracker.AppContext;
import com.valrezo.tools.PackageUtils;

public final class TaggedPlayer extends MediaButtonPlayer
{
    public static final String taggedName;

    static
    {
        // Always runs before the lookup below whenever the class is loaded.
        AppContext.init();
        taggedName = PackageUtils.taggedPackage();
    }

    @Override
    public String getPackageName()
    {
        return taggedName;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.NOTIFICATION;
    }
}
