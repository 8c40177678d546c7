/*
 * Identifies a player by its fixed package string and reports the broadcast kind, so it behaves
 * exactly like the MediaButtonPlayer default apart from the package it targets.
 */
package com.valrezo.MusicTracker.players;

/**
 * Stock Android music player.
 */
public final class AospMusicPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.android.music";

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
