/*
 * Gives a fixed package string a service-kind player, with all sending and icon behaviour taken
 * unchanged from MediaButtonPlayer.
 */
package com.valrezo.MusicTracker.players;

/**
 * doubleTwist
 */
public final class DoubleTwistCloudPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.doubleTwist.cloudPlayer";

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
