package com.valrezo.tools;

import android.content.Context;

import java.io.File;

/**
 * The app's log: lines go to the session file (LogHandler, opened through the LogConfig), errors
 * also to logcat (LogUtil). Nothing reaches the file before setConfig.
 */
public final class Logger {

    public interface LogConfig {
        /** Writes the session header (app and device) through logDebug. */
        void onSessionOpened();

        /** Opens the session file; null means no file log. */
        LogHandler createSession();

        String getUserId();
    }

    private static LogHandler session;

    private static final LogSink instance = new LogSink() {
        @Override
        public void log(String message) {
            logDebug(message);
        }

        @Override
        public void logError(Throwable t) {
            logThrowable(t);
        }
    };

    public static LogSink getInstance() {
        return instance;
    }

    public static void setConfig(LogConfig config) {
        LogHandler handler = config.createSession();
        synchronized (Logger.class) {
            session = handler;
        }
        logDebug("Session of " + config.getUserId());
        config.onSessionOpened();
    }

    /** The session file that MTApp's LogConfig opens. */
    public static File getLogFile(Context context) {
        return new File(context.getCacheDir(), "Log.txt");
    }

    public static void logDebug(String message) {
        write("D " + message);
    }

    public static void logWarning(String message) {
        write("W " + message);
    }

    public static void logThrowable(Throwable t) {
        LogUtil.logThrowable(t);
        write("E " + ExceptionFormatter.format(t));
    }

    private static synchronized void write(String line) {
        if (session != null)
            session.write(line);
    }
}
