/*
 * Base class for players driven by Android media button broadcasts. sendMediaKey finds the
 * receiver in the target package that handles ACTION_MEDIA_BUTTON and sends it a key-down event,
 * then a key-up event; subclasses supply getPackageName and may override the kind, icon or
 * broadcast support. Defaults are broadcast kind, an icon loaded anew on every call, and broadcast
 * support reported as true.
 */
package com.valrezo.MusicTracker.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.List;

public abstract class MediaButtonPlayer extends Player
{

    /**
     * Default kind for subclasses that do not override it.
     */
    @Override
    public int getKind()
    {
        return PlayerKind.BROADCAST;
    }

    @Override
    public void sendMediaKey(Context c, int keyCode)
    {
        // Remains empty when no receiver in the package matches, and the component below is then
        // built with an empty class name.
        String rn = "";

        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

        PackageManager pm = c.getPackageManager();
        // Lists receivers for the media button action across all installed packages; the loop
        // keeps the first whose package equals getPackageName().
        List<ResolveInfo> list = pm.queryBroadcastReceivers(mediaIntent, 0);
        if (list != null)
        {
            int s = list.size();
            String n;
            for (int i = 0; i < s; i++)
            {
                ActivityInfo info = list.get(i).activityInfo;
                n = info.packageName;
                if (getPackageName().equals(n))
                {
                    rn = info.name;
                    break;
                }
            }
        }

        // Send the key as a press followed by a release to the player's media button receiver
        long when = SystemClock.uptimeMillis();

        // A new intent aimed explicitly at the found receiver, so the key events reach only this
        // player rather than every registered receiver.
        mediaIntent = new Intent();
        mediaIntent.setComponent(new ComponentName(getPackageName(), rn));
        mediaIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
        // The down event is stamped one second before the up event: with an uptime of 50000 ms,
        // down uses 49000 and up uses 50000.
        mediaIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(when - 1000, when - 1000, KeyEvent.ACTION_DOWN, keyCode, 0));
        c.sendOrderedBroadcast(mediaIntent, null);
        // Overwrites the key-down extra on the same intent, so the second ordered broadcast
        // carries only the key-up event.
        mediaIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(when, when, KeyEvent.ACTION_UP, keyCode, 0));
        c.sendOrderedBroadcast(mediaIntent, null);
    }

    @Override
    public Drawable getIcon(Context c)
    {
        // No caching at this level; each call loads the icon again through Player.loadIcon.
        return loadIcon(c);
    }

    @Override
    public boolean supportsBroadcast()
    {
        return true;
    }
}
