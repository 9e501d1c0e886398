/*
 * Shows whose screen is being shared, taking the name from the "stuName" extra, and opens a
 * StopDemonDialog from its button. A receiver for "com.android.student.demon" lives from onCreate
 * to onDestroy. When that broadcast arrives, it closes this screen and opens
 * AllStudentMonitoringActivity.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.view.StopDemonDialog;

public class StudentDemonDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private String name;
	private String stuId;
	private TextView mStudentName;
	private Button mStopDemon;
	private StudentDemonReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_demon_details);
		Intent intent = getIntent();
		name = intent.getStringExtra("stuName");
		stuId = intent.getStringExtra("stuId");
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.android.student.demon");
		mReceiver = new StudentDemonReceiver();
		// Registered here and unregistered in onDestroy, so broadcasts are handled only while this
		// screen exists.
		registerReceiver(mReceiver, mIntentFilter);

		initView();
	}

	private void initView() {
		mStudentName = (TextView) findViewById(R.id.demon_details_stu_name);
		mStopDemon = (Button) findViewById(R.id.demon_btn_start_demon);

		mStudentName.setText("正在分享" + name + "的屏幕");

		mStopDemon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.demon_btn_start_demon:
			StopDemonDialog mStopDemonDialog = new StopDemonDialog(this);
			mStopDemonDialog.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private class StudentDemonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// finish only marks this activity to close, so startActivity from the same context
				// still launches the monitoring screen.
				if (intent.getAction().equals("com.android.student.demon")) {
					StudentDemonDetailsActivity.this.finish();
					startActivity(new Intent(StudentDemonDetailsActivity.this,
							AllStudentMonitoringActivity.class));
				}
			}
		}
	}

}
