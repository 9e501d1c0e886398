/*
 * Lists student groups, each row holding the group name and a grid of its students, and lets the
 * teacher start or stop a student's screen demonstration by tapping a student. For each group,
 * demonFlags holds 0 for idle or 1 for demonstrating. A tap in an idle group opens a
 * DemonstrateDialog for that student; a tap in a demonstrating group sends a stop command through
 * the activity's shared service. isDemon reports the latest action across all groups.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.bean.StudentGroup;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.DemonstrateDialog;
import com.cylalix.eschoolbag.mobclass.view.MyGridView;

import java.util.List;

public class StudentDemonAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<StudentGroup> groups;
    /**
     * Shared by all groups and set by the most recent start or stop tap in any group.
     */
    private boolean isDemon = false;
    /**
     * Maps a group position to its toggle state; positions never tapped read as 0 through the
     * SparseIntArray default.
     */
    private SparseIntArray demonFlags = new SparseIntArray();

    public StudentDemonAdapter(Context mContext, List<StudentGroup> myDemonList) {
        this.mContext = mContext;
        this.groups = myDemonList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentDemonViewholder mDemonViewholder;
        if (convertView == null) {
            mDemonViewholder = new StudentDemonViewholder();
            convertView = mInflater.inflate(R.layout.item_student_demon, null);
            mDemonViewholder.mGroupName = (TextView) convertView.findViewById(R.id.stu_demon_group_name);
            mDemonViewholder.myGridView = (MyGridView) convertView.findViewById(R.id.stu_demon_gridView);
            convertView.setTag(mDemonViewholder);
        } else {
            mDemonViewholder = (StudentDemonViewholder) convertView.getTag();
        }

        StudentGroup studentGroup = groups.get(position);
        mDemonViewholder.mGroupName.setText(studentGroup.getGroupName());

        // A new grid adapter and listener are made on every bind, so the click state below is kept
        // per group in demonFlags and restored whenever the row is redrawn.
        final int groupPosition = position;
        final StudentDemonGridAdapter mDemonGridAdapter = new StudentDemonGridAdapter(mContext, studentGroup.getStudents());
        mDemonViewholder.myGridView.setAdapter(mDemonGridAdapter);
        mDemonViewholder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Read when the row is bound; a position missing from demonFlags gives 0. The state
            // belongs to the group, not to a student, so after a start any tap in that group takes
            // the stop branch.
            int flag = demonFlags.get(groupPosition); // 第一次点击，开始演示。第二次点击，取消这个操作。即取消演示。

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mTextView = (TextView) view.findViewById(R.id.stu_demon_stu_name);
                studentList mBean = (studentList) mDemonGridAdapter.getItem(position);
                if (flag == 0) {
                    isDemon = true;
                    String studentId = mBean.getsId();
                    DemonstrateDialog mDialog = new DemonstrateDialog(mContext, mBean.getsName(), studentId);
                    mDialog.show();
                    // Saved to demonFlags so that a rebound row, with its new listener, starts
                    // from 1.
                    flag = 1;
                    demonFlags.put(groupPosition, flag);
                } else if (flag == 1) {
                    isDemon = false;
                    ToastUtil.ShortToast("已取消" + mBean.getsName() + "的演示");
                    // Returns the tapped cell to its normal background and text colour.
                    mTextView.setBackgroundResource(R.drawable.studnet_demon_normal);
                    mTextView.setTextColor(mContext.getResources().getColor(R.color.top_title_text_bg));
                    //告诉服务器，取消演示
                    TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(CommandProtocol.StopStudentScreenShare, null)).getBytes());
                    // After the stop, the group returns to 0 so the next tap starts a new
                    // demonstration.
                    flag = 0;
                    demonFlags.put(groupPosition, flag);
                }
            }
        });
        return convertView;
    }

    class StudentDemonViewholder {
        TextView mGroupName;
        MyGridView myGridView;
    }

    /**
     * Reflects only the latest tap: true after a start, false after a stop, and false before any
     * tap.
     */
    public boolean isDemon() {
        return isDemon;
    }

}
