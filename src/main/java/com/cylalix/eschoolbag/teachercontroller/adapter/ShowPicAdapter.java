/*
 * Shows a grid of image file paths followed by a camera-add cell while fewer than six paths are
 * present, and loads each path through the shared ImageLoader. addItem and deleteItem edit the
 * list in place and do not redraw.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.ImageLoadUtil;

import java.util.List;

public class ShowPicAdapter extends BaseAdapter {
	private List<String> picList;
	private LayoutInflater layoutInflater;
	private Context mContext;
	
	public ShowPicAdapter(Context context , List<String> showPics) {
		this.picList = showPics;
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void addItem(String path) {
		picList.add(path);
	}
	
	public void deleteItem(int position) {
		picList.remove(position);
	}
	
	@Override
	public int getCount() {
		// e.g. 2 paths give 3 cells with the add cell last; 6 paths give 6 cells and no add cell.
		return picList.size() < 6 ? picList.size() + 1 : picList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only indexes below picList.size() map to a path; the add cell has none.
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		GridViewHolder  mHolder;
		if(convertView == null) {
			mHolder = new GridViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_show_pic, null);
			mHolder.mRoundedImageView = (RoundedImageView) convertView.findViewById(R.id.item_show_pic);
			convertView.setTag(mHolder);
		}else {
			mHolder = (GridViewHolder) convertView.getTag();
		}
		
		// The cell just past the last path is the add cell, drawn stretched with square corners.
		if(position == picList.size()) {
			mHolder.mRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mHolder.mRoundedImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camare_add));
			mHolder.mRoundedImageView.setCornerRadius(0);
			if(position == 6) {
				mHolder.mRoundedImageView.setVisibility(View.GONE);
			}
			
		}else {
			String path = picList.get(position);
			mHolder.mRoundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage("file://"+path, mHolder.mRoundedImageView, ImageLoadUtil.defaultOptions());
			
		}
		
		return convertView;
	}
	
	static class GridViewHolder{
		RoundedImageView mRoundedImageView;
	}
}
