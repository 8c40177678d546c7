/*
 * Names one package and reports the broadcast kind, matching MediaButtonPlayer's default.
 */
package com.valrezo.MusicTracker.players;

public final class RealImpPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.real.IMP";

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
