package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valrezo.playlist.Playlist;
import com.valrezo.tools.ServerClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.StandIn;
import spotify.music.playlist.maker.R;

/** The slider playlist editor renames, picks genres and saves to the server. */
@RunWith(RobolectricTestRunner.class)
public class SliderEditorTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the tests, so the save and the fetch at the end have a server to reach.
        StandIn.start();
    }

    @Test
    public void renamesPicksGenresAndSaves() throws Exception {
        Screens.logIn("slider");
        // The playlist goes in as its JSON text under the extra mp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditSliderPlaylist.class)
                .putExtra("mp", Playlist.createDefault().toString());
        ActivityEditSliderPlaylist editor = Robolectric.buildActivity(ActivityEditSliderPlaylist.class, intent).setup().get();
        ListView first = Screens.list(editor.getWindow().getDecorView(), PlaylistEditFragment.PlaylistEditAdapter.class);
        // One playlist was passed in, so one row is expected.
        Screens.waitFor(() -> first.getChildCount() == 1);
        // back from a screen put over it on the back stack: the editor's view is made anew
        editor.getFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // Runs the replace now, so popBackStackImmediate has an entry to pop.
        editor.getFragmentManager().executePendingTransactions();
        editor.getFragmentManager().popBackStackImmediate();
        // Looked up again: the list found before belongs to the view that was dropped.
        ListView list = Screens.list(editor.getWindow().getDecorView(), PlaylistEditFragment.PlaylistEditAdapter.class);
        Screens.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);

        row.findViewById(R.id.playlist_edit_name).performClick();
        Screens.waitFor(() -> editor.getFragmentManager().findFragmentByTag("text_input") != null);
        DialogFragment name = (DialogFragment) editor.getFragmentManager().findFragmentByTag("text_input");
        ((EditText) name.getDialog().findViewById(R.id.text_value)).setText("Road trip");
        name.getDialog().findViewById(R.id.create).performClick();
        // Row 0 is fetched on each poll rather than kept in row.
        Screens.waitFor(() -> "Road trip".equals(((EditText) list.getChildAt(0).findViewById(R.id.playlist_edit_name)).getText().toString()));

        list.getChildAt(0).findViewById(R.id.genre_edit).performClick();
        // The genre button starts ActivityGenrePicker for a result; the test checks the target and
        // answers in its place with the selection 0, 5 and 7 under sel.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivityGenrePicker.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("sel", new ArrayList<>(Arrays.asList(0, 5, 7))));

        editor.findViewById(R.id.save).performClick();
        Screens.waitFor(editor::isFinishing);
        Playlist saved = new Playlist(shadowOf(editor).getResultIntent().getStringExtra("playlist"));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Road trip", saved.getName());
        // Of the picked 0, 5 and 7, only 5 and 7 come back as non-zero values.
        assertEquals(Arrays.asList(5, 7), saved.getNonZeroValues());
        assertTrue(Screens.offMain(() -> ServerClient.fetchPlaylists(MTApp.instance2, AppHelpers.buildRequestInfo()))
                .contains("Road trip"));
    }
}
