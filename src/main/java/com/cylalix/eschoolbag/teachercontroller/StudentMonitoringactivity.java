/*
 * Shows a monitoring menu with a back button and two image buttons that open the all-student and
 * random monitoring screens. It keeps no state, and each click either finishes the activity or
 * starts one other activity.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StudentMonitoringactivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = StudentMonitoringactivity.class
			.getName();
	
	private LinearLayout left_back;
	private TextView center_title;
	private ImageView iv_all_mon, iv_random_mon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stu_monitoring);
		initView();
	}

	private void initView() {
		View view = findViewById(R.id.stu_monitoring_top);
		// The back button and the title live inside the included top bar, so they are looked up on
		// that view rather than on the activity.
		left_back = (LinearLayout) view.findViewById(R.id.left_back);
		center_title = (TextView) view.findViewById(R.id.center_title);
		center_title.setText(R.string.student_monitoring);
		left_back.setOnClickListener(this);
		iv_all_mon = (ImageView) findViewById(R.id.iv_all_mon);
		iv_random_mon = (ImageView) findViewById(R.id.iv_random_mon);
		iv_all_mon.setOnClickListener(this);
		iv_random_mon.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each monitoring button starts its screen on top of this one, which stays underneath
		// until back is pressed.
		switch (v.getId()) {
		case R.id.left_back:
			finish();
			break;
		case R.id.iv_all_mon:
			startActivity(new Intent(StudentMonitoringactivity.this,
					AllStudentMonitoringActivity.class));
			break;
		case R.id.iv_random_mon:
			startActivity(new Intent(StudentMonitoringactivity.this,
					RandomMonitoringActivity.class));
			break;
		default:
			break;

		}

	}
}
