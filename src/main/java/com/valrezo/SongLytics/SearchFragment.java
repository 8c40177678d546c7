/*
 * Shows tracks from the local song database that match a search string, and opens a track's info
 * screen when a row is tapped. search wraps the query in a request and posts it to SearchLoader.
 * Its prepare runs a prefix LIKE query, records currentQuery and returns the rows. onResultReady
 * then copies those rows into results, the list the adapter was built over, and notifies the
 * adapter. SongAdapter draws each row from results using colours the fragment loads in
 * onCreateView. onResume shows the list, a no-network panel or a login panel, depending on the
 * network and key checks.
 */
package com.valrezo.SongLytics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.playlist.Track;
import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import spotify.music.playlist.maker.R;

public class SearchFragment extends android.support.v4.app.Fragment {
    private View rootView = null;
    /**
     * Shared by the loader callback, which refills it under its own lock, and SongAdapter, which
     * was built over this same list object; the field is never reassigned.
     */
    private final List<Track> results = new ArrayList<>();
    private SearchLoader searchLoader;
    private SongAdapter adapter;
    /**
     * Holds the query of the last search that reached the database. onResume reruns firstSearch
     * while this is null or empty, and refresh repeats it.
     */
    private String currentQuery = "";
    private int selectedPosition = -1;
    private int secondaryColor;
    private int tertiaryColor;
    private int primaryColor;
    private boolean paused = false;
    /**
     * Set from the "type" argument to a SearchTabsFragment.SearchType value; any other type leaves
     * it 0.
     */
    int sortMode;
    /**
     * The search text typed before this page was created, passed in by the tab adapter under
     * "firstsearch"; it seeds the first search in onResume.
     */
    private String firstSearch;
    private ListView listView;
    @SuppressWarnings("FieldCanBeLocal")
    private View noInternetView;
    private View noLoginView;
    private int connectionState = 0;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so it lives as long as the fragment and is
        // quit only in onDestroy.
        searchLoader = new SearchLoader();

