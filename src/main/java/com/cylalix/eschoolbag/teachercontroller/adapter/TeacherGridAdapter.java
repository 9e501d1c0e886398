/*
 * Binds each ClassInfo in the given list to a row showing class name, teacher name and subject,
 * and caches the row's views in a holder when the row is first inflated.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.ClassInfo;

import java.util.ArrayList;

/**
 * 局域网里在线的教室，一列一个：班级名、教师名和科目。三个光圈在加入教室时转动，平时隐藏。
 */
public class TeacherGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself, not a copy, so changes show up after notifyDataSetChanged.
	 */
	private ArrayList<ClassInfo> mInfos;

	public TeacherGridAdapter(Context context, ArrayList<ClassInfo> infos) {
		mInflater = LayoutInflater.from(context);
		mInfos = infos;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row looks up its views once and stores them as its tag; a recycled row reads them
		// back, so the tag must always be this holder.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_teacher_grid_tc, parent, false);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.teacher_item_layout);
			holder.photoView = (ImageView) convertView.findViewById(R.id.teacher_photo);
			holder.photoViewOne = (ImageView) convertView.findViewById(R.id.teacher_photo_one);
			holder.photoViewTwo = (ImageView) convertView.findViewById(R.id.teacher_photo_two);
			holder.photoViewThree = (ImageView) convertView.findViewById(R.id.teacher_photo_three);
			holder.className = (TextView) convertView.findViewById(R.id.teacher_class_name);
			holder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.teacherInfo = (TextView) convertView.findViewById(R.id.teacher_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClassInfo info = mInfos.get(position);
		holder.className.setText(info.getClassName());
		holder.teacherName.setText(info.getTeacherName());
		holder.teacherInfo.setText(info.getSubjectName());
		// Every bind hides the three rings, so a recycled row never keeps rings left visible for
		// another class; code that shows them has to do so after binding.
		holder.photoViewOne.setVisibility(View.GONE);
		holder.photoViewTwo.setVisibility(View.GONE);
		holder.photoViewThree.setVisibility(View.GONE);
		return convertView;
	}
}
