/*
 * Builds a zoomable PhotoView for a student entry when the pager asks for that page, and removes
 * it when the pager drops the page.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.bean.StuentBean;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 作品查看：每个学生的作品一页，可缩放。没有作品图片的页显示占位图。
 */
public class WrittingViewAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<StuentBean> mList;

	public WrittingViewAdapter(Context context, ArrayList<StuentBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(mContext);
		String path = mList.get(position).answerThumbImagePath;
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, so a 1000 by 1000 image takes about 2
			// MB instead of 4 MB, at the cost of the alpha channel. The image is still decoded at
			// full size.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		// decodeFile returns null for a missing or unreadable file, which falls through to the
		// placeholder just like an empty path.
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
		} else {
			photoView.setImageResource(R.drawable.image_loading_tc);
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
