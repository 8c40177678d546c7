/*
 * Gives a fixed package string the service kind and inherits all key sending from
 * MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * Spotify
 */
public final class SpotifyPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.spotify.music";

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
