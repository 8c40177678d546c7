package com.valrezo.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class DeviceInfo {

    /** App version and device lines, the header of the log sent to support. */
    public static String getDeviceInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "Version: " + version + "\nDevice: " + Build.MODEL + " (" + Build.DEVICE + ") by "
                + Build.MANUFACTURER + " on Android " + Build.VERSION.RELEASE + "\n\n";
    }
}
