/*
 * Hosts a search box above a two-page tab pager: a song search page (SearchFragment) and a stats
 * page (SearchStatsFragment). Each text change and each pager scroll-state change passes the
 * current text to whichever page is showing. That page is found in the fragment manager by the tag
 * FragmentPagerAdapter gives it, and only a SearchFragment page acts on the text. On resume, if a
 * Spotify user id or Google account id is stored and the library is not yet fetched, PrefetchTask
 * refreshes the library in the background under LOCK and then refreshes the visible page. The
 * selected tab is saved on pause and restored the next time the view is built.
 */
package com.valrezo.SongLytics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valrezo.tools.ActivityHandler;
import com.valrezo.tools.AppUtils;
import com.valrezo.tools.DisplayHelper;
import com.valrezo.tools.Logger;

import java.util.ArrayList;

import spotify.music.playlist.maker.R;

public final class SearchTabsFragment extends android.support.v4.app.Fragment {
    private PagerSlidingTabStrip tabStrip;
    private EmptyFrameLayout tabHost;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private View rootView = null;
    /**
     * The latest search text. It lives on this retained fragment, is reapplied on resume, and is
     * handed to new pages as "firstsearch".
     */
    private String query = "";
    private EditText searchFilter = null;
    private PrefetchLoader prefetchLoader;
    /**
     * Serializes PrefetchTask runs so two library refreshes never overlap.
     */
    static final Object LOCK = new Object();

    public SearchTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefetchLoader = new PrefetchLoader();
        // Retained across configuration changes, so prefetchLoader and query survive while the
        // views are rebuilt.
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the fragment layout
        rootView = inflater.inflate(R.layout.activity_search_tabs, container, false);
        tabHost = (EmptyFrameLayout) rootView.findViewById(android.R.id.tabhost);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // When AppHelpers.getMemoryClass() is at least 96, up to two pages on each side of the
        // current one are kept alive; with two pages, that means both.
        if (AppHelpers.getMemoryClass() >= 96) {
            viewPager.setOffscreenPageLimit(2);
        }

