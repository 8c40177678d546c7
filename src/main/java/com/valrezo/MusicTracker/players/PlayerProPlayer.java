/*
 * Declares a service-kind player for a fixed package string, with all other behaviour taken from
 * MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * PlayerPro Music Player
 */
public final class PlayerProPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.tbig.playerpro";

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
