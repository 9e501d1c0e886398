/*
 * Shows in a grid the names of the students who have, or have not, submitted an answer, chosen
 * with two tabs. The result is read from the launching Intent in initData, which runs at the end
 * of initView because initParams is empty here. Each tab tap restyles both tabs, sets type and
 * calls flush, which rebuilds the name list from the chosen id list. A new AnswerResultInfo from
 * the event bus also rebuilds the grid for the tab currently selected.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerPersonInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerPersonDetailActivity extends BaseActivity {

	private GridView gridView;
	private AnswerPersonInfoAdapter adapter;
	/**
	 * One list shared with the adapter; flush clears and refills it in place.
	 */
	private ArrayList<String> infos = new ArrayList<String>();
	private TextView answered_text;
	private TextView no_answer_text;
	private AnswerResultInfo answerResultInfo;
	private int type =1;//1 已答题  2 未答题

	private View viewTitle;
	private BackView viewback;
	private TextView tvTitle;
	private TextView tvRight;
	private WaitingDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_person_detail);
	}

	@Override
	protected void initView() {
		waitingDialog = new WaitingDialog(mInstance);
		waitingDialog.setWaitingText(getString(R.string.waiting));

		viewTitle = findViewById(R.id.layout_title);
		viewback = (BackView) findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		answered_text = (TextView) findViewById(R.id.answered_text);
		no_answer_text = (TextView) findViewById(R.id.no_answer_text);
		gridView = (GridView) findViewById(R.id.gv_names);
		viewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// The tapped tab gets the pressed background and dark text, and the other goes transparent
		// with white text, so only one tab looks selected at a time.
		answered_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answered_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
				no_answer_text.setBackgroundResource(R.color.transparent);
				answered_text.setTextColor(Color.parseColor("#1d1f22"));
				no_answer_text.setTextColor(Color.parseColor("#ffffff"));
				type=1;
				flush();

			}
		});
		// Mirror of the answered tab: selects the unsubmitted list and restyles both tabs the
		// other way round.
		no_answer_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				answered_text.setBackgroundResource(R.color.transparent);
				no_answer_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
				answered_text.setTextColor(Color.parseColor("#ffffff"));
				no_answer_text.setTextColor(Color.parseColor("#1d1f22"));
				type=2;
				flush();
			}
		});
		adapter = new AnswerPersonInfoAdapter(this);
		adapter.setDatas(infos);
		gridView.setAdapter(adapter);
		initData();

	}
	/**
	 * Reads the result stored under the simple name of the AnswerResultInfo class, the same key
	 * the option detail screen reads.
	 */
	public void initData() {
		Intent intent = getIntent();
		answerResultInfo = (AnswerResultInfo) intent.getSerializableExtra(AnswerResultInfo.class.getSimpleName());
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

	/**
	 * Student ids are 1-based, so an id of 1 maps to name index 0. A null result leaves the grid
	 * as it is.
	 */
	public void flush() {
		if (answerResultInfo == null)
			return;
		infos.clear();
		// Any type other than 1 falls through to the unsubmitted list.
		if(type==1){
			for(int i=0;i<answerResultInfo.getSubmittedStudentIdsArr().size();i++){
				String name = AppData.getData().getSNameByIndex(answerResultInfo.getSubmittedStudentIdsArr().get(i)-1);
				infos.add(name);
			}
		}else{
			for(int i=0;i<answerResultInfo.getUnSubmitStudentIdsArr().size();i++){
				String name = AppData.getData().getSNameByIndex(answerResultInfo.getUnSubmitStudentIdsArr().get(i)-1);
				infos.add(name);
			}
		}

		adapter.setDatas(infos);
	}

	@Override
	protected void initParams() {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * A null event is ignored. Otherwise the new result replaces the old one and the grid is
	 * rebuilt for the tab currently selected.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AnswerResultInfo answerResultInfo) {
		if(answerResultInfo!=null){
			this.answerResultInfo=answerResultInfo;
			flush();
		}
	}
}
