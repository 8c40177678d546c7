/*
 * Marks one fixed package as a service-kind player, with all other behaviour left to
 * MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * Google YouTube
 */
public final class YoutubePlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.google.android.youtube";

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
