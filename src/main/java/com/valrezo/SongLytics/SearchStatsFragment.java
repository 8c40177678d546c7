/*
 * Shows a list of library statistics read from SongDatabase: song count, total plays, total skips,
 * five-star songs, unrated songs and never-played songs. onCreate reads the fragment arguments and
 * creates a StatsLoader. Each onResume checks the network and posts a LoadRequest to that loader.
 * The loader's prepare builds one StatItem per statistic while holding the database. onResultReady
 * copies a result list into the shared stats list, sets which of the list and the no-internet view
 * is shown, and refreshes StatsAdapter, which draws one shaded, colour-tinted row per item.
 */
package com.valrezo.SongLytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.ExceptionFormatter;
import com.valrezo.tools.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import spotify.music.playlist.maker.R;

public class SearchStatsFragment extends android.support.v4.app.Fragment {
    /**
     * The only view type the adapter reports, matching its view type count of 1.
     */
    private static final int NAME_AND_ART = 0;
    /**
     * Backing list for the adapter, which wraps this same instance, so results are copied into it
     * in place rather than replacing the reference; onResultReady changes it under its own lock.
     */
    private final List<StatItem> stats = new ArrayList<>();
    private int pendingIndex = -1;
    /**
     * Starts empty; onResume posts a load only while this is null or empty.
     */
    private String filterText = "";
    private StatsLoader loader;
    private View rootView = null;
    private View noInternetView;
    private ListView listView;
    private StatsAdapter adapter;
    private int mainColor;
    private int tertiaryColor;
    /**
     * Taken from the "firstsearch" argument when present and carried as the query of each
     * LoadRequest posted in onResume.
     */
    private String firstSearch;
    /**
     * Stays 0 when the "type" argument is neither "songs" nor "artists".
     */
    int searchType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new StatsLoader();
        // The bundle is used without a null check, so the fragment must be created with arguments.
        Bundle b = getArguments();

        String type = b.getString("type");
        if ("songs".equals(type))
            searchType = SearchTabsFragment.SearchType.TYPE_SONGS;
        else if ("artists".equals(type))
            searchType = SearchTabsFragment.SearchType.TYPE_ARTISTS;
        if (b.containsKey("firstsearch"))
            firstSearch = b.getString("firstsearch");

        Logger.logWarning("first search " + firstSearch);
        // Before Jelly Bean MR1 the instance is retained across configuration changes, so its
        // loader, adapter and stats survive, and onCreateView then takes the reuse branch.
        if (!DisplayHelper.isAtLeastJellyBeanMr1()) {
            setRetainInstance(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search, container, false);
        noInternetView = rootView.findViewById(R.id.no_internets);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setDivider(null);

        // The adapter is null only on the first view of this instance; a later view reuses it and
        // re-points its weak references at the current activity and fragment.
        if (adapter == null) {
            adapter = new StatsAdapter(this, stats);
            listView.setAdapter(adapter);
        } else {
            adapter.contextRef = new WeakReference<Context>(getActivity());
            adapter.fragmentRef = new WeakReference<>(this);
            listView.setAdapter(adapter);
        }

        // Read before the view is returned and laid out; getView reads mainColor for the label of
        // each newly inflated row.
        mainColor = getResources().getColor(R.color.search_main_item_dark);
        tertiaryColor = getResources().getColor(R.color.search_tertiary_item_dark);

        return rootView;
    }

    /**
     * Passing true shows the banner and hides the list; passing false hides only the banner and
     * leaves list visibility to the caller.
     */
    private void setNoInternetVisible(boolean visible) {
        if (visible) {
            noInternetView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noInternetView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Activity a = getActivity();
        if (AppUtils.isNetworkAvailable(a)) {
            setNoInternetVisible(false);
        } else {
            setNoInternetVisible(true);
        }

        // With no filter text, every resume posts a fresh request, so the counts are reloaded each
        // time the fragment becomes visible.
        if ((filterText != null) && (filterText.length() != 0)) {
        } else {
            String search = firstSearch;
            if (loader != null) {
                // LoadRequest is an inner class of StatsLoader, so it is created through the
                // loader instance.
                StatsLoader.LoadRequest lr = loader.new LoadRequest();
                lr.query = search;
                loader.post(lr);
            }
        }
        // Called on every resume, whether or not a load was posted.
        Session.startSession();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter and listeners from the dead view; listView is then null, which
        // onResultReady checks before showing the list.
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
        // The loader is quit in onDestroy rather than onDestroyView, so it outlives view
        // recreation; once it is null, onResume posts nothing.
        if (loader != null) {
            loader.quit();
            loader = null;
        }
    }

    /**
     * One row: a label from string resources and its already formatted value.
     */
    static final class StatItem {
        String label;
        String value;
    }

    /**
     * A static adapter that holds the fragment and context only weakly, so it does not keep a
     * destroyed fragment or activity alive; onCreateView refreshes both references.
     */
    final static class StatsAdapter extends ArrayAdapter<StatItem> {
        WeakReference<Context> contextRef;
        WeakReference<SearchStatsFragment> fragmentRef;
        StringBuilder textBuilder = new StringBuilder();

        private StatsAdapter() {
            super(null, 0);
        }

        StatsAdapter(SearchStatsFragment frag, List<StatItem> stuff) {
            super(frag.getActivity(), R.layout.list_item_search, R.id.art, stuff);
            contextRef = new WeakReference<Context>(frag.getActivity());
            fragmentRef = new WeakReference<>(frag);
        }

        @Override
        public final int getViewTypeCount() {
            return 1;
        }

        @Override
        public final int getItemViewType(int position) {
            return NAME_AND_ART;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            StatItem e = getItem(position);
            StatViewHolder vh = null;
            if (convertView != null)
                vh = (StatViewHolder) convertView.getTag();
            // When the recycled view yields no holder, a new row is inflated, its two text views
            // are looked up, and the label gets the fragment's mainColor.
            if (vh == null) {
                vh = new StatViewHolder();
                convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_item_stat, parent, false);
                vh.labelView = (TextView) convertView.findViewById(R.id.line1);
                vh.labelView.setTextColor(fragmentRef.get().mainColor);
                vh.valueView = (TextView) convertView.findViewById(R.id.name_art);
            }

            // Alternate shading: rows 0, 2 and 4 have no background, while rows 1, 3 and 5 get the
            // alternate colour.
            if (position % 2 == 0) {
                convertView.setBackgroundDrawable(null);
            } else
                convertView.setBackgroundDrawable(new ColorDrawable(contextRef.get().getResources().getColor(R.color.search_list_background_alt_color_dark)));

            String value = e.value;
            final String label = e.label;
            vh.labelView.setText(label);

            value = value.trim();
            vh.valueView.setText(value);

            ColorPalette.ColorPair cp1;
            // The palette key is the position times the label's first character code; for example,
            // row 2 with a label starting with 'N' (78) gives 156, and row 0 always gives 0.
            cp1 = ColorPalette.getPrimaryColor(position * label.charAt(0));
            // MULTIPLY tints the value view's existing background drawable, so the row layout must
            // give that view a background.
            vh.valueView.getBackground().setColorFilter(cp1.color, PorterDuff.Mode.MULTIPLY);
            vh.valueView.setTextColor(cp1.textColor);

            return convertView;
        }

        final class StatViewHolder {
            TextView labelView;
            TextView valueView;
        }
    }

