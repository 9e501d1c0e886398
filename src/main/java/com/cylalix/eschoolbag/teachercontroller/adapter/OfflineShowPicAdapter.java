/*
 * Fills a grid with captured photos or videos described by ShowPicBean, plus a trailing camera-add
 * cell while fewer than six are present. Photo cells load their file through the shared
 * ImageLoader; video cells also show a video mark and the bean's time text. addItem and deleteItem
 * change the backing list without redrawing. Public helpers decode an image file scaled down
 * toward a requested size.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.bean.ShowPicBean;
import com.cylalix.eschoolbag.teachercontroller.util.ImageLoadUtil;

import java.util.List;

public class OfflineShowPicAdapter extends BaseAdapter {
	private List<ShowPicBean> picList;
	private LayoutInflater layoutInflater;
	private Context mContext;
	
	public OfflineShowPicAdapter(Context context , List<ShowPicBean> showPics) {
		this.picList = showPics;
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public void addItem(ShowPicBean mPicBean) {
		picList.add(mPicBean);
	}
	
	public void deleteItem(int position) {
		picList.remove(position);
	}
	
	@Override
	public int getCount() {
		// With 3 items the count is 4, the last cell being the add cell; at 6 items the count is 6
		// and the add cell drops out.
		return picList.size() < 6 ? picList.size() + 1 : picList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only positions below picList.size() have an item; the add cell has none.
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
			mHolder.videoimg = (ImageView) convertView.findViewById(R.id.video);
			mHolder.mTime = (TextView) convertView.findViewById(R.id.tv_video_time);
			convertView.setTag(mHolder);
		}else {
			mHolder = (GridViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled cell may come from a video entry.
		mHolder.videoimg.setVisibility(View.GONE);
		mHolder.mTime.setVisibility(View.GONE);
		// The position just past the list is the add cell, drawn stretched with square corners.
		if(position == picList.size()) {
			mHolder.mRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mHolder.mRoundedImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.camare_add));
			mHolder.mRoundedImageView.setCornerRadius(0);
			if(position == 6) {//第六个隐藏
				mHolder.mRoundedImageView.setVisibility(View.GONE);
			}
		}else {
			ShowPicBean  mPicBean=picList.get(position);
			String time= mPicBean.getTime();
			String photoPath= mPicBean.getPhotoPath();
			mHolder.mRoundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage("file://"+photoPath, mHolder.mRoundedImageView,
					ImageLoadUtil.defaultOptions());
			
			if(!picList.get(position).isPhoto()) {
				mHolder.videoimg.setVisibility(View.VISIBLE);
				mHolder.mTime.setVisibility(View.VISIBLE);
				mHolder.mTime.setText(time);
			}
		}
		
		return convertView;
	}
	
	/**
	 * 根据给定的宽和高返回一个缩小的图片
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap deCodeBitmap(String filePath,int reqWidth,int reqHeight) {
		//第一次解码，只需获取到图片的尺寸不需要加载到内存当中
		BitmapFactory.Options  options=new BitmapFactory.Options();
		// The first pass fills only the image's width and height into options, without allocating
		// pixels.
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize=deCodeSampleSize(options, reqWidth, reqHeight);
		// The second pass decodes the pixels with the sample size just computed.
		options.inJustDecodeBounds=false;
		return BitmapFactory.decodeFile(filePath, options);
	}
	/**
	 * 取得缩放比
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public int  deCodeSampleSize(BitmapFactory.Options options,int reqWidth,int  reqHeight) {
		//原图的宽和高
		int outWidth=options.outWidth;
		int outHeight=options.outHeight;
		int inSampleSize=1;
		// Scales only when both sides exceed the request; e.g. 4000x3000 toward 400x300 gives
		// ratios 10 and 10, so 10; 1000x500 toward 300x200 gives round(3.33)=3 and round(2.5)=3,
		// so 3; 1000x200 toward 300x300 stays 1.
		if(outWidth>reqWidth && outHeight>reqHeight) {
			int widthSize=Math.round((float)outWidth/(float)reqWidth);
			int heightSize=Math.round((float)outHeight/(float)reqHeight);
			inSampleSize=Math.max(widthSize, heightSize);
		}
		return inSampleSize;
	}
	
	
	static class GridViewHolder{
		RoundedImageView mRoundedImageView;
		ImageView videoimg;
		TextView mTime;
	}
}
