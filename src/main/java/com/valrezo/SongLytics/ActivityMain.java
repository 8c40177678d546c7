/*
 * Runs the main dashboard screen, which works in one of two ways depending on whether the layout
 * contains a main_frame container. With the frame, tab clicks swap a fragment inside it, raise the
 * chosen tab, and record the choice in screen; screen is saved and restored when the activity is
 * recreated. Without the frame, each tab opens its own activity instead. An UpdateReceiver passes
 * track-update and clear broadcasts to the current fragment, but only when that fragment is a
 * NowPlayingFragment. Each onResume starts the session, picks at most one tip-strip message by
 * priority, and loads the player icon on a worker thread.
 */
package com.valrezo.SongLytics;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;

import spotify.music.playlist.maker.R;

import com.valrezo.MusicTracker.PlayerRegistry;
import com.valrezo.MusicTracker.players.Player;
import com.valrezo.ads.AdManager;
import com.valrezo.ads.AdManager.AdRequestBuilder;
import com.valrezo.ads.AdManager.AdUnit;
import com.valrezo.analytics.Consent;
import com.valrezo.model.PrivTrack;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.DisplayHelper;

/**
 * The dashboard activity. The ad plumbing (adManager) comes from BaseAdActivity, and the tab and
 * tip views are looked up once in onCreate.
 */
public class ActivityMain extends BaseAdActivity {

    /**
     * Static, so it is shared by every instance. onResume reads it together with
     * Settings2.isIntroDone() to decide whether to open the intro. It is cleared in onDestroy and
     * just before the tutorial is restarted.
     */
    public static boolean active = false;
    private final String scopes = "" +
            "https://www.googleapis.com/auth/userinfo.email " +
            "https://www.googleapis.com/auth/userinfo.profile";
    /**
     * Stays -1 until a frame-layout show method runs, because only those branches assign it.
     * onSaveInstanceState writes it under the key "screen", and onCreate reads it back before
     * anything else.
     */
    private int screen = -1;
    /**
     * Holds the tip to show: 0 hides the strip, and 1, 2 and 3 each select one message and action.
     * It is recomputed from scratch on every onResume.
     */
    private int tipState = 0;
    // Tab views (phone layout)
    private View searchView;
    private View nowPlayingView;
    private View supportedPlayersView;
    // Tab views (tablet layout)
    private View searchTab;
    private View nowPlayingTab;
    private View supportedPlayersTab;
    private FrameLayout mainFrame;
    private View phoneView;
    private View tabletView;
    private View tipStrip;
    private TextView tipStripText;
    private TextView tipStripAction;
    /**
     * Set once in onCreate. It decides whether the show methods swap fragments in place or start
     * separate activities.
     */
    private boolean hasMainFrame;
    private Menu optionsMenu;
    private AccountManager accountManager;
    private UpdateReceiver updateReceiver;
    /**
     * The last fragment this activity placed in, or found in, main_frame. The receiver and
     * onActivityResult test its type before calling fragment-specific methods.
     */
    private Fragment currentFragment;

    private void onSupportedPlayersTabClick(View v) {
        showPlaylistScreen();
    }

    private void onSearchClick(View v) {
        showLibraryScreen();
    }

    private void onNowPlayingClick(View v) {
        showNowPlayingScreen();
    }

    private void onSupportedPlayersClick(View v) {
        showPlaylistScreen();
    }

