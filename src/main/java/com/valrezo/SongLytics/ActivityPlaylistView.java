/*
 * Shows one playlist and refreshes it when an editing screen returns a changed version. start
 * serializes the PlaylistItem to a string in the "playlist" extra, and onCreate parses it back to
 * pick the theme and the title. onCreate then gives the extras to a PlaylistViewFragment in the
 * content root. onActivityResult handles request codes 102 and 103: it rebuilds the fragment's
 * playlist from the returned string and asks the fragment's loader to load again.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.Playlist;
import com.valrezo.tools.Logger;

import spotify.music.playlist.maker.R;

public class ActivityPlaylistView extends BaseAdActivity
{
    private PlaylistItem playlist;
    private PlaylistViewFragment fragment;

    public static void start(Activity context, PlaylistItem playlist)
    {
        try
        {
            Intent i = new Intent(context, ActivityPlaylistView.class);
            // The string written here is what the PlaylistItem string constructor in onCreate
            // parses, and a parse failure there is only logged.
            i.putExtra("playlist", playlist.toString());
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
        if (intent.hasExtra("playlist"))
        {
            try
            {
                this.playlist = new PlaylistItem(intent.getStringExtra("playlist"));
            }
            catch (org.json.simple.parser.ParseException e)
            {
                Logger.logThrowable(e);
            }
        }
        // Kind 0 selects the preset theme and kind 1 the dark slider theme, while any other kind
        // keeps the current theme. Both happen before super.onCreate so that the window uses the
        // chosen theme.
        switch (this.playlist.kind)
        {
            case 0:
                this.setTheme(R.style.Theme_SpotifyPlaylistGeneratorPresetPlaylist);
                break;
            case 1:
                this.setTheme(R.style.Theme_SpotifyPlaylistGeneratorDarkSliderPlaylist);
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The title comes from the parsed playlist, so the action bar names the playlist being
        // shown.
        setTitle(playlist.getName());

        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null)
        {
            fragment = new PlaylistViewFragment();
            fragment.setArguments(intent.getExtras());
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
        else
        {
            fragment = (PlaylistViewFragment) fm.findFragmentById(android.R.id.content);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 102 returns a Playlist and 103 a LiveList, both in the "playlist" extra.
        // Either one replaces the fragment's playlist and reloads its loader. Other codes, and any
        // result other than OK, go to the superclass.
        if (requestCode == 102 && resultCode == RESULT_OK)
        {
            try
            {
                // The returned string is parsed as a Playlist and wrapped in a PlaylistItem, the
                // type the fragment holds.
                Playlist playlist = new Playlist(data.getStringExtra("playlist"));
                fragment.playlist = new PlaylistItem(playlist);
                // The reload is requested only after the field has been replaced, so the loader
                // works from the new playlist.
                fragment.loader.requestLoad();
            }
            catch (org.json.simple.parser.ParseException e)
            {
                // On a parse failure the fragment keeps its old playlist and no reload is
                // requested.
                e.printStackTrace();
            }
        }
        else if (requestCode == 103 && resultCode == RESULT_OK)
        {
            try
            {
                // Same steps as for code 102, except that the string is read as a LiveList.
                LiveList info = new LiveList(data.getStringExtra("playlist"));
                fragment.playlist = new PlaylistItem(info);
                fragment.loader.requestLoad();
            }
            catch (org.json.simple.parser.ParseException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    final int getLayoutResId()
    {
        return 3;
    }
}
