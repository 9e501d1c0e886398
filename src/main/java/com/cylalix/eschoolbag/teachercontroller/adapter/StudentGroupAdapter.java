/*
 * Builds on the group rows of StudentDemonAdapter and makes each student cell open the monitoring
 * dialog for that student.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cylalix.eschoolbag.mobclass.view.MyGridView;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.bean.StudentGroup;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.view.AllStudentMonitoringDialog;

import java.util.List;

/**
 * 学生监看：每组一行，组名下是该组学生的格子（同 StudentDemonAdapter）。点学生时询问是否演示他的屏幕。
 */
public class StudentGroupAdapter extends StudentDemonAdapter {
	/**
	 * Kept so the click listener can build its dialog.
	 */
	private Context mContext;

	public StudentGroupAdapter(Context context, List<StudentGroup> groups) {
		super(context, groups);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds or recycles the row. The listener is set again on each bind, so a
		// recycled row's grid acts on the students it now shows. The clicked item is cast to
		// studentList, so the inner grid's adapter must hold those.
		convertView = super.getView(position, convertView, parent);
		final MyGridView grid = (MyGridView) convertView.findViewById(R.id.stu_demon_gridView);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				studentList student = (studentList) grid.getAdapter().getItem(position);
				new AllStudentMonitoringDialog(mContext, student.getsName(), student.getsId()).show();
			}
		});
		return convertView;
	}
}
