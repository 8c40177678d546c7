/*
 * Reports the sense kind for a fixed package and also exposes a class-wide track slot.
 */
package com.valrezo.MusicTracker.players;

import com.valrezo.model.PrivTrack;

/**
 * Google Sense
 */
public final class GoogleSensePlayer extends MediaButtonPlayer
{
    /**
     * Static and public, so one track is held for the whole class and can be set or read from
     * anywhere without an instance.
     */
    public static PrivTrack sharedTrack;
    private static final String generalID = "com.google.intelligence.sense";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    @Override
    public int getKind()
    {
        return PlayerKind.SENSE;
    }
}
