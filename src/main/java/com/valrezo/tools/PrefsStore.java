/*
 * Thin wrapper over one named SharedPreferences file: callers pick the file through getInstance,
 * then use typed getters with fixed or given defaults and setters that save with apply.
 */
package com.valrezo.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain key/value store over SharedPreferences. Booleans are flags: a missing one is false and
 * putBoolean sets it.
 */
public final class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The app's default preferences. */
    public static PrefsStore getInstance(Context context) {
        // This name matches the file PreferenceManager uses for default preferences, so values
        // written here and through that manager are shared.
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    public static PrefsStore getInstance(Context context, String name) {
        // Each call makes a new wrapper, but the platform returns one SharedPreferences object per
        // name, so wrappers for the same name see each other's writes.
        return new PrefsStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * A flag can only be set here; remove clears it back to false.
     */
    public void putBoolean(String key) {
        prefs.edit().putBoolean(key, true).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
