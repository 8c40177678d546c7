/*
 * Hosts a PlaylistFragment for editing a live list and relays dialog callbacks to it. start sends
 * the LiveList's toString() form as the "ll" extra with request code 103, and onCreate copies that
 * string into the fragment's arguments. The sort, rule, name and max-song callbacks each wrap
 * their value in a change object and post it to the fragment's saveTask. A result for request code
 * 104 carrying "sel" ids is written into the item of the dialog tagged "limited_by". onStart and
 * onStop bracket the visible period with MTApp.acquire and MTApp.release.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.SongIdList;
import spotify.music.playlist.maker.R;

public class ActivityEditLiveList extends BaseAdActivity implements LimitedByDialog.Listener, TextInputDialog.Listener, SortOrderDialog.SortListener, MaxSongsDialog.MaxListener {
    private PlaylistFragment fragment;

    /**
     * A null el launches the editor without an "ll" extra. Any NullPointerException while building
     * or launching the intent is swallowed, so the call then does nothing.
     */
    public static void start(Activity activity, LiveList el) {
        try {
            Intent intent = new Intent(activity, ActivityEditLiveList.class);
            if (el != null) {
                intent.putExtra("ll", el.toString());
            }
            activity.startActivityForResult(intent, 103);
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Bundle fragArgs = new Bundle();
        Intent i = getIntent();
        if (i != null) {
            String s = i.getStringExtra("ll");
            if (s != null) {
                fragArgs.putString("ll", s);
            }
        }
        setTitle(R.string.edit_advanced_playlist);
        FragmentManager fm = getFragmentManager();
        // The fragment is added only when the content container is empty. After a recreation the
        // FragmentManager restores the existing fragment, so the field is pointed at it instead of
        // adding a duplicate.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fragment = new PlaylistFragment();
            fragment.setArguments(fragArgs);
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            fragment = (PlaylistFragment) fm.findFragmentById(android.R.id.content);
            // Setting arguments on a fragment that is already active throws IllegalStateException.
            // Ignoring it leaves the restored fragment with the arguments it already had.
            try {
                fragment.setArguments(fragArgs);
            }
            catch (IllegalStateException ignored) { }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with MTApp.release in onStop, so the calls stay balanced across every start/stop
        // cycle.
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
    public final void onSortSelected(int pos) {
        // The null check drops callbacks that arrive after onDestroy has cleared the field. The
        // change goes through saveTask rather than editing the fragment's data directly.
        if (fragment != null) fragment.saveTask.post(fragment.saveTask.new LimitChange(pos));
    }

    @Override
    public final void onItemChanged(LiveList.QueryRequest.QueryItem qi) {
        if (fragment != null) fragment.saveTask.post(fragment.saveTask.new RuleChange(qi));
    }

    @Override
    public final void onTextChanged(String s) {
        if (fragment != null) fragment.saveTask.post(fragment.saveTask.new NameChange(s));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 104 is the request code used by ActivityGenrePicker.start(Activity, List). The picked
        // ids come back as an Integer list under "sel".
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // limited by
            PlaylistFragment fragment = this.fragment;
            ArrayList<Integer> selected = data.getIntegerArrayListExtra("sel");
            if (selected != null) {
                // The dialog is found through the fragment's own FragmentManager by its
                // "limited_by" tag. It holds the query item being edited.
                Fragment limitedBy = fragment.getFragmentManager().findFragmentByTag("limited_by");
                if (limitedBy != null && limitedBy instanceof LimitedByDialog) {
                    LimitedByDialog dialog = (LimitedByDialog) limitedBy;
                    LiveList.QueryRequest.QueryItem queryItem = dialog.item;
                    SongIdList ids = new SongIdList();
                    // For example, "sel" [5, 9] yields a SongIdList of 5 and 9. This list replaces
                    // whatever was stored under "v", and refresh() redraws the dialog.
                    for (Integer id : selected) {
                        ids.add(id);
                    }
                    queryItem.json.put("v", ids);
                    dialog.refresh();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onMaxChanged(int m) {
        if (fragment != null) fragment.saveTask.post(fragment.saveTask.new MaxSongsChange(m));
    }

    @Override
    final int getLayoutResId() {
        return 3;
    }

}
