package com.cylalix.eschoolbag.mobclass.ui.mark.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over the page fragments of a mark board. The activities build a new one for
 * every board, so the fragments are not kept by position.
 */
public class MarkBoardDetailAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public MarkBoardDetailAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
