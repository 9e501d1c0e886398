/*
 * Lets the teacher pick students of the current class as vote candidates, set how many votes each
 * voter may cast (1 to 5) and choose a named or anonymous vote, then sends a start-vote command.
 * initView reads the students from AppData and tags each with a first letter from StringSort. It
 * inserts one header row per new letter, sorts all rows with VoteSortName and hands the list to
 * StudentVoteAdapter. The same letters fill the SideBar, whose touches scroll the list through
 * getPositionForSection. Adapter callbacks keep the count label, the start button's look and the
 * selected-names line current. A successful send posts message 0, which closes this screen and
 * opens VoteDetailActivity; any non-null Bundle event also closes it.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteConfig;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.SideBar;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.StudentVoteAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.StringSort;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.VoteSortName;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投票选题选人
 */
@SuppressWarnings("all")
public class VotePersonActivity extends BaseActivity {

	private ListView personListView;
	private StudentVoteAdapter studentVoteAdapter;
	private BackView viewback;
	private View viewTitle;
	private TextView tvTitle ,tvRight ,select_names;
	private CheckBox checbox_anonymous;
	private WaitingDialog waitingDialog;
	private SideBar sideBar;

	/**
	 * Header rows and student rows in display order; list positions used by the side bar index
	 * into this list.
	 */
	private ArrayList<VoteMemberInfo> studentInfos =  new ArrayList<VoteMemberInfo>();
	/**
	 * Each distinct first letter, added once in order of first appearance; turned into the sorted
	 * side-bar letters below.
	 */
	private ArrayList<Character> headStr = new ArrayList<Character>();  //保存各姓名首字母

	private TextView poll_num_textview;
	private ImageView sub_poll_img,add_poll_img;

	/**
	 * Kept between 1 and 5 by the minus and plus handlers, mirrored in poll_num_textview.
	 */
	private int pollNum = 1; //选择人数

