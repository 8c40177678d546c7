/*
 * First intro slide, where the user signs in; start skips to slide 2 when a user name is already
 * stored. In non-Spotify builds, onCreate builds Google sign-in options and an API client and
 * shows a sign-in button, whose result comes back with request code 8010. A valid token and name
 * are then sent to the server on a background thread by syncAccount. A success reply stores the
 * account type, the Google account id and the user name, and onLoginSuccess opens the main screen
 * in a fresh task. Skip instead marks the intro done and opens slide 4.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.b_2;
import com.valrezo.playlist.JsonObject;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import spotify.music.playlist.maker.R;

public class ActivitySlide1 extends android.support.v4.app.FragmentActivity implements com.google.android.gms.common.api.f.c
{
    private com.google.android.gms.common.api.f apiClient;
    private boolean signingIn;

    /**
     * When a user name is already stored, sign-in is skipped and slide 2 opens
     * directly. Otherwise this screen opens through a plain startActivity, without the transition
     * helper.
     */
    public static void start(Activity context)
    {
        try
        {
            String userName = Settings2.getUserName();
            // An empty name counts as absent, so both null and "" lead to the sign-in screen.
            if (userName != null && userName.length() != 0)
            {
                ActivitySlide2.start(context);
            }
            else
            {
                Intent i = new Intent(context, ActivitySlide1.class);
                context.startActivity(i);
            }
        }
        catch (NullPointerException ignored)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide01);

        // Non-Spotify builds use Google sign-in and hide the Spotify description and icon; Spotify
        // builds only hide the generic login text.
        if (!AppSettings.isSpotifyApp)
        {
            // The options and client built from here feed the sign-in intent that the button
            // launches.
            final String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
            GoogleSignInOptions.a_2 optionsBuilder = new GoogleSignInOptions.a_2(GoogleSignInOptions.f);
            optionsBuilder.b = true;
            com.google.android.gms.common.internal.ad.a(serverClientId);
            com.google.android.gms.common.internal.ad.b(optionsBuilder.c == null
                    || optionsBuilder.c.equals(serverClientId),
                    "two different server client ids provided");
            optionsBuilder.c = serverClientId;
            optionsBuilder.a.add(GoogleSignInOptions.b);
            GoogleSignInOptions gso = optionsBuilder.b();
            com.google.android.gms.common.api.f.a_2 builder = new com.google.android.gms.common.api.f.a_2(this);
            com.google.android.gms.common.api.internal.g list = new com.google.android.gms.common.api.internal.g(this);
            com.google.android.gms.common.internal.ad.b(true, "clientId must be non-negative");
            builder.e = 0;
            builder.f_3 = this;
            builder.d = list;
            // apiClient is kept in a field because the click handler reads it later to build the
            // sign-in intent.
            apiClient = builder.a(com.google.android.gms.auth.api.a_2.e, gso).a();

            TextView loginTv = (TextView) findViewById(R.id.spotify_login);
            View desc = findViewById(R.id.description);
            View spotifyIcon = findViewById(R.id.spotify_icon);
            desc.setVisibility(View.GONE);
            spotifyIcon.setVisibility(View.GONE);
            SignInButton button = (SignInButton) findViewById(R.id.sign_in_button);
            button.setVisibility(View.VISIBLE);
            button.setSize(1);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    // 8010 is the request code that onActivityResult checks to find this result.
                    startActivityForResult(com.google.android.gms.auth.api.a_2.h.a(apiClient), 8010);
                }
            });
            if (loginTv != null)
                loginTv.setVisibility(View.GONE);

        } else
        {
            TextView genericLoginTv = (TextView) findViewById(R.id.generic_login);
            if (genericLoginTv != null)
                genericLoginTv.setVisibility(View.GONE);
        }
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.next);
        // The next control is hidden and gets no handler on this slide.
        rl.setVisibility(View.INVISIBLE);

        View v = findViewById(R.id.login_to_spotify);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v2)
            {
                // The login view only calls AppHelpers.registerGcm with this activity; nothing
                // else happens on this screen.
                AppHelpers.registerGcm(ActivitySlide1.this);

            }
        });

        TextView tv = (TextView) findViewById(R.id.skip);
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every exit from the intro sets the intro-done flag. Without a login, slide 4 shows
                // how tracking alone is turned on before the main screen.
                Settings2.setIntroDone(true);
                Intent i = new Intent(ActivitySlide1.this, ActivitySlide4.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so
                // pressing back on slide 4 cannot return to the intro.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes fall through after the superclass has seen them.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8010)
        {
            com.google.android.gms.auth.api.signin.d result = com.google.android.gms.auth.api.a_2.h.a(data);
            Logger.logDebug("handleSignInResult:" + result.a.b());
            if (result.a.b())
            {
                final GoogleSignInAccount acct = result.b;
                final String idTokenString = acct.c_3;
                final String unifiedName = acct.b;

                // Both the token and the name must be non-empty; otherwise nothing is sent and the
                // user stays on this slide.
                if (idTokenString != null && idTokenString.length() > 0 && unifiedName != null && unifiedName.length() > 0)
                {
                    // The network call runs off the main thread, where Android forbids network
                    // access; syncAccount posts its UI work back to the UI thread.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            syncAccount(idTokenString, acct);
                        }
                    }).start();

                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Sets ActivityMain.active before the default back handling closes this slide, as
        // ActivitySlide2 also does.
        ActivityMain.active = true;
        super.onBackPressed();
    }

    @Override
    public final void a(b_2 connectionResult)
    {
        // Only a warning is logged, and nothing on screen changes.
        Logger.logWarning("Connection failed!");
    }

    /**
     * Does nothing when no network is available. Otherwise it posts three form parameters: the
     * fixed "mn" value, the name under "t" and the ID token under "ga".
     */
    private void syncAccount(String idTokenString, GoogleSignInAccount account)
    {
        try
        {
            if (AppUtils.isNetworkAvailable(this))
            {
                MTApp app = MTApp.instance2;
                String unifiedName = account.b;
                JsonObject data = null;
                URL url = new URL("https://api.service.example:8080/serveremailclient");
                StringBuilder sb = new StringBuilder();
                ServerClient.appendParam(sb, "mn", "53");
                ServerClient.appendParam(sb, "t", unifiedName);
                ServerClient.appendParam(sb, "ga", idTokenString);

                URLConnection conn = ServerClient.openConnection(app, url);

                // Output must be enabled before writeParams can send a request body on this
                // connection.
                conn.setDoOutput(true);

                ServerClient.writeParams(conn, sb);

                String message = ServerClient.readResponse(conn);
                // The prefix "success " is 8 characters long, so a reply of "success " followed by
                // {...} leaves just the JSON object for parsing. Any other reply leaves data null
                // and stores nothing.
                if (message.startsWith("success "))
                {
                    data = new JsonObject(message.substring(8));
                }
                if (data != null && data.has("e"))
                {
                    // If "e" is present but "r" is missing, getString throws and the error is
                    // logged. The account type and Google account id have already been written by then.
                    Settings2.setAccountType(0);
                    Settings2.setGoogleAccountId(data.getString("e"));
                    Settings2.setUserName(data.getString("r"));
                    // The toast and the activity start run on the UI thread, while this method
                    // itself runs on the background thread.
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            onLoginSuccess();
                        }
                    });
                    // initStartup runs here on the background thread and is not ordered against
                    // onLoginSuccess, which has only been posted.
                    MTApp.initStartup();
                }

                signingIn = false;
            }
        }
        catch (IOException e)
        {
            // Network and parse errors are only logged, and the user stays on this slide.
            Logger.logThrowable(e);
        }
        catch (org.json.simple.parser.ParseException e)
        {
            Logger.logThrowable(e);

        }

    }

    /**
     * Marks the intro done, then opens the main screen as the root of a new task, so pressing back
     * does not lead into the intro.
     */
    private void onLoginSuccess()
    {
        Toast.makeText(MTApp.instance, R.string.login_success, Toast.LENGTH_SHORT).show();

        Settings2.setIntroDone(true);
        Intent i = new Intent(ActivitySlide1.this, ActivityMain.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
