/*
 * Shows which students of the current class have voted and which have not, switched by two tabs.
 * The vote details arrive as an intent extra and can be replaced by an EventBus list. Each change
 * runs flush, which gathers student ids from every option of every question, counting the last
 * option of each question as not voted. It turns each id minus one into a position in AppData's
 * class list and refills the list shared with PersonInfoAdapter from the voted or unvoted set,
 * chosen by type.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.PersonInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("all")
public class VotePersonInfoActivity extends BaseActivity {
	private TextView votedTv, unVotedTv;
	private GridView gridView;

	private PersonInfoAdapter adapter;
	/**
	 * Chooses which list flush shows; it starts as voted, matching the default tab.
	 */
	private int type = TYPE_VOTED;
	private WaitingDialog waitingDialog;
	private BackView viewback;
	private View viewTitle;
	private TextView tvTitle ,tvRight;

	public static final int TYPE_VOTED = 1;
	public static final int TYPE_UNVOTED = 2;
	/**
	 * The same instance is given to the adapter, so flush must clear and refill it in place for
	 * notifyDataSetChanged to show the change.
	 */
	private List<VoteMemberInfo> personList = new ArrayList<VoteMemberInfo>();

	private ArrayList<VoteDetailInfo> voteDetailInfos =  new ArrayList<VoteDetailInfo>(); //投票详情信息



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_personinfo);
	}

	@Override
	protected void initParams() {
		// Keyed by the class's simple name; a missing extra leaves null, and flush then returns
		// early.
		voteDetailInfos = (ArrayList<VoteDetailInfo>) getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());
	}

	@Override
	protected void initView() {
		waitingDialog = new WaitingDialog(mInstance);
		waitingDialog.setWaitingText(getString(R.string.waiting));

		viewTitle = findViewById(R.id.layout_title);
		viewback = (BackView) findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);

		viewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		votedTv = (TextView) findViewById(R.id.tv_voted);
		unVotedTv = (TextView) findViewById(R.id.tv_unvoted);
		gridView = (GridView) findViewById(R.id.gv_names);


		votedTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				votedTv.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
				unVotedTv.setBackgroundResource(R.color.transparent);
				votedTv.setTextColor(Color.parseColor("#1d1f22"));
				unVotedTv.setTextColor(Color.parseColor("#ffffff"));


				// Switching tabs only changes type and rebuilds the list from the stored details.
				type = TYPE_VOTED;
				flush();
			}
		});

		unVotedTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				votedTv.setBackgroundResource(R.color.transparent);
				unVotedTv.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
				votedTv.setTextColor(Color.parseColor("#ffffff"));
				unVotedTv.setTextColor(Color.parseColor("#1d1f22"));
				type = TYPE_UNVOTED;
				flush();
			}
		});

		adapter = new PersonInfoAdapter(this);

		 //默认显示已投票
		adapter.setDatas(personList);
		gridView.setAdapter(adapter);

		// Fills the grid with the voted list on first display.
		flush();
	}

	@Override
	protected void resetViewSize() {
		// 动态设置标题栏view的高度和 字体大小
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
		titleParams.height = ViewUtil.titleHeight(mInstance);
		viewTitle.setLayoutParams(titleParams);

		tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
		tvRight.setTextSize(ViewUtil.font(mInstance, 32));
	}

	private void flush() {
		// With no details, the grid keeps whatever it showed before.
		if (voteDetailInfos == null || voteDetailInfos.size() < 1) {
			return;
		}
		List<VoteMemberInfo> voted_Infos = new ArrayList<VoteMemberInfo>();
		List<VoteMemberInfo> novote_Infos = new ArrayList<VoteMemberInfo>();

		//都投票的 和未投票的
		List<Integer> voteStuentIds = new ArrayList<Integer>();
		List<Integer> novoteStuentIds = new ArrayList<Integer>();

		//取各个人的投票情况 分别添加（最后一个选项为未投票）
		for (int index = 0; index < voteDetailInfos.size(); index++) {

			VoteDetailInfo currentVoteDetailInfo = voteDetailInfos.get(index);
			if (currentVoteDetailInfo != null) {

				for (int i = 0; i < currentVoteDetailInfo.getQuestions().size(); i++) {
					// Every option except the last adds its ids as voted; the last option's ids
					// count as not voted. Options [{3}, {5}, {7}] give voted {3, 5} and unvoted
					// {7}.
					for (int j = 0; j < currentVoteDetailInfo.getQuestions().get(i).getOptions().size(); j++) {
						Log.i(TAG, "currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds():" + currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds().size() + " & " + currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds().toString());
						if (j != currentVoteDetailInfo.getQuestions().get(i).getOptions().size() - 1) {
							voteStuentIds.addAll(currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds());
						} else {
							novoteStuentIds.addAll(currentVoteDetailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds());
						}
					}
				}
			}
		}

		Log.e(TAG,"voteStuentIds.size():"+voteStuentIds.size());

		// 所有的学生 currentClassStudents
		//分别保存已投票和未投票的人的下标
		Map<Integer,Integer> votedStudentsMap = new HashMap<Integer,Integer>();
		for(int i=0;i<voteStuentIds.size();i++){
			try {
				// The key is id minus one, used as a zero-based position in the class list (id 3
				// gives position 2); the map acts as a set, so repeated ids collapse.
				votedStudentsMap.put(voteStuentIds.get(i) - 1, (voteStuentIds.get(i) - 1));
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		Map<Integer,Integer> unVotedStudentsMap = new HashMap<Integer,Integer>();
		for(int i=0;i<novoteStuentIds.size();i++){
			try {
				unVotedStudentsMap.put(novoteStuentIds.get(i) - 1, (novoteStuentIds.get(i) - 1));
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Walks the class list by position; ids with no matching position are dropped.
		for(int i = 0;i <AppData.getData().getCurrentClassStudents().size(); i++){

			ClassHeartBeatStudentBean student = AppData.getData().getCurrentClassStudents().get(i);
			if(votedStudentsMap.get(i) != null){
				voted_Infos.add(new VoteMemberInfo(student.getsId(),student.getsName(),0,false));
			}
		}

		for(int i = 0;i <AppData.getData().getCurrentClassStudents().size(); i++){
			ClassHeartBeatStudentBean student = AppData.getData().getCurrentClassStudents().get(i);
			// A student found in both sets is listed only as voted.
			if(unVotedStudentsMap.get(i) != null && votedStudentsMap.get(i) == null){
				novote_Infos.add(new VoteMemberInfo(student.getsId(),student.getsName(),0,false));
			}
		}

		Log.e(TAG,"voted_Infos.size():"+voted_Infos.size()+"   novote_Infos.size()"+novote_Infos.size());
		personList.clear();
		if (type == TYPE_VOTED) {
			personList.addAll(voted_Infos);
		}else {
			personList.addAll(novote_Infos);
		}

		adapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
		// Copies into the existing list rather than keeping the posted one, creating it first if
		// the intent gave none.
		if (tempVoteDetailInfos != null) {
			if (voteDetailInfos == null) {
				voteDetailInfos = new ArrayList<VoteDetailInfo>();
			}
			voteDetailInfos.clear();
			voteDetailInfos.addAll(tempVoteDetailInfos);
			flush();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


}
