package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.view.MyGridView;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.bean.StudentGroup;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.view.AllStudentMonitoringDialog;

import java.util.List;

/**
 * 学生监看：每组一行，组名下是该组学生的格子。点学生时询问是否演示他的屏幕。
 */
public class StudentGroupAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<StudentGroup> groups;

	public StudentGroupAdapter(Context context, List<StudentGroup> groups) {
		this.mContext = context;
		this.groups = groups;
		mInflater = LayoutInflater.from(context);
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
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.item_student_demon, null);
			holder.mGroupName = (TextView) convertView.findViewById(R.id.stu_demon_group_name);
			holder.myGridView = (MyGridView) convertView.findViewById(R.id.stu_demon_gridView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		StudentGroup group = groups.get(position);
		holder.mGroupName.setText(group.getGroupName());
		final StudentDemonGridAdapter gridAdapter = new StudentDemonGridAdapter(mContext, group.getStudents());
		holder.myGridView.setAdapter(gridAdapter);
		holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				studentList student = (studentList) gridAdapter.getItem(position);
				new AllStudentMonitoringDialog(mContext, student.getsName(), student.getsId()).show();
			}
		});
		return convertView;
	}

	class GroupViewHolder {
		TextView mGroupName;
		MyGridView myGridView;
	}
}
