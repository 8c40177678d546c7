/*
 * Shows the user's playlists in a list and chooses among three panels: no connection, a login
 * prompt, or the list itself. An inner background loader runs queued tokens: a PlaylistsToken
 * fetches and parses playlists from the server, and a RemoveRequest deletes one playlist and then
 * queues a reload. Fetched items go into a static list shared by every instance, with a fresh
 * PlaylistItem placed at index 0. The adapter reads that same list, so notifying it redraws the
 * rows. Taps open an editor or picker chosen by the item's kind, and long presses ask before
 * removing.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import spotify.music.playlist.maker.R;

public final class PlaylistsFragment extends Fragment
{
    private View rootView;

    /**
     * Only one of the three panels, listHolder, noLogin or noInternets, is visible at a time, and
     * updateViews chooses it from the login and network checks.
     */
    private View listHolder;
    private View noLogin;
    private View noInternets;

    private PlaylistsAdapter adapter;

    private ListView listView;

    /**
     * Created in onCreate and quit in onDestroy, so it outlives view recreation between
     * onCreateView and onDestroyView.
     */
    private PlaylistsLoader loader;

    /**
     * Holds 0 for no network, 1 for not logged in and 2 for list shown, as set by the last
     * updateViews call.
     */
    private int state;

    /**
     * Static, so every instance and the adapter share it. onResultReady replaces its contents,
     * onDestroy clears it, and some readers lock on it.
     */
    public static final ArrayList<PlaylistItem> playlists = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The loader's constructor calls getActivity(), so it is built here, after the fragment is
        // attached.
        loader = new PlaylistsLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_playlists, container, false);

        noInternets = rootView.findViewById(R.id.no_internets);
        listHolder = rootView.findViewById(R.id.listHolder);
        listView = (ListView) rootView.findViewById(android.R.id.list);

        noLogin = rootView.findViewById(R.id.no_login);
        // The login panel shows until updateViews runs at the end of onCreateView and picks the
        // real panel.
        noLogin.setVisibility(View.VISIBLE);

        View loginView = noLogin.findViewById(R.id.login_to_spotify);
        loginView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Activity activity = getActivity();
                if (activity != null)
                {
                    // The login button takes one of two paths chosen by AppSettings.isSpotifyApp:
                    // it registers for messaging, or it starts the first intro slide.
                    if (AppSettings.isSpotifyApp)
                    {
                        AppHelpers.registerGcm(activity);
                    }
                    else
                    {
                        ActivitySlide1.start(activity);
                    }
                }
            }
        });

        listHolder.setVisibility(View.GONE);

        listView.setOnItemLongClickListener(new OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3)
            {
                // A long press asks for confirmation before posting a removal, and returning true
                // stops a normal click from also firing.
                final DialogHelper dialog = new DialogHelper(getActivity()).init();
                dialog.setMessage(R.string.stop_updating);
                dialog.setPositiveButton("OK", new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        try
                        {
                            // The position was captured when the long press happened. If the list
                            // has shrunk since then, get throws, the empty catch swallows it,
                            // nothing is posted and the dialog stays open.
                            PlaylistItem playlistItem = playlists.get(position);

                            // RemoveRequest is an inner class of the loader, so it must be created
                            // through that instance. Its prepare step deletes on the server and
                            // then reloads.
                            loader.post(loader.new RemoveRequest(playlistItem));
                            dialog.dialog.dismiss();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                });
                dialog.setNegativeButton(android.R.string.cancel, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dialog.dismiss();
                    }
                });
                dialog.show();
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
                    // Guards against the shared list having been cleared or shortened between
                    // drawing the rows and the tap.
                    if (playlists.size() > position)
                    {
                        PlaylistItem playlistItem = playlists.get(position);

                        // Kind 0 opens the preset picker, which hides the presets listed here, and
                        // kind 3 opens the playlist type chooser. Kinds 1 and 2 open their editors.
                        // Other kinds do nothing.
                        switch (playlistItem.kind)
                        {
                            case 0:
                            {
                                ArrayList<PlaylistItem> presets = new ArrayList<PlaylistItem>();
                                // Locks the same monitor that onResultReady holds while rebuilding
                                // the list, so the preset scan never sees a half-filled list.
                                synchronized (playlists)
                                {
                                    for (PlaylistItem pi : playlists)
                                    {
                                        if (pi.kind == 0)
                                        {
                                            presets.add(pi);
                                        }
                                    }
                                }
                                ActivityPickPreset.start(activity, presets);
                                break;
                            }
                            case 1:
                            {
                                ActivityEditSliderPlaylist.start(activity, playlistItem.slider);
                                break;
                            }
                            case 2:
                            {
                                ActivityEditLiveList.start(activity, playlistItem.liveList);
                                break;
                            }
                            case 3:
                            {
                                ActivityPlaylistType.start(activity);
                                break;
                            }
                        }
                    }
                }
            }
        });

        // The adapter is kept across view recreation and bound to the static list, so it shows the
        // current items at once.
        if (adapter == null)
        {
            adapter = new PlaylistsAdapter(this, playlists);
        }
        listView.setAdapter(adapter);

        updateViews();

        return rootView;
    }

    /**
     * Holds the activity and fragment only weakly, so a lingering adapter does not keep them
     * alive. getView needs the context to still be alive when it inflates or reads strings.
     */
    static final class PlaylistsAdapter extends ArrayAdapter<PlaylistItem>
    {
        WeakReference<Context> contextRef;
        WeakReference<PlaylistsFragment> fragmentRef;

        PlaylistsAdapter(PlaylistsFragment fragment, List<PlaylistItem> items)
        {
            // The base class gets a layout and a view id, but getView below inflates and fills its
            // rows itself.
            super(fragment.getActivity(), R.layout.list_item_playlist, R.id.art, items);
            this.contextRef = new WeakReference<Context>(fragment.getActivity());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PlaylistItem pi = getItem(position);

            PlaylistViewHolder holder = null;
            // A recycled row's tag is tried first. When that gives no holder, a new row is
            // inflated and its views are looked up.
            if (convertView != null)
            {
                holder = (PlaylistViewHolder) convertView.getTag();
            }
            if (holder == null)
            {
                holder = new PlaylistViewHolder();
                convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_item_playlist, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.playlist_name);
                holder.artView = (ImageView) convertView.findViewById(R.id.playlist_art);
            }

            // Kind 3 shows the fixed create new playlist label instead of a name.
            holder.nameView.setText(pi.kind == 3 ? contextRef.get().getString(R.string.create_new_playlist) : pi.getName());

            // Kind 0 and any kind not listed below keep this default playlist icon.
            int iconId = R.drawable.ic_playlist;

            switch (pi.kind)
            {
                case 1:
                {
                    iconId = R.drawable.ic_slider_playlist;
                    break;
                }
                case 2:
                {
                    iconId = R.drawable.ic_live_list;
                    break;
                }
                case 3:
                {
                    iconId = R.drawable.ic_new_playlist;
                    break;
                }
            }

            holder.artView.setImageResource(iconId);

            return convertView;
        }

        /**
         * Returns a single view type, matching getViewTypeCount's 1, so any recycled row can be
         * reused for any position.
         */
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

        final class PlaylistViewHolder
        {
            TextView nameView;
            ImageView artView;
        }
    }

    private void updateViews()
    {
        // Both a user name and a Spotify user id must be non-empty to count as logged in.
        String sToken = Settings2.getUserName();
        String userID = Settings2.getSpotifyUserId();

        // 0: no internet, 1: not logged in, 2: list shown
        state = 2;
        if (sToken == null ||
                sToken.length() == 0 ||
                (userID == null ||
                        userID.length() == 0))
        {
            state = 1;
        }
        // The network check runs last, so it wins. For example, a logged-in user who is offline
        // ends with state 0, not 2.
        if (!AppUtils.isNetworkAvailable(getActivity()))
        {
            state = 0;
        }

        switch (state)
        {
            case 0:
            {
                noInternets.setVisibility(View.VISIBLE);
                listHolder.setVisibility(View.GONE);
                noLogin.setVisibility(View.GONE);
                break;
            }
            case 1:
            {
                noInternets.setVisibility(View.GONE);
                listHolder.setVisibility(View.GONE);
                noLogin.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
            {
                noInternets.setVisibility(View.GONE);
                listHolder.setVisibility(View.VISIBLE);
                noLogin.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // updateViews runs before the reload so the right panel shows while the fetch is still
        // pending.
        Session.resume();
        updateViews();
        loader.reload();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After this, listView is null, and onCreateView must run again before the list is used.
        if (listView != null)
        {
            // Detaching the adapter and the anonymous listeners drops the view's references to
            // this fragment.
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
            // The loader is quit and dropped here, and the next onCreate makes a new one.
            loader.quit();
            loader = null;
        }

        // The shared list is emptied so a later instance does not show stale playlists before its
        // own fetch completes.
        playlists.clear();
    }

    final class PlaylistsLoader extends ActivityHandler
    {
        public PlaylistsLoader()
        {
            super("snui", PlaylistsFragment.this.getActivity(), false, true, 0, Logger.getInstance());
        }

        @Override
        public Object prepare(Object token)
        {
            Activity activity = PlaylistsFragment.this.getActivity();

            // Each posted token is handled by its type. The RemoveRequest branch makes no network
            // check here.
            if (token instanceof PlaylistsToken)
            {
                // When offline, or when the fetch or parse throws, control falls through to return
                // null, which onResultReady ignores.
                if (AppUtils.isNetworkAvailable(activity))
                {
                    String response = null;
                    try
                    {
                        // The raw server response is parsed into playlist items, and that list
                        // becomes the result for this token.
                        response = ServerClient.fetchPlaylists(MTApp.instance2, AppHelpers.buildRequestInfo());
                        return AppHelpers.parsePlaylists(response);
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
            }
            else if (token instanceof RemoveRequest)
            {
                RemoveRequest request = (RemoveRequest) token;

                try
                {
                    // Each kind removes by its own payload: preset, slider or liveList. Kind 3 and
                    // unknown kinds make no server call but still reach reload.
                    switch (request.playlist.kind)
                    {
                        case 0:
                        {
                            ServerClient.removePlaylist(MTApp.instance2, AppHelpers
                                    .buildRequestInfo(), request.playlist.preset);
                            break;
                        }
                        case 1:
                        {
                            ServerClient.removePlaylist(MTApp.instance2, AppHelpers
                                    .buildRequestInfo(), request.playlist.slider);
                            break;
                        }
                        case 2:
                        {
                            ServerClient.removePlaylist(MTApp.instance2, AppHelpers
                                    .buildRequestInfo(), request.playlist.liveList);
                            break;
                        }
                    }
                    // Queues a fresh PlaylistsToken so the list refetches after a removal. An
                    // IOException from the removal skips it.
                    reload();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResultReady(Object token, Object result)
        {
            try
            {
                // Only fetch results change the list, because a RemoveRequest's null result has no
                // branch here.
                if (token instanceof PlaylistsToken)
                {
                    if (result != null)
                    {
                        synchronized (playlists)
                        {
                            // The list is cleared and refilled under its lock, so taps that scan
                            // it in the click handler never see it half-built.
                            playlists.clear();
                            // A fresh PlaylistItem always sits at index 0, ahead of the fetched
                            // items. For example, a response with 2 playlists gives a list of 3.
                            playlists.add(new PlaylistItem());
                            // A non-list result leaves only the index 0 item in place.
                            if (result instanceof ArrayList<?>)
                            {
                                ArrayList<PlaylistItem> items = (ArrayList<PlaylistItem>) result;
                                for (PlaylistItem pi : items)
                                {
                                    playlists.add(pi);
                                }
                            }

                            // The adapter wraps this same list, so notifying it is enough to
                            // redraw the rows.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Errors while rebuilding are logged, not thrown, and the list may be left partly
                // filled.
                Logger.logThrowable(e);
            }
        }

        @Override
        public void onResult(final Object result)
        {
            // not needed
        }

        /**
         * Posts a new token every time, so each call asks the loader for another fetch.
         */
        public void reload()
        {
            post(new PlaylistsToken());
        }

        /**
         * A marker token with no fields. Its type alone tells prepare and onResultReady to fetch
         * and rebuild the playlists.
         */
        final class PlaylistsToken
        {
            private PlaylistsToken()
            {
            }
        }

        /**
         * Carries the item to delete. prepare reads its kind and its matching payload field.
         */
        final class RemoveRequest
        {
            PlaylistItem playlist;

            public RemoveRequest(PlaylistItem playlist)
            {
                super();
                this.playlist = playlist;
            }
        }
    }
}
