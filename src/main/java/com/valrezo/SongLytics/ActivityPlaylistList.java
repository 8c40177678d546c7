/*
 * Shows the list of playlists for one playlist mode. start puts the mode in the "type" extra, and
 * onCreate reads it back to choose a theme. onCreate then passes the extras as arguments to a
 * PlaylistListFragment placed in the content root. The home button closes the screen, menu item 0
 * opens settings, and MTApp.acquire and release bracket the time between onStart and onStop.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import spotify.music.playlist.maker.R;

public class ActivityPlaylistList extends BaseAdActivity
{
    private PlaylistListFragment fragment;

    public static void start(Activity context, int playlistMode)
    {
        try
        {
            Intent i = new Intent(context, ActivityPlaylistList.class);
            i.putExtra("type", playlistMode);
            AppHelpers.startActivityWithTransition(context, i);
        }
        catch (NullPointerException ignored)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // A missing extra yields 2, which matches neither case below, so the screen keeps the
        // theme it already has; for example, mode 1 picks the dark slider theme.
        int playlistMode = intent.getIntExtra("type", 2);
        switch (playlistMode)
        {
            case 0:
                this.setTheme(R.style.Theme_SpotifyPlaylistGeneratorPresetPlaylist);
                break;
            case 1:
                this.setTheme(R.style.Theme_SpotifyPlaylistGeneratorDarkSliderPlaylist);
                break;
        }
        // The theme is set before super.onCreate because the window and views are built from the
        // current theme during creation, and setting it later would not restyle them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle(R.string.playlists);

        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null)
        {
            fragment = new PlaylistListFragment();
            // The fragment receives the same extras as its arguments, including "type".
            fragment.setArguments(intent.getExtras());
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
        else
        {
            fragment = (PlaylistListFragment) fm.findFragmentById(android.R.id.content);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        MTApp.acquire();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.fragment = null;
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
            // Exceptions while opening settings are swallowed, and the item still counts as
            // handled.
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

    /**
     * Both accessors return this activity itself, which satisfies the supertype's accessors
     * without needing a separate field.
     */
    @Override
    public final Context getContext()
    {
        return this;
    }

    @Override
    public final Activity getActivity()
    {
        return this;
    }
}
