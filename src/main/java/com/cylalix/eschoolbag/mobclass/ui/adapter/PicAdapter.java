/*
 * Shows a list of image file paths as rounded thumbnails. setData replaces the list, addData
 * appends one path and deleteData removes one by index, and each is followed by a redraw. Every
 * bind decodes the file again through BitmapUtils at 120 by 120 and wraps the result in a
 * RoundedBitmapDrawable.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseAdapter {
    private List<String> piclist = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater ;
    public PicAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }
    public void setData(List<String> data) {
        this.piclist.clear();
        this.piclist.addAll(data);
        notifyDataSetChanged();
    }
    public void addData(String localPath) {
        this.piclist.add(localPath);
        notifyDataSetChanged();
    }
    /**
     * position is an int, so List.remove(int) removes by index, and an index outside 0 to
     * getCount() - 1 throws.
     */
    public void deleteData(int position) {
        this.piclist.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return piclist.size();
    }

    @Override
    public String getItem(int position) {
        return piclist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Rows are inflated once and reused; only the image is replaced on each bind.
            convertView = inflater.inflate(R.layout.pic_prev_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position), position);
        return convertView;
    }
    private class ViewHolder{
        ImageView pic_iv;
        public ViewHolder(View v) {
            pic_iv = v.findViewById(R.id.item_iv);
      }

        public void setData(final String item, int position) {

            // Decoding runs on every getView call, recycled rows included, on the thread that
            // calls getView, and this adapter keeps no cache of results.
            Bitmap bitmap  = BitmapUtils.getBitmapFromPath(item,120,120);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
            roundedBitmapDrawable.setAntiAlias(true);
            // RoundedBitmapDrawable takes the radius in pixels, so 6 looks smaller on denser
            // screens.
            roundedBitmapDrawable.setCornerRadius(6);
            pic_iv.setImageDrawable(roundedBitmapDrawable);
        }
    }
}
