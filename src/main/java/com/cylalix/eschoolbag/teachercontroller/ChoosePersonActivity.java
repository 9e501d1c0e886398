/*
 * Every command goes through the shared TeacherControllerActivity.mService as a CommandData with a
 * null payload, turned into JSON by Gson and sent as bytes. Opening the screen sends
 * OpenPickPerson, the start button sends StartPick, and leaving by either back route sends
 * ClosePickPerson. When there is no service, nothing is sent and the count hint from the layout
 * stays as it is.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;

import java.util.List;

/**
 * 随机点人：打开时让教师端显示点人窗口，按"开始"由教师端在在线学生中点出一人，返回时关闭窗口。
 */
public class ChoosePersonActivity extends BaseActivity implements View.OnClickListener {

	private TextView mHintTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_person_tc);
		View view = findViewById(R.id.choose_person_top);
		LinearLayout mBack = (LinearLayout) view.findViewById(R.id.left_back);
		TextView mTitle = (TextView) view.findViewById(R.id.center_title);
		mTitle.setText(R.string.choose_person_tc);
		mHintTv = (TextView) findViewById(R.id.choose_person_hint);
		Button mStart = (Button) findViewById(R.id.choose_person_start);
		mBack.setOnClickListener(this);
		mStart.setOnClickListener(this);

		if (TeacherControllerActivity.mService != null) {
			List<studentList> students = TeacherControllerActivity.mService.getStudentLists();
			// A null student list counts as zero students online.
			int count = students == null ? 0 : students.size();
			mHintTv.setText(getString(R.string.choose_person_count_tc, count));
		}
		// Sent whether or not a service exists; sendOrder then sends nothing and returns false.
		sendOrder(CommandProtocol.OpenPickPerson);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_person_start:
			// The hint changes only when sendData reports that the command went out.
			if (sendOrder(CommandProtocol.StartPick)) {
				mHintTv.setText(R.string.choose_person_started_tc);
			}
			break;
		case R.id.left_back:
			sendOrder(CommandProtocol.ClosePickPerson);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity, and the close command is sent right after.
		super.onBackPressed();
		sendOrder(CommandProtocol.ClosePickPerson);
	}

	/**
	 * 不带参数的命令；未连接服务时不发，返回 false
	 */
	private boolean sendOrder(int order) {
		if (TeacherControllerActivity.mService != null) {
			// getBytes() with no argument encodes the JSON in the platform's default charset.
			return TeacherControllerActivity.mService.sendData(new Gson().toJson(
					new CommandData(order, null)).getBytes());
		}
		return false;
	}
}
