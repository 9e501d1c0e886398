/*
 * Supplies a ViewPager with one zoomable PhotoView per board id, showing the bitmap stored under
 * that id in the shared LruCache. instantiateItem builds the view, adds it to the container and
 * returns it as the page key, and destroyItem removes it again. ChangedData swaps in a new id list
 * and cache and then notifies. Because getItemPosition always answers POSITION_NONE, each notify
 * makes the pager rebuild all live pages. A tap on any photo is passed on to the registered click
 * listener, if one is set.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.cylalix.eschoolbag.teachercontroller.GlobalApplication;
import com.cylalix.eschoolbag.teachercontroller.imgutils.ImageLoader;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;

import java.util.List;

public class TeacherPagerAdapter extends PagerAdapter {
	private List<String> boardIdlist;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	private Context mContext;
	Bitmap bitmap = null;
	int sampleSizeW ;
	int sampleSizeH;
	/**
	 * Keyed by board id. A key that is missing or already evicted yields null, and that page then
	 * shows no image.
	 */
	private LruCache<String, Bitmap> itemList;

	/**
	 * Optional and may stay null. Set through setmPagerClickListener.
	 */
	ViewPagerClickListener mPagerClickListener;
	

	public TeacherPagerAdapter(Context context, List<String> boardIdlist, LruCache<String, Bitmap> itemList,
			int sampleSizeH, int sampleSizeW) {
		super();
		this.boardIdlist = boardIdlist;
		this.itemList = itemList;
		this.mContext = context;
		// RGB_565 stores 2 bytes per pixel instead of 4. For example, a 1000x1000 bitmap takes
		// about 2 MB rather than 4 MB.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = new ImageLoader(context);
	}

	@Override
	public void finishUpdate(View container) {
		LogUtil.lsw("finishUpdate(View container)");
		super.finishUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as removed after
		// notifyDataSetChanged. Pages on screen are therefore destroyed and re-instantiated with
		// the new bitmaps instead of keeping stale ones.
		return android.support.v4.view.PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return boardIdlist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the PhotoView itself as the page object, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		// The listener field is read at tap time, so a listener set after the pages were built
		// still receives taps.
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (mPagerClickListener != null) {
					mPagerClickListener.viewPagerOnClick();
				}
			}
		});

		photoView.setTag(Integer.valueOf(position));
		// Lets the user pinch the image down to 80% of its fitted size.
		photoView.setMinimumScale(0.8f);
		photoView.setScaleType(ImageView.ScaleType.FIT_XY);
		LogUtil.lsw("GlobalApplication.HEIGHT=" + GlobalApplication.HEIGHT);
		Log.e("wbt", itemList.putCount() + "   boardidlist " + boardIdlist.size());
		// position must be below boardIdlist.size(). LruCache.get also marks the entry as most
		// recently used.
		photoView.setImageBitmap(itemList.get(boardIdlist.get(position)));
		container.addView(photoView);
		return photoView;
	}

	/**
	 * Both references are replaced, not copied. Later changes the caller makes to the list show up
	 * here on the next notify.
	 */
	public void ChangedData(List<String> boardIdlist, LruCache<String, Bitmap> itemList) {
		this.boardIdlist = boardIdlist;
		this.itemList = itemList;
		this.notifyDataSetChanged();
	}

	public interface ViewPagerClickListener {
		public void viewPagerOnClick();
	}

	public void setmPagerClickListener(ViewPagerClickListener mPagerClickListener) {
		this.mPagerClickListener = mPagerClickListener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		LogUtil.lsw("destroyItem position =" + position);
		View view = (View) object;
		PhotoView photo = (PhotoView) view;
		((ViewPager) container).removeView(view);

	}

}
