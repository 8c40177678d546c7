/*
 * An empty AppCompatActivity base that adds no behavior of its own.
 */
package com.valrezo.SongLytics;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