    /**
     * An inner subclass of ActivityHandler, so it can read the fragment's activity and fields; it
     * is built in onCreate with the activity current at that time.
     */
    final class StatsLoader extends ActivityHandler {
        public StatsLoader() {
            super("snui", SearchStatsFragment.this.getActivity(), false, true, 2, Logger.getInstance());
        }

        final class LoadRequest {
            String query;
        }

        @Override
        public final Object prepare(Object arg) {
            // For any argument that is not a LoadRequest this stays null, and onResultReady
            // ignores a null result.
            ArrayList<StatItem> ret = null;
            // The activity is used for string lookups below, so prepare needs the fragment
            // attached.
            Activity a = SearchStatsFragment.this.getActivity();
            if (arg instanceof LoadRequest) {
                StatItem si;
                ret = new ArrayList<>();

                // The database is held for all six queries, and the finally block releases it even
                // when a query or string lookup throws.
                SongDatabase.acquire();
                try {
                    int count = SongDatabase.countSongs();
                    si = new StatItem();
                    // The row order is fixed (songs, plays, skips, five stars, unrated, unplayed);
                    // because row colour and shading follow position, reordering changes how rows
                    // look.
                    si.value = ExceptionFormatter.format(count);
                    si.label = a.getString(R.string.stat_num_songs);
                    ret.add(si);

                    int nt = SongDatabase.sumPlayCount();
                    si = new StatItem();
                    si.value = ExceptionFormatter.format(nt);
                    si.label = a.getString(R.string.stat_num_plays);
                    ret.add(si);

                    nt = SongDatabase.sumSkipCount();
                    si = new StatItem();
                    si.value = ExceptionFormatter.format(nt);
                    si.label = a.getString(R.string.stat_num_skips);
                    ret.add(si);

                    nt = SongDatabase.countTopRated();
                    si = new StatItem();
                    si.value = ExceptionFormatter.format(nt);
                    si.label = a.getString(R.string.stat_num_five_stars);
                    ret.add(si);

                    nt = SongDatabase.countUnrated();
                    si = new StatItem();
                    si.value = ExceptionFormatter.format(nt);
                    si.label = a.getString(R.string.stat_num_unrated);
                    ret.add(si);

                    nt = SongDatabase.countNeverPlayed();
                    si = new StatItem();
                    si.value = ExceptionFormatter.format(nt);
                    si.label = a.getString(R.string.stat_num_unplayed);
                    ret.add(si);

                } finally {
                    SongDatabase.release();
                }
            }
            return ret;
        }

        @Override
        public final void onResult(Object t) {
        }

        @Override
        public final void onResultReady(Object arg, Object t) {
            try {
                if (arg instanceof LoadRequest) {
                    if (t != null) {
                        ArrayList<StatItem> list = (ArrayList<StatItem>) t;
                        // Clear and addAll happen under the same lock, so the list is never seen
                        // half-filled by code that also synchronizes on it.
                        synchronized (stats) {
                            stats.clear();
                            stats.addAll(list);

                            // A non-empty result shows the list (if the view still exists) and
                            // hides the banner.
                            if (stats.size() > 0) {
                                if (listView != null)
                                    listView.setVisibility(View.VISIBLE);
                                setNoInternetVisible(false);
                            } else {
                                // For an empty result, with network both the list and the banner
                                // are hidden; without network the banner is shown instead.
                                if ((filterText != null) && (filterText.length() > 0)) {
                                    if (AppUtils.isNetworkAvailable(getActivity())) {
                                        setNoInternetVisible(false);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        setNoInternetVisible(true);
                                    }
                                } else {
                                    if (AppUtils.isNetworkAvailable(getActivity())) {
                                        setNoInternetVisible(false);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        setNoInternetVisible(true);
                                    }
                                }
                            }
                        }

                        // Called after the lock is released; the adapter redraws from the refilled
                        // stats list.
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ws) {
                // Any failure is logged and swallowed, so the previously shown rows remain.
                Logger.logThrowable(ws);
            }
        }
    }
}
