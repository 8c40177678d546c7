/*
 * Callback for reporting plain messages and throwables to a log.
 */
package com.valrezo.tools;

public interface LogSink {
    void log(String message);

    void logError(Throwable t);
}
