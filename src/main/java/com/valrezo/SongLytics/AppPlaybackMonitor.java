package com.valrezo.SongLytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valrezo.MusicTracker.PlaybackMonitor;
import com.valrezo.model.PrivTrack;
import com.valrezo.tools.Logger;

import org.json.JSONException;

/**
 * The app's side of the tracker: the player in use, its play state, and the thresholds set on the
 * settings screen.
 */
public final class AppPlaybackMonitor implements PlaybackMonitor {
    private volatile int playbackState = 0;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MTApp.instance2);
    }

    /**
     * False once the user turns notification tracking off (key "za").
     */
    @Override
    public boolean isConnected() {
        return !prefs().getBoolean("za", false);
    }

    @Override
    public String getCurrentPackage() {
        return Settings2.getPlayerPackage();
    }

    @Override
    public PrivTrack resolveTrack(PrivTrack track) {
        return track;
    }

    /**
     * Keeps the play state of the forwarded track.
     */
    @Override
    public void updateTrack(PrivTrack track) {
        try {
            playbackState = track.getRating();
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
    }

    @Override
    public void setCurrentPackage(String currentPackage) {
        Settings2.setPlayerPackage(currentPackage);
    }

    @Override
    public boolean isPlaying() {
        return playbackState == 5;
    }

    @Override
    public void reportError(Throwable t) {
        Logger.logThrowable(t);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * The skip threshold in seconds; the slider ("zi") counts half seconds.
     */
    @Override
    public float getSkipThreshold() {
        return prefs().getInt("zi", 10) / 2f;
    }

    @Override
    public void stopTracking() {
        playbackState = 0;
    }

    /**
     * The play count sensitivity ("zh", percent) as a fraction of the track length.
     */
    @Override
    public float getPlaySensitivity() {
        return prefs().getInt("zh", 75) / 100f;
    }

    @Override
    public Context getContext() {
        return MTApp.instance2;
    }
}
