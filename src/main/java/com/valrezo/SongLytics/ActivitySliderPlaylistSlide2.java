/*
 * Middle tutorial slide: next starts slide 3 and finishes this one, and skip marks the tutorial
 * done and opens ActivityPlaylistType in a cleared task. Back sets ActivityPlaylistType.active
 * before closing.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import spotify.music.playlist.maker.R;

public class ActivitySliderPlaylistSlide2 extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_slider_02);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.next);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySliderPlaylistSlide3.start(ActivitySliderPlaylistSlide2.this);
                // Finishing right after starting slide 3 means back on slide 3 does not return
                // here.
                finish();
            }
        });

        TextView skipText = (TextView) findViewById(R.id.skip);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings2.setSliderTutorialDone();
                Intent i = new Intent(ActivitySliderPlaylistSlide2.this, ActivityPlaylistType.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Starts slide 2 from the given activity. A NullPointerException, such as one from a null
     * activity, is caught and ignored, so the call just returns without opening anything.
     */
    public static void start(Activity activity){
        try {
            activity.startActivity(new Intent(activity, ActivitySliderPlaylistSlide2.class));
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onBackPressed() {
        ActivityPlaylistType.active = true;
        super.onBackPressed();
    }
}
