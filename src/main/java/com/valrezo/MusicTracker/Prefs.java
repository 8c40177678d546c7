/*
 * Reads string settings from the preference store named "mt", returning an empty string for
 * missing keys.
 */
package com.valrezo.MusicTracker;

import com.valrezo.tools.PrefsStore;

public final class Prefs {

    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    static PrefsStore preferences() {
        return PrefsStore.getInstance(AppContext.getContext(), "mt");
    }

}
