/*
 * Shows the play history in a SearchTabsFragment, managed by the support FragmentManager. The menu
 * offers a library download, which calls startPrefetch, and a sort dialog. In the dialog the user
 * picks a column and ticks a checkbox for ascending order. The choice becomes an ORDER BY style
 * string for Settings2.setSortOrder, after which the fragment refreshes its current tab on a
 * background thread. onStart and onStop pair MTApp.acquire with MTApp.release.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import spotify.music.playlist.maker.R;

public class ActivityLibrary extends BaseAdActivity {
    SearchTabsFragment fragment;
    /**
     * Written by the dialog's checkbox listener and read by the sort thread. It is reset to false
     * each time the dialog opens.
     */
    boolean ascending = false;

    public static void start(Activity activity) {
        try {
            AppHelpers.startActivityWithTransition(activity, new Intent(activity, ActivityLibrary.class));
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.play_history);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only on first creation. After a recreation the restored one is reused.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fragment = new SearchTabsFragment();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            fragment = (SearchTabsFragment) fm.findFragmentById(android.R.id.content);
        }
        // back button on actionbar
        getSupportActionBar().show();
        // Enables the up arrow, which onOptionsItemSelected handles with finish().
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
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.download_library);
        menu.add(0, 1, 1, R.string.sort);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case 0:
                // start data pre-fetch
                try {
                    // Any exception, including a NullPointerException when fragment is null, is
                    // ignored.
                    fragment.startPrefetch();
                } catch (Exception ignored) {
                }
                return true;

            case 1:
                View v = LayoutInflater.from(this).inflate(R.layout.simple_checkbox, null);
                // Resetting here means a previous dialog's choice never carries over. Descending
                // is the default.
                ascending = false;
                CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ascending = isChecked;
                    }
                });
                // Keeps the new box in step with the reset flag.
                cb.setChecked(false);


                // The label order must match the switch below. Index 0 maps to "_title" through
                // index 6 to "_skippedDate".
                final String[] sortValues = new String[]{"Title", "Artist", "Ratings", "Plays", "Skips", "Last Played", "Last Skipped"};
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                // title, single-choice sort items with nothing checked, and the checkbox view
                builder.setTitle(R.string.SortedBy);
                // -1 leaves no item checked. Picking any item applies the sort at once.
                builder.setSingleChoiceItems(sortValues, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        // The settings write, the dismiss and refreshCurrentTab run on a new
                        // thread, not the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                String s = "";
                                // For example, "Plays" (which 3) with the box unchecked gives
                                // "_playcount DESC ". With the box checked it gives "_playcount".
                                switch (which) {
                                    case 0:
                                        s = "_title";
                                        break;
                                    case 1:
                                        s = "_artist";
                                        break;
                                    case 2:
                                        s = "_rating";
                                        break;
                                    case 3:
                                        s = "_playcount";
                                        break;
                                    case 4:
                                        s = "_skipcount";
                                        break;
                                    case 5:
                                        s = "_playedDate";
                                        break;
                                    case 6:
                                        s = "_skippedDate";
                                        break;
                                }
                                if (!ascending) s = s + " DESC ";
                                Settings2.setSortOrder(s);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // fragment is read when the thread runs, after the dialog has been
                                // dismissed.
                                fragment.refreshCurrentTab();
                            }

                        }).start();
                    }
                });
                builder.setView(v);
                builder.create().show();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly instead of calling super, so no other back handling runs.
        finish();
    }

    @Override
    final int getLayoutResId() {
        return 2;
    }

}
