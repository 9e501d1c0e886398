/*
 * Feeds a ViewPager from the caller's own list of JFragments; getItem hands out the stored
 * instances and creates none.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of JFragments, one page each.
 */
public class JFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so the caller's list and this adapter see the same fragments.
     */
    private List<JFragment> mFragments;

    public JFragmentAdapter(FragmentManager fm, List<JFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
