package com.valrezo.tools;

final class BuildConfig {
    /** When true, AppUtils.openConnection first waits 10 s (to try out slow connections). */
    static final boolean ENFORCE_CONNECTION_TIMEOUT = false;
}
