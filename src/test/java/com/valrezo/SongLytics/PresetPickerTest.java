/*
 * Opens the preset picker with preset 1 marked as already chosen and waits until its 24 rows load.
 * It then taps the first row and checks three things: the picker finishes, the playlist view
 * starts with that preset, and the server's playlists now contain an "a" entry of 2.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valrezo.tools.ServerClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;

/** The preset picker hides the chosen presets, adds the tapped one and opens it. */
@RunWith(RobolectricTestRunner.class)
public class PresetPickerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void addsThePresetAndOpensIt() throws Exception {
        Screens.logIn("presets");
        // The "alreadySelected" extra uses the bracketed form the playlists screen sends. Preset 1
        // is left out of the rows, so row 0 is "Recently Played".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPickPreset.class)
                .putExtra("alreadySelected", "[1]");
        ActivityPickPreset picker = Robolectric.buildActivity(ActivityPickPreset.class, intent).setup().get();
        ListView presets = Screens.list(picker.getWindow().getDecorView(), PresetPickerFragment.PlaylistAdapter.class);
        Screens.waitFor(() -> presets.getAdapter().getCount() == 24);
        assertEquals("Recently Played", ((PlaylistItem) presets.getAdapter().getItem(0)).getName());

        presets.performItemClick(null, 0, 0);
        // The tap's work finishes asynchronously, so the test runs the main looper until the
        // picker reports it is finishing.
        Screens.waitFor(picker::isFinishing);
        Intent view = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityPlaylistView.class.getName(), view.getComponent().getClassName());
        assertEquals("Recently Played", new PlaylistItem(view.getStringExtra("playlist")).getName());
        // Read off the main thread, the server's playlists must now include the added preset,
        // saved with "a" set to 2.
        assertTrue(Screens.offMain(() -> ServerClient.fetchPlaylists(MTApp.instance2, AppHelpers.buildRequestInfo()))
                .contains("{\"a\":2"));
    }
}
