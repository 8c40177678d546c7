package com.valrezo.tools;

/**
 * Package names the app needs without a Context, and those of the players it reads from their
 * notifications, its default package and its block list. The latter are hidden in the app (they
 * appear nowhere as text) and none is restored here: the player getters give null, so those
 * players match no notification (pkg.equals(null) is false); the default package is "", which no
 * caller equals; and no package is blocked.
 */
public final class PackageUtils {

    /** This app's package, from the Application (needs it created first). */
    public static String getPackageName() {
        return ToolsApplication.instance.getPackageName();
    }

    public static boolean isPackageBlocked(String packageName) {
        return false;
    }

    public static String getDefaultPackage() {
        return "";
    }

    public static String fixedPackage() {
        return null;
    }

    public static String taggedPackage() {
        return null;
    }

    public static String namedPackage() {
        return null;
    }

    public static String nowPlayingPackage() {
        return null;
    }

    public static String secondaryPackage() {
        return null;
    }
}
