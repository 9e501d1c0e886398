/*
 * Screen showing one student's name, opened with the stuName and stuId extras, from which the
 * teacher can start a demonstration or go back. Commands go out as Gson-serialized CommandData
 * bytes through the static service on TeacherControllerActivity. The activity stays registered on
 * EventBus from onCreate to onDestroy, so Bundle and StudentMonNotify events posted elsewhere can
 * close it on the main thread.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.bean.StudentMonNotify;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.view.DemonstrateDialog;
import com.cylalix.eschoolbag.teachercontroller.view.MonitorHintDialog;
import com.ypy.eventbus.EventBus;

//学生监控列表详情
public class AllStuMonitoringDetailsActivity extends BaseActivity
		implements View.OnClickListener {

	private TextView mStudentName;
	private String stuName;
	private String stuId;
	private Button mStart;
	private MonitorHintDialog mCommonHintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_monitoring_details);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		stuName = intent.getStringExtra("stuName");
		stuId = intent.getStringExtra("stuId");
		initView();
	}

	private void initView() {
		View view = findViewById(R.id.stu_mon_details_top);
		LinearLayout left_back = (LinearLayout) view.findViewById(R.id.left_back);
		TextView center_title = (TextView) view.findViewById(R.id.center_title);
		center_title.setText(R.string.student_demonstrate);
		left_back.setOnClickListener(this);
		mStudentName = (TextView) findViewById(R.id.details_stu_name);
		mStudentName.setText(stuName + "的屏幕");
		mStart = (Button) findViewById(R.id.btn_start_demon);
		mStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			Gson gson = new Gson();
			// Sends the SwitchAllStudentsToSmallType command; the screen closes only when sendData
			// reports success, so a failed send leaves it open.
			boolean sendData = TeacherControllerActivity.mService
					.sendData(gson.toJson(new CommandData(
							CommandProtocol.SwitchAllStudentsToSmallType, null))
							.getBytes());
			if (sendData) {
				finish();
			}
			break;
		case R.id.btn_start_demon:
			DemonstrateDialog mDialog = new DemonstrateDialog(
					AllStuMonitoringDetailsActivity.this, stuName, stuId);
			mDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(Bundle bundle) {
		// Only a Bundle whose msg is finish closes the screen; other Bundles are ignored.
		if (bundle != null && bundle.getString("msg").equals("finish")) {
			finish();
		}
	}

	public void onEventMainThread(StudentMonNotify smn) {
		// A StudentMonNotify whose msg is true shows the hint after calling isHideCancleButton;
		// pressing OK dismisses it and then closes this screen.
		if ( smn != null && smn.getMsg().equals("true")) {
			mCommonHintDialog = new MonitorHintDialog(
					AllStuMonitoringDetailsActivity.this);
			mCommonHintDialog.setMessage("检测到该学生平板没有后台服务,请关闭演示");
			mCommonHintDialog.isHideCancleButton();
			mCommonHintDialog
					.setOkOnclickListener(new MonitorHintDialog.OkOnclickListener() {
						@Override
						public void confirm() {
							mCommonHintDialog.dismiss();
							finish();
						}
					});
			mCommonHintDialog.show();
		}
	}
}
