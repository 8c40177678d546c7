/*
 * Hosts a PlaylistEditFragment for editing a slider playlist. start sends the Playlist's
 * toString() form as the "mp" extra with request code 102, and onCreate hands the whole extras
 * bundle to the fragment as its arguments. Genre-picker results and name changes edit the
 * fragment's playlist directly and then call saveTask.requestRefresh. onStart and onStop pair
 * MTApp.acquire with MTApp.release.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import com.valrezo.playlist.Playlist;
import com.valrezo.playlist.SongIdList;
import spotify.music.playlist.maker.R;

public class ActivityEditSliderPlaylist extends BaseAdActivity implements TextInputDialog.Listener {
    private PlaylistEditFragment fragment;

    /**
     * A null p starts the editor without "mp". A NullPointerException during launch is swallowed.
     */
    public static void start(Activity activity, Playlist p) {
        try {
            Intent intent = new Intent(activity, ActivityEditSliderPlaylist.class);
            if (p != null) {
                intent.putExtra("mp", p.toString());
            }
            activity.startActivityForResult(intent, 102);
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_slider_playlist);
        FragmentManager fm = getFragmentManager();
        // getExtras() returns null when the intent has no extras, as when start got a null
        // playlist. In that case the fragment receives null arguments.
        Bundle fragArgs = getIntent().getExtras();

        if (fm.findFragmentById(android.R.id.content) == null) {
            fragment = new PlaylistEditFragment();
            fragment.setArguments(fragArgs);
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            // On recreation the restored fragment is reused. It keeps its saved arguments.
            fragment = (PlaylistEditFragment) fm.findFragmentById(android.R.id.content);
        }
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code of ActivityGenrePicker.start(Activity, PlaylistItem).
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // genres picked, 0 entries are skipped
            List<Integer> selected = data.getIntegerArrayListExtra("sel");
            if (selected != null) {
                Playlist playlist = fragment.playlist;
                // The list is sized to the selection, and zero ids are dropped. For example, [0,
                // 7, 12] stores [7, 12] under "g", replacing the previous genres.
                SongIdList genres = new SongIdList(selected.size());
                for (Integer genre : selected) {
                    if (genre.intValue() != 0) {
                        genres.add(genre);
                    }
                }
                playlist.json.put("g", genres);
                // After the json is edited in place, requestRefresh lets the save task pick up the
                // change.
                fragment.saveTask.requestRefresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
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
    public final void onTextChanged(String s) {
        if (this.fragment != null) {
            try {
                // String.valueOf turns a null s into the text "null".
                String name = String.valueOf(s);
                // Renaming and refreshing happen only when the name actually differs. Confirming
                // an unchanged name therefore triggers no save.
                if (!fragment.playlist.getName().equals(name)) {
                    fragment.playlist.setName(name);
                    fragment.saveTask.requestRefresh();
                }
            } catch (Exception e) {
                // Any failure, such as getName() returning null, is printed and swallowed. The
                // name then stays unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    final int getLayoutResId() {
        return 3;
    }
}
