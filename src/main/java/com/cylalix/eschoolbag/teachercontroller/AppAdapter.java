/*
 * Shows a list of module names, one row per name, from the item_app_tc layout. setData replaces
 * the rows with a copy of the given list and refreshes the list.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试菜单的列表，每行一个模块名
 */
public class AppAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * A private copy, so later changes to the caller's list show only after another setData.
	 */
	private List<String> mData = new ArrayList<String>();

	public AppAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<String> data) {
		mData.clear();
		// A null list leaves the rows empty.
		if (data != null) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new one is inflated only when none is given.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_app_tc, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_app_item);
		name.setText(getItem(position));
		return convertView;
	}
}
