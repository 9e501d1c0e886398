/*
 * Confirmation dialog for sharing one student's screen with the class. Confirming closes it and
 * sends a StartStudentScreenShare command carrying the student ID. Only if that send reports
 * success does it open the demonstration details screen and post a "finish" message on the default
 * EventBus. Cancel, back presses and outside touches just close it.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.StudentDemonDetailsActivity;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentId;
import com.ypy.eventbus.EventBus;

public class DemonstrateDialog extends Dialog implements
		View.OnClickListener {

	private Context mContext;
	private TextView mStuName;
	private TextView dialog_tv_ok;
	private TextView dialog_tv_cancle;
	private String name;
	private String studentId;

	public DemonstrateDialog(Context context, String name, String studentId) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);

		mContext = context;
		this.name = name;
		this.studentId = studentId;
		setContentView(R.layout.dialog_demonstrate);
		initView();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		mStuName = (TextView) findViewById(R.id.dialog_stu_name);
		dialog_tv_ok = (TextView) this.findViewById(R.id.dialog_tv_ok);
		dialog_tv_cancle = (TextView) this.findViewById(R.id.dialog_tv_cancle);
		dialog_tv_cancle.setOnClickListener(this);
		dialog_tv_ok.setOnClickListener(this);
		StringBuffer mBuffer = new StringBuffer();
		// The prompt asks whether to share the named student's screen.
		mBuffer.append("确定要分享").append(name).append("的屏幕吗?");
		mStuName.setText(mBuffer.toString());
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_tv_ok:
			// The dialog closes first, so if the send fails it is already gone and neither the
			// activity nor the event follows.
			dismiss();
			String data = new Gson().toJson(new CommandData(
					CommandProtocol.StartStudentScreenShare, new SendStudentId(
							studentId)));
			boolean succ = TeacherControllerActivity.mService.sendData(data
					.getBytes());
			if (succ) {
				Intent intent = new Intent(mContext,
						StudentDemonDetailsActivity.class);
				// Extras use the keys "stuName" and "stuId", which the details activity must read
				// under the same names.
				intent.putExtra("stuName", name);
				intent.putExtra("stuId", studentId);
				mContext.startActivity(intent);
				
				// The event is a Bundle with "msg" set to "finish", delivered to any subscribers
				// the default EventBus has for Bundle events; they must match that key and value
				// exactly.
				Bundle mBundle=new Bundle();
				mBundle.putString("msg", "finish");
				EventBus.getDefault().post(mBundle);
			}
			break;
		case R.id.dialog_tv_cancle:
			dismiss();
			break;
		}
	}
}
