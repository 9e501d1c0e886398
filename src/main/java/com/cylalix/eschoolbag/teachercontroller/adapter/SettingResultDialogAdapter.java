/*
 * Shows one image per entry of the given resource array in the answer dialog grid and reuses
 * recycled cells.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cylalix.eschoolbag.teachercontroller.R;

/**
 * 设置答案对话框的选项格子，每格一张选项图（A 到 F）
 */
public class SettingResultDialogAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Drawable resource ids, one per cell; getCount and getItem read straight from this array, so
	 * its length is the number of cells.
	 */
	private int[] mImages;

	public SettingResultDialogAdapter(Context context, int[] images) {
		mInflater = LayoutInflater.from(context);
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id boxed as an Integer.
		return mImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_setting_result_tc, parent, false);
		}
		imageView = (ImageView) convertView.findViewById(R.id.iv_result_item);
		// 选中状态由对话框在点击时改图；同一位置重绘时保留它，格子换了位置才画出未选状态
		if (!Integer.valueOf(position).equals(imageView.getTag())) {
			imageView.setImageResource(mImages[position]);
			imageView.setTag(position);
		}
		return convertView;
	}
}
