/*
 * Lists the students reported by the service on TeacherControllerActivity, grouped by their group
 * id, through StudentGroupAdapter. handleGroupData fills three collections keyed by group id,
 * initData turns them into StudentGroup entries, and the refresh button rebuilds everything in
 * place. Leaving the screen sends stop commands to the service, and any Bundle event posted on
 * EventBus closes it.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.adapter.StudentGroupAdapter;
import com.cylalix.eschoolbag.teachercontroller.bean.StudentGroup;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生列表
 */
public class AllStudentMonitoringActivity extends BaseActivity
		implements View.OnClickListener {

	private ListView mContentListView;
	private TextView mRefresh, center_title;
	private StudentGroupAdapter mAdapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled rather than replaced, and
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<StudentGroup> mStudentGroups = new ArrayList<StudentGroup>();
	/**
	 * Group ids in first-seen order; the maps are unordered, so this list fixes the order in which
	 * groups are shown.
	 */
	private List<String> groupIds;
	private Map<String, String> groupNames;
	private Map<String, List<studentList>> groupMap;
	private LinearLayout left_back;
	private static final String TAG = AllStudentMonitoringActivity.class
			.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_stu_mon);
		groupMap = new HashMap<String, List<studentList>>();
		groupNames = new HashMap<String, String>();
		groupIds = new ArrayList<String>();
		EventBus.getDefault().register(this);
		// The collections must exist before this, and data is built before initView so the adapter
		// is created over an already filled list.
		initData();
		initView();
	}

	private void initView() {
		View view = findViewById(R.id.all_stu_mon_top);
		left_back = (LinearLayout) view.findViewById(R.id.left_back);
		center_title = (TextView) view.findViewById(R.id.center_title);
		mRefresh = (TextView) view.findViewById(R.id.tv_refresh);
		mRefresh.setVisibility(View.VISIBLE);
		center_title.setText(R.string.student_demonstrate);
		left_back.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mContentListView = (ListView) findViewById(R.id.content_listview);
		mAdapter = new StudentGroupAdapter(this, mStudentGroups);
		mContentListView.setAdapter(mAdapter);
	}

	private void initData() {
		handleGroupData();
		for (String key : groupIds) {
			String keyName = groupNames.get(key);
			List<studentList> list = groupMap.get(key);
			mStudentGroups.add(new StudentGroup(keyName, list));
		}
	}

	private void refreshData() {
		// All four collections are cleared first; otherwise each refresh would append the same
		// groups and students again.
		mStudentGroups.clear();
		groupIds.clear();
		groupMap.clear();
		groupNames.clear();
		initData();
		mAdapter.notifyDataSetChanged();
	}

	private void handleGroupData() {
		// Without the service or its list nothing is added and the screen shows no groups. For
		// students in groups A, B, A the result is groupIds [A, B], A holding two students and B
		// one, each group named after the first of its students seen.
		if (TeacherControllerActivity.mService != null) {
			List<studentList> studentLists = TeacherControllerActivity.mService
					.getStudentLists();
			if (studentLists != null) {
				for (studentList sl : studentLists) {
					String gid = sl.getgId();
					if (!groupMap.containsKey(gid)) {
						groupIds.add(gid);
						groupNames.put(gid, sl.getgName());
						groupMap.put(gid, new ArrayList<studentList>());
					}
					groupMap.get(gid).add(sl);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			Gson gson=new Gson();
			// HideMoreWindow is sent only if StopStudentScreenMonitor went out, but the screen
			// finishes either way.
			boolean sendData = TeacherControllerActivity.mService.sendData(gson.toJson(new CommandData(CommandProtocol.StopStudentScreenMonitor,null)).getBytes());
			if(sendData){
				TeacherControllerActivity.mService.sendData(gson.toJson(new CommandData(CommandProtocol.HideMoreWindow,null)).getBytes());
			}
			finish();
			break;
		case R.id.tv_refresh:
			// Taps in quick succession are dropped by ButtonClickutil, so a burst of taps triggers
			// one rebuild.
			if (!ButtonClickutil.isFastDoubleClick()) {
				refreshData();

			}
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
		// Unlike the detail screen, any non-null Bundle closes this one, whatever its msg.
		if (bundle !=null) {
			finish();
		}
	}
}
