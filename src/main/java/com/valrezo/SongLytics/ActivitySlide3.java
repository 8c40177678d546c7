/*
 * Last intro slide, with links that open two preset playlists in Spotify. Each link builds a
 * PlaylistItem from a PresetPlaylist and posts a PlaylistRequest to the PlaylistFetcher created in
 * onCreate. Given such a request, the fetcher's prepare method finds the playlist id, asking the
 * server's playlist list when the item has none, and opens the playlist's user URL in Spotify. The
 * next button ends the intro and opens slide 5, and onDestroy quits the fetcher.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrezo.playlist.PresetNames;
import com.valrezo.playlist.PresetPlaylist;
import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.io.IOException;

import spotify.music.playlist.maker.R;

public class ActivitySlide3 extends Activity
{
    private PlaylistFetcher fetcher;

    public static void start(Activity context)
    {
        try
        {
            Intent i = new Intent(context, ActivitySlide3.class);
            AppHelpers.startActivityWithTransition(context, i);
        }
        catch (NullPointerException ignored)
        {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before the views so that the link handlers below find a fetcher until onDestroy
        // clears it.
        fetcher = new PlaylistFetcher();
        setContentView(R.layout.slide03);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.next);
        rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing the intro sets the intro-done flag and notifies Session before slide 5
                // offers more playlists or the main screen. This screen then finishes so it is not
                // left behind.
                Settings2.setIntroDone(true);
                Session.onIntroFinished();
                Intent i = new Intent(ActivitySlide3.this, ActivitySlide5.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        TextView tv = (TextView) findViewById(R.id.skip);
        tv.setVisibility(View.GONE);
        TextView top100 = (TextView) findViewById(R.id.top_100_tv);
        // Index 3 is also the value passed to PresetPlaylist in this link's handler below. Change both
        // together.
        top100.setText(PresetNames.nameAt(3));
        top100.setPaintFlags(top100.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        top100.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PresetPlaylist deviceInfo = new PresetPlaylist(3);
                PlaylistItem p = new PlaylistItem(deviceInfo);
                // The null check covers clicks that arrive after onDestroy has quit and cleared
                // the fetcher.
                if (fetcher != null)
                    fetcher.requestPlaylist(p);
            }
        });
        TextView recentlyPlayed = (TextView) findViewById(R.id.recently_played_tv);
        recentlyPlayed.setPaintFlags(recentlyPlayed.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        recentlyPlayed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same steps as the link above, but for preset 2 on the recently played link.
                PresetPlaylist deviceInfo = new PresetPlaylist(2);
                PlaylistItem p = new PlaylistItem(deviceInfo);
                if (fetcher != null)
                    fetcher.requestPlaylist(p);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // The fetcher is quit before super.onDestroy and set to null, so later clicks post nothing
        // to a handler that has stopped.
        if (fetcher != null)
        {
            fetcher.quit();
            fetcher = null;
        }
        super.onDestroy();
    }

    /**
     * An ActivityHandler bound to this activity. requestPlaylist wraps the item and posts it, and
     * prepare does the lookup and the opening, returning null in every case.
     */
    final class PlaylistFetcher extends ActivityHandler
    {
        public PlaylistFetcher()
        {
            super("femp", ActivitySlide3.this, false, true, 0, Logger.getInstance());
        }

        @Override
        public final void onResult(Object result)
        {
        }

        public final void requestPlaylist(PlaylistItem playlistItem)
        {
            this.post(new PlaylistRequest(playlistItem));
        }

        @Override
        public final void onResultReady(Object src, Object result)
        {
        }

        @Override
        public final Object prepare(Object arg)
        {
            ActivitySlide3 context = ActivitySlide3.this;
            // Any other argument type, or a missing network, skips the work and returns null.
            if ((arg instanceof PlaylistRequest) && AppUtils.isNetworkAvailable(context))
            {
                PlaylistItem playlist = ((PlaylistRequest) arg).playlist;
                String playlistId = playlist.getId();

                // An item without an id is matched against the server's list by kind and by
                // equality. For example, if getId() returns "" and no server entry matches,
                // playlistId stays "" and nothing opens.
                if (playlistId.length() == 0)
                {
                    try
                    {
                        // look the playlist up on the server to obtain its id
                        for (PlaylistItem p : AppHelpers.parsePlaylists(
                                ServerClient.fetchPlaylists(MTApp.instance, AppHelpers.buildRequestInfo())))
                            if (p.kind == playlist.kind && playlist.equals(p))
                            {
                                playlist = p;
                                break;
                            }
                        // The id is read again from whichever item is now held: the matched server
                        // entry or, when nothing matched, the original one.
                        playlistId = playlist.getId();
                    }
                    catch (IOException e)
                    {
                        // On a network or parse failure playlistId keeps its empty value, so the
                        // open step below is skipped.
                        e.printStackTrace();
                    }
                    catch (org.json.simple.parser.ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (playlistId.length() > 0)
                {
                    try
                    {
                        // The URL is built with the stored Spotify user id; any failure while
                        // opening it is logged and the handler goes on.
                        AppUtils.openSpotify(context, playlist.getUserUrl(Settings2.getSpotifyUserId()));
                    }
                    catch (Exception ex)
                    {
                        Logger.logThrowable(ex);
                    }
                }
            }
            return null;
        }

        /**
         * A distinct wrapper type lets prepare tell its own requests apart from any other object
         * by using instanceof.
         */
        final class PlaylistRequest
        {
            PlaylistItem playlist;

            public PlaylistRequest(PlaylistItem p)
            {
                super();
                this.playlist = p;
            }
        }
    }
}
