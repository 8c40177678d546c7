/*
 * Targets one fixed package and picks its player kind from the running system version.
 */
package com.valrezo.MusicTracker.players;

import com.valrezo.tools.DisplayHelper;

/**
 * Beats Music
 */
public final class BeatsMusicPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.beatsmusic.android.client";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    @Override
    public int getKind()
    {
        // From Lollipop on the player counts as service kind; on anything older it falls back to
        // broadcast kind.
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
