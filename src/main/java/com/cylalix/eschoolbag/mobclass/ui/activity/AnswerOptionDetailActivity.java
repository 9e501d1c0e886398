/*
 * Shows the names of the students who picked one option of an answer result. initParams reads the
 * AnswerResultInfo and the option index from the launching Intent before the layout is set.
 * initView then shows that option's name and attaches the list adapter, and flush turns the
 * option's student ids into list rows. A new AnswerResultInfo posted on the event bus replaces the
 * stored one and rebuilds the rows. Tapping the title's right-hand text also rebuilds them,
 * ignoring fast double taps.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.OptionsListAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerOptionDetailActivity extends BaseActivity{

	private BackView viewback;
	private TextView tvTitle;
	private TextView tvRight;
	private View viewTitle;
	ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
	public TextView tv_group_name;
	private ListView options_listview;
	private AnswerResultInfo answerResultInfo;
	/**
	 * Index into getOptionsArr() of the option shown; it stays 0 when the Intent has no
	 * "optionsIndex" extra.
	 */
	private int optionsIndex = 0;
	/**
	 * Rows given to the adapter; flush clears and refills this same list on each call.
	 */
	private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<ClassHeartBeatStudentBean>();

	private OptionsListAdapter mlistAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vote_optionsinfo);
	}

	/**
	 * Called from the base setContentView, after the base onCreate has already run initParams.
	 */
	@Override
	protected void initView() {
		viewTitle = findViewById(R.id.layout_title);
		viewback = (BackView) findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		viewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ButtonClickutil.isFastDoubleClick()) return;
				refreshData();
			}
		});
		tv_group_name=findViewById(R.id.tv_group_name);
		options_listview=findViewById(R.id.options_listview);
		mlistAdapter = new OptionsListAdapter(this);
		options_listview.setAdapter(mlistAdapter);

		// answerResultInfo and optionsIndex were read in initParams, which runs before the layout
		// is set, so they are available here.
		String optionName=answerResultInfo.getOptionsArr().get(optionsIndex).getOptionName();
		tv_group_name.setText(optionName);
		flush();

	}

	@Override
	protected void resetViewSize() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
		layoutParams.height = ViewUtil.titleHeight(mInstance);
		viewTitle.setLayoutParams(layoutParams);
		tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
		tvRight.setTextSize(ViewUtil.font(mInstance, 32));
	}

	@Override
	protected void initParams() {
		Intent intent = getIntent();
		answerResultInfo = (AnswerResultInfo) intent.getSerializableExtra(AnswerResultInfo.class.getSimpleName());
		optionsIndex =intent.getIntExtra("optionsIndex",0);

	}
	/**
	 * Rebuilds the rows, then tells the list to redraw with them.
	 */
	private void refreshData() {
		flush();
		// 刷新列表
		mlistAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds rows only for the option at optionsIndex. Student ids are 1-based, so an id of 3
	 * looks up the name at index 2. Does nothing while no result has been loaded.
	 */
	public void flush() {
		if (answerResultInfo == null)
			return;
		mStudentBean.clear();
		// Maps an option name to a section number and is rebuilt on each call. Every row here
		// carries the same option name, so the first row gets section 0 and each later row reuses
		// 0.
		Map<String, Long> mapOptions = new HashMap<String, Long>();
		long index = 0;
		for (int i = 0; i < answerResultInfo.getOptionsArr().size(); i++) {
		    if(i==optionsIndex){
		    	for(int j=0;j<answerResultInfo.getOptionsArr().get(i).getStudentIds().size();j++){
					int sortnumber = answerResultInfo.getOptionsArr().get(i).getStudentIds().get(j) - 1;
					AppData.getData().getSNameByIndex(sortnumber);
					String optionId = answerResultInfo.getOptionsArr().get(i).getOptionName();
					ClassHeartBeatStudentBean info = new ClassHeartBeatStudentBean("", AppData.getData().getSNameByIndex(sortnumber), optionId,optionId);
					Log.e(TAG, "mapOptions.get(optionId):" + mapOptions.get(optionId));
					if (mapOptions.get(optionId) == null) {
						info.setSection(index);
						mapOptions.put(optionId, index);
						index++;

					} else {
						info.setSection(mapOptions.get(optionId));
					}
					mStudentBean.add(info);
				}
			}
		}
		Log.e(TAG, mStudentBean.toString());
		// Hands the refilled list to the adapter so the list view shows the new rows.
		mlistAdapter.setDatas(mStudentBean);
	}

	/**
	 * Delivered on the main thread because the base class registers this activity with EventBus. A
	 * null event is ignored, so the last loaded result stays on screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AnswerResultInfo answerResultInfo) {
		if(answerResultInfo!=null){
			this.answerResultInfo=answerResultInfo;
			flush();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
