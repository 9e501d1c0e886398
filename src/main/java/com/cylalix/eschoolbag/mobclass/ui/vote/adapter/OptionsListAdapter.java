/*
 * Shows one row per group, each row holding a grid of the names of the students in that group.
 * setDatas keeps the full student list and derives g_datas, one placeholder bean per distinct gId
 * in first-seen order, which sets the outer row count. Binding a row filters the full list by that
 * group's gId and hands the result to a fresh nested grid adapter. The nested OptionsInfoAdapter
 * is a separate class from the top-level one of the same name and draws only cells, with no
 * headers.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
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
import com.cylalix.eschoolbag.mobclass.view.MyGridView;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 学生分组，投票结果统计
 */
public class OptionsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Full student list as last passed to setDatas, held by reference and scanned again on every
     * row bind.
     */
    private List<ClassHeartBeatStudentBean> datas = new ArrayList<>();
    /**
     * Maps gId to gName in insertion order; package-private.
     */
    LinkedHashMap<String, String> voteMapTitle = new LinkedHashMap<>();
    /**
     * One entry per distinct group, rebuilt by setDatas; list positions index into this.
     */
    private List<ClassHeartBeatStudentBean> g_datas = new ArrayList<>();


    public OptionsListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<ClassHeartBeatStudentBean> members) {
        this.datas = members;
        // Cleared first so groups from an earlier call do not survive.
        voteMapTitle.clear();

        for (int i = 0; i < datas.size(); i++) {
            Log.e("eeeeeeeeeeeeee", "datas.get(i).getgId(),datas.get(i).getgName() :" + datas.get(i).getgId() + "-" + datas.get(i).getgName());
            // A repeated gId keeps its first position but takes the last gName seen: for gIds A,
            // B, A the map holds A, then B.
            voteMapTitle.put(datas.get(i).getgId(), datas.get(i).getgName());
        }
        g_datas.clear();
        for (Map.Entry<String, String> entry : voteMapTitle.entrySet()) {
            Log.e("eeeeeeeeeeeeee", "a.getKey() + '-' + a.getValue() :" + entry.getKey() + "-" + entry.getValue());
            // Only the group id and name are filled, as the last two constructor arguments; the
            // first two are empty strings.
            g_datas.add(new ClassHeartBeatStudentBean("", "", entry.getKey(), entry.getValue()));
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return g_datas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return g_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_options_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public MyGridView name_gridview;

        /**
         * Runs once per inflated row view, so the background is set up only when a row is first
         * created, not on each bind.
         */
        public ViewHolder(View convertView) {
            name_gridview = (MyGridView) convertView.findViewById(R.id.name_gridview);
            int radius = ViewUtil.x(mContext, 8);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // Only the not-pressed state has a drawable, a rounded rectangle whose radius comes
            // from ViewUtil.x with 8. When pressed, no state matches and the StateListDrawable
            // draws nothing.
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#404a56")).setRadius(radius));
            name_gridview.setBackgroundDrawable(stateListDrawable);
        }


        /**
         * Scans the whole student list on each bind and matches by String.equals on gId, so with g
         * groups and n students a full pass costs g times n comparisons.
         */
        public void setData(ClassHeartBeatStudentBean data) {
            List<ClassHeartBeatStudentBean> _list = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getgId().equals(data.getgId())) {
                    _list.add(datas.get(i));
                }
            }
            // A new nested adapter is created on every bind, even for a recycled row, so the inner
            // grid never keeps its previous adapter.
            OptionsInfoAdapter optionsInfoAdapter = new OptionsInfoAdapter(mContext);
            optionsInfoAdapter.setData(_list);
            name_gridview.setAdapter(optionsInfoAdapter);

        }
    }


    /**
     * Non-static member class; inside this file it shadows the top-level OptionsInfoAdapter of the
     * same package, so the reference in setData uses this one. Its mContext field hides the outer
     * adapter's field of the same name.
     */
    class OptionsInfoAdapter extends BaseAdapter {
        private List<ClassHeartBeatStudentBean> mDatas = new ArrayList<>();//集合
        private Context mContext;
        private LayoutInflater mInflater;

        public OptionsInfoAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public OptionsInfoAdapter(Context context, List<ClassHeartBeatStudentBean> datas) {
            this.mContext = context;
            mDatas.addAll(datas);
            mInflater = LayoutInflater.from(mContext);
        }

        public void setData(List<ClassHeartBeatStudentBean> mStudentBean) {
            updateData(mStudentBean);
        }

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
            // All cells share id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh TextView on every call; convertView is not reused.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#f5f5f5"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(0, ViewUtil.dip2px(mContext, 20), 0, ViewUtil.dip2px(mContext, 12));
            textView.setText(mDatas.get(position).getsName());
            return textView;
        }
    }
}
