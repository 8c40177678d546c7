/*
 * Binds a fixed package string to the broadcast kind, which is also MediaButtonPlayer's default,
 * so only the package differs from the base.
 */
package com.valrezo.MusicTracker.players;

/**
 * Sony main music player.
 */
public final class SonyMusicPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.sonyericsson.music";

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
