package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.playlist.JsonObject;
import com.valrezo.playlist.LiveList;
import com.valrezo.playlist.Playlist;
import com.valrezo.playlist.SongIdList;
import com.valrezo.playlist.PresetPlaylist;
import com.valrezo.playlist.Track;
import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import spotify.music.playlist.maker.R;

/**
 * Shows the songs of one playlist, passed as a JSON string under the "playlist" argument, and
 * opens it in Spotify. Loading and the play lookup both go through SongsLoader tokens.
 */
public final class PlaylistViewFragment extends Fragment
{
    private SongsAdapter adapter;
    private ListView listView;
    private View listHolder;
    private View noInternets;
    private View emptyList;

    private int primaryColor, secondaryColor, tertiaryColor;
    private View rootView = null;
    private int state = 2;
    private boolean loaded = false;

    PlaylistItem playlist;
    /**
     * Static and shared by every instance of this fragment. Access is guarded by
     * synchronized(items), it is refilled only in onResultReady, and it is emptied in onDestroy so
     * the next playlist does not start with these songs.
     */
    public static final ArrayList<Object> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The loader is created here rather than with the view, so it already exists when onResume
        // posts the first ReloadToken.
        loader = new SongsLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_view_playlist, container, false);

        Bundle args = getArguments();
        if (args != null)
        {
            try
            {
                playlist = new PlaylistItem(args.getString("playlist"));
            }
            catch (org.json.simple.parser.ParseException e)
            {
                Logger.logThrowable(e);
            }
        }
        // Kind 0 shows only the play bar. Kinds 1 and 2 show a bar with both play and edit.
        if (playlist.kind != 0)
        {
            rootView.findViewById(R.id.edit_play).setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.findViewById(R.id.play_only).setVisibility(View.VISIBLE);
        }

        if (playlist.kind != 0)
        {
            TextView playNotEditView = (TextView) rootView.findViewById(R.id.play_not_edit);
            playNotEditView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Play is posted as a RefreshToken, so the network check, any id lookup and
                    // the Spotify launch run in the loader's prepare instead of the click handler.
                    loader.post(loader.new RefreshToken());
                }
            });
            TextView editNotPlayView = (TextView) rootView.findViewById(R.id.edit_not_play);
            editNotPlayView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Kind 1 edits the search playlist and kind 2 edits the library playlist. Any
                    // other kind ignores the click.
                    switch (playlist.kind)
                    {
                        case 1:
                        {
                            ActivityEditSliderPlaylist.start(getActivity(), playlist.searchPlaylist);
                            break;
                        }
                        case 2:
                        {
                            ActivityEditLiveList.start(getActivity(), playlist.libraryPlaylist);
                            break;
                        }
                    }
                }
            });

            View editPlayDivider = rootView.findViewById(R.id.edit_play_div);

            switch (playlist.kind)
            {
                case 1:
                {
                    editPlayDivider.setBackgroundColor(getResources().getColor(R.color.list_item_line_one));
                    editNotPlayView.setTextColor(getResources().getColor(R.color.list_item_line_one));
                    playNotEditView.setTextColor(getActivity().getResources().getColor(R.color.list_item_line_one));
                    break;
                }
                case 2:
                {
                    editPlayDivider.setBackgroundColor(getResources().getColor(R.color.list_item_line_one));
                    editNotPlayView.setTextColor(getResources().getColor(R.color.list_item_line_one));
                    playNotEditView.setTextColor(getActivity().getResources().getColor(R.color.list_item_line_one));
                    break;
                }
            }
        }
        else
        {
            rootView.findViewById(R.id.play_only).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    loader.post(loader.new RefreshToken());
                }
            });
            ((TextView) rootView.findViewById(R.id.play_in_spotify)).setTextColor(getActivity().getResources().getColor(R.color.list_item_line_one));
        }

        noInternets = rootView.findViewById(R.id.no_internets);
        listHolder = rootView.findViewById(R.id.listHolder);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setDivider(null);
        emptyList = rootView.findViewById(R.id.too_specific_empty_list);

        // The list stays hidden until updateViews picks the no-internet, empty or list screen.
        listHolder.setVisibility(View.GONE);

        listView.setOnItemLongClickListener(new OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Returning true consumes the long press, so it is not also delivered as an item
                // click.
                return true;
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing())
                {
                    // The position indexes the static items list, which is the list the adapter
                    // wraps.
                    Object item = items.get(position);
                    if (item instanceof LoadToken)
                    {
                        // nothing to open
                    }
                    else if (item instanceof Track)
                    {
                        Track ti = (Track) item;
                        // This uses the same seed as the row badge in getView, position times the
                        // first character's code. Row 3 with "Angie" ('A' = 65) gives 195.
                        ColorPalette.ColorPair cp = ColorPalette.getAccentColor(position * ti.getTitle().charAt(0));
                        ActivityGetInfo.start(getActivity(), ti, cp);
                    }
                }
            }
        });

        if (adapter == null)
        {
            // The adapter wraps the static items list itself, so a refill in onResultReady shows
            // up after notifyDataSetChanged.
            adapter = new SongsAdapter(this, items);
        }
        listView.setAdapter(adapter);

        // getView reads these colors through fragmentRef when it inflates a row, and rows are only
        // built after onCreateView returns.
        primaryColor = getResources().getColor(R.color.search_main_item_dark);
        secondaryColor = getResources().getColor(R.color.search_secondary_item_dark);
        tertiaryColor = getResources().getColor(R.color.search_tertiary_item_dark);

        return rootView;
    }

    private void updateViews()
    {
        boolean bHasItems = false;
        // Read under the same lock that onResultReady holds while it clears and refills the list.
        synchronized (items)
        {
            bHasItems = items.size() > 0 ? true : false;
        }

        // 0: no internet, 2: list shown, 3: loaded but empty
        state = 2;
        // No network takes priority over the empty screen. The empty screen needs a finished load
        // (loaded), so before the first result the empty list holder is shown instead.
        if (!AppUtils.isNetworkAvailable(getActivity()))
        {
            state = 0;
        }
        else if (!bHasItems && loaded)
        {
            state = 3;
        }

        switch (state)
        {
            case 0:
            {
                emptyList.setVisibility(View.GONE);
                noInternets.setVisibility(View.VISIBLE);
                listHolder.setVisibility(View.GONE);
                break;
            }
            case 3:
            {
                emptyList.setVisibility(View.VISIBLE);
                noInternets.setVisibility(View.GONE);
                listHolder.setVisibility(View.GONE);
                break;
            }
            case 2:
            {
                emptyList.setVisibility(View.GONE);
                noInternets.setVisibility(View.GONE);
                listHolder.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Session.resume();
        // The screen is chosen before the load, and every resume posts a fresh ReloadToken.
        updateViews();
        loader.requestLoad();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (listView != null)
        {
            // The adapter and listeners are detached so the old ListView does not keep them, or
            // the fragment they capture, reachable after the view is gone.
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnLongClickListener(null);
            listView.setOnItemLongClickListener(null);
            listView = null;
        }
        rootView = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (loader != null)
        {
            // quit stops the loader. The field is nulled so a repeated onDestroy skips this block.
            loader.quit();
            loader = null;
        }
        items.clear();
    }

    SongsLoader loader;

    /**
     * A marker item. onItemClick opens nothing for it.
     */
    final static class LoadToken
    {
        private LoadToken()
        {
        }
    }

    /**
     * Holds the activity and fragment only weakly, so a long-lived adapter does not keep them
     * alive. getView casts every item to Track, so only Track objects may be in the list it shows.
     */
    final static class SongsAdapter extends ArrayAdapter<Object>
    {
        WeakReference<Context> contextRef;
        WeakReference<PlaylistViewFragment> fragmentRef;
        StringBuilder infoBuilder = new StringBuilder();

        SongsAdapter(PlaylistViewFragment fd, List<Object> items)
        {
            super(fd.getActivity(), R.layout.list_item_playlist, R.id.art, items);
            this.contextRef = new WeakReference<Context>(fd.getActivity());
            this.fragmentRef = new WeakReference<>(fd);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Track ti = (Track) getItem(position);

            SongViewHolder holder = null;
            if (convertView != null && convertView.getTag() instanceof SongViewHolder)
            {
                holder = (SongViewHolder) convertView.getTag();
            }
            if (holder == null)
            {
                holder = new SongViewHolder();
                convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_item_search, parent, false);

                holder.subtitleView = (TextView) convertView.findViewById(R.id.line2);
                holder.subtitleView.setTextColor(fragmentRef.get().tertiaryColor);
                holder.titleView = (TextView) convertView.findViewById(R.id.line1);
                holder.titleView.setTextColor(fragmentRef.get().primaryColor);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_art);
            }

            // Even rows have no background and odd rows get the alternate color, which gives
            // striped rows.
            if (position % 2 == 0)
            {
                convertView.setBackgroundDrawable(null);
            }
            else
            {
                convertView.setBackgroundDrawable(new ColorDrawable(contextRef.get().getResources().getColor(
                        R.color.search_list_background_alt_color_dark)));
            }
            String title = ti.getTitle();
            String artist = ti.getArtist();

            holder.titleView.setText(title);

            // The badge shows at most the first two characters, trimmed. "Help" gives "He", "A"
            // gives "A", and "A b" gives "A".
            int pos = Math.min(2, title.length());
            String name = title.substring(0, pos).trim();
            holder.nameView.setText(name);

            // The color seed is the position times the first character's code. Row 2 with "Help"
            // ('H' = 72) gives 144.
            ColorPalette.ColorPair cp = ColorPalette.getPrimaryColor(position * title.charAt(0));

            // MULTIPLY tints the badge background with the chosen color rather than replacing it.
            holder.nameView.getBackground().setColorFilter(cp.color, PorterDuff.Mode.MULTIPLY);
            holder.nameView.setTextColor(cp.textColor);

            infoBuilder.setLength(0);
            infoBuilder.append(artist);
            infoBuilder.append("\n");
            infoBuilder.length();
            holder.subtitleView.setText(artist);
            return convertView;
        }

        @Override
        public int getItemViewType(final int position)
        {
            // Currently all items are considered to be the same view type.
            return 0;
        }

        /**
         * @return The number of different view types that we want to have.
         */
        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        final class SongViewHolder
        {
            TextView nameView;
            TextView subtitleView;
            TextView titleView;
        }
    }

    /**
     * Runs tokens posted by the fragment. ReloadToken builds the song list and hands it to
     * onResultReady. RefreshToken opens the playlist and returns nothing.
     */
    final class SongsLoader extends ActivityHandler
    {
        public SongsLoader()
        {
            // getActivity() is read at construction, so the loader must be built while the
            // fragment is attached, as in onCreate.
            super("femp", PlaylistViewFragment.this.getActivity(), false, true, 0, Logger.getInstance());
        }

        @Override
        public Object prepare(Object token)
        {
            Activity activity = PlaylistViewFragment.this.getActivity();

            if (token instanceof ReloadToken)
            {
                if (AppUtils.isNetworkAvailable(activity))
                {
                    // This is a fresh local list, not the static one. It is swapped in under the
                    // lock in onResultReady, so the shown list is never changed while the request
                    // runs.
                    ArrayList<Object> items = new ArrayList<Object>();
                    try
                    {
                        JsonObject jsonObj = null;

                        // All three kinds send the same request with "mn" = "26". Only the
                        // parameter that carries the playlist changes: "aa" for kind 0, "m" for
                        // kind 1 and "ab" for kind 2.
                        switch (playlist.kind)
                        {
                            case 0:
                            {
                                MTApp app = MTApp.instance2;
                                ServerClient.RequestParams requestInfo = AppHelpers.buildRequestInfo();
                                PresetPlaylist standardPlaylist = playlist.standardPlaylist;
                                URL url = new URL("https://api.playlist-server.example:8080/serveremailclient");
                                StringBuilder body = new StringBuilder();
                                ServerClient.appendParam(body, "mn", "26");
                                ServerClient.appendParam(body, "aa", standardPlaylist.toString());
                                requestInfo.appendTo(body);
                                URLConnection connection = ServerClient.openConnection(app, url);
                                connection.setDoOutput(true);
                                ServerClient.writeParams(connection, body);
                                String response = ServerClient.readResponse(connection);
                                if (response.startsWith("success"))
                                {
                                    // the JSON follows the "success" marker and one separator
                                    jsonObj = new JsonObject(response.substring(8));
                                }
                                break;
                            }
                            case 1:
                            {
                                MTApp app = MTApp.instance2;
                                ServerClient.RequestParams requestInfo = AppHelpers.buildRequestInfo();
                                Playlist searchPlaylist = playlist.searchPlaylist;
                                URL url = new URL("https://api.playlist-server.example:8080/serveremailclient");
                                StringBuilder body = new StringBuilder();
                                ServerClient.appendParam(body, "mn", "26");
                                ServerClient.appendParam(body, "m", searchPlaylist.toString());
                                requestInfo.appendTo(body);
                                URLConnection connection = ServerClient.openConnection(app, url);
                                connection.setDoOutput(true);
                                ServerClient.writeParams(connection, body);
                                String response = ServerClient.readResponse(connection);
                                if (response.startsWith("success"))
                                {
                                    // Same offset as kind 0: the 7 letters of "success" plus one
                                    // separator give 8.
                                    jsonObj = new JsonObject(response.substring(8));
                                }
                                break;
                            }
                            case 2:
                            {
                                MTApp app = MTApp.instance2;
                                ServerClient.RequestParams requestInfo = AppHelpers.buildRequestInfo();
                                LiveList libraryPlaylist = playlist.libraryPlaylist;
                                URL url = new URL("https://api.playlist-server.example:8080/serveremailclient");
                                StringBuilder body = new StringBuilder();
                                ServerClient.appendParam(body, "mn", "26");
                                ServerClient.appendParam(body, "ab", libraryPlaylist.toString());
                                requestInfo.appendTo(body);
                                URLConnection connection = ServerClient.openConnection(app, url);
                                connection.setDoOutput(true);
                                ServerClient.writeParams(connection, body);
                                String response = ServerClient.readResponse(connection);
                                if (response.startsWith("success"))
                                {
                                    jsonObj = new JsonObject(response.substring(8));
                                }
                                break;
                            }
                        }

                        // A non-success response, or one without "songs", leaves the list empty.
                        // An empty list is still returned, so the fragment marks itself loaded and
                        // shows the empty screen.
                        if (jsonObj != null && jsonObj.has("songs"))
                        {
                            SongIdList songList = jsonObj.getList("songs");
                            for (int i = 0; i < songList.items.size(); i++)
                            {
                                items.add(new Track(songList.getJsonObject(i)));
                            }
                        }
                    }
                    catch (IOException | org.json.simple.parser.ParseException e)
                    {
                        // On an I/O or parse error the songs added so far are still returned.
                        Logger.logThrowable(e);
                    }
                    // A result is returned only when the network is available. When offline,
                    // prepare falls through to null and the shown list is left as it was.
                    return items;
                }
            }
            else if (token instanceof RefreshToken)
            {
                if (AppUtils.isNetworkAvailable(activity))
                {
                    String key = playlist.getId();
                    // An empty id means the playlist's server id is unknown. The server's playlist
                    // list is fetched and the entry of the same kind that equals this one is
                    // adopted, which brings its id.
                    if (key.length() == 0)
                    {
                        try
                        {
                            String response = ServerClient.fetchPlaylists(MTApp.instance2, AppHelpers.buildRequestInfo());

                            ArrayList<PlaylistItem> playlists = AppHelpers.parsePlaylists(response);
                            for (PlaylistItem playlistItem : playlists)
                            {
                                if (playlistItem.kind == playlist.kind)
                                {
                                    if (playlist.equals(playlistItem))
                                    {
                                        playlist = playlistItem;
                                        break;
                                    }
                                }
                            }

                            // If nothing matched, playlist is unchanged and the key stays empty,
                            // so nothing is opened below.
                            key = playlist.getId();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        catch (org.json.simple.parser.ParseException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (key.length() > 0)
                    {
                        try
                        {
                            // Any failure to open is logged here so it does not escape prepare.
                            AppUtils.openSpotify(PlaylistViewFragment.this.getActivity(), playlist.getUserUrl(Settings2.getKeyEj()));
                        }
                        catch (Exception e)
                        {
                            Logger.logThrowable(e);
                        }
                    }
                }
            }
            // Also reached for RefreshToken and when offline. onResultReady ignores every null
            // result.
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResultReady(Object token, Object result)
        {
            try
            {
                if (token instanceof ReloadToken)
                {
                    if (result != null)
                    {
                        // Clearing, refilling and notifying happen under one lock, so updateViews
                        // never sees a half-filled list.
                        synchronized (items)
                        {
                            items.clear();

                            if (result instanceof ArrayList<?>)
                            {
                                // This local list shadows the static field, hence the qualified
                                // PlaylistViewFragment.items below.
                                ArrayList<Track> items = (ArrayList<Track>) result;
                                for (Track ti : items)
                                {
                                    PlaylistViewFragment.items.add(ti);
                                }
                            }

                            adapter.notifyDataSetChanged();
                        }
                        // Set only after a non-null result, which is what allows updateViews to
                        // show the empty screen.
                        loaded = true;
                        updateViews();
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure while applying the result is logged rather than thrown into the
                // handler.
                Logger.logThrowable(e);
            }
        }

        @Override
        public void onResult(final Object result)
        {
            // not needed
        }

        public void requestLoad()
        {
            post(new ReloadToken());
        }

        final class ReloadToken
        {
            private ReloadToken()
            {
            }
        }

        final class RefreshToken
        {
            private RefreshToken()
            {
            }
        }
    }
}
