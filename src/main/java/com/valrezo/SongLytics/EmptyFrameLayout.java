package com.valrezo.SongLytics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class EmptyFrameLayout extends FrameLayout {
    /**
     * Called when a layout inflates this view.
     */
    public EmptyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
