/*
 * Shows the connected students grouped for demonstration, and blocks leaving the screen while a
 * student is demonstrating. On creation it registers a receiver for the
 * "com.android.student.demon" broadcast and builds the list view. It then groups the service's
 * student list by group id into StudentGroup items for the adapter. The broadcast sets a flag that
 * the back button checks together with the adapter's own state. Leaving sends a HideMoreWindow
 * command through the shared service before finishing.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.adapter.StudentDemonAdapter;
import com.cylalix.eschoolbag.teachercontroller.bean.StudentGroup;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentDemonstrateActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = StudentDemonstrateActivity.class
			.getName();
	private LinearLayout mBack;
	private ListView mStudentDemonlist;
	private StudentDemonAdapter mAdapter;
	private List<StudentGroup> mStudentGroups = new ArrayList<StudentGroup>();
	/**
	 * Students per group id, filled only by handleGroupData; groupIds keeps the order in which ids
	 * were first seen, which a HashMap does not.
	 */
	private Map<String, List<studentList>> groupMap = new HashMap<String, List<studentList>>();
	private Map<String, String> groupNames = new HashMap<String, String>();
	private List<String> groupIds = new ArrayList<String>();
	private TextView center_title;
	/**
	 * Set by the receiver when a demonstration starts, and cleared in onClick once the adapter
	 * reports no demonstration.
	 */
	private boolean isStudentDemon;
	private StudentDemonReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_demonstrate);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.android.student.demon");
		mReceiver = new StudentDemonReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mReceiver, mIntentFilter);
		initView();
		// Runs after initView, so the adapter already holds mStudentGroups and sees the groups
		// added to that same list.
		initData();
	}

	private void initData() {
		handleGroupData();
		for (String groupId : groupIds) {
			String groupName = groupNames.get(groupId);
			List<studentList> list = groupMap.get(groupId);
			mStudentGroups.add(new StudentGroup(groupName, list));
		}
	}

	/**
	 * Walks the students once. The first student of a group creates its id, name and empty list,
	 * and later students only append. Students A(g1), B(g2), C(g1) give groupIds [g1, g2], with g1
	 * holding A and C. With no service nothing is added and the list stays empty.
	 */
	private void handleGroupData() {
		if (TeacherControllerActivity.mService != null) {
			List<studentList> lists = TeacherControllerActivity.mService
					.getStudentLists();
			for (studentList student : lists) {
				String gId = student.getgId();
				if (!groupMap.containsKey(gId)) {
					groupIds.add(gId);
					groupNames.put(gId, student.getgName());
					groupMap.put(gId, new ArrayList<studentList>());
				}
				List<studentList> list = groupMap.get(gId);
				list.add(student);
			}
		}

	}

	private void initView() {
		View view = findViewById(R.id.stu_demo_top);
		mBack = (LinearLayout) view.findViewById(R.id.left_back);
		center_title = (TextView) view.findViewById(R.id.center_title);
		center_title.setText(R.string.student_demonstrate);
		mBack.setOnClickListener(this);
		mStudentDemonlist = (ListView) findViewById(R.id.student_demon_list);
		mAdapter = new StudentDemonAdapter(this, mStudentGroups);
		mStudentDemonlist.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			// The adapter's state overrides the broadcast flag: if it reports no demonstration, a
			// stale flag is cleared before the check below.
			if (!mAdapter.isDemon()) {
				LogUtil.lsw("已取消了学生演示");
				isStudentDemon = false;
			} else {
				LogUtil.lsw("没有取消学生演示");
			}
			// Leaving is blocked only while the flag is still set, and the toast asks the user to
			// end the demonstration first.
			if (isStudentDemon) {
				ToastUtil.ShortToast("有学生正在演示,请先关闭该学生演示在返回");
				break;
			}
			// 隐藏更多的窗口
			if (TeacherControllerActivity.mService != null) {
				// The command is serialized to JSON and sent as raw bytes; with no service the
				// screen just closes.
				TeacherControllerActivity.mService.sendData(new Gson().toJson(
						new CommandData(CommandProtocol.HideMoreWindow, null))
						.getBytes());
			}
			finish();
			break;

		default:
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
				String action = intent.getAction();
				if (action.equals("com.android.student.demon")) {
					isStudentDemon = true;
				}
			}
		}

	}

}
