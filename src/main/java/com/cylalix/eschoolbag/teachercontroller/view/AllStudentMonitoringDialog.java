/*
 * Confirmation dialog for switching one selected student's screen to the large view during
 * whole-class monitoring. The constructor stores the name and ID, inflates the layout and wires
 * both buttons to onClick. Confirming sends a SwitchSelectedStudentToBigType command carrying the
 * student ID. Only if that send reports success does it open the monitoring details screen for
 * that student.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.AllStuMonitoringDetailsActivity;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentId;

public class AllStudentMonitoringDialog extends Dialog implements
		View.OnClickListener {

	private Context mContext;
	private TextView mStuName;
	private TextView dialog_tv_ok;
	private TextView dialog_tv_cancle;
	private String name;
	private String studentId;

	public AllStudentMonitoringDialog(Context context, String name,
			String studentId) {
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
		// Builds a prompt asking whether to demonstrate the named student's screen; a null name is
		// appended as the text "null".
		mBuffer.append("确定演示").append(name).append("同学的屏幕吗?");
		mStuName.setText(mBuffer.toString());
	}

	@Override
	public void dismiss() {
		// The guard lets dismiss be called more than once, or before show, without reaching the
		// base implementation.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_tv_ok:
			// The dialog closes before the command is built. If the send fails, the flow simply
			// ends here, with no details screen opened.
			dismiss();
			String data = new Gson().toJson(new CommandData(
					CommandProtocol.SwitchSelectedStudentToBigType,
					new SendStudentId(studentId)));
			boolean succ = TeacherControllerActivity.mService.sendData(data
					.getBytes());
			if (succ) {
				Intent intent = new Intent(mContext,
						AllStuMonitoringDetailsActivity.class);
				// The details activity receives the name and ID under the keys "stuName" and
				// "stuId", so it must read them with those exact keys.
				intent.putExtra("stuName", name);
				intent.putExtra("stuId", studentId);
				mContext.startActivity(intent);
			}
			break;
		case R.id.dialog_tv_cancle:
			dismiss();
			break;
		}
	}
}
