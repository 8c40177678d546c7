package com.valrezo.MusicTracker;

import com.b.a.a.j.a_2;
import com.b.a.a.k_2;

public class MusicTrackerJobService extends a_2 {
    @Override
    public final k_2 a() {
        return AppContext.getImageLoader();
    }
}
