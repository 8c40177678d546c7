package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import spotify.music.playlist.maker.R;

public class ActivityPlaylistType extends BaseAdActivity
{
    public static boolean active = false;
    private CreatePlaylistFragment fragment;

    /**
     * Launches with no extras, so the fragments below are created without arguments.
     */
    public static void start(Activity context)
    {
        try
        {
            Intent i = new Intent(context, ActivityPlaylistType.class);
            AppHelpers.startActivityWithTransition(context, i);
        }
        catch (NullPointerException ignored)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.playlists);
        setContentView(R.layout.activity_playlist_type);
        // The existence check and the add must go through this same manager. Otherwise a restored
        // fragment would not be found and a second one would be added. The list of all playlists
        // below it is added with it, so it is restored with it too.
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

        if (fm.findFragmentById(R.id.playlist_type) == null)
        {
            fragment = new CreatePlaylistFragment();
            fm.beginTransaction().add(R.id.playlist_type, fragment).commit();
            getFragmentManager().beginTransaction().add(R.id.all_playlists, new PlaylistsFragment()).commit();
        }
        else
        {
            fragment = (CreatePlaylistFragment) fm.findFragmentById(R.id.playlist_type);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The slider playlist tutorial opens until it has been finished or skipped once.
        if (!Settings2.isSliderTutorialDone() && !active)
            ActivitySliderPlaylistSlide1.start(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        active = false;
        fragment = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the release in onStop. Keep them balanced.
        MTApp.acquire();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        MTApp.release();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, 0, 0, R.string.settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();
        switch (i)
        {
            default:
                return false;
            case android.R.id.home:
                finish();
                return true;
            case 0:
                try
                {
                    ActivitySettings.start(this);
                }
                catch (Exception ex)
                {
                    // eat crashes
                }
                return true;
        }
    }

    @Override
    final int getLayoutResId()
    {
        return 3;
    }
}
