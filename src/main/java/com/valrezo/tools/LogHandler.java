package com.valrezo.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The session log file. On a new day the old file is dropped; otherwise lines are appended.
 */
public final class LogHandler {

    private final File file;
    private final SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public LogHandler(Context context, File file, boolean newDay) {
        this.file = file;
        if (newDay)
            file.delete();
    }

    /** Appends one time-stamped line; a failed write is dropped. */
    public synchronized void write(String line) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            w.write(time.format(new Date()) + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }
}
