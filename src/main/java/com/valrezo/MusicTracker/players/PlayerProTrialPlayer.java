/*
 * Assigns a separate fixed package string to a service-kind player, reusing MediaButtonPlayer key
 * sending and icon loading.
 */
package com.valrezo.MusicTracker.players;

/**
 * PlayerPro Music Player
 */
public final class PlayerProTrialPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.tbig.playerprotrial";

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
