/*
 * Gives each ad-showing screen an AdManager that lives as long as the activity: it is created in
 * onCreate and destroyed in onDestroy, and the AdHost calls are answered with the activity itself.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valrezo.ads.AdManager;

/**
 * Screens that show ads; each one hosts its own AdManager.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements AdManager.AdHost {
    AdManager adManager;

    abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new AdManager(this);
    }

    @Override
    protected void onDestroy() {
        // The manager is destroyed before super.onDestroy runs, while the activity is still the
        // live host it was given.
        adManager.destroy();
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }
}
