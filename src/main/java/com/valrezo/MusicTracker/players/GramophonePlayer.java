/*
 * Associates a fixed package string with the service kind, reusing MediaButtonPlayer for
 * everything else.
 */
package com.valrezo.MusicTracker.players;

/**
 * Gramophone Music Player
 */
public final class GramophonePlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.kabouzeid.gramophone";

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
