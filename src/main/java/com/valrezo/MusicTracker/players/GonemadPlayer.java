/*
 * Names one package and reports the custom kind, the only player here to do so; key sending and
 * icons come from MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * Gone Mad Music Player
 */
public final class GonemadPlayer extends MediaButtonPlayer
{
    private static final String generalID = "gonemad.gmmp";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.CUSTOM;
    }
}
