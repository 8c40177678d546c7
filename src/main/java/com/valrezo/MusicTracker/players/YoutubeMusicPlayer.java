/*
 * Maps a fixed package string to a service-kind player, with media-button key delivery and icon
 * loading inherited from MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * Google YouTube music player.
 */
public final class YoutubeMusicPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.google.android.apps.youtube.music";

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
