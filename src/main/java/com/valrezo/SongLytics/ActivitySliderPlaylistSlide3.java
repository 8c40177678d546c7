/*
 * Final tutorial slide whose only button marks the tutorial done, opens the playlist type screen
 * via ActivityPlaylistType.start, then finishes. Back sets ActivityPlaylistType.active and closes
 * it.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import spotify.music.playlist.maker.R;

public class ActivitySliderPlaylistSlide3 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_slider_03);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.next);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tutorial-done flag is set before the type screen opens, matching the skip path
                // on slides 1 and 2.
                Settings2.setSliderTutorialDone();
                ActivityPlaylistType.start(ActivitySliderPlaylistSlide3.this);
                finish();
            }
        });
    }

    /**
     * Same guard as the slide 2 helper: a NullPointerException while starting, for example with a
     * null activity, is swallowed and nothing opens.
     */
    public static void start(Activity activity){
        try {
            activity.startActivity(new Intent(activity, ActivitySliderPlaylistSlide3.class));
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Flag set before super.onBackPressed() finishes the slide.
        ActivityPlaylistType.active = true;
        super.onBackPressed();
    }
}
