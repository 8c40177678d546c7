/*
 * Fixes a package string as a service-kind player with inherited key sending and icon loading.
 */
package com.valrezo.MusicTracker.players;

/**
 * Jukebox
 */
public final class JukeboxPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.jukebox.music.player";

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
