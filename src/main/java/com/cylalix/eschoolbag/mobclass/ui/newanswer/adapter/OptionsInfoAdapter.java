/*
 * Feeds a sticky-header grid with student names grouped under group names. Each grid cell is a
 * plain TextView holding one student's name. getHeaderId returns the student's section number as
 * the grouping key, and getHeaderView fills a header from the group name of the item at the given
 * position. setData and updateData replace the whole list and redraw.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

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

public class OptionsInfoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<ClassHeartBeatStudentBean> mDatas = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public OptionsInfoAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Copies the given students into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public OptionsInfoAdapter(Context mContext, List<ClassHeartBeatStudentBean> mStudentBeanList) {
        this.mContext = mContext;
        mDatas.addAll(mStudentBeanList);
        mInflater = LayoutInflater.from(mContext);
    }
    public void setData(List<ClassHeartBeatStudentBean> mStudentBean) {
        updateData(mStudentBean);
    }

        /**
         * 更新数据源
         */
        public void updateData(List<ClassHeartBeatStudentBean> list) {
            Log.d("StudentGroupAdapter", "updateData: holder.gridView.getAdapter() != null");
            if (mDatas != null) {
                if (!mDatas.isEmpty()) {
                    mDatas.clear();
                }
                mDatas.addAll(list);
            } else {
                mDatas = new ArrayList<>();
                mDatas.addAll(list);
            }
            this.notifyDataSetChanged();
        }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Ignores convertView and builds a new TextView for each cell, styled with light text and
        // 20dp top and 12dp bottom padding.
        convertView = new TextView(mContext);
        TextView tagView = (TextView) convertView;
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextColor(Color.parseColor("#f5f5f5"));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tagView.setPadding(0, ViewUtil.dip2px(mContext, 20), 0, ViewUtil.dip2px(mContext, 12));
        tagView.setText(mDatas.get(i).getsName());
        return tagView;
    }

    @Override
    public long getHeaderId(int position) {
        // The section number of the student at this position serves as the header id that groups
        // the cells.
        return getItem(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        Log.i("eeeeeee","getHeaderView:"+position);
        // Header views are recycled through a HeaderViewHolder tag, unlike the cells.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_options_student, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    protected class HeaderViewHolder {
        public TextView tvName;

        public HeaderViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_group_name);
        }

        public void setData(ClassHeartBeatStudentBean mStudentBeans) {
            // The header text is the group name of the student at the requested position.
            tvName.setText(mStudentBeans.getgName());
        }
    }
}
