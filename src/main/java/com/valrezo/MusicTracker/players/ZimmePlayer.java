/*
 * Names one package and keeps the broadcast kind, matching MediaButtonPlayer's default.
 */
package com.valrezo.MusicTracker.players;

/**
 * Zimme
 */
public final class ZimmePlayer extends MediaButtonPlayer
{
    private static final String generalID = "nc.zimme";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.BROADCAST;
    }
}