	private Button vote_start;
	private Context mContext;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_person);
		mContext = this;
    }

	@Override
	protected void initParams() {
	}

	@Override
	protected void initView() {
		waitingDialog = new WaitingDialog(mInstance);
		waitingDialog.setWaitingText(getString(R.string.waiting));

		viewTitle = findViewById(R.id.layout_title);
		viewback = (BackView) findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		select_names = (TextView) findViewById(R.id.select_names);

		personListView = (ListView) findViewById(R.id.person_listview);
		sideBar = (SideBar) findViewById(R.id.sidebar);

		poll_num_textview = (TextView) findViewById(R.id.poll_num_textview);
		sub_poll_img = (ImageView) findViewById(R.id.sub_poll_img);
		add_poll_img = (ImageView) findViewById(R.id.add_poll_img);
		checbox_anonymous = (CheckBox) findViewById(R.id.checbox_anonymous);

		vote_start = (Button) findViewById(R.id.vote_start);
		// The button only looks disabled until something is selected; it stays clickable, and its
		// click handler rejects an empty selection.
		vote_start.setBackgroundResource(R.drawable.btn_vote_disable);
		vote_start.setTextColor(Color.parseColor("#71787F"));
		tvRight.setText("0"+getString(R.string.random_people));

		viewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		studentVoteAdapter = new StudentVoteAdapter(this);

		//开始取集合中的数据
		try {
			List<ClassHeartBeatStudentBean> oldStuList = AppData.getData().getCurrentClassStudents(); //旧的
			ArrayList<VoteMemberInfo> tempStudentInfos = new ArrayList<VoteMemberInfo>(); //存放按规则排序后的结果
			// A null or empty class list leaves both lists empty, so the side bar gets no letters.
			if (oldStuList != null && oldStuList.size() > 0) {
				for (int i = 0; i < oldStuList.size(); i++) {
					char firstChar = '#';
					try {
						char c = oldStuList.get(i).getsName().toUpperCase().charAt(0); //取首个字符
						// If the name is empty or getFirstLetter throws, firstChar stays '#', so
						// such names are grouped under the '#' header.
						firstChar = Character.toUpperCase(StringSort.getFirstLetter((c)).charValue());
					}catch (Exception e){
					}

					Log.i(TAG, "" + oldStuList.get(i).getsName() + "firstChar:" + firstChar);

					// A header row (type 2, empty id, the letter as its name) is added the first
					// time a letter appears; students are type 1, and VoteSortName decides the
					// final order.
					if (!headStr.contains(Character.valueOf(firstChar))) {
						headStr.add(Character.valueOf(firstChar));
						tempStudentInfos.add(new VoteMemberInfo("", "" + firstChar, 2, false));
					}
					tempStudentInfos.add(new VoteMemberInfo(oldStuList.get(i).getsId(),oldStuList.get(i).getsName(),1,false));
				}
			}
			Collections.sort(tempStudentInfos,new VoteSortName());
			// studentInfos is filled only after the sort succeeds. Any exception above leaves it
			// empty, but headStr keeps the letters gathered so far.
			studentInfos.addAll(tempStudentInfos);
		}catch (Exception e){
			e.printStackTrace();
			Log.e("eeeeeeeeeeeeee",e+"    e:"+StackMsgUtil.getStackMsg(e));
		}
		studentVoteAdapter.setDatas(studentInfos);
		personListView.setAdapter(studentVoteAdapter);

		//头标
		String[] letters = new String[headStr.size()];
		// String natural order puts '#' before A to Z, e.g. {"Z", "#", "A"} sorts to {"#", "A",
		// "Z"}.
		for(int i = 0; i < headStr.size(); i++){
			letters[i] = ""+String.valueOf(headStr.get(i));
		}

		//侧边栏排字母
		Arrays.sort(letters);
		sideBar.setColor("#f5f5f5");
		sideBar.setA_Z(letters);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position1 = getPositionForSection(studentInfos,s.charAt(0)); //位置
				Log.e(TAG,"onTouchingLetterChanged ^^^^^^^^^^^^^^^^^^ position:"+position1);

				// -1 means no row starts with the touched letter, so the list stays where it is.
				if(position1 != -1){
					personListView.setSelection(position1);
				}
			}
		});

		//设置点击后回调值
		studentVoteAdapter.setOnSelectStateListener(new StudentVoteAdapter.OnSelectStateListener() {
			@Override
			public void onSelectNum(int count) {
				Log.e(TAG,"setOnSelectStateListener count:"+count);
				tvRight.setText(count+mContext.getString(R.string.random_people));
				if(count>0) {
					vote_start.setBackgroundResource(R.drawable.btn_vote_push); // push
					vote_start.setTextColor(Color.parseColor("#FFFFFF")); // FFFFFF
				}else{
					vote_start.setBackgroundResource(R.drawable.btn_vote_disable);
					vote_start.setTextColor(Color.parseColor("#71787F"));
				}

				//改变上方被选择的名词
				String tempNames = ""+mContext.getString(R.string.vote_select_name);
				// Builds the label prefix plus each selected name followed by two spaces, e.g.
				// prefix + "Li  Wang  ".
				for(VoteMemberInfo temInfo : studentVoteAdapter.getDatas()){
					if(temInfo.isSelected() == true){
						tempNames += temInfo.getName()+"  ";
					}
				}
				select_names.setText(tempNames);
			}
		});

		//减
		sub_poll_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Lower bound: the count never drops below 1.
				if(pollNum-1<1)
					return;
				pollNum--;
				poll_num_textview.setText(""+pollNum);
			}
		});

		//加
		add_poll_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Upper bound: the count never goes above 5.
				if(pollNum+1>5)
					return;
				pollNum++;
				poll_num_textview.setText(""+pollNum);
			}
		});

		//开始选人
		vote_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<VoteMemberInfo> selectedDatas = studentVoteAdapter.getSelectedDatas(); //选择的人
				if(selectedDatas.size() < 1){
					Toast.makeText(mContext,getString(R.string.vote_toast),Toast.LENGTH_SHORT).show();
					return;
				}
				boolean checked = checbox_anonymous.isChecked();
				// A checked box ends as 0 and an unchecked one as 1, so by the note above a
				// checked box gives an anonymous vote.
				int voteModel = checked ? 1 : 0;
				//voteModel ==1 是记名； ==0 是匿名
				voteModel = voteModel == 1 ? 0 : 1;
				//开始发送数据
				SendVoteConfig sendVoteConfig = new SendVoteConfig();
				VoteInfo voteInfo = new VoteInfo();
				voteInfo.setBoardCount(0);
				voteInfo.setVoteModel(voteModel);
				voteInfo.setVoteType(1);
				// Parses the displayed count; parseInt throws if that text is not a plain number.
				voteInfo.setLimitVoteCount(Integer.parseInt(poll_num_textview.getText().toString()));
				ArrayList<VoteInfo.VoteDsp> voteDsps = new ArrayList<>();
				for(int i = 0; i < selectedDatas.size(); i++){
					// Only entries flagged selected become options, each starting with a count of
					// 0.
					if(selectedDatas.get(i).isSelected() == true){
						String id = selectedDatas.get(i).getId();
						String name = selectedDatas.get(i).getName();
						// VoteDsp is an inner class, so it needs an enclosing VoteInfo instance; a
						// throwaway one is built for that.
						VoteInfo.VoteDsp voteDsp1 = new VoteInfo().new VoteDsp(id,name,0);
						voteDsps.add(voteDsp1);
					}
				}
				voteInfo.setVoteInfo(voteDsps);
				sendVoteConfig.setConfig(voteInfo);

				Gson gson = new Gson();
				// This JSON is only logged; the bytes actually sent come from GsonUtils.getByte
				// with the same protocol and config.
				String gsonData = gson.toJson(new CommandData(CommandProtocol.StartStudentVote,sendVoteConfig));
				Log.e(TAG,"gson:"+gsonData);

				// If sendData returns false, nothing is posted and the screen stays open.
				if(sendData(GsonUtils.getByte(CommandProtocol.StartStudentVote,sendVoteConfig))){
					mHandler.sendEmptyMessage(0);
				}
			}
		});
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

	/**取第一个字符相同的首个角标*/
	public  int getPositionForSection(List<VoteMemberInfo> mData ,char section){
		Log.e(TAG, section+ "  onTouchingLetterChanged section: mData.size():" + mData.size());
		try {
			for (int i = 0; i < mData.size(); i++) {
				String sortStr = mData.get(i).getName();
				char firstChar = sortStr.isEmpty() ? '#' : sortStr.toUpperCase().charAt(0);
				Log.e(TAG, "sortStr:" + sortStr + "   firstChar:" + firstChar + "     section:" + section);
				if (firstChar == section) {
					Log.e(TAG, sortStr + "  onTouchingLetterChanged section:" + section);
					return i;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Log.e(TAG,"e:"+e.toString());
		}
		return -1;
	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the activity.
	 * Message 0 closes this screen and opens the detail screen with detailType 0.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				finish();
				startActivity(new Intent(mInstance, VoteDetailActivity.class).putExtra("detailType",0));
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if (bundle != null) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


}
