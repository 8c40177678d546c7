/*
 * Alternate final slide that reuses the slide04 layout. A button opens the playlist type chooser,
 * and the done button and skip text open ActivityMain. Each of the three first marks the intro
 * done and launches its target as the root of a new, cleared task, while back sets
 * ActivityMain.active and closes the slide.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import spotify.music.playlist.maker.R;

public class ActivitySlide5 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in slide04: findViewById returns null for an id the
        // layout lacks, and the following setOnClickListener call would then throw.
        setContentView(R.layout.slide04);

        View btnMoreTypes = findViewById(R.id.btn_create_more_playlists);
        btnMoreTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets intro-done and opens the playlist type chooser without finishing this slide.
                Settings2.setIntroDone(true);
                Intent i = new Intent(ActivitySlide5.this, ActivityPlaylistType.class);
                // Clearing the task means no earlier onboarding screen stays beneath the type
                // chooser on the back stack.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        View btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done and skip behave the same: set intro-done, open ActivityMain, finish.
                Settings2.setIntroDone(true);
                Intent i = new Intent(ActivitySlide5.this, ActivityMain.class);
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
                Intent i = new Intent(ActivitySlide5.this, ActivityMain.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before the default handling, which finishes this slide.
        ActivityMain.active = true;
        super.onBackPressed();
    }
}
