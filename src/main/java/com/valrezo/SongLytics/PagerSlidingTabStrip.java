/*
 * Builds one centred text tab per adapter page, each taking an equal share of the width, and keeps
 * the current page's tab selected. setViewPager needs a pager that already has its adapter. It
 * registers this strip as the pager's page-change listener, rebuilds the tabs and marks the
 * current page. Each page event is passed on to the delegate when one is set.
 */
package com.valrezo.SongLytics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, showing the page titles (or the page icons when the
 * adapter is a PageIconProvider). Tapping a tab shows its page; page changes are passed on to the
 * listener set with setOnPageChangeListener.
 */
public final class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    /**
     * May be null, in which case page events are not passed on.
     */
    private ViewPager.OnPageChangeListener delegate;

    public interface PageIconProvider {
        Drawable getPageIcon(int position);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy, so each click listener keeps its own tab's index rather than the loop
            // variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            if (adapter instanceof PageIconProvider) {
                // The icon sits above the title; the title is still set, so both show.
                tab.setCompoundDrawablesWithIntrinsicBounds(null, ((PageIconProvider) adapter).getPageIcon(i), null, null);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip evenly, so three pages give each tab a third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The page already shown fires no selection event, so its tab is marked here; this also
        // notifies the delegate.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (delegate != null) {
            delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The child index matches the page index because setViewPager clears the strip and adds
        // tabs in page order.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (delegate != null) {
            delegate.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) {
            delegate.onPageScrollStateChanged(state);
        }
    }
}
