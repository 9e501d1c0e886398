/*
 * Shows students grouped by group id as a list with one row per group, each row holding a group
 * name and a NoTouchGridView of that group's students. setData keeps every student bean and
 * derives one representative bean per distinct group id. getView then filters the students for its
 * row's group and builds a fresh inner StudentAdapter for the grid. The inner adapter reads the
 * outer adapter's submitData, selectData, isVisible and listener directly, so this state is shared
 * by all rows, and any outer notifyDataSetChanged rebuilds every visible grid with the current
 * state. Tapping a student cell either toggles selection with a cap of six, or sends a
 * ZoomInWriting command and then opens the details activity.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentId;
import com.cylalix.eschoolbag.mobclass.ui.activity.WrittingGetDetailsActivity;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能        : 学生列表adapter
 */
public class WrittingNewAdapter extends BaseAdapter {

    private String TAG = "WrittingNewAdapter";

    private List<ClassHeartBeatStudentBean> studentBeans = new ArrayList<ClassHeartBeatStudentBean>();
    /**
     * First bean seen for each distinct group id, in first-appearance order; one row per entry.
     */
    private List<ClassHeartBeatStudentBean> groupBeans = new ArrayList<ClassHeartBeatStudentBean>();


    private List<String> submitData = new ArrayList<>();
    private List<String> selectData = new ArrayList<>();


    private LayoutInflater mlayoutInflator;
    private Context mContext;
    private boolean isVisible = false;


    /**
     * Typed as WrittingItemAdapter's callback, so the same listener implementation can be passed
     * to either adapter.
     */
    private WrittingItemAdapter.OnWrittingGetListener listener;

    public void setOnWrittingGetListener(WrittingItemAdapter.OnWrittingGetListener listener) {
        this.listener = listener;
    }


    public WrittingNewAdapter(Context context) {
        this.mContext = context;
        this.mlayoutInflator = LayoutInflater.from(context);
    }

    public WrittingNewAdapter() {
        super();
    }


    /**
     * Example: students with group ids A, B, A, C give groupBeans [first A student, B student, C
     * student] and getCount 3; each student is compared against all groups kept so far, so cost
     * grows with students times groups.
     */
    public void setData(List<ClassHeartBeatStudentBean> datas) {
        studentBeans.clear();
        studentBeans.addAll(datas);

        groupBeans.clear();
        for (int i = 0; i < studentBeans.size(); i++) {
            boolean isContain = false;
            for (int j = 0; j < groupBeans.size(); j++) {
                // Group ids are compared with equals, so students belong to the same group when
                // their ids are equal, not only when they are the same instance.
                if (groupBeans.get(j).getgId().equals(studentBeans.get(i).getgId())) {
                    isContain = true;
                }
            }
            if (!isContain) {
                groupBeans.add(studentBeans.get(i));
            }
        }
        notifyDataSetChanged();
    }


    public void setSubmitData(List<String> submitData) {
        this.submitData.clear();
        this.submitData.addAll(submitData);
        notifyDataSetChanged();
    }

    public void addSubmitData(List<String> submitData) {
        this.submitData.addAll(submitData);
        notifyDataSetChanged();
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
        if (!visible) {
            clearSelect();
        }
        notifyDataSetChanged();
    }

    public List<String> getSelectData() {
        return selectData;
    }

