package com.valrezo.SongLytics;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.valrezo.playlist.JsonObject;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;
import com.valrezo.tools.SpotifyAuthUrl;

import java.io.IOException;

import spotify.music.playlist.maker.R;

/**
 * Each intent is handled on the IntentService worker thread, one at a time.
 */
public class GcmRegistrationService extends IntentService {
    public GcmRegistrationService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            InstanceID iid = InstanceID.getInstance(this);
            String senderId = getString(R.string.gcm_defaultSenderId);
            String token = iid.getToken(senderId, "GCM", null);

            String tokenResponse = null;
            // Registers the token with the server only when no user key is stored. Otherwise only
            // the topic subscription below runs.
            if (MTApp.userKey == null || MTApp.userKey.length() == 0) {
                // With no network, registration is skipped, but topics are still subscribed and the
                // registered flag can still be set.
                if (AppUtils.isNetworkAvailable(MTApp.instance2)) {
                    try {
                        JsonObject response = ServerClient.registerToken(MTApp.instance2, AppHelpers.buildRequestInfo(), token, Logger.getInstance());
                        // A "butter" key turns the result into "success " plus its value;
                        // otherwise a non-empty "fail" value is the result.
                        if (response != null && response.has("butter")) {
                            tokenResponse = "success " + response.getString("butter");
                        }
                        if (tokenResponse == null && response != null && response.has("fail")) {
                            String f = response.getString("fail");
                            if (f.length() > 0) {
                                tokenResponse = f;
                            }
                        }
                    } catch (org.json.simple.parser.ParseException e) {
                        // A parse error here is logged and leaves tokenResponse as already set, so
                        // the steps below still run.
                        Logger.logThrowable(e);
                    }

                    // Any non-empty result that does not start with "success " is kept and
                    // appended to the auth URL, which is then opened.
                    if (tokenResponse == null || !tokenResponse.startsWith("success ")) {
                        if (tokenResponse != null && tokenResponse.length() > 0) {
                            // MyGcmListenerService reads this static when a message arrives.
                            GcmRegistrationService.token = tokenResponse;
                            String spotifyUrl = SpotifyAuthUrl.authUrl + tokenResponse;
                            AppUtils.openUrl(MTApp.instance2, spotifyUrl);
                        }
                    }
                }
            }

            //Subscribe to new topics for a given registration token
            subscribeTopics(token);

            // The registered flag is true only if the whole run, including the subscription,
            // finished without an exception.
            Settings2.setGcmRegistered(true);
        } catch (Exception e) {
            Logger.logThrowable(e);

            Settings2.setGcmRegistered(false);
        }
    }

    public static String token = null;

    /**
     * Each name is subscribed as "/topics/" + name, for example "global" becomes "/topics/global".
     */
    private static final String[] TOPICS = {"global"};


    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if a subscription fails
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
