/*
 * Backs a list of thumbnails, one per board id, each showing the bitmap stored under that id in
 * the shared LruCache. getView reuses recycled rows through a ViewHolder kept in the row's tag. It
 * paints the row at selectedIndex light grey and every other row black. setSelectedIndex and
 * ChangedData both call notifyDataSetChanged so that visible rows are redrawn with the new state.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.imgutils.ImageLoader;

import java.util.List;

public class ThumbNailAdapter extends BaseAdapter {
    private List<String> boardIdlist;
	private Context mContext;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	LruCache<String, Bitmap> itemList;
	public ImageLoader imageLoader;
	private int selectedIndex;  //相对于整个数据的序号
	private int selectedColor = Color.parseColor("#e5e5e5");
	private DisplayImageOptions mOptions;
	

	public ThumbNailAdapter(Context context, List<String> boardIdlist,LruCache<String, Bitmap> itemList) {
		super();
		this.itemList = itemList;
		this.boardIdlist = boardIdlist;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// -1 means no row is highlighted until setSelectedIndex is called.
		selectedIndex = -1;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return boardIdlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.thumbnail_item, null);
			holder = new ViewHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.thumb_photo);
			// The tag is set only when a row is first inflated, so a recycled row keeps the
			// position of its first use.
			holder.photoView.setTag(Integer.valueOf(position));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows keep the previous row's background, so both branches must set a colour.
		// For example, with selectedIndex 3, row 3 turns #e5e5e5 and a reused row turns back to
		// black.
		if(selectedIndex != -1 && position == selectedIndex) {
			convertView.setBackgroundColor(selectedColor);
		} else {
			convertView.setBackgroundColor(Color.BLACK);
		}

		// Shows nothing when the id has no cached bitmap. position must be below
		// boardIdlist.size().
		holder.photoView.setImageBitmap(itemList.get(boardIdlist.get(position)));
		
		return convertView;
	}

	class ViewHolder {
		public ImageView photoView;
	}

	/**
	 * Replaces both references without copying, then redraws the rows.
	 */
	public void ChangedData(List<String> boardIdlist,LruCache<String, Bitmap> itemList) {
	    this.boardIdlist = boardIdlist;
		this.itemList = itemList;
		this.notifyDataSetChanged();
	}
	
	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
		notifyDataSetChanged();
	}
}
