/*
 * Backs an adapter view of answer images held as path strings, where an empty string marks the
 * tile that asks for a new image. setData and changeData normalise incoming lists: an empty list
 * becomes a single add tile, and a list of one or two images gets an add tile at the front.
 * changeData and the delete badge also report the resulting list through OnImagesChangeListener
 * and then refresh. Tapping the add tile hands this adapter to onAddadapter, tapping an image
 * opens ImagePreviewEditActivity on the whole list, and tapping the delete badge removes that
 * entry.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImagePreviewEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义适配器
 */
public class ImageAnswerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> datas = new ArrayList<>();
    private LayoutInflater mlayoutInflator;

    public ImageAnswerAdapter() {
    }

    public ImageAnswerAdapter(Context context) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(mContext);
        // Sets the reference that onAddadapter passes on.
        imageAnswerAdapter = this;
    }

    public ImageAnswerAdapter(Context context, List<String> objects) {
        mContext = context;
        mlayoutInflator = LayoutInflater.from(mContext);
        datas.clear();
        datas.addAll(objects);
        imageAnswerAdapter = this;
    }

    public void setOnImagesChangeListener(OnImagesChangeListener listener) {
        this.onImagesChangeListener = listener;
    }

    /**
     * Normalises the list, then copies it. Null or empty gives [""], and ["a.jpg", "b.jpg"]
     * becomes ["", "a.jpg", "b.jpg"]. Three or more paths, or a list that already starts with the
     * empty slot, are kept as given. When the slot is inserted, it goes into the caller's own
     * list.
     */
    public void setData(ArrayList<String> ds) {
        datas.clear();
        if (ds == null || ds.size() == 0) {
            ds = new ArrayList<>();
            ds.add("");
            Log.e(TAG, ">>>>>>>>>>>>>1a " + ds.toString());
        } else if (ds.size() < 3 && !TextUtils.isEmpty(ds.get(0))) {
            ds.add(0, "");
            Log.e(TAG, ">>>>>>>>>>>>>2a " + ds.toString());
        }
        Log.e(TAG, ">>>>>>>>>>>>>3a   " + ds.size() + "   &   " + ds.toString());
        datas.addAll(ds);
    }

    /**
     * Applies the same normalisation as setData. The listener then gets the normalised list (the
     * caller's object, not datas), and the view refreshes.
     */
    public void changeData(ArrayList<String> tempdatas) {
        Log.e(TAG, ">>>>>>>>>>>>>A " + tempdatas);
        datas.clear();
        if (tempdatas == null || tempdatas.size() == 0) {
            tempdatas = new ArrayList<>();
            tempdatas.add("");
        } else if (tempdatas.size() < 3 && !TextUtils.isEmpty(tempdatas.get(0))) {
            tempdatas.add(0, "");
        }
        datas.addAll(tempdatas);
        if (onImagesChangeListener != null) {
            onImagesChangeListener.onImagesChange(tempdatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<String> getData() {
        return datas;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public ImageView imageview;
        public ImageView del_img;
    }

    String TAG = "ImageAnswerAdapter";

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are recycled through the tag, so each branch below must reset both the image and
        // the delete badge's visibility and click handlers.
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.item_answercard_img, null);
            holder = new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            holder.del_img = (ImageView) convertView.findViewById(R.id.del_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Log.e(TAG, ">>>>>>>>>>>>>b    " + datas.get(position));
        // An empty entry is the "add image" slot
        if (TextUtils.isEmpty(datas.get(position))) {
            Log.e(TAG, ">>>>>>>>>>>>>c    " + datas.get(position));
            holder.imageview.setImageResource(R.drawable.answercard_add_img);
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, ">>>>>>>>>>>>>f    " + datas.get(position));
                    if (onImagesChangeListener != null) {
                        onImagesChangeListener.onAddadapter(imageAnswerAdapter);
                    }
                }
            });
            holder.del_img.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(datas.get(position)).centerCrop().into(holder.imageview);
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, ">>>>>>>>>>>>>e    " + datas.get(position));
                    if (onImagesChangeListener != null) {
                        // The cast relies on datas being the ArrayList created with the field,
                        // which is never reassigned; the preview opens only when a listener is
                        // set.
                        ImagePreviewEditActivity.launchActivity(mContext, (ArrayList<String>) datas, position);
                    }
                }
            });
            holder.del_img.setVisibility(View.VISIBLE);
            holder.del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, ">>>>>>>>>>>>>d    " + datas.get(position));
                    // Removes the tapped entry and, if fewer than three remain with an image
                    // first, restores the add slot. Deleting "b" from ["a", "b", "c"] gives ["",
                    // "a", "c"], while deleting "b" from ["", "a", "b"] just leaves ["", "a"].
                    datas.remove(position);
                    if (datas.size() < 3 && !TextUtils.isEmpty(datas.get(0))) {
                        datas.add(0, "");
                    }
                    if (onImagesChangeListener != null) {
                        onImagesChangeListener.onImagesChange(datas);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Points to this adapter so the anonymous click handler can pass it to onAddadapter; it is set
     * by the constructors that take a Context.
     */
    ImageAnswerAdapter imageAnswerAdapter;

    public interface OnImagesChangeListener {
        //全部的图片变化
        void onImagesChange(List<String> newData);

        //仅添加图片
        void onAddadapter(ImageAnswerAdapter adapter);

        void onAddImages(List<String> newData);
    }

    private OnImagesChangeListener onImagesChangeListener;
}
