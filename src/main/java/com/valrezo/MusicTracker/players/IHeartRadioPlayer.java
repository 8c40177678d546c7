/*
 * Targets one fixed package, chooses its kind from the system version and reports no broadcast
 * support.
 */
package com.valrezo.MusicTracker.players;

import com.valrezo.tools.DisplayHelper;

/**
 * iHeartRadio
 */
public final class IHeartRadioPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.clearchannel.iheartradio.controller";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    /**
     * Overrides the true that MediaButtonPlayer returns by default.
     */
    @Override
    public boolean supportsBroadcast()
    {
        return false;
    }

    @Override
    public int getKind()
    {
        // Lollipop and later give the service kind; older systems give the broadcast kind.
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
