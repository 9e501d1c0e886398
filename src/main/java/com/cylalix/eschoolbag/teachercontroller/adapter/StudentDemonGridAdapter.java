/*
 * Supplies one cell per studentList entry, showing the student's name, for the grid inside each
 * StudentDemonAdapter row; that adapter reads the tapped entry back through getItem and restyles
 * the cell's stu_demon_stu_name view.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;

import java.util.List;

public class StudentDemonGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list by reference, so changes to the group's list show on the next
     * redraw.
     */
    private List<studentList> mDatas;
    private LayoutInflater mInflater;

    public StudentDemonGridAdapter(Context mContext, List<studentList> mBeans) {
        this.mContext = mContext;
        this.mDatas = mBeans;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the studentList entry itself; the demonstration listener casts it back to read
        // the id and name.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudentGridViewHolder mGridViewHolder;
        if (convertView == null) {
            mGridViewHolder = new StudentGridViewHolder();
            convertView = mInflater.inflate(R.layout.item_student_demon_grid, null);
            mGridViewHolder.mStudentName = (TextView) convertView.findViewById(R.id.stu_demon_stu_name);
            convertView.setTag(mGridViewHolder);
        } else {
            mGridViewHolder = (StudentGridViewHolder) convertView.getTag();
        }
        studentList mBean = mDatas.get(position);
        // Only the name is bound here; the cell's look is left to the layout and to the parent's
        // click listener.
        mGridViewHolder.mStudentName.setText(mBean.getsName());

        return convertView;
    }

    class StudentGridViewHolder {
        TextView mStudentName;
    }
}
