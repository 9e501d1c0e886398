/*
 * Pages through the fragments in the given list, one per position, and returns each list element
 * as it is.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cylalix.eschoolbag.teachercontroller.WrittingFragment;

import java.util.ArrayList;

/**
 * 作品收集：每道题一页。题目变化时调用者重建碎片列表，notifyDataSetChanged 后每页都重新创建。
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
		// A null list gives zero pages rather than an exception.
		return mFragments == null ? 0 : mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