    public void clearSelect() {
        this.selectData.clear();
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

    /**
     * Returns the position itself, not a bean; rows are looked up in groupBeans by position
     * instead.
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Each row view is inflated once and its two child views are cached in the tag, but the
        // grid adapter is still replaced on every bind.
        if (convertView == null) {
            convertView = mlayoutInflator.inflate(R.layout.item_student_demo, null);
            holder = new ViewHolder();
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.student_gv = (NoTouchGridView) convertView.findViewById(R.id.student_gv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.tv_group_name.setText(groupBeans.get(position).getgName());
            // Collects this row's students in studentBeans order by matching their group id
            // against the row's representative bean.
            List<ClassHeartBeatStudentBean> infos = new ArrayList<>();
            for (int j = 0; j < studentBeans.size(); j++) {
                if (groupBeans.get(position).getgId().equals(studentBeans.get(j).getgId())) {
                    infos.add(studentBeans.get(j));
                }
            }


            // A new inner adapter is made on every bind, so the grid reflects the current
            // submitData, selectData and isVisible.
            StudentAdapter adapter = new StudentAdapter(mContext);
            // The cast holds because infos is created as an ArrayList just above.
            adapter.setData((ArrayList<ClassHeartBeatStudentBean>) infos);
            holder.student_gv.setAdapter(adapter);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return convertView;
    }

    /**
     * Shared by both levels: rows use tv_group_name and student_gv, while student cells use
     * mStudentName, mCheckBox and mLayout.
     */
    static class ViewHolder {
        TextView tv_group_name;
        NoTouchGridView student_gv;


        public TextView mStudentName;
        public CheckBox mCheckBox;
        public RelativeLayout mLayout;
    }


    /**
     * Adapter for one group's grid; its student list is set once per outer bind, while the submit
     * and selection state it shows belongs to the outer adapter.
     */
    class StudentAdapter extends BaseAdapter {

        private List<ClassHeartBeatStudentBean> infos = new ArrayList<>();
        /**
         * Holds the context passed in by the outer getView, which is the outer adapter's own
         * context.
         */
        private Context mContext;
        private LayoutInflater mlayoutInflator;


        public StudentAdapter() {
            super();
        }

        public StudentAdapter(Context context) {
            mContext = context;
            mlayoutInflator = LayoutInflater.from(context);
        }

        /**
         * A null list leaves the grid empty; notifyDataSetChanged is called only when a list is
         * given.
         */
        public void setData(ArrayList<ClassHeartBeatStudentBean> beans) {
            this.infos.clear();
            if (beans != null) {
                this.infos.addAll(beans);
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
        public Object getItem(int index) {
            return infos.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                view = mlayoutInflator.inflate(R.layout.item_writting, null);
                holder = new ViewHolder();
                holder.mStudentName = (TextView) view.findViewById(R.id.stu_name);
                holder.mCheckBox = (CheckBox) view.findViewById(R.id.iv_stu_check);
                holder.mLayout = (RelativeLayout) view.findViewById(R.id.stu_item_layout);

                // Sizes are applied once per inflated cell and match those used by
                // WrittingItemAdapter's cells.
                ViewUtil.size_x(mContext, 160, 100, holder.mStudentName);
                ViewUtil.font(mContext, 28, holder.mStudentName);
                ViewUtil.size_y(mContext, 44, 44, holder.mCheckBox);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mStudentName.setText("" + infos.get(position).getsName());
            //判断提交作品集合中是否包含某项，若包含则设置选中背景否则设置未选中背景
            if (submitData.contains(infos.get(position).getsId())) {
                holder.mStudentName.setBackgroundResource(R.drawable.ic_stu_mon_name_select);
            } else {
                holder.mStudentName.setBackgroundResource(R.drawable.ic_stu_mon_name_normal);
            }

            // Visibility and check state are reset on every bind because grid cells are recycled
            // across students.
            holder.mCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            boolean isSelect = selectData.contains(infos.get(position).getsId());
            holder.mCheckBox.setChecked(isSelect);

            // The whole cell takes the tap, and the bean is looked up through getItem(position)
            // when tapped rather than captured at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClassHeartBeatStudentBean bean = (ClassHeartBeatStudentBean) getItem(position);
                    final String studentId = bean.getsId();
                    //判断学生是否上传作品，如果没有上传则弹窗提示
                    if (!submitData.contains(studentId)) {
                        CCToast.toastOnce(mContext.getString(R.string.student_not_submit_works));
                        return;
                    }

                    if (isVisible) {
                        if (selectData.contains(bean.getsId())) {
                            selectData.remove(bean.getsId());
                            holder.mCheckBox.setChecked(false);
                        } else {
                            // Adding a seventh id is refused with a toast before the listener is
                            // told; removing an id is always allowed and reported.
                            if (selectData.size() >= 6) {
                                CCToast.toastOnce(mContext.getString(R.string.maxnum_6_compare));
                                return;
                            }
                            selectData.add(bean.getsId());
                            holder.mCheckBox.setChecked(true);
                        }
                        // The count covers selections across all groups, since selectData belongs
                        // to the outer adapter.
                        if (listener != null) {
                            listener.onSelect(selectData.size());
                        }
                    } else {
                        final String studentName = bean.getsName();
                        final String groupName = bean.getgName();
                        // The details activity starts only if the socket reports the command as
                        // sent; stuNum passes the current count of submitted ids.
                        if (MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.ZoomInWriting, new SendStudentId(studentId)))) {
                            CCLog.d("放大学生作品" + studentId + "学生姓名" + studentName);
                            int num = submitData.size();
                            //跳转学生作品详情
                            Intent intent = new Intent(mContext, WrittingGetDetailsActivity.class);
                            intent.putExtra("studentID", studentId);
                            intent.putExtra("stuName", studentName);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("stuNum", num);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });

            return view;
        }
    }

    /**
     * Same shape as WrittingItemAdapter.OnWrittingGetListener; setOnWrittingGetListener takes that
     * type, not this one.
     */
    public interface OnWrittingGetListener {
        void onSelect(int num);
    }

}
