/*
 * Backs a sticky-header grid of students built from heartbeat beans. Each cell shows a student
 * name and highlights students whose id is in the submitted-work list. With selection mode off
 * (isVisible false), tapping a submitted student sends a ZoomInWriting command over the main
 * socket and, if the send succeeds, opens WrittingGetDetailsActivity for that student. With
 * selection mode on, taps toggle the student's id in a selection list capped at six and report the
 * new count to the listener. The adapter owns mData, submitData and selectData, and every setter
 * calls notifyDataSetChanged so cells are rebound.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.cylalix.eschoolbag.mobclass.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class WrittingItemAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Callback for selection mode; num is the number of selected ids after a tap adds or removes
     * one.
     */
    public interface OnWrittingGetListener {
        void onSelect(int num);
    }

    private List<ClassHeartBeatStudentBean> mData = new ArrayList<>();
    /**
     * Ids of students who have submitted work; drives the highlighted name background and gates
     * every tap.
     */
    private List<String> submitData = new ArrayList<>();
    /**
     * Ids chosen in selection mode, in tap order, never grown past six by taps.
     */
    private List<String> selectData = new ArrayList<>();

    private LayoutInflater inflater;
    private Context mContext;
    private boolean isVisible = false;

    private OnWrittingGetListener listener;

    public WrittingItemAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnWrittingGetListener(OnWrittingGetListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the beans into the adapter's own list, so later changes to the caller's list have no
     * effect until setData is called again.
     */
    public void setData(List<ClassHeartBeatStudentBean> datas) {
        mData.clear();
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    public void setSubmitData(List<String> submitData) {
        this.submitData.clear();
        this.submitData.addAll(submitData);
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for ids already present; contains checks are unaffected, but a
     * repeated id is counted again by submitData.size(), which is sent as stuNum.
     */
    public void addSubmitData(List<String> submitData) {
        this.submitData.addAll(submitData);
        notifyDataSetChanged();
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Turning the mode off also empties the selection, so re-entering selection mode starts with
     * nothing checked.
     */
    public void setVisible(boolean visible) {
        this.isVisible = visible;
        if (!visible) {
            clearSelect();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made by the caller show up in checkbox states on
     * the next rebind.
     */
    public List<String> getSelectData() {
        return selectData;
    }

    public void clearSelect() {
        this.selectData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int pst) {
        return pst;
    }

    @Override
    public View getView(final int pst, View v, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled cell reuses the holder stored in its tag, and setData rebinds every field
        // because that view may have shown another student.
        if (null == v) {
            v = inflater.inflate(com.cylalix.eschoolbag.mobclass.R.layout.item_writting, parent, false);
            holder = new ViewHolder(v);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        holder.setData(mData.get(pst));

        return v;
    }

    @Override
    public long getHeaderId(int pst) {
        // The header id is the bean's section value, while the header text comes from the group
        // name of the item at pst.
        return getItem(pst).getSection();
    }

    @Override
    public View getHeaderView(int pst, View v, ViewGroup parent) {
        HeaderViewHolder holder;

        if (null == v) {
            v = inflater.inflate(R.layout.item_student_demo_group, parent, false);
            holder = new HeaderViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (HeaderViewHolder) v.getTag();
        }
        holder.setData(getItem(pst));
        return v;
    }

    public class ViewHolder {

        public TextView mStudentName;
        public CheckBox mCheckBox;
        public RelativeLayout mLayout;

        public ViewHolder(View v) {
            mStudentName = (TextView) v.findViewById(R.id.stu_name);
            mCheckBox = (CheckBox) v.findViewById(R.id.iv_stu_check);
            mLayout = (RelativeLayout) v.findViewById(R.id.stu_item_layout);

            // Sizing runs once per inflated cell, so recycled cells keep these sizes.
            ViewUtil.size_x(mContext, 160, 100, mStudentName);
            ViewUtil.font(mContext, 28, mStudentName);
            ViewUtil.size_y(mContext, 44, 44, mCheckBox);
        }

        public void setData(final ClassHeartBeatStudentBean bean) {
            // Prepending "" turns a null name into the text "null" rather than passing null to
            // setText.
            mStudentName.setText("" + bean.getsName());
            //判断提交作品集合中是否包含某项，若包含则设置选中背景否则设置未选中背景
            if (submitData.contains(bean.getsId())) {
                mStudentName.setBackgroundResource(R.drawable.ic_stu_mon_name_select);
            } else {
                mStudentName.setBackgroundResource(R.drawable.ic_stu_mon_name_normal);
            }

            // Check state comes from selectData rather than the CheckBox, since a recycled view
            // still carries the previous student's check.
            mCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            boolean isSelect = selectData.contains(bean.getsId());
            mCheckBox.setChecked(isSelect);

            // A new listener per bind captures this bean, so the tap acts on the student currently
            // shown.
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String studentId = bean.getsId();
                    //判断学生是否上传作品，如果没有上传则弹窗提示
                    if (!submitData.contains(studentId)) {
                        CCToast.toastOnce(mContext.getString(R.string.student_not_submit_works));
                        return;
                    }

                    if (isVisible) {
                        if (selectData.contains(bean.getsId())) {
                            selectData.remove(bean.getsId());
                            // The checkbox is updated directly instead of through
                            // notifyDataSetChanged, so only this cell changes.
                            mCheckBox.setChecked(false);
                        } else {
                            // The cap applies only when adding: with six ids selected, a seventh
                            // tap shows a toast and returns before the listener is called;
                            // deselecting is always allowed.
                            if (selectData.size() >= 6) {
                                CCToast.toastOnce(mContext.getString(R.string.maxnum_6_compare));
                                return;
                            }
                            selectData.add(bean.getsId());
                            mCheckBox.setChecked(true);
                        }
                        if (listener != null) {
                            listener.onSelect(selectData.size());
                        }
                    } else {

                        final String studentName = bean.getsName();
                        final String groupName = bean.getgName();
                        // The details screen opens only when sendData returns true; stuNum is the
                        // count of submitted ids at tap time.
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
        }
    }

    protected class HeaderViewHolder {
        public TextView tvName;

        public HeaderViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.tv_group_name);
        }

        public void setData(ClassHeartBeatStudentBean bean) {
            tvName.setText(bean.getgName());
        }
    }

}
