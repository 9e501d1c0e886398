/*
 * Feeds a photo grid from a list of image paths, followed by one empty entry that acts as the add
 * tile while fewer than nine pictures are held. getView recycles rows through a tagged ViewHolder,
 * which loads real paths with Glide and shows the add layout for the empty entry. Delete taps are
 * passed out by position through OnDelListener; the adapter removes nothing itself, so the caller
 * must pass the new list back to setData.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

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
    /**
     * Caller's paths copied in, plus the trailing empty add entry, so indexes match the caller's
     * list for every real picture.
     */
    private List<String> picList;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnDelListener listener;

    public void setListener(OnDelListener listener) {
        this.listener = listener;
    }

    public VoteImageAdapter(Context context, List<String> showPics) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        setData(showPics);
    }


    /**
     * Null data leaves only the add entry, giving count 1; three paths give count 4; nine or more
     * give no add entry.
     */
    public void setData(List<String> data) {
        if (data != null)
            Log.d("UploadImageAdapter", "setData: data.size=" + data.size());

        if (picList == null)
            picList = new ArrayList<>();

        picList.clear();

        notifyDataSetChanged();

        if (data != null)
            picList.addAll(data);

        // 不足 9 张时末尾追加一个空项作为添加按钮
        if (picList.size() < 9)
            picList.add("");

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated once per new row; later calls reuse the holder stored in the tag.
            convertView = layoutInflater.inflate(R.layout.item_vote_photo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPhoto, del_img;
        LinearLayout add_photo_lyt;
        CornerTransform cornerTransform;

        public ViewHolder(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            del_img = view.findViewById(R.id.del_img);
            add_photo_lyt = view.findViewById(R.id.add_photo_lyt);

            ViewUtil.size_fit_x(mContext, 220, 220, ivPhoto);
            ViewUtil.size_fit_x(mContext, 220, 220, add_photo_lyt);

            int mradius = ViewUtil.x(mContext, 16);
            StateListDrawable ll_drawable = new StateListDrawable();
            // Pressed and unpressed fills for the add tile, both with a radius of 16 scaled
            // through ViewUtil.x.
            ll_drawable.addState(new int[]{android.R.attr.state_pressed},
                    new RectFDrawable(Color.parseColor("#3c414e")).setRadius(mradius));
            ll_drawable.addState(new int[]{-android.R.attr.state_pressed},
                    new RectFDrawable(Color.parseColor("#5a6676")).setRadius(mradius));
            add_photo_lyt.setBackgroundDrawable(ll_drawable);

            cornerTransform = new CornerTransform(mContext,
                    ViewUtil.dip2px(mContext, 8.0F));
            cornerTransform.setExceptCorner(false, false, false, false);
        }

        public void setData(final int position) {
            Log.d("UploadImageAdapter", "setData: position=" + position + " count=" + getCount());
            // Clears what a recycled row showed before, so an old picture does not linger while
            // Glide loads or while the add tile is showing.
            ivPhoto.setImageResource(0);
            ivPhoto.setBackgroundResource(0);

            final String s = picList.get(position);
            if (TextUtils.isEmpty(s)) {
                ivPhoto.setVisibility(View.GONE);
                del_img.setVisibility(View.GONE);
                add_photo_lyt.setVisibility(View.VISIBLE);
            } else {
                // Skips Glide's memory cache and keeps only the transformed result on disk,
                // showing no_media until the bitmap arrives.
                Glide.with(mContext).asBitmap()
                        .load(s)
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

            del_img.setTag(position);
            del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // Reports the index into picList captured at bind time; the add entry
                        // hides del_img, so only real pictures can be deleted.
                        listener.onDel(position);
                    }
                }
            });
        }
    }

    public interface OnDelListener {
        void onDel(int position);
    }
}
