/*
 * Intro slide shown only when the Spotify app is installed; otherwise start goes straight to slide
 * 3. Next opens slide 3, show me opens a web page through AppUtils.openUrl, and skip ends the
 * intro at the main screen.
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

public class ActivitySlide2 extends Activity
{

    public static void start(Activity context)
    {
        try
        {
            // The check is by package name, so a device without the Spotify app never sees this
            // slide and lands on slide 3 instead.
            if (AppUtils.isAppInstalled(context, "com.spotify.music"))
            {
                Intent i = new Intent(context, ActivitySlide2.class);
                AppHelpers.startActivityWithTransition(context, i);
            }
            else
            {
                ActivitySlide3.start(context);
            }
        }
        catch (NullPointerException ignored)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide02);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.next);
        // Each handler below receives the clicked view but does not use it.
        rl.setOnClickListener(v -> onNextClick(v));

        TextView tv = (TextView) findViewById(R.id.skip);
        tv.setOnClickListener(v -> onSkipClick(v));

        LinearLayout ll = (LinearLayout) findViewById(R.id.show_me);
        ll.setOnClickListener(v -> onShowMeClick(v));
    }

    private void onNextClick(View v)
    {
        ActivitySlide3.start(this);
    }

    /**
     * Skipping sets the intro-done flag and opens the main screen. Unlike the finish button on
     * slide 3, it does not call Session.onIntroFinished.
     */
    private void onSkipClick(View v)
    {
        Settings2.setIntroDone(true);
        Intent i = new Intent(ActivitySlide2.this, ActivityMain.class);
        // The cleared task means that pressing back on the main screen does not reopen the intro.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private void onShowMeClick(View v)
    {
        AppUtils.openUrl(this, "http://www.studio.example/Spotify-Broadcast-Status");
    }

    @Override
    public void onBackPressed()
    {
        // Sets ActivityMain.active before the default back handling closes this slide.
        ActivityMain.active = true;
        super.onBackPressed();
    }
}
