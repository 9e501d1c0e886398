/*
 * Shows students grouped by class group: each row is one group, with the group name on top and a
 * grid of that group's students below. setData stores the full student list and keeps one
 * representative bean per distinct group id, and that list sets the row count. getView then
 * filters the full list again by the row's group id and hands the matches to a fresh nested
 * StudentAdapter for the row's grid. The nested adapter colours each name by whether the student
 * has a non-empty tId. On tap it opens a monitoring dialog, a no-service hint or a not-connected
 * toast.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.AllStudentMonitoringDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;

import java.util.ArrayList;
import java.util.List;

public class StudentDemoAdapter extends BaseAdapter {
    private LayoutInflater mlayoutInflator;
    private Context mContext;
    private String TAG = "StudentDemoAdapter";
    /**
     * Full student list, replaced as a whole by setData; both the outer rows and the inner grids
     * read from it.
     */
    private List<ClassHeartBeatStudentBean> studentBeans = new ArrayList<>();
    /**
     * One bean per distinct gId, in order of first appearance; its size is the row count and each
     * bean's gName is a row title.
     */
    private List<ClassHeartBeatStudentBean> groupBeans = new ArrayList<>();

    public StudentDemoAdapter() {
    }

    public StudentDemoAdapter(Context mContext) {
        this.mContext = mContext;
        mlayoutInflator = LayoutInflater.from(mContext);
    }

    /**
     * Copies the given beans into the adapter's own list, so changes the caller makes later show
     * up only after another setData call.
     */
    public void setData(List<ClassHeartBeatStudentBean> beans) {
        studentBeans.clear();
        studentBeans.addAll(beans);
        groupBeans.clear();
        // Nested scan by gId: for students A(g1), B(g2), C(g1) it keeps A and B and skips C
        // because g1 is already present, giving two rows.
        for (int i = 0; i < studentBeans.size(); i++) {
            boolean contains = false;
            for (int j = 0; j < groupBeans.size(); j++) {
                if (groupBeans.get(j).getgId().equals(studentBeans.get(i).getgId())) {
                    contains = true;
                }
            }
            if (contains == false) {
                groupBeans.add(studentBeans.get(i));
            }
        }
        notifyDataSetChanged();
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
        return groupBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.item_student_demo, null);
            holder = new ViewHolder();
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.student_gv = (NoTouchGridView) convertView.findViewById(R.id.student_gv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding a row is logged under TAG and swallowed, and the row is
        // returned with whatever it was showing when the exception happened.
        try {
            holder.tv_group_name.setText(groupBeans.get(position).getgName());
            // Rebuilds this group's members on every bind by matching gId against the full list;
            // in the A/B/C example row 0 gets A and C and row 1 gets B.
            List<ClassHeartBeatStudentBean> studentBeanList = new ArrayList<>();
            for (int i = 0; i < studentBeans.size(); i++) {
                if (groupBeans.get(position).getgId().equals(studentBeans.get(i).getgId())) {
                    studentBeanList.add(studentBeans.get(i));
                }
            }
            // A new inner adapter on every bind, so a recycled row's grid never keeps another
            // group's students.
            StudentAdapter studentAdapter = new StudentAdapter(mContext);
            // The cast holds because the list was created as an ArrayList just above.
            studentAdapter.setData((ArrayList<ClassHeartBeatStudentBean>) studentBeanList);
            holder.student_gv.setAdapter(studentAdapter);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_group_name;
        public NoTouchGridView student_gv;
    }

    /**
     * Adapter for the grid inside one group row; it holds its own list of that group's students.
     */
    class StudentAdapter extends BaseAdapter {
        private LayoutInflater mlayoutInflator;
        private Context mContext;

        public StudentAdapter() {
        }

        public StudentAdapter(Context mContext) {
            this.mContext = mContext;
            mlayoutInflator = LayoutInflater.from(mContext);
        }

        private List<ClassHeartBeatStudentBean> infos = new ArrayList<>();

        /**
         * A null list leaves the adapter empty and skips the change notification.
         */
        public void setData(ArrayList<ClassHeartBeatStudentBean> beans) {
            infos.clear();
            if (beans != null) {
                infos.addAll(beans);
                notifyDataSetChanged();
            }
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
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mlayoutInflator.inflate(R.layout.item_student, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.grid_text);
                // Size and font are applied only when a cell is first inflated; recycled cells
                // keep them.
                ViewUtil.size_x(mContext, 160, 100, holder.text);
                ViewUtil.font(mContext, 28, holder.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(infos.get(position).getsName());
            // A non-empty tId picks the selected background and a null or empty one picks the
            // normal background, the same test the click handler uses for "connected".
            if (!TextUtils.isEmpty(infos.get(position).gettId())) {
                holder.text.setBackgroundResource(R.drawable.ic_stu_mon_name_select);
            } else {
                holder.text.setBackgroundResource(R.drawable.ic_stu_mon_name_normal);
            }

            // The listener is replaced on each bind, so the captured position matches the bean the
            // cell now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassHeartBeatStudentBean item = (ClassHeartBeatStudentBean) getItem(position);
                    String name = item.getsName();
                    String id = item.getsId();
                    String tId = item.gettId();
                    // Three outcomes: with tId present and the service installed, the monitoring
                    // dialog opens with the student's name and sId; with tId present but no
                    // service, the no-server dialog appears; otherwise a one-time toast fills the
                    // student name into the not_connect string.
                    if (tId != null && tId.length() > 0) {
                        if (item.isInstalledService()) {
                            new AllStudentMonitoringDialog(mContext, name, id).show();
                        } else {
                            showMonitorHintDialog();
                        }
                    } else {
                        CCToast.toastOnce(String.format(mContext.getString(R.string.not_connect), name));
                    }

                }
            });
            return convertView;
        }


        private void showMonitorHintDialog() {
            DialogUtil.showNoServerDialog(mContext, mContext.getString(R.string.device_no_server_error));
        }

        /**
         * Shadows the outer ViewHolder; this getView casts tags to this inner type.
         */
        class ViewHolder {
            TextView text;
        }
    }
}
