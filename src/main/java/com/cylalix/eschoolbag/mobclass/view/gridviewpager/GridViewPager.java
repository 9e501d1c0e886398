/*
 * Splits the items of one ListAdapter into pages of colCount times rowCount items and shows each
 * page as a GridView inside this ViewPager. The inner PagesAdapter drives the ViewPager, and its
 * page count comes from the item count of mAdapter. Each page's GridView gets a PageAdapter that
 * shifts its local positions by page times pageSize and hands every call on to mAdapter.
 * setAdapter stores the items before it refreshes, so the refreshed pages read the new source;
 * with no adapter set there are no pages.
 */
package com.cylalix.eschoolbag.mobclass.view.gridviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages of a grid: the items of one ListAdapter are shown colCount x rowCount per page (4 x 2 by
 * default), and the pages are swiped sideways. notifyDataSetChanged() rebuilds the pages after
 * the items changed.
 */
public class GridViewPager extends ViewPager {

    /**
     * Item source that every page reads; while it is null, both the page count and each page's
     * item count are zero.
     */
    private ListAdapter mAdapter;
    private int colCount = 4;
    private int rowCount = 2;
    /**
     * A single instance lives as long as the widget, which lets setAdapter compare by identity and
     * skip attaching it again.
     */
    private final PagesAdapter pagesAdapter = new PagesAdapter();

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (getAdapter() != pagesAdapter) {
            super.setAdapter(pagesAdapter);
        }
        // Needed on every call, also the first, so the page count and any live pages follow the
        // newly stored item source.
        pagesAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        pagesAdapter.notifyDataSetChanged();
    }

    private int pageSize() {
        return colCount * rowCount;
    }

    private int getPageCount() {
        if (mAdapter == null) {
            return 0;
        }
        // Ceiling division: 9 items at 8 per page give (9 + 7) / 8 = 2 pages, 8 items give 1, and
        // 0 items give 0.
        return (mAdapter.getCount() + pageSize() - 1) / pageSize();
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = new GridView(container.getContext());
            gridView.setNumColumns(colCount);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setVerticalScrollBarEnabled(false);
            // The page index is fixed into the PageAdapter here; POSITION_NONE makes later changes
            // rebuild the page instead of updating this one.
            gridView.setAdapter(new PageAdapter(position));
            container.addView(gridView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the GridView that instantiateItem returned, which is why
            // isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        /**
         * Every page is built again on a change, so it shows the current items.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One page's share of the items, handed on to the outer adapter.
     */
    private class PageAdapter extends BaseAdapter {
        private final int page;

        PageAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            if (mAdapter == null) {
                return 0;
            }
            // Items left from this page's first index, capped at one page: 9 items on page 1 give
            // min(8, 9 - 8) = 1, and a page past the end clamps to 0.
            return Math.max(0, Math.min(pageSize(), mAdapter.getCount() - page * pageSize()));
        }

        @Override
        public Object getItem(int position) {
            // Maps a local position to the outer adapter's position: page 1, position 0 gives 8 at
            // the default 4 x 2.
            return mAdapter.getItem(page * pageSize() + position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(page * pageSize() + position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The convertView is passed on as is, so mAdapter's own recycling works within each
            // page's GridView.
            return mAdapter.getView(page * pageSize() + position, convertView, parent);
        }
    }
}
