/*
 * Lists students by name, coloured by whether each one has submitted. While
 * WrittingGetActivity.isCompared is true, each row shows a checkbox for picking that student for
 * comparison. Checking or unchecking writes the flag into the student object and calls addCompare
 * or removeComare on the hosting activity, so the Context passed in must be a WrittingGetActivity.
 * clear resets every flag and refreshes the rows. getView takes checkbox visibility from the
 * static isCompared field, not from isVisibility.
 */
package com.cylalix.eschoolbag.teachercontroller.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.WrittingGetActivity;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;

import java.util.ArrayList;
import java.util.List;

public class WrittingItemAdapter extends BaseAdapter{
   /**
    * The constructor replaces this with the caller's list as is. setCheck calls therefore change
    * the caller's student objects.
    */
   private List<studentList> students = new ArrayList<studentList>();
   private Context mContext;
   LayoutInflater inflater;
   private boolean isVisibility;
   public WrittingItemAdapter(List<studentList> students,Context mContext){
	   this.students = students;
	   this.mContext = mContext;
	   inflater = LayoutInflater.from(mContext);
   }
   
   
   
   public boolean isVisibility() {
	return isVisibility;
}



/**
 * Stores the flag and redraws all visible rows.
 */
public void setVisibility(boolean isVisibility) {
	this.isVisibility = isVisibility;
	notifyDataSetChanged();
}



public class WrittingViewHolder{
	   public TextView mStudentName;
	   public CheckBox mCheckBox;
   }
	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Resets only the model flags. The redraw then lets getView push each row's unchecked state
	 * into its checkbox.
	 */
	public void clear(){
		for(int i = 0 ; i<students.size() ; i++){
			students.get(i).setCheck(false);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WrittingViewHolder mHolder;
		if(convertView == null){
			mHolder = new WrittingViewHolder();
			convertView = inflater.inflate(R.layout.writting_item, null);
			mHolder.mStudentName = (TextView) convertView.findViewById(R.id.stu_name);
			mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.iv_stu_check);
			// The tag is set only on first inflation, so a recycled row keeps its original
			// position.
			mHolder.mCheckBox.setTag(position);
			convertView.setTag(mHolder);
		}else{
			mHolder = (WrittingViewHolder) convertView.getTag();
		}
		
		final  studentList mBean = students.get(position);
		
		mHolder.mStudentName.setText(""+ mBean.getsName());
		// A submitted student is drawn in the blue colour and the others in the title text colour.
		// Both branches run so that a recycled row never keeps the wrong colour.
		boolean isCommit = mBean.isIsSubmit();
		if(isCommit){
			mHolder.mStudentName.setTextColor(mContext.getResources().getColor(R.color.common_blue_top));
		}else{
			mHolder.mStudentName.setTextColor(mContext.getResources().getColor(R.color.top_title_text_bg));
		}
		mHolder.mCheckBox.setVisibility(WrittingGetActivity.isCompared ? View.VISIBLE : View.GONE);
		// A fresh listener replaces the one from the row's previous binding before setChecked
		// runs. Any callback fired by the line below therefore refers to this row's student, not
		// to the student the row showed before.
		mHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
				Log.v("tqs", "onCheckedChanged");
				if (isCheck) {  //选中
					mBean.setCheck(true);
					((WrittingGetActivity) mContext).addCompare(mBean.getsId());
				} else {
					mBean.setCheck(false);
					((WrittingGetActivity) mContext).removeComare(mBean.getsId());
				}
			}
		});
		// Syncs the box with the model. If a recycled box had the other state, the listener above
		// fires and repeats setCheck and addCompare or removeComare for this student.
		mHolder.mCheckBox.setChecked(mBean.isCheck());
		return convertView;
	}
   
}
