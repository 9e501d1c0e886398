/*
 * Lists design items as numbered photo tiles and highlights one selected tile. The adapter copies
 * the items in setData and remembers a single selected index. Each bind compares the row's
 * position with that index to choose the normal or pressed background, icon and text colour.
 * Labels come from the position alone, formatted as a one-based number, so the item contents do
 * not affect what is drawn.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;

import java.util.ArrayList;
import java.util.List;

public class ViewImageAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the items; only its size and order affect drawing.
     */
    private List<EventBoardResource.DesignItemModel> mData = new ArrayList<>();

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Index of the highlighted tile; -1 means none, since no position equals it.
     */
    private int selectPosition = -1;

    public ViewImageAdapter(Context mContext) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<EventBoardResource.DesignItemModel> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Stores the index without a range check and redraws every visible tile, so the old highlight
     * is cleared as well.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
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
            // Inflated against the parent but not attached, so the item layout's size parameters
            // apply.
            convertView = layoutInflater.inflate(R.layout.item_view_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    class ViewHolder {

        private RelativeLayout mPhotoImageLayout;
        private ImageView mPhotoImage;
        private TextView mPhotoImagePos;

        public ViewHolder(View view) {
            mPhotoImageLayout = (RelativeLayout) view.findViewById(R.id.photo_image_layout);
            mPhotoImage = (ImageView) view.findViewById(R.id.photo_image);
            mPhotoImagePos = (TextView) view.findViewById(R.id.photo_image_pos);
        }

        public void setData(int position) {
            // Every bind sets all three views, so a recycled tile never keeps a previous
            // highlight.
            if (position != selectPosition) {
                mPhotoImageLayout.setBackgroundResource(R.color.color_333940);
                mPhotoImage.setImageResource(R.drawable.ic_lock_photo_normal);
                mPhotoImagePos.setTextColor(mContext.getResources().getColor(R.color.photo_text_color));
            } else {
                mPhotoImageLayout.setBackgroundResource(R.color.view_bg);
                mPhotoImage.setImageResource(R.drawable.ic_lock_photo_press);
                mPhotoImagePos.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // The label number is one-based: position 0 shows 1 and position 4 shows 5, filled
            // into the image_num format.
            mPhotoImagePos.setText(String.format(mContext.getString(R.string.image_num), position + 1));
        }

    }

}
