/*
 * Supplies the cells of a picture picker. Each entry of picList is a picture path, drawn through
 * Glide with rounded corners, and an empty entry is the add-photo cell. setData rebuilds picList
 * from the caller's paths and appends that empty entry while there are fewer than nine entries.
 * getView reuses recycled cells through ViewHolder, which switches each cell between the picture
 * with its delete button and the add-photo layout. A delete tap reports the cell's position
 * through OnDelListener.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.CornerTransform;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.List;

public class VoteImageAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Indices here match the positions passed to onDel; the add slot, when present, is always the
     * last entry.
     */
    private List<String> picList;
    private OnDelListener listener;
    public void setListener(OnDelListener listener){
        this.listener = listener;
    }
    public VoteImageAdapter(Context context, List<String> showPics) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        setData(showPics);
    }
    public void setData(List<String> showPics) {
        if (showPics != null) {
            Log.d("UploadImageAdapter", "setData: data.size=" + showPics.size());
        }
        // picList is still null on the first call, which comes from the constructor.
        if(this.picList == null){
            this.picList = new ArrayList<>();
        }
        this.picList.clear();
        this.notifyDataSetChanged();
        // A null argument leaves only the add slot, giving a count of 1.
        if (showPics != null) {
            this.picList.addAll(showPics);
        }
        // trailing empty entry is the "add photo" slot, shown while below nine pictures
        if (picList.size() < 9) {
            // Four paths give five cells, the fifth being the add slot; nine or more paths give no
            // add slot.
            this.picList.add("");
        }
        this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Cells are recycled, so a holder is created once per inflated view and kept as its tag.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.item_vote_photo, null);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.setData(position);

        return convertView;
    }


    private class ViewHolder {
        private CornerTransform cornerTransform;
        ImageView ivPhoto;
        ImageView del_img;
        LinearLayout add_photo_lyt;

        public ViewHolder(View itemView) {
            ivPhoto =  itemView.findViewById(R.id.iv_photo);
            del_img =  itemView.findViewById(R.id.del_img);
            add_photo_lyt = itemView.findViewById(R.id.add_photo_lyt);
            ViewUtil.size_fit_x(mContext,220,220,ivPhoto);
            ViewUtil.size_fit_x(mContext,220,220,add_photo_lyt);
            int radius = ViewUtil.x(mContext,16);
            StateListDrawable drawable = new StateListDrawable();
            RectFDrawable mPressDrawable = new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius);
            RectFDrawable mUnPressDrawable = new RectFDrawable(Color.parseColor("#5a6676")).setRadius(radius);
            drawable.addState(new int[]{android.R.attr.state_pressed},mPressDrawable);
            drawable.addState(new int[]{-android.R.attr.state_pressed},mUnPressDrawable);
            add_photo_lyt.setBackgroundDrawable(drawable);
            cornerTransform = new CornerTransform(mContext, ViewUtil.dip2px(mContext,8.0F));
            cornerTransform.setExceptCorner(false,false,false,false);

        }

        public void setData(int position) {
            Log.d("UploadImageAdapter", "setData: position=" + position + " count="+getCount());
            // Clears what this recycled cell showed for its previous position before the new state
            // is applied.
            ivPhoto.setImageResource(0);
            ivPhoto.setBackgroundResource(0);

            String picPath = picList.get(position);
            if (TextUtils.isEmpty(picPath)) {
                ivPhoto.setVisibility(View.GONE);
                del_img.setVisibility(View.GONE);
                add_photo_lyt.setVisibility(View.VISIBLE);
            }else {
                // Loads a bitmap with center crop, then the rounded-corner transform. It skips the
                // memory cache and stores the transformed result on disk, and the placeholder
                // shows until loading ends.
                Glide.with(mContext)
                        .asBitmap()
                        .load(picPath)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.no_media)
                        .centerCrop()
                        .transform(cornerTransform)
                        .into(ivPhoto);
                ivPhoto.setVisibility(View.VISIBLE);
                del_img.setVisibility(View.VISIBLE);
                add_photo_lyt.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so it captures the current position rather
            // than the one the recycled cell first showed; the add cell gets one too, though its
            // delete button is hidden.
            del_img.setTag(position);
            del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onDel(position);
                    }
                }
            });

        }
    }

    /**
     * Receives the picList index of the picture whose delete button was tapped.
     */
    public interface  OnDelListener{
        void onDel(int position);
    }
}
