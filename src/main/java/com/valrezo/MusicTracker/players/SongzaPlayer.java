/*
 * Targets one fixed package, selects its kind by system version and reports no broadcast support.
 */
package com.valrezo.MusicTracker.players;

import com.valrezo.tools.DisplayHelper;

/**
 * Songza
 */
public final class SongzaPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.ad60.songza";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    /**
     * Overrides MediaButtonPlayer's default of true.
     */
    @Override
    public boolean supportsBroadcast()
    {
        return false;
    }

    @Override
    public int getKind()
    {
        // Lollipop and later give the service kind; earlier systems give the broadcast kind.
        if (DisplayHelper.isAtLeastLollipop())
        {
            return PlayerKind.SERVICE;
        }
        else
        {
            return PlayerKind.BROADCAST;
        }
    }
}
