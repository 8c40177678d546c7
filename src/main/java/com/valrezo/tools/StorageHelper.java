package com.valrezo.tools;

import android.content.Context;

public final class StorageHelper {
    /** Names the app's own storage (its package) for FileUtils.copyToStorage. */
    public static String getStorageKey(Context context) {
        return context.getPackageName();
    }
}
