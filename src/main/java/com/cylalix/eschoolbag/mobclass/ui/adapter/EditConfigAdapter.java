/*
 * Backs a grid of OptType tiles, each with an icon, a title and a badge. The badge shows add or
 * subtract according to one isAdd flag shared by every tile. setDatas, remove(int) and addData
 * change the list and redraw. remove(OptType) and insert change it without notifying, so the view
 * updates only after a later notify. getData exposes the live list.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class EditConfigAdapter extends BaseAdapter {
    private static final String TAG = "OptAdapter";
    private List<OptType> mDatas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Read during each bind, so a change through setAdd shows only on tiles bound afterwards, as
     * setAdd does not notify.
     */
    private boolean isAdd = false;

    public EditConfigAdapter(Context context, boolean isAdd) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        setAdd(isAdd);
    }

    public void setDatas(List<OptType> datas) {
        // Copies the given list; a null argument makes addAll throw NullPointerException.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OptType getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_edit_config, parent, false);
            // Tile size is set only when a view is first inflated; recycled views keep the 250 by
            // 215 scaled size.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 250);
            layoutParams.height = ViewUtil.y(mContext, 215);
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(final boolean add) {
        isAdd = add;
    }

    public void remove(final OptType item) {
        // Removes the first element equal to item; the adapter is not notified here.
        mDatas.remove(item);
    }

    public void insert(final OptType item, final int newIndex) {
        // newIndex must lie from 0 to the current size, or add throws IndexOutOfBoundsException;
        // the adapter is not notified here.
        mDatas.add(newIndex, item);
    }

    public void remove(int position) {
        // Uses the index overload, so position must be a valid index.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void addData(final OptType item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public List<OptType> getData() {
        // Returns the adapter's own list, not a copy, so edits through it change what getView
        // shows without notifying.
        return mDatas;
    }

    private class ViewHolder {
        private ImageView ivIcon;
        private ImageView ivType;
        private TextView tvTitle;

        public ViewHolder(View convertView) {
            ivIcon = convertView.findViewById(R.id.iv_icon);
            tvTitle = convertView.findViewById(R.id.tv_title);
            ivType = convertView.findViewById(R.id.iv_type);
            ViewUtil.size_y(mContext, 44, 44, ivType);
            ViewUtil.margins_y(mContext, 0, 30, 42, 0, ivType);
            ViewUtil.size_y(mContext, 90, 90, ivIcon);
            ViewUtil.margins_y(mContext, 0, 0, 0, 10, ivIcon);
            ViewUtil.font(mContext, 32, tvTitle);
            ViewUtil.margins_y(mContext, 0, 0, 0, 10, tvTitle);
        }

        public void setData(final OptType item) {
            final int resId = item.getResId();
            final int txtId = item.getTxtId();
            // Visibility is forced back on for every bind so a recycled tile always shows its icon
            // and title.
            ivIcon.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            // resId is set as the view background, and txtId is read as a string resource ID.
            ivIcon.setBackgroundResource(resId);
            tvTitle.setText(txtId);
            if (isAdd) {
                ivType.setImageResource(R.drawable.ic_config_add);
            } else {
                ivType.setImageResource(R.drawable.ic_config_sub);
            }
        }
    }
}
