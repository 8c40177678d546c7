/*
 * Shows the signed-in user's server playlists of one kind (the "type" argument: 0 preset, 1 slider
 * playlist, 2 live list), with an optional dismissable banner row and a "create new" row at the
 * top. PlaylistLoader takes three kinds of request: prepare makes the server calls (fetch or
 * delete) and onResultReady rebuilds or patches the static items list and tells PlaylistAdapter to
 * redraw. onCreate must build the loader before the view exists, because the click listeners, the
 * banner's close button and onResume all post to it. Each onResume re-checks network and login,
 * toggles the three status views and posts a fresh load.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.playlist.Playlist;
import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.Logger;
import com.valrezo.tools.ServerClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import spotify.music.playlist.maker.R;

public final class PlaylistListFragment extends Fragment {
    /**
     * Rows of the list: at most one DismissItem, then PlaylistItem rows. It is static, so every
     * instance of this fragment shares it, and onDestroy empties it for all of them; rebuilding
     * and copying it are done while holding its lock.
     */
    public static final ArrayList<Object> items = new ArrayList<>();
    private PlaylistAdapter adapter;
    private View listHolderView;
    private ListView listView;
    private PlaylistLoader loader;
    private View noInternetsView;
    private View noLoginView;
    /**
     * Matches PlaylistItem.kind 0 to 2; it is read from the "type" argument in onCreateView and
     * stays 0 when no arguments are given.
     */
    private int playlistType;
    private int primaryColor;
    private View rootView = null;
    private int secondaryColor;
    /**
     * 0 no network, 2 list shown, 3 not logged in; updateVisibility recomputes it every time.
     */
    private int state = 2;
    private int tertiaryColor;

    /**
     * Marker row for the dismissable banner; it carries no data and is recognised only by its
     * type.
     */
    static final class DismissItem {
        private DismissItem() {
        }
    }

    /**
     * Renders the shared items list; it holds the activity and the fragment through weak
     * references, so keeping the adapter does not keep them alive.
     */
    static final class PlaylistAdapter extends ArrayAdapter<Object> {
        StringBuilder builder = new StringBuilder();
        WeakReference<Context> contextRef;
        WeakReference<PlaylistListFragment> fragmentRef;

        final class ViewHolder {
            public ImageView artView;
            public TextView nameView;

            private ViewHolder() {
            }
        }

        private PlaylistAdapter() {
            super(null, 0);
        }

        /**
         * ArrayAdapter keeps the given list object itself, so changes made to items show up after
         * notifyDataSetChanged without a new adapter.
         */
        PlaylistAdapter(PlaylistListFragment fragment, List<Object> list) {
            super(fragment.getActivity(), R.layout.list_item_playlist, R.id.art, list);
            this.contextRef = new WeakReference<>(fragment.getActivity());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Three layouts: 0 an ordinary playlist row, 1 the banner, 2 the "create new" row;
         * getItemViewType must stay inside 0..2.
         */
        @Override
        public final int getViewTypeCount() {
            return 3;
        }

        /**
         * Anything that is neither a banner nor a kind 3 PlaylistItem counts as an ordinary row
         * (type 0).
         */
        @Override
        public final int getItemViewType(int i) {
            Object item = getItem(i);
            if (item instanceof DismissItem) {
                return 1;
            }
            if (!(item instanceof PlaylistItem) || ((PlaylistItem) item).kind != 3) {
                return 0;
            }
            return 2;
        }

        /**
         * Picks one of three row layouts by item: banner, "create new" or ordinary playlist. The
         * banner is only built when no view is handed in; its text and close action depend only on
         * the fragment's type.
         */
        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // The slider playlist colour is the default, which type 1 keeps in the switch below.
            int tintColor = R.color.new_slider_playlist;
            Object item = getItem(i);
            PlaylistItem playlistItem;
            int iconRes;
            View row;
            if (item instanceof DismissItem) {
                if (view == null) {
                    view = LayoutInflater.from(this.contextRef.get()).inflate(R.layout.list_item_dissmissable, viewGroup, false);
                    // Closing the banner clears the per-type flag that onResultReady and
                    // RefreshRequest read, then posts a RefreshRequest, which only removes the
                    // banner row and does not fetch from the server again.
                    view.findViewById(R.id.x).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            switch (PlaylistAdapter.this.fragmentRef.get().playlistType) {
                                case 0:
                                    Settings2.clearFlagEc();
                                    break;
                                case 1:
                                    Settings2.clearFlagEe();
                                    break;
                                case 2:
                                    Settings2.clearFlagEd();
                                    break;
                            }
                            PlaylistLoader playlistLoader = PlaylistAdapter.this.fragmentRef.get().loader;
                            playlistLoader.post(playlistLoader.new RefreshRequest());
                        }
                    });
                    TextView textView = (TextView) view.findViewById(R.id.dismissText);
                    int bannerText = 0;
                    switch (this.fragmentRef.get().playlistType) {
                        case 0:
                            bannerText = R.string.preset_dimissable;
                            textView.setTextColor(getContext().getResources().getColor(R.color.search_main_item_dark));
                            break;
                        case 1:
                            bannerText = R.string.slider_playlist_dimissable;
                            textView.setTextColor(getContext().getResources().getColor(R.color.search_main_item_dark));
                            break;
                        case 2:
                            bannerText = R.string.live_list_dimissable;
                            textView.setTextColor(getContext().getResources().getColor(R.color.search_main_item_dark));
                            break;
                    }
                    textView.setText(bannerText);
                }
            } else {
                playlistItem = (PlaylistItem) item;
                // "Create new" row: an add icon tinted with the colour of this fragment's type,
                // and a fixed label.
                if (playlistItem.kind == 3) {
                    if (view != null && (view.getTag() instanceof ViewHolder)) {
                        holder = (ViewHolder) view.getTag();
                    }
                    if (holder == null) {
                        ViewHolder viewHolder = new ViewHolder();
                        row = LayoutInflater.from(this.contextRef.get()).inflate(R.layout.list_item_playlist, viewGroup, false);
                        viewHolder.nameView = (TextView) row.findViewById(R.id.playlist_name);
                        viewHolder.artView = (ImageView) row.findViewById(R.id.playlist_art);
                        if (playlistItem.kind == 3) {
                            iconRes = R.drawable.ic_add;
                        } else {
                            iconRes = 0;
                        }
                        viewHolder.artView.setImageResource(iconRes);
                        switch (this.fragmentRef.get().playlistType) {
                            case 0:
                                tintColor = R.color.new_preset_playlist;
                                break;
                            case 1:
                                break;
                            case 2:
                                tintColor = R.color.new_live_list;
                                break;
                            default:
                                tintColor = 0;
                                break;
                        }
                        // MULTIPLY blends the icon with the tint, so the same add icon shows in
                        // the colour of each playlist type.
                        viewHolder.artView.setColorFilter(getContext().getResources().getColor(tintColor), PorterDuff.Mode.MULTIPLY);
                        viewHolder.nameView.setText(this.fragmentRef.get().getString(R.string.create_new_playlist));
                        view = row;
                    }
                } else {
                    // Ordinary row: the icon is chosen by the item's own kind when the row is
                    // built, while the name is set on every call so a reused row always shows its
                    // current item.
                    boolean hasHolder;
                    if (view == null || !(view.getTag() instanceof ViewHolder)) {
                        hasHolder = false;
                    } else {
                        hasHolder = true;
                    }
                    if (hasHolder) {
                        holder = (ViewHolder) view.getTag();
                    }
                    if (holder == null) {
                        holder = new ViewHolder();
                        row = LayoutInflater.from(this.contextRef.get()).inflate(R.layout.list_item_playlist, viewGroup, false);
                        holder.nameView = (TextView) row.findViewById(R.id.playlist_name);
                        holder.artView = (ImageView) row.findViewById(R.id.playlist_art);
                        iconRes = 0;
                        switch (playlistItem.kind) {
                            case 0:
                                iconRes = R.drawable.ic_pineapple;
                                break;
                            case 1:
                                iconRes = R.drawable.ic_slider_playlist;
                                break;
                            case 2:
                                iconRes = R.drawable.ic_live_list;
                                break;
                            case 3:
                                iconRes = R.drawable.ic_new_playlist;
                                break;
                        }
                        holder.artView.setImageResource(iconRes);
                        view = row;
                    }
                    holder.nameView.setText(playlistItem.getName());
                }
            }
            return view;
        }
    }

    /**
     * Carries the fragment's requests: LoadRequest fetches, DeleteRequest removes on the server
     * and then reloads, RefreshRequest only toggles the banner. The activity passed to the base
     * class is the one present when onCreate runs.
     */
    final class PlaylistLoader extends ActivityHandler {
        public PlaylistLoader() {
            super("femp", PlaylistListFragment.this.getActivity(), false, true, 0, Logger.getInstance());
        }

        @Override
        public final void onResult(Object request) {
        }

        /**
         * Does the server work for load and delete and returns what onResultReady applies; every
         * path other than a successful load returns null.
         */
        @Override
        public final Object prepare(Object request) {
            Activity activity = PlaylistListFragment.this.getActivity();
            if (request instanceof LoadRequest) {
                // Without network or a logged-in user no request is made and null comes back,
                // which onResultReady skips, so the list keeps its old rows.
                if (AppUtils.isNetworkAvailable(activity) && Settings2.getLoggedInUser() != null) {
                    try {
                        // The server returns playlists of every kind; only those whose kind equals
                        // this fragment's type are kept.
                        ArrayList<PlaylistItem> playlists = AppHelpers.parsePlaylists(ServerClient.fetchPlaylists(MTApp.instance2, AppHelpers.buildRequestInfo()));
                        ArrayList<PlaylistItem> ofType = new ArrayList<>();
                        for (PlaylistItem playlistItem : playlists) {
                            if (playlistItem.kind == PlaylistListFragment.this.playlistType) {
                                ofType.add(playlistItem);
                            }
                        }
                        return ofType;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    } catch (org.json.simple.parser.ParseException e2) {
                        e2.printStackTrace();
                        return null;
                    }
                }
            } else if (request instanceof DeleteRequest) {
                DeleteRequest deleteRequest = (DeleteRequest) request;
                try {
                    // The id field passed to the server depends on the kind: preset for
                    // 0, slider for 1, liveList for 2. Any other kind makes no
                    // server call but still reloads.
                    switch (deleteRequest.item.kind) {
                        case 0:
                            ServerClient.removePlaylist(MTApp.instance2, AppHelpers.buildRequestInfo(), deleteRequest.item.preset);
                            break;
                        case 1:
                            ServerClient.removePlaylist(MTApp.instance2, AppHelpers.buildRequestInfo(), deleteRequest.item.slider);
                            break;
                        case 2:
                            ServerClient.removePlaylist(MTApp.instance2, AppHelpers.buildRequestInfo(), deleteRequest.item.liveList);
                            break;
                        default:
                            break;
                    }
                    // The list changes only through this new LoadRequest, after the server call
                    // returns; an IOException skips it, so the deleted row stays visible.
                    reload();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return null;
        }

        /**
         * A successful load replaces every row: an optional banner, the "create new" entry, then
         * the fetched playlists. For type 1 with the slider flag set and two playlists fetched,
         * items becomes [DismissItem, create new, p1, p2]. Any exception here, including get(0) on
         * an empty list during a refresh, is caught and logged.
         */
        @Override
        public final void onResultReady(Object request, Object result) {
            try {
                if ((request instanceof LoadRequest) && result != null) {
                    synchronized (PlaylistListFragment.items) {
                        PlaylistListFragment.items.clear();
                        switch (PlaylistListFragment.this.playlistType) {
                            case 0:
                                if (Settings2.getFlagEc()) {
                                    PlaylistListFragment.items.add(new DismissItem());
                                    break;
                                }
                                break;
                            case 1:
                                if (Settings2.getFlagEe()) {
                                    PlaylistListFragment.items.add(new DismissItem());
                                    break;
                                }
                                break;
                            case 2:
                                if (Settings2.getFlagEd()) {
                                    PlaylistListFragment.items.add(new DismissItem());
                                    break;
                                }
                                break;
                        }
                        // Entry for creating a new playlist
                        PlaylistListFragment.items.add(new PlaylistItem());
                        // The ArrayList check guards the unchecked cast of the result from
                        // prepare.
                        if (result instanceof ArrayList) {
                            for (PlaylistItem playlistItem : (ArrayList<PlaylistItem>) result) {
                                PlaylistListFragment.items.add(playlistItem);
                            }
                        }
                        PlaylistListFragment.this.adapter.notifyDataSetChanged();
                    }
                } else if (request instanceof RefreshRequest) {
                    boolean showBanner;
                    switch (PlaylistListFragment.this.playlistType) {
                        case 0:
                            showBanner = Settings2.getFlagEc();
                            break;
                        case 1:
                            showBanner = Settings2.getFlagEe();
                            break;
                        case 2:
                            showBanner = Settings2.getFlagEd();
                            break;
                        default:
                            showBanner = false;
                            break;
                    }
                    // Only index 0 is touched: a banner is added when the flag is set and none is
                    // present, so it is never doubled, and is removed when the flag is clear.
                    synchronized (PlaylistListFragment.items) {
                        if (showBanner) {
                            if (!(PlaylistListFragment.items.get(0) instanceof DismissItem)) {
                                PlaylistListFragment.items.add(0, new DismissItem());
                            }
                        } else if (PlaylistListFragment.items.get(0) instanceof DismissItem) {
                            PlaylistListFragment.items.remove(0);
                        }
                        PlaylistListFragment.this.adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }

        /**
         * Queues a new LoadRequest; used both by onResume and after a delete.
         */
        public final void reload() {
            post(new LoadRequest());
        }

        /**
         * Request classes carry no behaviour; prepare and onResultReady tell them apart with
         * instanceof.
         */
        final class LoadRequest {
            private LoadRequest() {
            }
        }

        final class DeleteRequest {
            PlaylistItem item;

            public DeleteRequest(PlaylistItem playlistItem) {
                this.item = playlistItem;
            }
        }

        final class RefreshRequest {
            private RefreshRequest() {
            }
        }
    }

    /**
     * The loader is created here, before onCreateView, because the listeners set up there and
     * onResume post to it.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loader = new PlaylistLoader();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.activity_view_playlist, viewGroup, false);
        // When no arguments are given, playlistType keeps its current value instead of being
        // reset.
        if (getArguments() != null) {
            this.playlistType = getArguments().getInt("type");
        }
        this.noInternetsView = this.rootView.findViewById(R.id.no_internets);
        this.noLoginView = this.rootView.findViewById(R.id.no_login);
        // The login button starts push registration in the Spotify build and the slide activity
        // otherwise; it does nothing once the fragment has lost its activity.
        this.noLoginView.findViewById(R.id.login_to_spotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = PlaylistListFragment.this.getActivity();
                if (activity != null) {
                    if (AppSettings.isSpotifyApp) {
                        AppHelpers.registerGcm(activity);
                    } else {
                        ActivitySlide1.start(activity);
                    }
                }
            }
        });
        this.listHolderView = this.rootView.findViewById(R.id.listHolder);
        this.listView = (ListView) this.rootView.findViewById(android.R.id.list);
        // The list stays hidden until updateVisibility decides which of the three views to show.
        this.listHolderView.setVisibility(View.GONE);
        // A long press asks for confirmation and on OK posts a DeleteRequest for the row at that
        // position. The cast sits in a try with an empty catch, so on the banner row OK does
        // nothing and the dialog stays open.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long j) {
                final DialogHelper dialogHelper = new DialogHelper(PlaylistListFragment.this.getActivity()).init();
                dialogHelper.setMessage(R.string.stop_updating);
                dialogHelper.setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        try {
                            PlaylistItem playlistItem = (PlaylistItem) PlaylistListFragment.items.get(i);
                            loader.post(loader.new DeleteRequest(playlistItem));
                            dialogHelper.dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
                dialogHelper.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        dialogHelper.dialog.dismiss();
                    }
                });
                dialogHelper.show();
                return true;
            }
        });
        // Banner rows ignore taps, the "create new" row starts the creator for this fragment's
        // type, and any other playlist opens ActivityPlaylistView.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                Activity activity = PlaylistListFragment.this.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    Object obj = PlaylistListFragment.items.get(i);
                    if (!(obj instanceof DismissItem) && (obj instanceof PlaylistItem)) {
                        PlaylistItem playlistItem = (PlaylistItem) obj;
                        if (playlistItem.kind == 3) {
                            switch (PlaylistListFragment.this.playlistType) {
                                case 0:
                                    // Copied under the lock so a load that rebuilds items at the
                                    // same time cannot change the list while it is being scanned;
                                    // every kind 0 row is handed to the preset picker.
                                    ArrayList<Object> snapshot;
                                    ArrayList<PlaylistItem> presets = new ArrayList<>();
                                    synchronized (PlaylistListFragment.items) {
                                        snapshot = new ArrayList<>(PlaylistListFragment.items);
                                    }
                                    for (Object row : snapshot) {
                                        if (row instanceof PlaylistItem) {
                                            PlaylistItem rowItem = (PlaylistItem) row;
                                            if (rowItem.kind == 0) {
                                                presets.add(rowItem);
                                            }
                                        }
                                    }
                                    ActivityPickPreset.start(activity, presets);
                                    break;
                                case 1:
                                    try {
                                        Playlist playlist = Playlist.createDefault();
                                        String baseName = PlaylistListFragment.this.getString(R.string.default_slider_playlist_name);
                                        int suffix = 1;
                                        // The tapped position i is reused as the scan index from
                                        // here on.
                                        i = 0;
                                        String name = baseName;
                                        // Append a number until the default name is not used by an existing playlist
                                        while (i < PlaylistListFragment.items.size()) {
                                            Object row = PlaylistListFragment.items.get(i);
                                            if ((row instanceof PlaylistItem) && ((PlaylistItem) row).kind != 3 && ((PlaylistItem) row).getName().equals(name)) {
                                                name = baseName + " " + String.valueOf(suffix);
                                                suffix++;
                                                i = 0;
                                            }
                                            i++;
                                        }
                                        playlist.setName(name);
                                        ActivityEditSliderPlaylist.start(activity, playlist);
                                        return;
                                    } catch (Exception e2) {
                                        Logger.logThrowable(e2);
                                        return;
                                    }
                                case 2:
                                    // A live list is created from nothing, so the editor is given
                                    // null.
                                    ActivityEditLiveList.start(activity, null);
                                    return;
                                default:
                                    break;
                            }
                            return;
                        }
                        ActivityPlaylistView.start(PlaylistListFragment.this.getActivity(), playlistItem);
                    }
                }
            }
        });
        // The adapter is made once for each fragment instance and reused when the view is rebuilt;
        // its weak references still point to the fragment and activity of its first creation.
        if (this.adapter == null) {
            this.adapter = new PlaylistAdapter(this, items);
        }
        this.listView.setAdapter(this.adapter);
        this.primaryColor = getResources().getColor(R.color.search_main_item_dark);
        this.secondaryColor = getResources().getColor(R.color.search_secondary_item_dark);
        this.tertiaryColor = getResources().getColor(R.color.search_tertiary_item_dark);
        updateVisibility();
        return this.rootView;
    }

    // state: 0 = no network, 2 = show list, 3 = not logged in
    private void updateVisibility() {
        this.state = 2;
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            this.state = 0;
        } else if (Settings2.getLoggedInUser() == null) {
            this.state = 3;
        }
        switch (this.state) {
            case 0:
                this.noInternetsView.setVisibility(View.VISIBLE);
                this.listHolderView.setVisibility(View.GONE);
                this.noLoginView.setVisibility(View.GONE);
                return;
            case 2:
                this.noInternetsView.setVisibility(View.GONE);
                this.listHolderView.setVisibility(View.VISIBLE);
                this.noLoginView.setVisibility(View.GONE);
                return;
            case 3:
                this.noInternetsView.setVisibility(View.GONE);
                this.listHolderView.setVisibility(View.GONE);
                this.noLoginView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Each return to the screen rechecks network and login and posts a new load, so the list
     * follows server changes made while the fragment was paused.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Session.resume();
        updateVisibility();
        this.loader.reload();
    }

    /**
     * Detaches the adapter and listeners from the list before dropping the view references; the
     * adapter and the loader survive for the next onCreateView.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView.setOnItemClickListener(null);
            this.listView.setOnLongClickListener(null);
            this.listView.setOnItemLongClickListener(null);
            this.listView = null;
        }
        this.rootView = null;
    }

    /**
     * Stops the loader's processing and empties the static items, which also empties the rows of
     * any other instance of this fragment that is still showing.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.loader != null) {
            this.loader.quit();
            this.loader = null;
        }
        items.clear();
    }
}
