/*
 * Binds a fixed package string to a service-kind player, leaving key delivery, icon loading and
 * broadcast support to MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

public final class AnotherMusicPlayer extends MediaButtonPlayer
{
    private static final String generalID = "another.music.player";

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
