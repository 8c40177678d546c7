package com.valrezo.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /** cache/logs, where a copy of the log is shared from; null if it cannot be made. */
    public static File getLogDirectory(Context context, LogSink logger) {
        File dir = new File(context.getCacheDir(), "logs");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            logger.log("Cannot create " + dir);
            return null;
        }
        return dir;
    }

    /** Writes the header, then the log at src, to dst. */
    public static void copyLogFile(Context context, String header, String src, String dst) throws IOException {
        copy(header, src, dst);
    }

    /**
     * Copies an older database file unchanged to its place in the app's storage (named by key, see
     * StorageHelper); a failure is logged and leaves no usable copy.
     */
    public static void copyToStorage(Context context, String key, String src, String dst) {
        try {
            copy("", src, dst);
        } catch (IOException e) {
            Logger.logThrowable(e);
        }
    }

    /** Where a file of the given name was kept before: the app's external files folder. */
    public static File resolveFile(Context context, String name, LogSink logger) throws IOException {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            logger.log("No external storage for " + name);
            return null;
        }
        return new File(dir, name).getCanonicalFile();
    }

    private static void copy(String header, String src, String dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            out.write(header.getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
    }
}
