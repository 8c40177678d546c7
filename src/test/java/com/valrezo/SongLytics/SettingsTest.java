/*
 * Opens ActivitySettings under Robolectric and drives its preference list by clicking rows. It
 * checks that each setting reaches the code that reads it. The open method runs before each test,
 * resetting shared state and storing the outside-EEA flag. Each test then calls openSettings,
 * which idles the main looper so the SettingsFragment is attached before it is looked up. Rows are
 * found by preference key or, through row, by their title string.
 */
package com.valrezo.SongLytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.SeekBar;

import com.valrezo.MusicTracker.AppContext;
import com.valrezo.tools.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIn;
import spotify.music.playlist.maker.R;

/** J20: the settings screen's sliders and switches take effect; support mail, privacy and closing the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivitySettings activity;
    private SettingsFragment fragment;

    @Before
    public void open() throws Exception {
        ShellTestSupport.reset();
        // Outside the EEA no consent form is due, so the anonymous usage switch is offered.
        PrefsStore.getInstance(MTApp.instance2).putBoolean("con_outside_eea");
    }

    /**
     * Idles the looper so pending main-thread work, such as attaching the fragment, has run before
     * the fragment is looked up in android.R.id.content.
     */
    private void openSettings() {
        activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Clicks the row whose adapter item is this same preference object, compared by reference. If
     * no row matches, nothing is clicked. The looper is idled afterwards so dialogs or intents the
     * click causes exist before the caller checks them.
     */
    private void click(Preference preference) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first top-level preference whose title equals the given string resource, or
     * null. Only direct children of the screen are searched.
     */
    private Preference row(int title) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (activity.getString(title).equals(String.valueOf(screen.getPreference(i).getTitle()))) {
                return screen.getPreference(i);
            }
        }
        return null;
    }

    @Test
    public void theSlidersAndSwitchesAreReadByTheTrackerAndAnalytics() {
        openSettings();
        // Before any change the threshold reads 5 while the bar opens at 10. After moving the bar
        // to 30 and confirming, the threshold reads 15 and the play sensitivity 0.75, so both
        // follow the bar.
        assertEquals(5f, AppContext.getSkipThreshold(), 0f);
        click(fragment.findPreference("zi"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.sensebar);
        assertEquals(10, bar.getProgress());
        bar.setProgress(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15f, AppContext.getSkipThreshold(), 0f);
        assertEquals(0.75f, AppContext.getPlaySensitivity(), 0f);

        assertTrue(AppContext.delegate.isConnected());
        // The "za" switch disconnects the delegate as soon as it is clicked.
        click(fragment.findPreference("za"));
        assertFalse(AppContext.delegate.isConnected());

        assertTrue(AppSettings.isSyncEnabled());
        // The "zg" switch turns sync off.
        click(fragment.findPreference("zg"));
        assertFalse(AppSettings.isSyncEnabled());
    }

    @Test
    public void supportMailCarriesTheLogAndPrivacyOpensThePolicy() {
        openSettings();
        // The support row starts a send intent whose stream is a content URI under the app's
        // provider authority, carrying the log.
        click(row(R.string.support_with_log));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("spotify.music.playlist.maker.provider", log.getAuthority());

        click(row(R.string.privacy));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void closingTheAccountAsksTheServerAndClearsTheKeys() throws Exception {
        // The server is needed only here, for the close-account request.
        StandIn.start();
        Settings2.setAccountType(1);
        Settings2.setUserName("Closing");
        Settings2.setSpotifyUserId("s-closing");
        openSettings();
        // The confirm button in the dialog sends the request. The emptied user id and the deleted
        // toast mark its end, and after that the dialog must be closed and the activity finishing.
        click(row(R.string.close_account));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.create).performClick();
        Screens.waitFor(() -> "".equals(Settings2.getSpotifyUserId()));
        Screens.waitFor(() -> activity.getString(R.string.user_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isShowing());
        assertTrue(activity.isFinishing());
    }
}
