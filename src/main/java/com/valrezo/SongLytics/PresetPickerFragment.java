/*
 * Shows a list of preset playlists to pick from, marking with a check the presets whose ids came
 * in the "alreadySelected" argument and showing the others with an add icon. onCreateView parses
 * that argument into existingPlaylists, builds the list view with its adapter, and switches
 * between a no-connection view and the list depending on network availability. Work goes through
 * PlaylistLoader: onResume posts a RefreshRequest, whose prepare step builds presets 1 to 25 minus
 * those already selected, and whose result step copies them into the shared playlists list and
 * refreshes the adapter. A click posts an ItemClickRequest, which sends the chosen preset to a
 * server, opens the playlist view, and then finishes the activity.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.playlist.PresetPlaylist;
import com.valrezo.playlist.SongIdList;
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

public final class PresetPickerFragment extends Fragment {
    private View rootView = null;
    private ListView listView;
    /**
     * Backs the adapter and is only changed in place, so the adapter made once keeps pointing at
     * current data; reads and refills synchronize on this list.
     */
    private final List<PlaylistItem> playlists;
    private PlaylistLoader loader;
    private PlaylistAdapter adapter;
    /**
     * Presets named in the "alreadySelected" argument; the adapter uses them to pick the check
     * icon and the refresh filter uses them to drop entries.
     */
    private List<PlaylistItem> existingPlaylists;
    private View noInternetsView;
    private View listHolder;
    /**
     * 0 means no network and 2 means network available; updateConnectionState sets one of these on
     * every call.
     */
    private int connectionState = 2;

    /**
     * Both lists are created once per fragment instance, so they outlive view recreation and the
     * adapter can keep wrapping the same playlists object.
     */
    public PresetPickerFragment() {
        playlists = new ArrayList<PlaylistItem>();
        existingPlaylists = new ArrayList<PlaylistItem>();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must exist before onCreateView and onResume post to it; its constructor also
        // reads getActivity(), so it is built here while the fragment is attached.
        loader = new PlaylistLoader();
        existingPlaylists.clear();
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.activity_playlists, container, false);
        // getArguments() must be non-null and should hold the "alreadySelected" string; a string
        // that fails to parse is logged and leaves existingPlaylists without new entries.
        String alreadySelected = getArguments().getString("alreadySelected");

        try {
            // Each entry read as an integer becomes a preset id, so an argument listing 3 and 7
            // marks presets 3 and 7 as selected.
            SongIdList idList = new SongIdList(alreadySelected);
            for (int i = 0; i < idList.items.size(); i++) {
                PresetPlaylist deviceInfo = new PresetPlaylist(idList.getInteger(i));
                existingPlaylists.add(new PlaylistItem(deviceInfo));
            }
        } catch (org.json.simple.parser.ParseException e) {
            Logger.logThrowable(e);
        }

        noInternetsView = rootView.findViewById(R.id.no_internets);

        listHolder = rootView.findViewById(R.id.listHolder);
        listView = (ListView) rootView.findViewById(android.R.id.list);

        // The list stays hidden until updateConnectionState decides whether the device is online.
        listHolder.setVisibility(View.GONE);
        listView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public final boolean onItemLongClick(
                            final AdapterView<?> parent, final View view,
                            final int position, final long id) {
                        // Returning true marks the long press as handled, so it triggers nothing
                        // else, such as a context menu.
                        return true;
                    }
                });

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(
                            final AdapterView<?> parent, final View view,
                            final int position, final long id) {
                        final Activity activity = getActivity();
                        // Only the position is queued; the loader resolves it against playlists
                        // later, and nothing is queued once the activity is finishing.
                        if (activity != null && !activity.isFinishing()) {
                            loader.post(loader.new ItemClickRequest(position));
                        }
                    }
                });

        // The adapter is made once per fragment, set on each new list view, and wraps the shared
        // playlists list, which the loader refills in place.
        if (adapter == null) {
            // initialize the adapter
            adapter = new PlaylistAdapter(PresetPickerFragment.this, playlists);
        }
        listView.setAdapter(adapter);

        updateConnectionState();

        return rootView;
    }


    /**
     * Recomputed from scratch on each call: offline shows the no_internets view and hides the
     * list, online does the reverse. Case 1 leaves both views unchanged.
     */
    private void updateConnectionState() {
        connectionState = 2;
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            connectionState = 0;
        }

        switch (connectionState) {
            case 0:
                noInternetsView.setVisibility(View.VISIBLE);
                listHolder.setVisibility(View.GONE);
                break;
            case 1:
                break;
            case 2:
                noInternetsView.setVisibility(View.GONE);
                listHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Session.resume();
        updateConnectionState();
        // A refresh on every resume rebuilds the list, so a change in connectivity or selection
        // shows up when the user returns.
        loader.post(loader.new RefreshRequest());
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Detaching the adapter and listeners drops the old view's links to them; the adapter itself
     * is kept and set on the next list view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnLongClickListener(null);
            listView.setOnItemLongClickListener(null);
            listView = null;
        }
        rootView = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (loader != null) {
            loader.quit();
            loader = null;
        }
        // Empties the shared list after the loader has stopped, so no refill runs on it
        // afterwards.
        playlists.clear();
    }

    /**
     * Static, so it holds the fragment and context only through weak references instead of through
     * an implicit outer reference.
     */
    static final class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {

        WeakReference<PresetPickerFragment> fragmentRef;
        WeakReference<Context> contextRef;

        PlaylistAdapter(
                final PresetPickerFragment fragment,
                final List<PlaylistItem> objects) {
            // getView inflates its own layout and finds its own views, so the layout and view id
            // given here are not what rows display.
            super(fragment.getActivity(), R.layout.list_item_playlist, R.id.art,
                    objects);
            contextRef = new WeakReference<Context>(fragment.getActivity());
            fragmentRef = new WeakReference<PresetPickerFragment>(fragment);
        }

        private PlaylistAdapter() {
            super(null, 0);
        }

        /**
         * A single row type means any recycled row can be reused for any position.
         */
        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final int getItemViewType(final int position) {
            return 0;
        }

        @Override
        public final View getView(
                final int position, View convertView,
                final ViewGroup parent) {
            PlaylistItem item = getItem(position);
            ViewHolder holder = null;

            // A recycled row is reused only when it carries a ViewHolder as its tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            }

            // Without a holder a fresh row is inflated and its name, art and checkmark views are
            // looked up once.
            if (holder == null)
            {
                holder = new ViewHolder();
                LayoutInflater inflater =
                        LayoutInflater.from(contextRef.get());
                //noinspection ConstantConditions
                convertView = inflater.inflate(
                        R.layout.list_item_preset, parent, false);

                holder.nameView = (TextView) convertView.findViewById(
                        R.id.playlist_name);
                holder.artView = (ImageView) convertView.findViewById(
                        R.id.playlist_art);
                holder.checkView = (ImageView) convertView.findViewById(
                        R.id.preset_checkmark);
            }

            holder.nameView.setText(item.getName());
            holder.artView.setImageResource(R.drawable.ic_playlist);

            boolean checked = false;
            // Linear scan by preset id. For example, with "alreadySelected" listing 3, the row for
            // preset 3 gets the check icon and all others get the add icon. The fragment must
            // still be reachable through fragmentRef for this loop to run.
            for (PlaylistItem ep : fragmentRef.get().existingPlaylists) {
                if (item.preset.getPresetId() ==
                        ep.preset.getPresetId()) {
                    checked = true;
                    break;
                }
            }
            if (checked) {
                holder.checkView.setImageResource(R.drawable.ic_check);
            } else {
                holder.checkView.setImageResource(R.drawable.ic_add);
            }

            return convertView;
        }

        final class ViewHolder {
            TextView nameView;
            ImageView artView;
            ImageView checkView;
        }

    }

    /**
     * Not static, so it reads the fragment's lists, adapter and getActivity() directly.
     */
    final class PlaylistLoader extends ActivityHandler {

        /**
         * Handles a queued request and returns its result.
         *
         * @param message the message to be processed.
         */
        @Override
        public final Object prepare(final Object message) {
            // The activity is looked up at handling time, not when the request was posted.
            final Activity context = getActivity();
            if (message instanceof RefreshRequest) {
                // When offline, nothing is built and the method falls through to return null,
                // which leaves playlists as it was.
                if (AppUtils.isNetworkAvailable(context)) {
                    try {
                        ArrayList<PlaylistItem> items = new ArrayList<PlaylistItem>();
                        items.add(new PlaylistItem(new PresetPlaylist(1)));
                        items.add(new PlaylistItem(new PresetPlaylist(2)));
                        items.add(new PlaylistItem(new PresetPlaylist(3)));
                        items.add(new PlaylistItem(new PresetPlaylist(4)));
                        items.add(new PlaylistItem(new PresetPlaylist(5)));
                        items.add(new PlaylistItem(new PresetPlaylist(6)));
                        items.add(new PlaylistItem(new PresetPlaylist(7)));
                        items.add(new PlaylistItem(new PresetPlaylist(8)));
                        items.add(new PlaylistItem(new PresetPlaylist(9)));
                        items.add(new PlaylistItem(new PresetPlaylist(10)));
                        items.add(new PlaylistItem(new PresetPlaylist(11)));
                        items.add(new PlaylistItem(new PresetPlaylist(12)));
                        items.add(new PlaylistItem(new PresetPlaylist(13)));
                        items.add(new PlaylistItem(new PresetPlaylist(14)));
                        items.add(new PlaylistItem(new PresetPlaylist(15)));
                        items.add(new PlaylistItem(new PresetPlaylist(16)));
                        items.add(new PlaylistItem(new PresetPlaylist(17)));
                        items.add(new PlaylistItem(new PresetPlaylist(18)));
                        items.add(new PlaylistItem(new PresetPlaylist(19)));
                        items.add(new PlaylistItem(new PresetPlaylist(20)));
                        items.add(new PlaylistItem(new PresetPlaylist(21)));
                        items.add(new PlaylistItem(new PresetPlaylist(22)));
                        items.add(new PlaylistItem(new PresetPlaylist(23)));
                        items.add(new PlaylistItem(new PresetPlaylist(24)));
                        items.add(new PlaylistItem(new PresetPlaylist(25)));

                        // drop the playlists that are already selected
                        for (int i = 0; i < items.size(); i++) {
                            PlaylistItem eaItem = items.get(i);
                            boolean remove = false;
                            for (PlaylistItem ePlaylist : existingPlaylists) {
                                if (eaItem.preset.getPresetId() ==
                                        ePlaylist.preset.getPresetId()) {
                                    remove = true;
                                    break;
                                }
                            }
                            if (remove) {
                                items.remove(i);
                                i--;
                            }
                        }

                        return items;
                    } catch (Exception e) {
                        // Any failure yields null, which onResultReady ignores in the same way as
                        // the offline case.
                        Logger.logThrowable(e);
                        return null;
                    }
                }
            } else if (message instanceof ItemClickRequest) {
                // The position comes from the click and indexes playlists as it is when this runs,
                // not as it was when the row was tapped.
                ItemClickRequest itemClickRequest = (ItemClickRequest) message;
                // Read under the list's lock, which a refill on the main thread holds.
                final PlaylistItem clicked;
                synchronized (playlists) {
                    clicked = playlists.get(itemClickRequest.position);
                }
                try {
                    Session.beginRequest();
                    ServerClient.RequestParams requestParams =
                            AppHelpers.buildRequestInfo();
                    URL u = new URL("https://api.service.example:8080/serveremailclient");
                    // Parameters are appended to one builder, the preset's string form under "aa"
                    // and the shared request info after it, and then written as the request body,
                    // which is why output is enabled on the connection.
                    StringBuilder sb = new StringBuilder();
                    ServerClient.appendParam(sb, "mn", "27");
                    ServerClient.appendParam(sb, "aa", clicked.preset.toString());
                    requestParams.appendTo(sb);
                    URLConnection connection = ServerClient.openConnection(MTApp.instance2, u);
                    connection.setDoOutput(true);
                    ServerClient.writeParams(connection, sb);
                    String response = ServerClient.readResponse(connection);
                    boolean goodResponse = response.startsWith("success");
                } catch (IOException e) {
                    // A network failure is only logged; control continues to opening the playlist
                    // view.
                    Logger.logThrowable(e);
                }
                // The playlist view is opened once the add has been sent, and also when it
                // failed. Position indexes playlists, so it must still be in range of the list
                // the adapter showed.
                ActivityPlaylistView.start(context, clicked);
            }
            // Both the click path and the offline refresh path reach this line and return null.
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void onResult(final Object message) {

        }


        /**
         * Applies the result of a handled request.
         *
         * @param message the message that was processed
         * @param result  the result returned by {@link #prepare(Object)}
         */
        @Override
        @SuppressWarnings("unchecked")
        public final void onResultReady(
                final Object message, final Object result) {
            try {
                if (message instanceof RefreshRequest) {
                    if (result != null) {
                        // The clear and refill run under the same lock the click path takes, so a
                        // lookup sees either the old list or the full new one, never a half-filled
                        // one. A result that is not an ArrayList leaves the list empty.
                        synchronized (playlists) {
                            //Update the playlist list
                            playlists.clear();
                            if (result instanceof ArrayList) {
                                for (PlaylistItem s : (ArrayList<PlaylistItem>) result) {
                                    playlists.add(s);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (message instanceof ItemClickRequest) {
                    // A click ends the picker activity once its request has been handled; if the
                    // fragment is detached, getActivity() returns null and the resulting exception
                    // is logged by the catch below.
                    getActivity().finish();
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }

        public PlaylistLoader() {
            // The fragment must be attached when this runs, because getActivity() is passed to the
            // handler here.
            super("snui", getActivity(), false, true, 0,
                    Logger.getInstance());
        }

        final class RefreshRequest {
        }

        final class ItemClickRequest {
            /**
             * Index into playlists at the time of the click, resolved later in prepare.
             */
            int position;

            public ItemClickRequest(int position) {
                this.position = position;
            }
        }
    }
}
