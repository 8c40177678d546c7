/*
 * Pairs a fixed package string with the service kind and inherits media-button key delivery from
 * MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * Google Play Music
 */
public final class GoogleMusicPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.google.android.music";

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
