/*
 * Names one player by a fixed package string and reports it as service kind, inheriting
 * media-button key sending, icon loading and broadcast support from MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * AMP Pro player.
 */
public final class AmpProPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.simplecity.amp_pro";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.SERVICE;
    }
}
