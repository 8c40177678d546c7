package com.valrezo.SongLytics;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.valrezo.playlist.JsonObject;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A null sender drops the message, and ActivityMain is not opened.
        if (from == null) {
            return;
        }

        // The message text is only logged; topic and direct messages are handled the same way.
        String message = data.getString("message");
        Logger.logDebug("From: " + from);
        Logger.logDebug("Message: " + message);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // Set only by GcmRegistrationService after a registration that did not return "success ".
        // While null, no server exchange happens.
        String token = GcmRegistrationService.token;
        if (token != null) {
            JsonObject response = null;

            try {
                response = ServerClient.sendToken(MTApp.instance2, token, Logger.getInstance());
            } catch (org.json.simple.parser.ParseException e) {
                Logger.logThrowable(e);
            }

            // Runs whether or not sendToken succeeded.
            Session.flush();

            if (response != null) {
                String sid = response.getString("sid");
                String un = response.getString("un");

                // Stores sid and un as the Spotify user id and user name, sets the account type to
                // 1, then reruns startup on a background thread.
                Settings2.setSpotifyUserId(sid);
                Settings2.setUserName(un);
                Settings2.setAccountType(1);

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            StartupHelper.runStartup();
                        } catch (Throwable t) {
                            Logger.logThrowable(t);
                        }
                    }
                });
                t.start();
            }

        }

        Intent i = new Intent(this, ActivityMain.class);
        // NEW_TASK is required to start an activity from a service context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);
    }
}
