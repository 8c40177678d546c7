package com.valrezo.tools;

/**
 * Log sink handed to WorkerHandler through the ActivityHandler constructor.
 */
public interface Logger2 {
    void log(String message);

    void logError(Throwable t);
}
