package com.valrezo.MusicTracker.players;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valrezo.MusicTracker.TrackHelper;

/**
 * A music player known by its package: its kind, its icon and how media keys reach it.
 */
public abstract class Player
{
    /**
     * How a player is followed. TrackState hands SERVICE players' tracks to the delegate.
     */
    public static final class PlayerKind
    {
        public static final int BROADCAST = 0;
        public static final int SERVICE = 1;
        public static final int NOTIFICATION = 2;
        public static final int CUSTOM = 3;
        public static final int SENSE = 4;
    }

    public abstract String getPackageName();

    public abstract int getKind();

    public abstract void sendMediaKey(Context c, int keyCode);

    public abstract Drawable getIcon(Context c);

    public abstract boolean supportsBroadcast();

    public boolean isIgnored()
    {
        return false;
    }

    protected Drawable loadIcon(Context c)
    {
        return TrackHelper.getPackageIcon(getPackageName(), c);
    }
}
