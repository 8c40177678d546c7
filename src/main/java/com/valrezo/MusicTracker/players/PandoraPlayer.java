/*
 * Drives one fixed package, with its kind and its way of sending keys both chosen by system
 * version, and reports no broadcast support.
 */
package com.valrezo.MusicTracker.players;

import android.content.Context;

import com.valrezo.MusicTracker.MediaSessionMonitor;
import com.valrezo.tools.DisplayHelper;

/**
 * Pandora
 */
public final class PandoraPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.pandora.android";

    @Override
    public String getPackageName()
    {
        return generalID;
    }

    @Override
    public int getKind()
    {
        // From Jelly Bean MR2 on the kind is service, a lower threshold than the Lollipop check in
        // sendMediaKey; between those versions the kind is service but keys still go out as
        // broadcasts.
        if (DisplayHelper.isAtLeastJellyBeanMr2())
        {
            return PlayerKind.SERVICE;
        }
        else
        {
            return PlayerKind.BROADCAST;
        }
    }

    @Override
    public void sendMediaKey(Context c, int keyCode)
    {
        // On Lollipop and later the key goes through MediaSessionMonitor keyed by this package;
        // earlier systems use the inherited key-down/key-up broadcast.
        if (DisplayHelper.isAtLeastLollipop())
        {
            MediaSessionMonitor.sendMediaKey(generalID, keyCode);
        }
        else
        {
            super.sendMediaKey(c, keyCode);
        }
    }

    /**
     * Overrides MediaButtonPlayer's default of true.
     */
    @Override
    public boolean supportsBroadcast()
    {
        return false;
    }
}
