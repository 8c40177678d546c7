/*
 * Shows now-playing details in a standalone activity hosting one NowPlayingFragment, which
 * ActivityMain opens when its layout has no frame. A receiver routes three kinds of broadcast: a
 * clear resets the fragment, "readp" requests storage permission, and any other registered action
 * is parsed as a track. When the tracked player package changes, the launch-app menu icon is
 * rebuilt. A launch from a notification, through onResume or onNewIntent, refreshes the fragment
 * once. The menu offers settings, launching the current player app, and track info.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;

import java.util.ArrayList;

import org.json.JSONException;

import spotify.music.playlist.maker.R;

import com.valrezo.MusicTracker.PlayerRegistry;
import com.valrezo.MusicTracker.TrackState;
import com.valrezo.MusicTracker.players.Player;
import com.valrezo.ads.AdManager;
import com.valrezo.ads.AdManager.AdRequestBuilder;
import com.valrezo.ads.AdManager.AdUnit;
import com.valrezo.model.PrivTrack;
import com.valrezo.playlist.Track;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;

public class ActivityNowPlaying extends BaseAdActivity {
    private NowPlayingFragment playerFragment;
    private NowPlayingReceiver receiver;
    private boolean fromNotification;
    private MenuItem launchAppItem;
    private String currentPlayer;

    /**
     * A NullPointerException thrown during the transition start is swallowed, so callers get no
     * error back.
     */
    public static void start(Activity activity) {
        try {
            AppHelpers.startActivityWithTransition(activity,
                    new Intent(activity, ActivityNowPlaying.class));
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    final int getLayoutResId() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until we get the album art we only want the title to be a space.
        setTitle(" ");
        setContentView(R.layout.fragment_ad);
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so the existing
        // one is reused rather than adding a second.
        if (fm.findFragmentById(R.id.content) == null) {
            playerFragment = new NowPlayingFragment();
            fm.beginTransaction().add(R.id.content, playerFragment).commit();
        } else {
            playerFragment = (NowPlayingFragment) fm.findFragmentById(R.id.content);
        }
        receiver = new NowPlayingReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lyrics.on.android.UPDATE");
        filter.addAction("mtclear");
        filter.addAction("readp");
        // The app's own broadcasts only: not exported where Android asks for the flag.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);

        // Assumes the theme provides a support action bar.
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<AdUnit> wf = AdManager.parseWaterfall("0-3");
        ViewStub stub = findViewById(R.id.ad_stub);
        AdRequestBuilder adRequestBuilder = new AdRequestBuilder();
        adRequestBuilder.withWaterfall(wf);
        adRequestBuilder.withStub(stub);
        adManager.applyRequest(adRequestBuilder);
    }

    @Override
    public void onResume() {
        // The "notif" extra is removed, so later resumes with the same intent do not count the
        // notification again. For a new intent, the flag set in onNewIntent carries the request
        // through to here.
        super.onResume();
        Intent i = getIntent();
        if (i != null) {
            if (i.hasExtra("notif")) {
                fromNotification = true;
                i.removeExtra("notif");
                if (i.hasExtra("package")) {
                    String pkg = i.getStringExtra("package");
                    Session.recordNotification(pkg);
                }
            }
        }

        if (fromNotification) {
            fromNotification = false;
            // Refreshes the fragment once per notification launch, then clears the flag.
            playerFragment.refreshNowPlaying();
            Session.clearNotification();
        }
    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        if (i != null) {
            if (i.hasExtra("notif")) {
                fromNotification = true;
                if (i.hasExtra("package")) {
                    String pkg = i.getStringExtra("package");
                    Session.recordNotification(pkg);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        playerFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK purchase result refreshes the fragment, and only if the fragment still
        // exists.
        if (requestCode == PurchaseManager.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.logWarning("purchase successful!!");
                PurchaseManager.onPurchaseSuccess();
                if (playerFragment != null) {
                    playerFragment.refreshAfterPurchase();
                }
            }
        }
    }

    /**
     * Ids 0, 1 and 2 match onOptionsItemSelected. currentPlayer is captured here so the launch
     * item's icon and action both use the same package.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.settings);
        launchAppItem = menu.add(0, 1, 1, R.string.launch_app);
        menu.add(0, 2, 2, R.string.get_info);
        currentPlayer = Settings2.getPlayerPackage();
        updateMenuIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        MTApp.acquire();
        // Restart the ad unit task if no waterfall position is set yet
        if (adManager.waterfallPos == -1) {
            Handler h = AdManager.mainHandler;
            Runnable r = adManager.startUnitTask;
            if (h != null && r != null) {
                h.removeCallbacks(r);
                h.postDelayed(r, 250);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MTApp.release();
    }

    /**
     * Does nothing until onCreateOptionsMenu has created launchAppItem. A bitmap icon is shown in
     * grayscale at alpha 167 of 255 and always kept in the action bar.
     */
    private void updateMenuIcon() {
        if (launchAppItem != null) {
            Player player = PlayerRegistry.getPlayer(currentPlayer);
            if (player != null) {
                Drawable icon = player.getIcon(this);
                if (icon instanceof BitmapDrawable) {
                    Bitmap iconMap = ((BitmapDrawable) icon).getBitmap();
                    Bitmap grayIcon = AppHelpers.toGrayscale(iconMap);
                    if (grayIcon != null) {
                        if (DisplayHelper.isAtLeastLollipop()) {
                            icon = new BitmapDrawable(getResources(), grayIcon);
                        } else {
                            icon = new BitmapDrawable(grayIcon);
                        }
                        icon.setAlpha(167);
                    }
                }
                launchAppItem.setIcon(icon);
                launchAppItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home: {
                finish();
            }
            return true;
            case 0: {
                try {
                    ActivitySettings.start(this);
                } catch (Exception e) {
                    // oh well, we tried.
                }
            }
            return true;
            // Launches currentPlayer in a new task and ignores any failure. The break leads to
            // return false for this item.
            case 1: {
                try {
                    startActivity(AppUtils.getLaunchIntent(this, currentPlayer, Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    // oh well.
                }
            }
            break;
            case 2: {
                NowPlayingFragment fragment = playerFragment;
                Track track = null;
                // containsKey and get run under the map's lock, so both see the same entry for the
                // static currentTrack.
                synchronized (fragment.trackInfo) {
                    PrivTrack current = NowPlayingFragment.currentTrack;
                    if (fragment.trackInfo.containsKey(current)) {
                        track = fragment.trackInfo.get(current).track;
                    }
                }
                if (track != null) {
                    ColorPalette.ColorPair source = ColorPalette.getPrimaryColor(0);
                    ActivityGetInfo.start(fragment.getActivity(), track, source);
                }
            }
            return true;
        }
        return false;
    }

    final class NowPlayingReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The "mtclear" action clears the fragment's now-playing view.
            if ("mtclear".equals(intent.getAction())) {
                playerFragment.clearNowPlaying();
            } else if ("readp".equals(intent.getAction())) {
                // The storage permission is requested only on Marshmallow and later, and only when
                // it is not yet granted.
                if (DisplayHelper.isAtLeastMarshmallow()
                        && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 5050);
                }
            } else {
                try {
                    // Any other action is parsed as a track. A parse failure returns early, so the
                    // menu icon is left as it was.
                    PrivTrack track = PrivTrack.fromIntent(intent);
                    playerFragment.setTrack(track);
                } catch (JSONException e) {
                    // No track
                    return;
                }
                try {
                    String currentPackage = TrackState.getCurrentPackage();
                    // The icon is rebuilt only when the tracked package differs from the one
                    // shown. For example, switching from player A to player B reloads B's icon.
                    if (!currentPackage.equals(currentPlayer)) {
                        currentPlayer = currentPackage;
                        updateMenuIcon();
                    }
                } catch (JSONException e) {
                    // Should never happen
                }
            }
        }
    }
}