        Bundle b = getArguments();
        String type = b.getString("type");
        if ("songs".equals(type)) {
            sortMode = SearchTabsFragment.SearchType.TYPE_SONGS;
        } else if ("artists".equals(type)) {
            sortMode = SearchTabsFragment.SearchType.TYPE_ARTISTS;
        }
        if (b.containsKey("firstsearch")) {
            firstSearch = b.getString("firstsearch");
        }
        Logger.logWarning("first search " + firstSearch);
        // Below Jelly Bean MR1, SearchTabsFragment hosts its pages in the activity's fragment
        // manager instead of a child manager, and those pages are retained across configuration
        // changes.
        if (!DisplayHelper.isAtLeastJellyBeanMr1()) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the fragment layout
        rootView = inflater.inflate(R.layout.activity_search, container, false);
        noInternetView = rootView.findViewById(R.id.no_internets);
        noLoginView = rootView.findViewById(R.id.no_login);
        // The login button calls AppHelpers.registerGcm when AppSettings.isSpotifyApp is set and
        // otherwise opens ActivitySlide1; it does nothing once the fragment is detached.
        noLoginView.findViewById(R.id.login_to_spotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.support.v4.app.FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (AppSettings.isSpotifyApp) {
                        AppHelpers.registerGcm(activity);
                    } else {
                        ActivitySlide1.start(activity);
                    }
                }
            }
        });

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View btn, int pos, long id) {
                selectedPosition = pos;
                Track track = results.get(selectedPosition);
                String key = track.getTitle();
                // The accent colour key is the title's first character code times the row
                // position: 'A' (65) at row 3 gives 195. Row 0, or an empty title, gives key 0.
                int id2 = (key.length() > 0 ? key.charAt(0) : 0) * selectedPosition;
                ColorPalette.ColorPair colorPair = ColorPalette.getAccentColor(id2);
                ActivityGetInfo.start(getActivity(), track, colorPair);
            }
        });
        // A retained instance keeps its adapter when the view is rebuilt. The adapter's weak
        // references are then re-pointed at the new activity and this fragment, because getView
        // inflates rows through contextRef and reads colours through fragmentRef.
        if (adapter == null) {
            adapter = new SongAdapter(this, results);
            listView.setAdapter(adapter);
        } else {
            adapter.contextRef = new WeakReference<>(this.getActivity());
            adapter.fragmentRef = new WeakReference<>(this);
            listView.setAdapter(adapter);
        }

        // These are read on every view creation. getView applies primaryColor and tertiaryColor
        // when it builds a new row, so they must be set before the list first draws.
        primaryColor = getResources().getColor(R.color.search_main_item_dark);
        secondaryColor = getResources().getColor(R.color.search_secondary_item_dark);
        tertiaryColor = getResources().getColor(R.color.search_tertiary_item_dark);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume with no completed search runs firstSearch; after that, the list keeps its
        // last results across resumes.
        if (currentQuery == null || currentQuery.length() == 0) {
            search(firstSearch);
        }
        Session.resume();
        connectionState = 0;
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            connectionState = 1;
        }
        // The login check runs after the network check, so a missing key shows the login panel
        // even when the network is also down.
        if (!Settings2.hasAnyKey()) {
            connectionState = 2;
        }

        // 0: ok, 1: no network, 2: not logged in
        switch (connectionState) {
            case 0:
                noLoginView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case 1:
                noLoginView.setVisibility(View.GONE);
                noInternetView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case 2:
                noInternetView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noLoginView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and listeners releases the old view tree, while the fragment, and
        // with it the adapter, may be kept.
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnLongClickListener(null);
            listView.setOnItemLongClickListener(null);
            listView = null;
        }
        rootView = null;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After quit the loader is null, so any later search or refresh call does nothing.
        if (searchLoader != null) {
            searchLoader.quit();
            searchLoader = null;
        }
    }

    /**
     * Posts the query without touching currentQuery; that field changes only once the loader has
     * run the query.
     */
    public void search(String query) {
        if (searchLoader != null) {
            searchLoader.startSearch(query);
        }
    }

    public void refresh() {
        if (searchLoader != null) {
            searchLoader.startSearch(this.currentQuery);
        }
    }

    /**
     * Adapter over the fragment's results list. It holds weak references to the activity and the
     * fragment, so keeping the adapter does not keep them alive.
     */
    static final class SongAdapter extends ArrayAdapter<Track> {

        StringBuilder textBuffer = new StringBuilder();

        WeakReference<Context> contextRef;

        WeakReference<SearchFragment> fragmentRef;

        private SongAdapter() {
            super(null, 0);
        }

        SongAdapter(SearchFragment context, List<Track> objects) {
            super(context.getActivity(), R.layout.list_item_search, R.id.art, objects);
            this.contextRef = new WeakReference<>(context.getActivity());
            this.fragmentRef = new WeakReference<>(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Track track = getItem(position);

            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }

            if (holder == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(contextRef.get())
                        .inflate(R.layout.list_item_search, parent, false);

                // The artist goes in R.id.line2 in the tertiary colour, the title in R.id.line1 in
                // the primary colour.
                holder.artistView = (TextView) view.findViewById(R.id.line2);
                holder.artistView.setTextColor(fragmentRef.get().tertiaryColor);
                holder.titleView = (TextView) view.findViewById(R.id.line1);
                holder.titleView.setTextColor(fragmentRef.get().primaryColor);
                holder.name_art = (TextView) view.findViewById(R.id.name_art);
            }

            // Even rows keep the default background and odd rows get the alternate colour, which
            // stripes the list: rows 0 and 2 are plain, rows 1 and 3 are tinted.
            if (position % 2 == 0) {
                view.setBackgroundDrawable(null);
            } else {
                int bg = contextRef.get().getResources()
                        .getColor(R.color.search_list_background_alt_color_dark);
                view.setBackgroundDrawable(new ColorDrawable(bg));
            }

            String artName = track.getArtist();
            String songName = track.getTitle();
            String artName2 = AppHelpers.getDisplayTitle(artName);
            String songName2 = AppHelpers.getDisplayTitle(songName);

            holder.titleView.setText(songName2);
            // write best initials
            String bestInitials = songName2.substring(0, Math.min(songName2.length(), 2)).trim();
            holder.name_art.setText(bestInitials);
            // get background color
            int key = position * (songName2.length() > 0 ? songName2.charAt(0) : 0);
            ColorPalette.ColorPair colorPair = ColorPalette.getPrimaryColor(key);
            Drawable backgroundImage = holder.name_art.getBackground();
            // MULTIPLY tints the badge's background drawable with the palette colour, and the text
            // colour comes from the same pair.
            backgroundImage.setColorFilter(colorPair.color, PorterDuff.Mode.MULTIPLY);
            holder.name_art.setTextColor(colorPair.textColor);

            textBuffer.setLength(0);
            textBuffer.append(artName2);
            textBuffer.append("\n");
            textBuffer.length();

            holder.artistView.setText(artName2);
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        final class ViewHolder {
            TextView artistView;
            TextView titleView;
            TextView name_art;
        }


    }

    /**
     * Runs the fragment's searches. startSearch posts a SearchRequest, prepare turns it into a
     * database query, and onResultReady publishes the rows.
     */
    final class SearchLoader extends ActivityHandler {
        public SearchLoader() {
            super("snui", SearchFragment.this.getActivity(), false, true,
                    2, Logger.getInstance());
        }

        public void startSearch(String query) {
            SearchRequest r = new SearchRequest();
            r.query = query;
            post(r);
        }

        @Override
        public Object prepare(Object param) {
            if (param instanceof SearchRequest) {
                ArrayList<Track> tracks = null;

                SearchRequest sr = (SearchRequest) param;

                // The database is held only for the query, and release sits in finally so a
                // failing query still frees it.
                SongDatabase.acquire();
                try {
                    // Sorts first by the user's sort setting, then by play count, last played date
                    // and artist as tie-breakers.
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(Settings2.getSortOrder());
                    sb2.append(" , ");
                    sb2.append("_playcount");
                    sb2.append(" , ");
                    sb2.append("_playedDate");
                    sb2.append(" , ");
                    sb2.append("_artist");
                    StringBuilder sb = new StringBuilder();
                    String[] args = new String[] {};

                    // A non-empty query becomes a prefix match on title or artist: "be" is bound
                    // as "be%" to both placeholders. A null or empty query sends an empty
                    // selection and no arguments.
                    if (sr.query != null && sr.query.length() > 0) {
                        sb.append("_title");
                        sb.append(" LIKE ? ");
                        sb.append(" OR ");
                        sb.append("_artist");
                        sb.append(" LIKE ? ");
                        args = new String[] {
                                sr.query + "%", sr.query + "%"
                        };
                    }

                    tracks = SongDatabase.querySongs(sb.toString(), args, sb2.toString());
                    // Set only after querySongs returns, so a failed query leaves the previous
                    // query in place for refresh.
                    currentQuery = sr.query;
                } finally {
                    SongDatabase.release();
                }

                // Any param that is not a SearchRequest gets null.
                return tracks;
            }

            return null;
        }

        @Override
        public void onResult(Object obj) {
        }

        @Override
        public void onResultReady(Object param, Object result) {
            try {
                if (param instanceof SearchRequest) {
                    if (result != null) {
                        ArrayList<Track> tracks = (ArrayList<Track>) result;
                        // The list is refilled in place rather than replaced, because the adapter
                        // holds this same list object.
                        synchronized (results) {
                            results.clear();
                            results.addAll(tracks);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        synchronized (results) {

                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                Logger.logThrowable(ex);
            }

        }

        final class SearchRequest {
            String query;
        }
    }
}
