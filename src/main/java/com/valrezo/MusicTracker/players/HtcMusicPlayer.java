/*
 * Controls one fixed player package. On Ice Cream Sandwich and later, key presses go through the
 * inherited media-button broadcast; on older systems the playback service is started directly with
 * a command action chosen from the key code. The icon is loaded once and stored statically, so all
 * instances share it.
 */
package com.valrezo.MusicTracker.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.valrezo.tools.DisplayHelper;

/**
 * HTC music player
 */
public final class HtcMusicPlayer extends MediaButtonPlayer
{
    /**
     * Static, so the first icon loaded is reused by every instance for as long as the class stays
     * loaded.
     */
    public static Drawable cachedIcon;
    public static String appLabel;
    public static String appName;
    public static String componentKey;
    public static ComponentName defaultComponent;

    @Override
    public Drawable getIcon(Context c)
    {
        // Lazy load: only the first call reads the icon through the Context; later calls return
        // the stored drawable even if a different Context is passed.
        if (cachedIcon == null)
        {
            cachedIcon = loadIcon(c);
        }
        return cachedIcon;
    }

    @Override
    public String getPackageName()
    {
        return "com.htc.music";
    }

    @Override
    public int getKind()
    {
        return PlayerKind.SERVICE;
    }

    @Override
    public void sendMediaKey(Context c, int keyCode)
    {
        // Newer systems take the inherited path, which sends a key-down and a key-up event to the
        // package's media button receiver.
        if (DisplayHelper.isAtLeastIceCreamSandwich())
        {
            super.sendMediaKey(c, keyCode);
            return;
        }

        try
        {

            // Explicit component, so the command action is delivered only to this package's
            // playback service.
            ComponentName component = new ComponentName("com.htc.music", "com.htc.music.MediaPlaybackService");

            Intent intent = null;

            // Each of the three handled media keys maps to its own command action on the service.
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    intent = new Intent("com.htc.music.musicservicecommand.togglepause");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    intent = new Intent("com.htc.music.musicservicecommand.next");
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    intent = new Intent("com.htc.music.musicservicecommand.previous");
                    break;
            }

            intent.setComponent(component);
            // Any exception raised while building or starting the intent ends in the catch below
            // and is dropped, so callers get no failure signal.
            c.startService(intent);

        }
        catch (Exception ex)
        {
            // No-op
        }
    }
}
