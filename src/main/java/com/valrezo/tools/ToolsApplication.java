package com.valrezo.tools;

import android.support.multidex.MultiDexApplication;

/**
 * An application class that has a static member holding the last created
 * instance (ToolsApplication.instance)
 */
public class ToolsApplication extends MultiDexApplication {

    public static ToolsApplication instance;

    public ToolsApplication() {
        super();
        // Set in the constructor, so it holds the newest instance from construction on, before
        // onCreate runs.
        instance = this;
    }
}
