/*
 * Drives the playlist list screens under Robolectric against a server started once for the class
 * by StandIn.start(). Playlists are seeded beforehand with Screens.saveOnServer. Each test logs in
 * under its own user name, builds an activity and finds its list by adapter class through
 * Screens.list. Loading runs off the main thread, so each test waits on the main looper until the
 * adapter count matches. Clicks, long presses and their dialogs are then driven directly. They are
 * checked through the started intents, the adapter counts and, for a delete, a later fetch from
 * the server.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.playlist.PresetPlaylist;
import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.Playlist;
import com.valrezo.tools.ServerClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIn;
import spotify.music.playlist.maker.R;

/**
 * The slider playlists of the account, with the banner, "create new" (a name not yet used)
 * and delete; all the account's playlists below the kind chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistListTest {
    /**
     * Starts the server once before both tests. The tests keep their data apart by logging in
     * under different user names.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Test
    public void listsCreatesAndDeletesSliderPlaylists() throws Exception {
        Screens.logIn("lists");
        Screens.saveOnServer("m", Playlist.createDefault().toString());
        Screens.saveOnServer("m", Playlist.createDefault().setName("Road trip").toString());
        // The "type" extra of 1 opens the list that shows the two "m" playlists saved above, so
        // the rows number four: banner, "create new" and the two playlists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlaylistList.class).putExtra("type", 1);
        ActivityPlaylistList screen = Robolectric.buildActivity(ActivityPlaylistList.class, intent).setup().get();
        ListView list = Screens.list(screen.getWindow().getDecorView(), PlaylistListFragment.PlaylistAdapter.class);
        // banner, "create new", two playlists
        Screens.waitFor(() -> list.getAdapter().getCount() == 4);

        // Taps the x inside row 0, the banner. The count falling from four to three shows it was
        // removed, and Settings2.getFlagEe() must read false afterwards.
        list.getAdapter().getView(0, null, list).findViewById(R.id.x).performClick();
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);
        assertFalse(Settings2.getFlagEe());

        // With the banner gone, position 0 is "create new". The editor it starts receives a
        // default playlist named "Slider Playlist 1", so the name differs from both saved ones.
        list.performItemClick(null, 0, 0);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityEditSliderPlaylist.class.getName(), editor.getComponent().getClassName());
        assertEquals("Slider Playlist 1", new Playlist(editor.getStringExtra("mp")).getName());

        // Long-pressing position 2, the second saved playlist row, opens the delete dialog, and
        // R.id.create confirms it. The playlist left at position 1 must be the one with the
        // default name.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Slider Playlist", ((PlaylistItem) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void thePlaylistsScreenListsOpensAndDeletesPlaylistsOfAllKinds() throws Exception {
        Screens.logIn("all");
        Settings2.setSliderTutorialDone(); // the slider tutorial was seen
        Screens.saveOnServer("aa", new PresetPlaylist(2).toString());
        Screens.saveOnServer("m", Playlist.createDefault().setName("Road trip").toString());
        LiveList live = new LiveList();
        live.setSearchText("Gym");
        Screens.saveOnServer("ab", live.toString());
        // As the dashboard opens it: no extras.
        ActivityPlaylistType screen = Robolectric.buildActivity(ActivityPlaylistType.class).setup().get();
        ListView list = Screens.list(screen.getWindow().getDecorView(), PlaylistsFragment.PlaylistsAdapter.class);
        // "new", the preset, the slider playlist, the live list
        Screens.waitFor(() -> list.getAdapter().getCount() == 4);
        // Row 0 is the "create new" row, ahead of the three saved playlists.
        assertEquals("Create new playlist",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.playlist_name)).getText().toString());

        // The preset row starts the picker with "alreadySelected" holding "[2]", the preset saved
        // above, so the picker can leave it out.
        list.performItemClick(null, 1, 1);
        assertEquals("[2]", shadowOf(screen).getNextStartedActivity().getStringExtra("alreadySelected"));
        // The slider playlist row opens the slider editor, which receives the playlist as a string
        // in the "mp" extra.
        list.performItemClick(null, 2, 2);
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityEditSliderPlaylist.class.getName(), editor.getComponent().getClassName());
        assertEquals("Road trip", new Playlist(editor.getStringExtra("mp")).getName());

        // Position 3 is the live list. Deleting it drops the count to three.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);
        // The fetch runs off the main thread because network calls refuse it there. The live
        // list's search text "Gym" must no longer appear among the server's playlists.
        assertFalse(Screens.offMain(() -> ServerClient.fetchPlaylists(MTApp.instance2, AppHelpers.buildRequestInfo()))
                .contains("Gym"));
    }
}
