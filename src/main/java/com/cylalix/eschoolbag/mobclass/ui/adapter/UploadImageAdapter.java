/*
 * Feeds a photo grid for uploading: each given path becomes a thumbnail loaded through Glide.
 * While fewer than six photos are shown, a trailing empty entry renders an add icon. setData
 * rebuilds the list, and the view holder picks the add icon or a thumbnail by whether the entry's
 * path is empty.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {
    /**
     * Paths to show, plus at most one trailing empty string that stands for the add cell; the list
     * is created in setData on first use.
     */
    private List<String> picList;

    private Context mContext;
    private LayoutInflater layoutInflater;

    public UploadImageAdapter(Context mContext, List<String> showPics) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
        setData(showPics);
    }

    /**
     * Example: three paths give four entries, the last empty and drawn as the add icon; six paths
     * give six entries and no add cell.
     */
    public void setData(List<String> data) {
        if (data != null) {
            Log.d("UploadImageAdapter", "setData: data.size=" + data.size());
        }

        if (picList == null) {
            picList = new ArrayList<>();

        }
        picList.clear();
        notifyDataSetChanged();
        picList.addAll(data);

        // The add cell is appended only below six entries, so the grid offers no add cell once six
        // photos are present.
        if (picList.size() < 6) {
            picList.add("");
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_take_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPhoto;

        public ViewHolder(View convertView) {
            ivPhoto = convertView.findViewById(R.id.iv_photo);
            ViewUtil.size_fit_x(mContext, 220, 220, ivPhoto);

        }

        public void setData(int position) {
            Log.d("UploadImageAdapter", "setData: position=" + position + " count=" + getCount());
            // Clears the previous image and background first because holders are reused across
            // positions, and applies the fit size again on each bind.
            ivPhoto.setImageResource(0);
            ivPhoto.setBackgroundResource(0);
            ViewUtil.size_fit_x(mContext, 220, 220, ivPhoto);


            final String path = picList.get(position);

            // An empty or null path marks the add cell.
            if (TextUtils.isEmpty(path)) {//加号
                Glide.with(mContext).load(R.drawable.ic_show_pic_add_normal).placeholder(R.drawable.transparent).fitCenter().into(ivPhoto);
            } else {
                // Real photos load as bitmaps cropped to fill the cell, with the decoded resource
                // cached on disk and no_media shown while loading.
                Glide.with(mContext)
                        .asBitmap()
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.no_media)
                        .centerCrop()
                        .into(ivPhoto);
            }
        }
    }

}