    @Override
    final int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved screen is read before any view exists, so the switch further down can reopen
        // the same tab after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("screen")) {
                screen = savedInstanceState.getInt("screen");
            }
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        phoneView = findViewById(R.id.phone_view);
        tabletView = findViewById(R.id.tablet_view);

        mainFrame = findViewById(R.id.main_frame);
        FragmentManager fm = getSupportFragmentManager();
        // Phone layout. Only the IAB action is registered here, so update and clear broadcasts do
        // not reach this instance in this layout.
        if (mainFrame == null) {
            hasMainFrame = false;
            updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lyrics.on.android.IAB");
            // The app's own broadcasts only: not exported where Android asks for the flag.
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);
            else registerReceiver(updateReceiver, filter);
        } else {
            hasMainFrame = true;
            // A NowPlayingFragment is added only when the frame is empty. After recreation the
            // fragment manager restores the previous fragment itself, and adding another would
            // stack two fragments in the frame.
            if (fm.findFragmentById(R.id.main_frame) == null) {
                currentFragment = new NowPlayingFragment();
                Bundle args = new Bundle();
                currentFragment.setArguments(args);
                fm.beginTransaction().add(R.id.main_frame, currentFragment).commit();
            }
            searchTab = findViewById(R.id.search_tab);
            searchTab.setOnClickListener(v -> showLibraryScreen());
            nowPlayingTab = findViewById(R.id.now_playing_tab);
            nowPlayingTab.setOnClickListener(new View.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)

                public void onClick(View v) {
                    showNowPlayingScreen();
                }
            });
            // These tabs are not used here
            findViewById(R.id.my_library_tab).setVisibility(View.GONE);
            findViewById(R.id.browse_tab).setVisibility(View.GONE);
            findViewById(R.id.favorites_tab).setVisibility(View.GONE);

            supportedPlayersTab = findViewById(R.id.supported_players_tab);
            // The supported-players tab works only when AppSettings.isSpotifyFlavor is set;
            // otherwise the tab is removed from the layout.
            if (AppSettings.isSpotifyFlavor) {
                supportedPlayersTab.setOnClickListener(this::onSupportedPlayersTabClick);
            } else {
                supportedPlayersTab.setVisibility(View.GONE);
            }

            // The frame layout also listens for update and clear broadcasts, which UpdateReceiver
            // forwards to a NowPlayingFragment.
            updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lyrics.on.android.UPDATE");
            filter.addAction("mtclear");
            filter.addAction("com.lyrics.on.android.IAB");
            // The app's own broadcasts only: not exported where Android asks for the flag.
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);
            else registerReceiver(updateReceiver, filter);
        }

        searchView = findViewById(R.id.search);
        searchView.setOnClickListener(this::onSearchClick);
        nowPlayingView = findViewById(R.id.now_playing);
        nowPlayingView.setOnClickListener(this::onNowPlayingClick);
        supportedPlayersView = findViewById(R.id.supported_players);

        if (AppSettings.isSpotifyFlavor) {
            supportedPlayersView.setOnClickListener(this::onSupportedPlayersClick);
        } else {
            supportedPlayersView.setVisibility(View.GONE);
        }

        tipStrip = findViewById(R.id.tip_strip);
        tipStripText = findViewById(R.id.tip_strip_text);
        tipStripAction = findViewById(R.id.tip_strip_action);

        // Saved screen: 1 playlist, 2 now playing, 3 search
        switch (screen) {
            case 1: {
                showPlaylistScreen();
            }
            break;
            case 2: {
                showNowPlayingScreen();
            }
            break;
            case 3: {
                showLibraryScreen();
            }
            break;
        }

        // The bottom pane is hidden whenever AppSettings.isSpotifyApp is false. The null check
        // covers layouts that have no such pane.
        if (!AppSettings.isSpotifyApp) {
            View bottomBar = findViewById(R.id.bottom_pane);
            if (bottomBar != null) {
                bottomBar.setVisibility(View.GONE);
            }
        }

        // The ad request is built from the parsed waterfall and the ad_stub view, with native ads
        // allowed, then handed to the inherited adManager.
        ArrayList<AdUnit> wf = AdManager.parseWaterfall("0-3");
        ViewStub stub = findViewById(R.id.ad_stub);
        AdRequestBuilder adRequestBuilder = new AdRequestBuilder();
        adRequestBuilder.withWaterfall(wf);
        adRequestBuilder.withStub(stub);
        adRequestBuilder.options.nativeSupport = true;
        adManager.applyRequest(adRequestBuilder);

        accountManager = AccountManager.get(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any throwable from unregistering is swallowed, so the view fields below are still
        // cleared.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Throwable ignored) {

        }
        active = false;
        currentFragment = null;
        searchView = null;
        nowPlayingView = null;
        supportedPlayersView = null;
        searchTab = null;
        nowPlayingTab = null;
        supportedPlayersTab = null;
        phoneView = null;
        tabletView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with MTApp.release() in onStop, so each started period acquires exactly once and
        // releases exactly once.
        MTApp.acquire();
    }

    @Override
    public void onStop() {
        super.onStop();
        MTApp.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screen", screen);
    }

    /**
     * In the phone layout this only starts ActivityNowPlaying. In the frame layout it keeps an
     * existing NowPlayingFragment, or replaces whatever else is in the frame.
     */
    public final void showNowPlayingScreen() {
        if (!hasMainFrame) {
            ActivityNowPlaying.start(this);
        } else {
            screen = 2;
            showTabletView();
            updateTabElevation(TabId.nowPlaying);
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                if (fm.findFragmentById(R.id.main_frame) == null) {
                    currentFragment = new NowPlayingFragment();
                    Bundle args = new Bundle();
                    currentFragment.setArguments(args);
                    fm.beginTransaction().add(R.id.main_frame, currentFragment).commit();
                } else {
                    currentFragment = fm.findFragmentById(R.id.main_frame);
                    // Remove and add are committed in one transaction, so the frame never holds
                    // two fragments at once.
                    if (!(currentFragment instanceof NowPlayingFragment)) {
                        FragmentTransaction trans = fm.beginTransaction();
                        trans.remove(currentFragment);
                        currentFragment = new NowPlayingFragment();
                        trans.add(R.id.main_frame, currentFragment);
                        trans.commit();
                    }
                }
            }
        }
    }

    /**
     * Both views are null-checked because onDestroy nulls them.
     */
    private void showTabletView() {
        if (phoneView != null) phoneView.setVisibility(View.GONE);
        if (tabletView != null) tabletView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the library screen. Unlike the other two show methods it uses replace, which acts as a
     * plain add when the frame is empty. If a SearchTabsFragment is already shown, nothing
     * changes.
     */
    private void showLibraryScreen() {
        if (!hasMainFrame) {
            ActivityLibrary.start(this);
        } else {
            screen = 3;
            showTabletView();
            updateTabElevation(TabId.library);
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                if (fm.findFragmentById(R.id.main_frame) == null) {
                    currentFragment = new SearchTabsFragment();
                    Bundle args = new Bundle();
                    currentFragment.setArguments(args);
                    FragmentTransaction trans = fm.beginTransaction();
                    trans.replace(R.id.main_frame, currentFragment);
                    trans.commit();
                } else {
                    currentFragment = fm.findFragmentById(R.id.main_frame);

                    if (!(currentFragment instanceof SearchTabsFragment)) {
                        currentFragment = new SearchTabsFragment();
                        FragmentTransaction trans = fm.beginTransaction();
                        trans.replace(R.id.main_frame, currentFragment);
                        trans.commit();
                    }
                }
            }
        }
    }

    /**
     * Sets screen to 1 and, in the frame layout, shows a CreatePlaylistFragment. Without the frame
     * it opens ActivityPlaylistType instead.
     */
    private void showPlaylistScreen() {
        if (!hasMainFrame) {
            ActivityPlaylistType.start(this);
        } else {
            screen = 1;
            showTabletView();
            updateTabElevation(TabId.playlist);
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                if (fm.findFragmentById(R.id.main_frame) == null) {
                    currentFragment = new CreatePlaylistFragment();
                    Bundle args = new Bundle();
                    currentFragment.setArguments(args);
                    fm.beginTransaction().add(R.id.main_frame, currentFragment).commit();
                } else {
                    currentFragment = fm.findFragmentById(R.id.main_frame);
                    if (!(currentFragment instanceof CreatePlaylistFragment)) {
                        FragmentTransaction trans = fm.beginTransaction();
                        trans.remove(currentFragment);
                        currentFragment = new CreatePlaylistFragment();
                        trans.add(R.id.main_frame, currentFragment);
                        trans.commit();
                    }
                }
            }
        }
    }

    /**
     * Raises the chosen tab by 10 dp, converted to pixels using the display density, and flattens
     * the others to 0. For example, a density of 2.0 gives 20 px. TabId.search flattens all three
     * tabs, and TabId values that are not matched leave the elevations as they are. It relies on
     * the tab fields set in the frame branch of onCreate, and the show methods call it only from
     * that branch.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateTabElevation(int id) {
        // setElevation exists only from Lollipop on, so older devices skip this step entirely.
        if (DisplayHelper.isAtLeastLollipop()) {
            switch (id) {
                case TabId.nowPlaying: {
                    nowPlayingTab.setElevation(DisplayHelper.getDensity(MTApp.instance2) * 10f);
                    searchTab.setElevation(0f);
                    supportedPlayersTab.setElevation(0f);
                }
                break;
                case TabId.library: {
                    searchTab.setElevation(DisplayHelper.getDensity(MTApp.instance2) * 10f);
                    nowPlayingTab.setElevation(0f);
                    supportedPlayersTab.setElevation(0f);
                }
                break;
                case TabId.playlist: {
                    supportedPlayersTab.setElevation(DisplayHelper.getDensity(MTApp.instance2) * 10f);
                    nowPlayingTab.setElevation(0f);
                    searchTab.setElevation(0f);
                }
                break;
                case TabId.search: {
                    nowPlayingTab.setElevation(0f);
                    supportedPlayersTab.setElevation(0f);
                    searchTab.setElevation(0f);
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The intro opens only when it has not been completed and active is false.
        if (!Settings2.isIntroDone() && !active) {
            ActivitySlide1.start(this);
        }
        Consent.shouldShowConsentForm(this);
        Session.startSession();
        Session.resume();
        // An intent carrying the "expired" extra opens the purchase flow, records the expiry, and
        // clears the song-length flag. onNewIntent does the same for intents delivered to an
        // instance that is already running.
        Intent i = getIntent();
        if (i != null) {
            if (i.hasExtra("expired")) {
                PurchaseManager.launchPurchase(this, "Dashboard", "ExpiredNotif");
                Session.markExpired();
                Settings2.clearSongLengthFlag();
            }
        }

        AdManager.loadInterstitial();

        ImageView playerIcon = findViewById(R.id.player_icon);
        if (playerIcon != null) {
            // The icon is built off the main thread, and loadPlayerIcon posts the finished
            // drawable back to the UI thread.
            new Thread(() -> loadPlayerIcon(playerIcon)).start();
        }

        // Checks run in priority order: a missing app gives 1, then no stored key gives 3, then
        // broadcast status being off gives 2. For example, with the app installed and a key
        // present but broadcast status off, only tip 2 is shown.
        tipState = 0;
        if (AppSettings.isSpotifyApp && !AppUtils.isAppInstalled(this, "com.spotify.music")) {
            tipState = 1;
        } else if (!Settings2.hasAnyKey()) {
            tipState = 3;
        } else if (AppSettings.isSpotifyApp && !Settings2.isBroadcastStatusOn()) {
            tipState = 2;
        }

        switch (tipState) {
            case 0: {
                tipStrip.setVisibility(View.GONE);
            }
            break;
            case 1: {
                tipStrip.setVisibility(View.VISIBLE);
                tipStripText.setText(R.string.no_spotify_installed);
                tipStripAction.setText(R.string.get_spotify);
                tipStripAction.setOnClickListener(this::openSpotify);
            }
            break;
            case 2: {
                tipStrip.setVisibility(View.VISIBLE);
                tipStripText.setText(R.string.no_broadcast_info_msg);
                tipStripAction.setText(R.string.learn_more);
                tipStripAction.setOnClickListener(this::openBroadcastInfo);
            }
            break;
            case 3: {
                tipStrip.setVisibility(View.VISIBLE);
                tipStripText.setText(R.string.login_to_spotify);
                tipStripAction.setText(R.string.login_with_spotify);
                tipStripAction.setOnClickListener(this::startLogin);
            }
            break;
        }
    }

    private void openBroadcastInfo(View v) {
        AppUtils.openUrl(this, "http://www.appmaker.example/Spotify-Broadcast-Status");
    }

    /**
     * The AppSettings.isSpotifyApp flavor registers through AppHelpers.registerGcm; other flavors
     * send the user back to the intro.
     */
    private void startLogin(View v) {
        if (AppSettings.isSpotifyApp) {
            AppHelpers.registerGcm(this);
        } else {
            ActivitySlide1.start(this);
        }
    }

    /**
     * Records the open in Session before opening the store listing. The last argument selects the
     * Amazon store when AppSettings.isAmazonStore is set.
     */
    private void openSpotify(View v) {
        Session.recordSpotifyOpen();
        AppUtils.openStoreListing(this, "com.spotify.music", (AppSettings.isAmazonStore ? 1 : 0));
    }

    /**
     * setIntent is not called here, so getIntent() in onResume still returns the intent that first
     * launched the activity.
     */
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        if (i != null) {
            if (i.hasExtra("expired")) {
                PurchaseManager.launchPurchase(this, "Dashboard", "ExpiredNotif");
                Session.markExpired();
                Settings2.clearSongLengthFlag();
            }
        }
    }

    /**
     * Item ids 0 and 11 are the ones matched in onOptionsItemSelected. The menu is kept in
     * optionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        menu.add(0, 0, 0, R.string.settings);
        menu.add(0, 11, 11, R.string.tutorial);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * For the purchase request code, success is recorded only when the result is RESULT_OK. The
     * NowPlayingFragment refresh and the menu invalidation run whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PurchaseManager.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                PurchaseManager.onPurchaseSuccess();
            }
            if (currentFragment instanceof NowPlayingFragment) {
                ((NowPlayingFragment) currentFragment).refreshAfterPurchase();
            }
            invalidateOptionsMenu();
        }
    }

    /**
     * Any id not matched here returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            case 0:
                try {
                    ActivitySettings.start(this);
                } catch (Exception e) {
                    // oh well, we tried.
                }
                return true;
            // Clearing the intro flag and active lets the intro run again, including from the
            // check in onResume.
            case 11:
                Settings2.setIntroDone(false);
                active = false;
                ActivitySlide1.start(this);
                return true;
            case R.id.action_search:
                showLibraryScreen();
                return true;
        }
        return false;
    }

    /**
     * Runs on a worker thread. It looks up the player for the saved package and, if none is found,
     * leaves the view unchanged. A bitmap icon becomes a grayscale copy at alpha 220 of 255. Any
     * other drawable type is used as it is.
     */
    private void loadPlayerIcon(ImageView playerIcon) {
        Player player = PlayerRegistry.getPlayer(Settings2.getPlayerPackage());
        if (player != null) {
            Drawable icon = player.getIcon(MTApp.instance2);
            if (icon instanceof BitmapDrawable) {
                Bitmap iconMap = ((BitmapDrawable) icon).getBitmap();
                Bitmap grayIcon = AppHelpers.toGrayscale(iconMap);
                if (grayIcon != null) {
                    // Lollipop and later pass the resources so the bitmap keeps the screen
                    // density. Older versions use the constructor that takes the bitmap alone.
                    if (DisplayHelper.isAtLeastLollipop()) {
                        icon = new BitmapDrawable(getResources(), grayIcon);
                    } else {
                        icon = new BitmapDrawable(grayIcon);
                    }
                    icon.setAlpha(220);
                }
            }
            // We make the drawable final so the Runnable on the
            // main thread can use it.
            final Drawable result = icon;
            // Views may only be touched on the main thread, so the result is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playerIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    playerIcon.setImageDrawable(result);
                    playerIcon.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Fulfils the supertype's context accessor with the activity itself.
     */
    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    /**
     * Receives broadcasts on the main thread. It reads currentFragment once and acts only if it is
     * a NowPlayingFragment.
     */
    final class UpdateReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.lyrics.on.android.UPDATE".equals(intent.getAction())) {
                    Fragment f = currentFragment;
                    if (f instanceof NowPlayingFragment) {
                        NowPlayingFragment npf = (NowPlayingFragment) f;
                        try {
                            // The "privTrack" extra is parsed as JSON. If parsing fails, the
                            // fragment keeps its current track.
                            npf.setTrack(new PrivTrack(intent.getStringExtra("privTrack")));
                        } catch (JSONException e) {
                            // No track to set.
                        }
                    }
                } else if ("mtclear".equals(intent.getAction())) {
                    Fragment f = currentFragment;
                    if (f instanceof NowPlayingFragment) {
                        NowPlayingFragment npf = (NowPlayingFragment) f;
                        npf.clearNowPlaying();
                    }
                }
            }
        }

    }

    /**
     * Tab ids passed to updateTabElevation. The protected constructor means the class is not meant
     * to be instantiated for normal use.
     */
    public static final class TabId {
        public static final int nowPlaying = 1;
        public static final int library = 2;
        public static final int search = 3;
        public static final int playlist = 4;
        private static final int[] tabs = {nowPlaying, library, search, playlist};

        protected TabId() {
        }

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        public static int[] getTabs() {
            return tabs.clone();
        }
    }

}
