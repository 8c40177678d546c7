/*
 * Hosts a SettingsFragment as the whole screen, with an up button that closes it. Unlike the other
 * screens it extends AppCompatActivity directly, so it does no MTApp acquire or release and adds
 * no settings menu entry of its own.
 */
package com.valrezo.SongLytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import spotify.music.playlist.maker.R;

public class ActivitySettings extends android.support.v7.app.AppCompatActivity
{
    private SettingsFragment fragment;

    public static void start(Activity context)
    {
        try
        {
            Intent i = new Intent(context, ActivitySettings.class);
            AppHelpers.startActivityWithTransition(context, i);
        }
        catch (NullPointerException ignored)
        {
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);

        FragmentManager fm = getFragmentManager();
        // When the activity is recreated, the restored fragment is reused instead of a second one
        // being stacked on top of it.
        if (fm.findFragmentById(android.R.id.content) == null)
        {
            fragment = new SettingsFragment();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
        else
            fragment = (SettingsFragment) fm.findFragmentById(android.R.id.content);
        // The action bar is shown explicitly before the up arrow is enabled; onOptionsItemSelected
        // handles that arrow as home.
        this.getSupportActionBar().show();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            // Any other item is left to the default handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.fragment = null;
    }
}