        // Pages are added in call order. addPage skips a page silently when the activity is gone
        // or finishing, which can leave the pager empty.
        pagerAdapter = new TabPagerAdapter(childFragmentManager());
        int launchTab = Settings2.getLaunchIndex();
        Bundle pageArgs = new Bundle();
        pageArgs.putString("type", "songs");
        pagerAdapter.addPage(0, SearchFragment.class, pageArgs,
                getString(R.string.search_songs), SearchTabsFragment.SearchType.TYPE_SONGS);
        pageArgs = new Bundle();
        pageArgs.putString("type", "artists");
        pagerAdapter.addPage(1, SearchStatsFragment.class, pageArgs, getString(R.string.stats),
                SearchTabsFragment.SearchType.TYPE_ARTISTS);
        // notify the pager adapter's observers that the pages changed
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setOnPageChangeListener(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Restores the tab saved in onPause, without a scroll animation.
        viewPager.setCurrentItem(launchTab, false);

        searchFilter = (EditText) rootView.findViewById(R.id.search_filter);
        // Only afterTextChanged acts, and it forwards the whole text on each edit.
        searchFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                applyQuery(searchFilter.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyQuery(this.query);

        // The prefetch needs a stored Spotify user id or Google account id, and it runs only until
        // isLibraryFetched is set.
        if ((Settings2.getSpotifyUserId() != null && Settings2.getSpotifyUserId().length() > 0
                || Settings2.getGoogleAccountId() != null && Settings2.getGoogleAccountId().length() > 0)
                && !Settings2.isLibraryFetched()) {
            startPrefetch();
        }

    }

    public void startPrefetch() {
        new PrefetchTask().execute(getActivity());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the current tab for the next launch. This reads viewPager, so it relies on onPause
        // coming before onDestroyView.
        Settings2.setLaunchIndex(viewPager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        tabHost = null;
        tabStrip = null;
        viewPager = null;
        pagerAdapter = null;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prefetchLoader != null) {
            prefetchLoader.quit();
            prefetchLoader = null;
        }
    }

    /**
     * Records the text even when the current page is not a SearchFragment, so it still reaches
     * pages that are created or shown later.
     */
    private void applyQuery(String query2) {
        this.query = query2;
        String tabTag = tabTag(viewPager.getCurrentItem());
        android.support.v4.app.Fragment fragment = childFragmentManager().findFragmentByTag(tabTag);
        if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).search(query2);
        }
    }

    public void refreshCurrentTab() {
        if (viewPager != null) {
            String tabTag = tabTag(viewPager.getCurrentItem());
            android.support.v4.app.Fragment fragment = childFragmentManager().findFragmentByTag(tabTag);
            if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).refresh();
            }
        }
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives the page at a position, which is the pager id
     * plus the position; this is how a page's fragment is found.
     */
    private String tabTag(int forPosition) {
        return "android:switcher:" + viewPager.getId() + ":" + forPosition;
    }

    @SuppressWarnings("NullableProblems")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private android.support.v4.app.FragmentManager childFragmentManager() {
        // From Jelly Bean MR1 onward, pages are nested in this fragment's child manager. On older
        // versions they go in the activity's manager and are retained instead.
        return DisplayHelper.isAtLeastJellyBeanMr1() ? getChildFragmentManager() : getFragmentManager();
    }

    /**
     * Integer tab types; SearchFragment stores one in sortMode, based on its "type" argument.
     */
    public static final class SearchType {
        public static final int TYPE_SONGS = 1;
        public static final int TYPE_ARTISTS = 2;
        private static final int[] VALUES = {
                TYPE_SONGS, TYPE_ARTISTS
        };

        protected SearchType() {
            // not instantiable
        }
    }

    public final class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener, PagerSlidingTabStrip.PageIconProvider {
        private ArrayList<TabPage> pages = new ArrayList<TabPage>();

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * index becomes the page's tag string and searchType is stored as the page's index; a
         * page's place in the pager is its order of addition.
         */
        public void addPage(int index, Class<?> clss, Bundle args, String title, int searchType) {
            Activity activity = SearchTabsFragment.this.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            TabPage page = new TabPage(String.valueOf(index), clss, args, title, searchType);
            pages.add(page);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (pages.size() > position) {
                TabPage p = pages.get(position);
                return p.title;
            }
            // A position past the added pages gets a fixed fallback title.
            return "Joker";
        }

        @Override
        public synchronized android.support.v4.app.Fragment getItem(int position) {
            // Builds a fresh fragment of the page's class with the page's bundle. It then stores
            // the current search text in that bundle under "firstsearch", the key
            // SearchFragment.onCreate reads.
            android.support.v4.app.Fragment frag = null;
            if (pages.size() > position) {
                TabPage page = pages.get(position);
                frag = android.support.v4.app.Fragment.instantiate(SearchTabsFragment.this.getActivity(), page.fragmentClass.getName(), page.args);

                page.args.putString("firstsearch", query);
                // Matches SearchFragment.onCreate: on older versions pages live in the activity's
                // manager and are retained.
                if (!DisplayHelper.isAtLeastJellyBeanMr1()) {
                    frag.setRetainInstance(true);
                }
            }
            return frag;
        }

        @Override
        public Drawable getPageIcon(int position) {
            if (pages.size() > position) {
                TabPage p = pages.get(position);
                return p.icon;
            }
            return null;
        }

        @Override
        public void onPageScrolled(int page, float off, int offpx) {

        }

        @Override
        public void onPageSelected(int position) {
            // Posts a request carrying the selected position to prefetchLoader, whose prepare
            // returns null for every request.
            if (pages.size() > position) {
                TabPage page = pages.get(position);
                PrefetchLoader.PrefetchRequest pr = prefetchLoader.new PrefetchRequest();
                pr.position = position;
                prefetchLoader.post(pr);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Each scroll-state change reapplies the text, so the page swiped to gets the current
            // search.
            applyQuery(query);
        }

        final class TabPage {

            private final String tag;
            final Class<?> fragmentClass;
            final Bundle args;
            final String title;
            final Drawable icon;
            @SuppressWarnings("FieldCanBeLocal")
            private final int index;

            TabPage(String tag, Class<?> fragmentClass, Bundle args, String title, int index) {
                this.tag = tag;
                this.fragmentClass = fragmentClass;
                this.args = args;
                this.title = title;
                this.icon = null;
                this.index = index;
            }
        }
    }

    final class PrefetchLoader extends ActivityHandler {

        public PrefetchLoader() {
            super("snui", SearchTabsFragment.this.getActivity(), false, true,
                    0, Logger.getInstance());
        }

        @Override
        public Object prepare(Object param) {
            return null;
        }

        @Override
        public void onResultReady(Object param, Object result) {
        }

        @Override
        public void onResult(Object result) {

        }

        final class PrefetchRequest {
            @SuppressWarnings("WeakerAccess")
            int position;
        }
    }

    final class PrefetchTask extends AsyncTask<Activity, Void, Void> {
        @Override
        protected Void doInBackground(Activity... primaryActivities) {
            return prefetchInBackground(primaryActivities);
        }

        private Void prefetchInBackground(Activity... primaryActivities) {

            // AsyncTask reuses pool threads, and Looper.prepare throws when the thread already has
            // a looper, so that failure is swallowed.
            try {
                Looper.prepare();
            } catch (Throwable ex) {
                // may have already happened
            }
            synchronized (SearchTabsFragment.LOCK) {
                Activity primaryActivity = primaryActivities[0];
                try {
                    // The library is marked fetched only when the refresh returns without
                    // throwing. A skipped or failed run leaves the flag false, so the next
                    // onResume tries again.
                    if (AppUtils.isNetworkAvailable(primaryActivity) && Settings2.hasAnyKey()) {
                        LibraryRefresher.refreshLibrary(primaryActivity);
                        Settings2.setLibraryFetched(true);
                    }
                } catch (Throwable t) {
                    Logger.logThrowable(t);
                }
            }
            return null;
        }

        /**
         * The current tab is refreshed on the UI thread, even when the fetch was skipped or
         * failed. It does nothing if the view has been destroyed.
         */
        @Override
        protected void onPostExecute(Void result) {
            refreshCurrentTab();
        }
    }
}
