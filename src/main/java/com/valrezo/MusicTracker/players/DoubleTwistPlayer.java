/*
 * Maps a fixed package string to a service-kind player, relying on MediaButtonPlayer for media key
 * broadcasts and icon loading.
 */
package com.valrezo.MusicTracker.players;

/**
 * doubleTwist
 */
public final class DoubleTwistPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.doubleTwist.androidPlayer";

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
