/*
 * Targets one fixed package as service kind and picks how keys are sent by system version.
 */
package com.valrezo.MusicTracker.players;

import android.content.Context;

import com.valrezo.MusicTracker.MediaSessionMonitor;
import com.valrezo.tools.DisplayHelper;

/**
 * Samsung Music Radio Player
 */
public final class SamsungRadioPlayer extends MediaButtonPlayer
{
    private static final String generalID = "com.samsung.mdl.radio";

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

    @Override
    public void sendMediaKey(Context c, int keyCode)
    {
        // Lollipop and later route the key through MediaSessionMonitor for this package; older
        // systems send the inherited key-down/key-up broadcast to the package's receiver.
        if (DisplayHelper.isAtLeastLollipop())
        {
            MediaSessionMonitor.sendMediaKey(generalID, keyCode);
        }
        else
        {
            super.sendMediaKey(c, keyCode);
        }
    }
}
