/*
 * Opens a screen for picking a preset and tells it which presets are already in use. start turns
 * the given playlist items into a list of preset ids, writes that list as a string into the
 * "alreadySelected" extra, and launches the screen with a transition. onCreate then passes all the
 * intent extras as arguments to a PresetPickerFragment placed in the content root. The options
 * menu adds a settings entry with id 0, and the home button closes the screen.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.valrezo.playlist.SongIdList;

import java.util.ArrayList;

import spotify.music.playlist.maker.R;

public class ActivityPickPreset extends BaseAdActivity
{
    private PresetPickerFragment fragment;

    /**
     * A null list, or any item whose preset is null, throws NullPointerException inside the try,
     * so no screen opens and the caller gets no error.
     */
    public static void start(Activity context, ArrayList<PlaylistItem> alreadySelected)
    {
        try
        {
            Intent i = new Intent(context, ActivityPickPreset.class);
            SongIdList selectedIds = new SongIdList();
            for (PlaylistItem p : alreadySelected)
                selectedIds.add(p.preset.getPresetId());
            i.putExtra("alreadySelected", selectedIds.toString());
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
        setTitle(R.string.choose_a_preset);

        FragmentManager fm = getFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, so it
        // is looked up here instead of a second one being added.
        if (fm.findFragmentById(android.R.id.content) == null)
        {
            fragment = new PresetPickerFragment();
            fragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
        else
            fragment = (PresetPickerFragment) fm.findFragmentById(android.R.id.content);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the release in onStop, so each acquire has one matching release.
        MTApp.acquire();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        MTApp.release();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.fragment = null;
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
