/*
 * Lists albums for a picker. Each row shows a thumbnail and the album name, and a check icon
 * appears on the one row whose index equals selectPosition. Rows are recycled through a ViewHolder
 * kept in the view tag, and every bind rebuilds the row from the Album at that position. setData
 * and setSelectPosition both call notifyDataSetChanged, so the list redraws with the new contents
 * or marker.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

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
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {
    private List<Album> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * An index into mData, not an Album. setData leaves it unchanged, so after a new list the same
     * index stays checked; a value outside 0..count-1 checks no row.
     */
    private int selectPosition = 0;  // Default to the first album
    private Context mContext;

    public ImageFolderAdapter(Context context, List<Album> albums) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        setData(albums);
    }

    /**
     * Leaves mData empty, so the list shows no rows until setData is called.
     */
    public ImageFolderAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Copies the albums into mData, so later changes to the caller's list are not seen.
     */
    public void setData(List<Album> albums) {
        mData.clear();
        mData.addAll(albums);
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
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

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the root layout params of the
            // parent's type. The cast below needs that parent to be an AbsListView such as a
            // ListView or GridView.
            convertView = mInflater.inflate(R.layout.media_image_album_item, parent, false);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // Height is set once for each new row; recycled rows keep it.
            params.height = ViewUtil.y(mContext, 180);
            convertView.setLayoutParams(params);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivLogo;
        TextView tvFolderName;
        ImageView ivCheck;

        public ViewHolder(View view) {
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            ViewUtil.size_y(mContext, 140, 140, ivLogo);
            ViewUtil.font(mContext, 36, tvFolderName);
        }

        public void setData(int position) {
            Album entity = getItem(position);
            String imagePath = entity.getThumbPath();
            // TextUtils.isEmpty is true for both null and empty; either loads null, which clears
            // the recycled row's old thumbnail.
            if (!TextUtils.isEmpty(imagePath)) {
                Glide.with(mContext)
                        .load(imagePath)
                        .centerCrop()
                        .into(ivLogo);
            } else {
                Glide.with(mContext)
                        .load((String) null)
                        .into(ivLogo);
            }
            tvFolderName.setText(entity.getName());
            // Only the matching index shows the check; GONE on every other row clears a check left
            // over from a recycled row.
            if (position == selectPosition) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
        }
    }
}
