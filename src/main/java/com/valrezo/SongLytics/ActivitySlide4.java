/*
 * Last onboarding slide: the next button and the skip text both mark the intro done and launch
 * ActivityMain in a fresh task. The show-me row opens an external web page through
 * AppUtils.openUrl, and back sets ActivityMain.active before the default back handling closes the
 * slide.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrezo.tools.AppUtils;

import spotify.music.playlist.maker.R;

/**
 * Onboarding slide whose next and skip buttons both set the intro-done flag and then open
 * ActivityMain.
 */
public class ActivitySlide4 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide04);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.next);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings2.setIntroDone(true);
                Intent i = new Intent(ActivitySlide4.this, ActivityMain.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the existing task before
                // ActivityMain starts, so ActivityMain becomes the task's only activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        TextView skipText = (TextView) findViewById(R.id.skip);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings2.setIntroDone(true);
                Intent i = new Intent(ActivitySlide4.this, ActivityMain.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // This handler does not call finish(); the CLEAR_TASK flag already removes this
                // slide along with the rest of the task.
                startActivity(i);
            }
        });

        LinearLayout showMe = (LinearLayout) findViewById(R.id.show_me);
        showMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(ActivitySlide4.this, "http://www.developer.example/Spotify-Broadcast-Status");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The static flag is set before super.onBackPressed(), which finishes this slide.
        ActivityMain.active = true;
        super.onBackPressed();
    }
}
