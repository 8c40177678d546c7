/*
 * Base for players reached through a named music service. Subclass constructors fill the protected
 * package, service class and action fields; getPackageName returns that package, and sendMediaKey
 * uses the other fields on systems before Ice Cream Sandwich, deferring to MediaButtonPlayer's
 * broadcast on newer ones. getIcon, getPackageName and sendMediaKey are final, so a subclass can
 * only change behaviour through these fields and getKind.
 */
package com.valrezo.MusicTracker.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.valrezo.tools.DisplayHelper;

public abstract class MusicServicePlayer extends MediaButtonPlayer
{
    /**
     * Per player, so each subclass keeps the icon of its own package.
     */
    public Drawable cachedIcon;
    /**
     * Null until a subclass constructor assigns it; both getPackageName and the service component
     * read it.
     */
    protected String packageName = null;
    /**
     * These four fields are static, so a single value is shared by every subclass instance.
     */
    public static String appLabel;
    public static String appName;
    public static String componentKey;
    public static ComponentName defaultComponent;
    protected String playerName = null;
    /**
     * Service class paired with packageName to form the component started on older systems.
     */
    protected String serviceClass = null;
    /**
     * Action names started for play/pause, next and previous respectively; subclasses must set
     * them in the constructor before sendMediaKey runs.
     */
    protected String togglePauseAction = null;
    protected String nextAction = null;
    protected String previousAction = null;

    @Override
    public final Drawable getIcon(Context c)
    {
        // Loaded on first request and kept for the life of this instance.
        if (cachedIcon == null)
        {
            cachedIcon = loadIcon(c);
        }
        return cachedIcon;
    }

    @Override
    public final String getPackageName()
    {
        return packageName;
    }

    @Override
    public final void sendMediaKey(Context c, int keyCode)
    {
        // Ice Cream Sandwich and later use the inherited key-down/key-up broadcast and never touch
        // the service fields.
        if (DisplayHelper.isAtLeastIceCreamSandwich())
        {
            super.sendMediaKey(c, keyCode);
            return;
        }

        try
        {

            ComponentName component = new ComponentName(packageName, serviceClass);

            Intent intent = null;

            // Any key code other than the three handled here leaves intent null, and the check
            // below then sends nothing.
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    intent = new Intent(togglePauseAction);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    intent = new Intent(nextAction);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    intent = new Intent(previousAction);
                    break;
            }

            if (intent != null)
            {
                intent.setComponent(component);
                // Exceptions from building the component or starting the service are caught below
                // and ignored.
                c.startService(intent);
            }

        }
        catch (Exception ex)
        {
            // No-op
        }
    }
}
