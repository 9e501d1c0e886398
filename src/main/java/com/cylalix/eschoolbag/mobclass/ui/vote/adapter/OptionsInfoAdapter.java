/*
 * Adapts a flat list of student beans to a grid with section headers. Each item cell is a plain
 * TextView showing the student name, and getHeaderId with getHeaderView groups cells by each
 * bean's section and labels the group with its gName. Data passed in is copied into the adapter's
 * own list, so changes to the caller's list do not reach the grid until updateData runs again.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 学生分组
 */
public class OptionsInfoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private List<ClassHeartBeatStudentBean> mDatas = new ArrayList<>();//集合
    private Context mContext;
    private LayoutInflater mInflater;

    public OptionsInfoAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public OptionsInfoAdapter(Context context, List<ClassHeartBeatStudentBean> datas) {
        this.mContext = context;
        // Copies the entries; the caller's list itself is not retained.
        mDatas.addAll(datas);
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Same as updateData.
     */
    public void setData(List<ClassHeartBeatStudentBean> mStudentBean) {
        updateData(mStudentBean);
    }

    /**
     * Replaces the content with a copy of data and refreshes; an empty list empties the grid.
     */
    public void updateData(List<ClassHeartBeatStudentBean> data) {
        Log.d("StudentGroupAdapter", "updateData: holder.gridView.getAdapter() != null");
        if (this.mDatas != null) {
            if (!this.mDatas.isEmpty()) {
                this.mDatas.clear();
            }
            this.mDatas.addAll(data);

        } else {
            this.mDatas = new ArrayList<>();
            this.mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored, so no cell view is
        // recycled.
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#f5f5f5"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Top padding of 20 and bottom padding of 12, both passed through ViewUtil.dip2px; no side
        // padding.
        textView.setPadding(0, ViewUtil.dip2px(mContext, 20), 0, ViewUtil.dip2px(mContext, 12));
        textView.setText(mDatas.get(position).getsName());
        return textView;
    }

    //首行信息
    @Override
    public long getHeaderId(int position) {
        // Cells whose beans return the same section share one header.
        return getItem(position).getSection();
    }

    //首行布局
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        Log.i("eeeeeee", "getHeaderView:" + position);
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_options_student, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The label is read from the bean at the given position, so for a section to show one
        // label, every bean in it needs the same gName.
        holder.setData(getItem(position));
        return convertView;
    }

    /**
     * Holds the header's name label so recycled header views skip the lookup.
     */
    protected class HeaderViewHolder {
        public TextView tvName;

        public HeaderViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
        }

        public void setData(ClassHeartBeatStudentBean data) {
            tvName.setText(data.getgName());
        }
    }
}
