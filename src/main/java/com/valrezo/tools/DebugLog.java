package com.valrezo.tools;

/**
 * Debug trace of the tracker. Its lines go to the session log.
 */
public final class DebugLog {

    /** Marks a traced step; the trace needs no set-up, so this does nothing. */
    public static void init() {
    }

    public static void logNewLine(String line) {
        Logger.logDebug(line);
    }
}
