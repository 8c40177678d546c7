/*
 * First of three playlist tutorial slides. Next hands over to slide 2 and finishes this one, so
 * only one slide sits on the back stack at a time, while skip marks the tutorial done and opens
 * ActivityPlaylistType as the root of a cleared task.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import spotify.music.playlist.maker.R;

public class ActivitySliderPlaylistSlide1 extends Activity {
    /**
     * Entry point for the tutorial. Unlike the start helpers of slides 2 and 3, it does not catch
     * a NullPointerException, so a null activity throws to the caller.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySliderPlaylistSlide1.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_slider_01);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.next);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySliderPlaylistSlide2.start(ActivitySliderPlaylistSlide1.this);
                finish();
            }
        });

        TextView skipText = (TextView) findViewById(R.id.skip);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sets the tutorial-done flag, the same one slide 3 sets when the tutorial is
                // completed.
                Settings2.setSliderTutorialDone();
                Intent i = new Intent(ActivitySliderPlaylistSlide1.this, ActivityPlaylistType.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the static ActivityPlaylistType.active flag, then the default back handling
        // finishes the slide.
        ActivityPlaylistType.active = true;
        super.onBackPressed();
    }
}
