package com.cylalix.eschoolbag.mobclass.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylalix.eschoolbag.mobclass.ui.fragment.WrittingFragment;

import java.util.ArrayList;

/**
 * One page per question of the writing collection. The caller rebuilds the fragment list when
 * the PC sends new questions, so every page is recreated on notifyDataSetChanged.
 */
public class WrittingAdapter extends FragmentStatePagerAdapter {
    private ArrayList<WrittingFragment> mFragments;

    public WrittingAdapter(FragmentManager fm, ArrayList<WrittingFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
