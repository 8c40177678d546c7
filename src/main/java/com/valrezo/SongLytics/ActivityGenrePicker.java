/*
 * Shows a GenrePickerFragment for choosing genres, in two modes. Type 1 is launched from a slider
 * playlist item with request code 101, and type 2 from a plain id list with request code 104.
 * These are the codes ActivityEditSliderPlaylist and ActivityEditLiveList check in
 * onActivityResult. Preselected ids travel as an Integer[] "sel" extra, which onCreate converts to
 * an int[] fragment argument. The type also chooses the theme before the activity is created.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import com.valrezo.tools.Logger;
import spotify.music.playlist.maker.R;

public class ActivityGenrePicker extends BaseAdActivity {
    private GenrePickerFragment fragment;
    private int type;

    public static void start(Activity activity, PlaylistItem pi) {
        try {
            Intent intent = new Intent(activity, ActivityGenrePicker.class);
            try {
                // getNonZeroValues may throw ParseException, which is logged and the picker is not
                // started. An empty result adds no "sel" extra, so nothing is preselected.
                List<Integer> genres = pi.slider.getNonZeroValues();
                if (genres.size() > 0) {
                    Integer[] arr = new Integer[genres.size()];
                    genres.toArray(arr);
                    // The Integer[] travels as a Serializable extra. onCreate unpacks it as
                    // Object[].
                    intent.putExtra("sel", arr);
                }
                intent.putExtra("type", 1);
                activity.startActivityForResult(intent, 101);
            } catch (org.json.simple.parser.ParseException e) {
                Logger.logThrowable(e);
            }
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * A null items list throws inside the try, so the picker is not started.
     */
    public static void start(Activity activity, List<Integer> items) {
        try {
            Intent intent = new Intent(activity, ActivityGenrePicker.class);
            if (items.size() > 0) {
                Integer[] arr = new Integer[items.size()];
                items.toArray(arr);
                intent.putExtra("sel", arr);
            }
            intent.putExtra("type", 2);
            activity.startActivityForResult(intent, 104);
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // set my theme
        if (intent.hasExtra("type")) {
            // type stays 0 without the extra. 0 selects the preset theme, 1 the dark slider theme,
            // and 2 or any other value keeps the default. setTheme runs before super.onCreate so
            // the chosen theme applies to the views inflated afterwards.
            type = intent.getIntExtra("type", 1);
        }
        switch (type) {
            case 0:
                setTheme(R.style.Theme_SpotifyPlaylistGeneratorPresetPlaylist);
                break;
            case 1:
                setTheme(R.style.Theme_SpotifyPlaylistGeneratorDarkSliderPlaylist);
                break;
            default:
                break;
        }
        // set my layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle(R.string.pick_genres);
        // show the fragment
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            fragment = new GenrePickerFragment();
            Bundle fragArgs = new Bundle();
            if (intent.hasExtra("sel")) {
                // preselected
                Object[] values = (Object[]) intent.getSerializableExtra("sel");
                if (values != null) {
                    int[] arr = new int[values.length];
                    int i = 0;
                    for (Object o : values) {
                        arr[i] = (Integer) o;
                        i++;
                    }
                    fragArgs.putIntArray("sel", arr);
                }
            }
            // Arguments are always set, even as an empty Bundle when nothing was preselected.
            fragment.setArguments(fragArgs);
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            // On recreation the restored fragment keeps its own arguments. "sel" is not re-read.
            fragment = (GenrePickerFragment) fm.findFragmentById(android.R.id.content);
        }
        // back button on actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        MTApp.acquire();
    }

    @Override
    public void onStop() {
        super.onStop();
        MTApp.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                try {
                    ActivitySettings.start(this);
                } catch (Exception ignored) {
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    final int getLayoutResId() {
        return 3;
    }

}
