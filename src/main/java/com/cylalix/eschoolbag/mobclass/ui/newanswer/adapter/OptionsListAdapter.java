/*
 * Shows students grouped by group id. setDatas collapses the raw student list into one entry per
 * distinct group, and each outer row holds a grid. Binding a row filters the raw list down to that
 * group's students and hands them to a fresh inner adapter, which draws one name cell per student.
 * The raw list in datas and the derived list in g_datas must be set together through setDatas:
 * g_datas drives the row count and row items, while datas is scanned again on every row bind.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter;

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

public class OptionsListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's raw list, kept by reference; every row bind scans it to collect that row's
     * students.
     */
    private List<ClassHeartBeatStudentBean> datas = new ArrayList<>();
    /**
     * Maps group id to group name in order of first appearance; putting an id again keeps its
     * position but takes the later name.
     */
    LinkedHashMap<String, String> voteMapTitle = new LinkedHashMap<String, String>();
    /**
     * Holds one placeholder bean per distinct group id, carrying only the id and name; these beans
     * are the outer rows.
     */
    private List<ClassHeartBeatStudentBean> g_datas = new ArrayList<>();

    public OptionsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Example: beans with group ids A, B, A give voteMapTitle {A, B} and two rows, and row A later
     * shows both A students. An empty list gives zero rows.
     */
    public void setDatas(List<ClassHeartBeatStudentBean> datas) {
        this.datas = datas;

        voteMapTitle.clear();
        for(int i=0;i<datas.size();i++){
           Log.e("eeeeeeeeeeeeee","datas.get(i).getgId(),datas.get(i).getgName() :" +
                   datas.get(i).getgId() +
                   "-" +
                   datas.get(i).getgName());
           voteMapTitle.put(datas.get(i).getgId(),datas.get(i).getgName());
       }

        g_datas.clear();
        for (Map.Entry<String, String> entry : voteMapTitle.entrySet()) {
            Log.e("eeeeeeeeeeeeee", "a.getKey() + '-' + a.getValue() :" + entry.getKey() + '-' + entry.getValue());
            // The empty strings fill the first two constructor fields, which the row bind never
            // reads; only the group id is used when filtering.
            g_datas.add(new ClassHeartBeatStudentBean("" ,"",entry.getKey(),entry.getValue()));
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
        ViewHolder holder = null;
        // Inflates only when there is no recycled row; a recycled row brings its holder back
        // through the view tag.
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

    /**
     * Holds the grid for one row; its background is set once here, while the grid's contents are
     * rebuilt on each bind.
     */
    public class ViewHolder {
        public MyGridView name_gridview;

        public ViewHolder(View convertView) {
            name_gridview = (MyGridView) convertView.findViewById(R.id.name_gridview);
            int radius = ViewUtil.x(mContext, 8);

            StateListDrawable rippleDrawable = new StateListDrawable();
            // The rounded dark fill is registered only for the not-pressed state, with its corner
            // radius taken from ViewUtil.x.
            rippleDrawable.addState(new int[]{-android.R.attr.state_pressed},
                    new RectFDrawable(Color.parseColor("#404a56")).setRadius(radius));
            name_gridview.setBackgroundDrawable(rippleDrawable);
        }

        /**
         * Makes one linear scan of datas for the row's group id, so each bind costs a pass over
         * all students, and builds a new inner adapter every time.
         */
        public void setData(ClassHeartBeatStudentBean cihbs) {
            List<ClassHeartBeatStudentBean> cb_tmp = new ArrayList<ClassHeartBeatStudentBean>();
            for (int i=0;i< datas.size();i++){
                if(datas.get(i).getgId().equals(cihbs.getgId())){
                    cb_tmp.add(datas.get(i));
                }
            }

            OptionsInfoAdapter oia = new OptionsInfoAdapter(mContext);
            oia.setData(cb_tmp);
            name_gridview.setAdapter(oia);
        }
    }

    /**
     * Renders one cell per student of a single group, showing each student's getsName text.
     */
    class OptionsInfoAdapter extends BaseAdapter {
        private Context mContext;
        private List<ClassHeartBeatStudentBean> mDatas = new ArrayList<ClassHeartBeatStudentBean>();
        private LayoutInflater mInflater;

        public OptionsInfoAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public OptionsInfoAdapter(Context context, List<ClassHeartBeatStudentBean> data) {
            this.mContext = context;
            mDatas.addAll(data);
            mInflater = LayoutInflater.from(mContext);
        }

        public void setData(List<ClassHeartBeatStudentBean> mStudentBean) {
            updateData(mStudentBean);
        }

        /**
         * Copies the given beans into mDatas and replaces any earlier contents, so adding to or
         * removing from the caller's list later does not change the grid until this is called
         * again.
         */
        public void updateData(List<ClassHeartBeatStudentBean> mStudentBean) {
            Log.d("StudentGroupAdapter", "updateData: holder.gridView.getAdapter() != null");
            if (null != mDatas) {
                if (!mDatas.isEmpty()) {
                    mDatas.clear();
                }
                mDatas.addAll(mStudentBean);
            } else {
                mDatas = new ArrayList<ClassHeartBeatStudentBean>();
                mDatas.addAll(mStudentBean);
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
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds a new TextView on every call instead of reusing convertView, padded 20 dp
            // above and 12 dp below via ViewUtil.dip2px.
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#f5f5f5"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int paddingTop = ViewUtil.dip2px(mContext, 20);
            int paddingBottom = ViewUtil.dip2px(mContext, 12);
            tv.setPadding(0, paddingTop, 0, paddingBottom);

            tv.setText(mDatas.get(position).getsName());
            return tv;
        }
    }
}
