/*
 * Checks player lookups in two registries: the registry package's findPlayer, which answers from
 * the server's list and from built-in entries, and this package's PlayerRegistry.getPlayer, which
 * sends media keys and gives icons. The server is started once for the class. Before each test,
 * Tracking.reset clears the shared statics, including the registry's cached remote list and its
 * refresh timer. Lookups that may fetch the list go through find, which runs them on a worker
 * thread.
 */
package com.valrezo.MusicTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.valrezo.MusicTracker.players.AospMusicService;
import com.valrezo.MusicTracker.players.SamsungMusicService;
import com.valrezo.player.registry.PlayerSpec;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import server.StandIn;

/** The player registries: players that log their own plays (built in and from the server's list), media keys and icons. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRegistryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @Before
    public void reset() throws Exception {
        Tracking.reset();
    }

    private static PlayerSpec find(String packageName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only a lookup off the main thread may fetch the server's list.
        Callable<PlayerSpec> lookUp = () -> com.valrezo.player.registry.PlayerRegistry.findPlayer(app, packageName);
        // Blocks on get until the lookup finishes, so the result, or any exception it threw
        // (wrapped in an ExecutionException), reaches the test thread.
        return Executors.newSingleThreadExecutor().submit(lookUp).get();
    }

    @Test
    public void theServersListAndTheBuiltInsNamePlayersThatLogTheirOwnPlays() throws Exception {
        // The first two packages are on the server's list, one as a player that logs its own plays
        // and one that doesn't; the third is on no list and gives null.
        assertTrue(find("org.example.musicplayer").isTrackPlayer());
        assertFalse(find("org.example.radio").isTrackPlayer());
        assertNull(find("org.example.unlisted"));
        // This built-in package is looked up directly on the test thread, without find, and is
        // still found by its package name.
        assertEquals("com.valrezo.music",
                com.valrezo.player.registry.PlayerRegistry.findPlayer(RuntimeEnvironment.getApplication(), "com.valrezo.music").getPackageName());
    }

    @Test
    public void aMediaKeyGoesToThePlayersButtonReceiverAndItsIconIsItsAppIcon() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName button = new ComponentName("com.sonyericsson.music", "com.sonyericsson.music.MediaButtonReceiver");
        // A receiver for ACTION_MEDIA_BUTTON is registered in the shadow package manager so that
        // the player's key broadcast can resolve to it.
        packages.addReceiverIfNotPresent(button);
        packages.addIntentFilterForReceiver(button, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));

        PlayerRegistry.getPlayer("com.sonyericsson.music").sendMediaKey(app, KeyEvent.KEYCODE_MEDIA_NEXT);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked: it must be the key-up for the pressed key, addressed
        // to the registered receiver.
        Intent up = sent.get(sent.size() - 1);
        assertEquals(button, up.getComponent());
        KeyEvent key = up.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, key.getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, key.getAction());
        assertNotNull(PlayerRegistry.getPlayer("com.sonyericsson.music").getIcon(app));
        // Two players driven through their services each show their own app's icon.
        for (String name : new String[]{"com.sec.android.app.music", "com.android.music"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Installing both packages gives each service an app to load an icon from;
            // assertNotSame then requires two distinct icon objects.
            packages.installPackage(info);
        }
        assertNotSame(new SamsungMusicService().getIcon(app), new AospMusicService().getIcon(app));
        // An unknown package is driven as Spotify is.
        assertSame(PlayerRegistry.getPlayer("com.spotify.music"), PlayerRegistry.getPlayer("org.example.unlisted"));
    }
}
