/*
 * Shows video names as a list with one highlighted entry. Selection is stored twice, as
 * selectPosition and as the selected flag on the VideoInfo at that index, and setSelect keeps the
 * two in step. getView colours each name from the flag alone. setDatas replaces the list and flags
 * the entry at the current selected index in the new list.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewVideoAdapter extends BaseAdapter {

    /**
     * Held by reference: setDatas keeps the caller's list itself, and selection changes write into
     * its VideoInfo objects.
     */
    private List<VideoInfo> datas = new ArrayList<>();
    private Context mContext;
    private int selectPosition = -1;

    /**
     * Keeps selectPosition across a data swap: with selectPosition 1, the new list's item at index
     * 1 gets its selected flag set.
     */
    public void setDatas(List<VideoInfo> datas) {
        this.datas = datas;
        if (selectPosition != -1) {
            datas.get(selectPosition).selected = true;
        }

        notifyDataSetChanged();
    }

    /**
     * Example: selecting 2 and then 5 clears the flag on item 2, sets it on item 5 and redraws;
     * selecting 5 again returns early without a redraw.
     */
    public void setSelect(int position) {
        if (selectPosition != -1) {
            if (selectPosition == position) {
                return;
            } else {
                datas.get(selectPosition).selected = false;
                selectPosition = position;
                datas.get(position).selected = true;
            }
        } else {
            selectPosition = position;
            datas.get(position).selected = true;
        }
        notifyDataSetChanged();
    }

    public ViewVideoAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The inflater comes from the context for each new row, because the adapter keeps no
            // inflater field.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_video, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(getItem(position));
        return convertView;
    }

    public int getSelectPosition() {
        return selectPosition;
    }


    public class ViewHolder {

        public TextView tvName;

        public ViewHolder(View view) {

            tvName = (TextView) view.findViewById(R.id.tv_video_name);
        }

        public void setData(VideoInfo data) {

            tvName.setText(data.additionalInfo);

            // The flag alone sets the colour: color_89d07d when selected, color_99abbf otherwise.
            if (data.selected) {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_89d07d));
            } else {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_99abbf));
            }
        }
    }


}
