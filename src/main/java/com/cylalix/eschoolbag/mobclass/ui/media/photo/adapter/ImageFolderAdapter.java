/*
 * Fills a list of photo albums, one row per album, each showing the album's thumbnail and name,
 * with a check mark on the single row at selectPosition. setData copies the given albums into the
 * adapter's own list and redraws. setSelectPosition moves the mark by redrawing every visible row.
 * getView reuses rows through a ViewHolder kept in the view tag, and each bind reads its album
 * back through getItem.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The adapter's own copy of the albums. Changes a caller makes to its own list do not show
     * here until setData is called again.
     */
    private List<Album> mData = new ArrayList<Album>();
    /**
     * Index of the row that shows the check mark. It starts at 0, so the first album is marked
     * before setSelectPosition is ever called.
     */
    private int selectPosition = 0;
    public ImageFolderAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    public ImageFolderAdapter(Context context, List<Album> data){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setData(data);
    }

    public void setData(List<Album> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }
    public void setSelectPosition(int position){
        this.selectPosition = position;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Album getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.media_image_album_item, parent, false);
            // The cast holds because inflating with the parent, even without attaching, gives the
            // row layout params that the parent list view generates.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            params.height = ViewUtil.y(mContext,180);
            convertView.setLayoutParams(params);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and reused rows, so every part of the row is set again each
        // time.
        viewHolder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivLogo;
        ImageView ivCheck;
        TextView tvFolderName;
        public ViewHolder(View itemView) {
            ivLogo = (ImageView)itemView.findViewById(R.id.iv_logo);
            tvFolderName = (TextView)itemView.findViewById(R.id.tv_folder_name);
            ivCheck = (ImageView)itemView.findViewById(R.id.iv_check);
            ViewUtil.size_y(mContext,140,140,ivLogo);
        }
        public void setData(int position) {
            Album album = getItem(position);
            // An empty or null thumb path clears the image left over from a reused row.
            if (!TextUtils.isEmpty(album.getThumbPath())){
                Glide.with(mContext).load(album.getThumbPath()).centerCrop().into(ivLogo);
            } else {
                Glide.with(mContext).load((String) null).into(ivLogo);
            }
            tvFolderName.setText(album.getName());
            // Only one row is marked. A selectPosition outside 0 to getCount()-1 leaves every row
            // unmarked.
            if(position == selectPosition){
                ivCheck.setVisibility(View.VISIBLE);
            }else{
                ivCheck.setVisibility(View.GONE);
            }
        }
    }
}
