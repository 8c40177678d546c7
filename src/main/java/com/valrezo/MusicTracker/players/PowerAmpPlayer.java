/*
 * Fixes one package string as a service-kind player and inherits media-button key delivery from
 * MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * Power Amp Music Player
 */
public final class PowerAmpPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.maxmpz.audioplayer";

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
