/*
 * Builds a settings screen in code each time the fragment resumes. The screen has a support entry
 * that emails device details with a copy of the log attached, two seek-bar preferences, a
 * notifications switch whose change ends the session, and a usage switch shown only when no
 * consent form is needed. It also has a close-account entry, shown only when a user id is stored,
 * plus a privacy link at the end. The close-account entry asks for confirmation, then posts a
 * request on a new thread, resets settings on success, and finishes the activity. onStart and
 * onStop pair MTApp.acquire with MTApp.release.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.valrezo.analytics.Consent;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.DeviceInfo;
import com.valrezo.tools.FileUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;
import com.valrezo.tools.ui.PreferenceBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import spotify.music.playlist.maker.R;

public final class SettingsFragment extends PreferenceFragment {

    @Override
    public final void onResume() {
        super.onResume();
        // The screen is rebuilt on every resume, so the conditional entries reflect current
        // consent and account state; the privacy entry is added after buildPreferences, which
        // makes it the last item.
        PreferenceScreen s = getPreferenceManager().createPreferenceScreen(getActivity());
        buildPreferences(s);
        PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(getActivity());
        ps.setOnPreferenceClickListener(preference -> onPrivacyClick(preference));
        ps.setTitle(R.string.privacy);
        s.addPreference(ps);

        setPreferenceScreen(s);
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppHelpers.releaseResources();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Balanced by MTApp.release in onStop, once per start.
        MTApp.acquire();
    }

    @Override
    public final void onStop() {
        super.onStop();
        MTApp.release();
    }

    private boolean onPrivacyClick(Preference pref) {
        AppUtils.openUrl(getActivity(), "http://www.appmaker.example/privacy");
        // Returning true marks the click as handled.
        return true;
    }

    private void buildPreferences(PreferenceScreen s) {
        final Activity activity = getActivity();
        PreferenceScreen sub;
        sub = getPreferenceManager().createPreferenceScreen(activity);
        sub.setTitle(R.string.support_with_log);
        sub.setOnPreferenceClickListener(preference -> sendFeedbackEmail(preference));
        s.addPreference(sub);

        // Each seek bar is added inside its own try block, so a failure building one leaves the
        // rest of the screen intact.
        try {
            SeekBarPreference psb;
            // The two seek bars differ in this boolean argument: false here and true for the skip
            // threshold.
            psb = new SeekBarPreference(activity, false);
            s.addPreference(psb);
            psb.setKey("zh");
            psb.setTitle(R.string.PlaycountSensitivity);
            psb.setSummary(R.string.PlaycountSensitivitySummary);
        } catch (Exception ws) {
        }

        try {
            SeekBarPreference psb;
            psb = new SeekBarPreference(activity, true);
            s.addPreference(psb);
            psb.setDefaultValue(10);
            psb.setKey("zi");
            psb.setTitle(R.string.skip_threshold);
            psb.setSummary(R.string.skip_threshold_summary);
        } catch (Exception ws) {
        }

        PreferenceBuilder pb;
        pb = new PreferenceBuilder(getActivity());
        pb.setKey("za");
        pb.setTitle(R.string.turn_off_notifications_title);
        pb.setSummary(R.string.turn_off_notifications_message);
        pb.setSwitch(false);
        // Routes changes to onPreferenceChanged, which ends the session and accepts the new value.
        Preference.OnPreferenceChangeListener listener = (preference, o) -> onPreferenceChanged(preference, o);
        // the builder keeps its preference in one of two places, depending on its mode
        if (pb.switchMode) {
            pb.switchWrapper.preference.setOnPreferenceChangeListener(listener);
        } else {
            pb.plainPreference.setOnPreferenceChangeListener(listener);
        }
        // Built only after the listener has been attached to the builder's preference.
        s.addPreference(pb.build());

        // The usage switch is left out whenever a consent form still has to be shown.
        if (!Consent.shouldShowConsentForm(activity)) {
            PreferenceBuilder iabPb;
            iabPb = new PreferenceBuilder(getActivity());
            iabPb.setKey("zg");
            iabPb.setSwitch(true);
            iabPb.setTitle(R.string.disable_annon_usage_title);
            iabPb.setSummary(R.string.disable_annon_usage_message);
            s.addPreference(iabPb.build());
        }

        // A null or empty stored user id hides the close-account entry.
        String userId = Settings2.getSpotifyUserId();
        if (userId != null && userId.length() > 0) {
            sub = getPreferenceManager().createPreferenceScreen(activity);
            sub.setTitle(R.string.close_account);
            sub.setOnPreferenceClickListener(preference -> confirmCloseAccount(preference));
            s.addPreference(sub);
        }
    }

    private boolean sendFeedbackEmail(Preference preference) {
        Activity activity = getActivity();
        // With the fragment detached, nothing is sent, but the click still counts as handled.
        if (activity != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
            String subject = "SongLytics";
            if (AppSettings.isSpotifyApp)
                subject = subject + " for Spotify";
            // With versionName X the subject becomes "SongLytics Ver.  X" with two spaces; if the
            // lookup throws, it ends in "Ver. ".
            subject = subject + " Ver. ";
            try {
                PackageManager packageManager;
                PackageInfo info;
                packageManager = activity.getPackageManager();
                info = packageManager.getPackageInfo(activity.getPackageName(), 0);
                subject = subject + " " + info.versionName;
            } catch (Exception ws) {
                Logger.logThrowable(ws);
            }
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            String bodyText = "";
            if (AppSettings.isSpotifyApp)
                bodyText = bodyText + "SongLytics for Spotify";
            else
                bodyText = bodyText + "SongLytics";

            bodyText += " - ";
            // The device line is built from Build fields, with the device code upper-cased and a
            // store suffix added when the flag is set.
            bodyText += "\n\nDevice: " + Build.MODEL + " (" + Build.DEVICE.toUpperCase() + ")" +
                    " by " + Build.MANUFACTURER + " on Android " + Build.VERSION.RELEASE;
            if (AppSettings.isAmazonStore) {
                bodyText += " from Amazon";
            }

            sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);

            // A log is attached only if the log file exists and a log directory is available; it
            // is copied with device info into log.txt there and shared through a FileProvider
            // whose authority is the package name plus ".provider".
            try {
                File logFile = Logger.getLogFile(activity);
                if (logFile.exists()) {
                    File tempF = FileUtils.getLogDirectory(activity, Logger.getInstance());
                    if (tempF != null) {
                        File logDirectory = new File(tempF.getAbsolutePath());
                        File outputLogFile = new File(logDirectory.getAbsolutePath() + File.separator + "log.txt");
                        FileUtils.copyLogFile(activity, DeviceInfo.getDeviceInfo(activity), logFile.getAbsolutePath(), outputLogFile.getAbsolutePath());
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                activity,
                                activity.getApplicationContext().getPackageName() + ".provider",
                                outputLogFile));
                    }
                }
            } catch (IOException ws) {
                // An IOException only drops the attachment; the email is still started.
                Logger.logThrowable(ws);
            }
            startActivity(sendIntent);
        }

        return true;
    }

    /**
     * Ignores both the preference and the new value, and returns true so the change is stored.
     */
    private static boolean onPreferenceChanged(Preference preference, final Object o) {
        Session.endSession();
        return true;
    }

    private boolean confirmCloseAccount(Preference preference) {
        Activity activity = getActivity();
        if (activity != null) {
            final DialogHelper dh = new DialogHelper(activity).init();
            // Not cancelable, so only OK or Cancel closes the dialog.
            dh.cancelable = false;
            dh.setTitleRes(R.string.close_account_dialog_title);
            dh.setPositiveButton("OK", (v) -> startAccountDeletion(dh, v));
            dh.setNegativeButton(R.string.cancel, (v) -> dismissDialog(dh, v));
            dh.show();
        }

        return true;
    }

    /**
     * The request runs on a new thread because Android forbids network I/O on the main thread.
     */
    private void startAccountDeletion(final DialogHelper dh, View v) {
        (new Thread(() -> deleteAccount(dh))).start();
    }

    private void deleteAccount(final DialogHelper dh) {
        try {
            final Activity activity = getActivity();
            if (activity != null) {
                ServerClient.RequestParams ri = AppHelpers.buildRequestInfo();
                MTApp app;
                URL url;
                URLConnection conn;
                String ret;
                StringBuilder sb;

                app = MTApp.instance2;
                url = new URL("https://api.statsservice.example:8080/serveremailclient");
                sb = new StringBuilder();
                // The request info is appended after this parameter into the same body.
                ServerClient.appendParam(sb, "mn", "46");
                ri.appendTo(sb);

                conn = ServerClient.openConnection(app, url);
                // Output is enabled so the parameters can be written as the request body before
                // the response is read.
                conn.setDoOutput(true);
                ServerClient.writeParams(conn, sb);
                ret = ServerClient.readResponse(conn);

                // Only a response starting with "success" resets settings and shows the toast.
                if (ret.startsWith("success")) {
                    Settings2.resetAll();
                    // The toast is shown from the UI thread; this one has no Looper.
                    activity.runOnUiThread(() -> Toast.makeText(activity, R.string.user_deleted, Toast.LENGTH_LONG).show());
                }
                // Reached for any response that did not throw, so the dialog closes and the
                // activity finishes even when deletion was not confirmed.
                dh.dialog.dismiss();
                activity.finish();
            }
        } catch (Throwable ws) {
            // Any failure, including network errors, is logged; the dialog then stays open and the
            // activity is not finished.
            Logger.logThrowable(ws);
        }
    }

    /**
     * Errors from dismissing are swallowed.
     */
    private static void dismissDialog(final DialogHelper dh, View v) {
        try {
            dh.dialog.dismiss();
        } catch (Throwable ws) {
        }
    }
}
