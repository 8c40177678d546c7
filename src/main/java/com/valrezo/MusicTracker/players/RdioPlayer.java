/*
 * Ties a fixed package string to the service kind with inherited key sending and icon loading.
 */
package com.valrezo.MusicTracker.players;

/**
 * Rdio
 */
public final class RdioPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.rdio.android.ui";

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
