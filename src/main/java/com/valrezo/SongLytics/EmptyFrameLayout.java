package com.valrezo.SongLytics;

import android.widget.FrameLayout;

public final class EmptyFrameLayout extends FrameLayout {
    /**
     * Only subclasses or code in the same package can call this constructor.
     */
    protected EmptyFrameLayout() {
        super(null);
    }
}
