/*
 * Drives the live list editor against the server. The first test waits for the editor's five
 * starting rows, adds a rule through the limited_by dialog, sets the sort order and song limit
 * through the editor's callbacks, saves, and parses the returned playlist. The second test clears
 * the login so that the server refuses the save, then checks that the editor stays open. Rows,
 * dialogs and saves complete asynchronously, so every step waits with Screens.waitFor.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrezo.playlist.LiveList;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;
import spotify.music.playlist.maker.R;

/** The live list editor adds a rule, sets limited-by and the song count, and saves. */
@RunWith(RobolectricTestRunner.class)
public class LiveListEditorTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void addsARuleSetsTheLimitsAndSaves() throws Exception {
        Screens.logIn("live");
        ActivityEditLiveList editor = Robolectric.buildActivity(ActivityEditLiveList.class).setup().get();
        ListView rows = Screens.list(editor.getWindow().getDecorView(), PlaylistFragment.PlaylistAdapter.class);
        // name, limited by, max songs, the default rule, "+ rule"
        Screens.waitFor(() -> rows.getAdapter().getCount() == 5);

        // Row 4 is the "+ rule" row; clicking it opens the rule dialog under the tag limited_by.
        rows.performItemClick(null, 4, 4);
        Screens.waitFor(() -> editor.getFragmentManager().findFragmentByTag("limited_by") != null);
        DialogFragment rule = (DialogFragment) editor.getFragmentManager().findFragmentByTag("limited_by");
        ((Spinner) rule.getDialog().findViewById(R.id.rule_kind)).setSelection(1);
        ((Spinner) rule.getDialog().findViewById(R.id.rule_condition)).setSelection(2);
        ((EditText) rule.getDialog().findViewById(R.id.rule_value)).setText("10");
        // Spinner positions 1 and 2 and the value 10 become the new rule's type, category and
        // value, checked at the end as "1 2 10".
        rule.getDialog().findViewById(R.id.create).performClick();
        // Sort 9 and limit 120 end up as the saved query's order and limit.
        editor.onSortSelected(9);
        editor.onMaxChanged(120);
        // Six rows means the five starting rows plus the added rule.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 6);

        editor.findViewById(R.id.save).performClick();
        Screens.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        LiveList saved = new LiveList(shadowOf(editor).getResultIntent().getStringExtra("playlist"));
        LiveList.QueryRequest criteria = new LiveList.QueryRequest(saved.getQueries().getJsonObject(0));
        assertEquals("Live List", saved.getSearchText());
        assertEquals(9, criteria.getOrder());
        assertEquals(120, criteria.getLimit().intValue());
        List<LiveList.QueryRequest.QueryItem> items = criteria.getItems();
        // Two items: the default rule, then the added rule at index 1.
        assertEquals(2, items.size());
        assertEquals("1 2 10", items.get(1).getType() + " " + items.get(1).getCategory() + " " + items.get(1).getValue());
    }

    @Test
    public void aSaveThatTheServerRefusesLeavesTheEditorOpen() throws Exception {
        // nobody logged in: the server answers the save with "fail"
        Settings2.setUserName("");
        Settings2.setSpotifyUserId("");
        ActivityEditLiveList editor = Robolectric.buildActivity(ActivityEditLiveList.class).setup().get();
        ListView rows = Screens.list(editor.getWindow().getDecorView(), PlaylistFragment.PlaylistAdapter.class);
        Screens.waitFor(() -> rows.getAdapter().getCount() == 5);

        editor.findViewById(R.id.save).performClick();
        editor.onMaxChanged(120); // handled after the save
        // Waits for either outcome. Finishing would mean the save went through; row 2 showing 120
        // means the later max change was handled, so the save's answer has already been processed
        // by then.
        Screens.waitFor(() -> editor.isFinishing() || ((PlaylistFragment.RuleItem) rows.getAdapter().getItem(2)).value == 120);
        assertFalse(editor.isFinishing());
    }
}
