/*
 * Shows a classroom answer session as a pager of questions with an elapsed-time clock, answered
 * and unanswered counts and the current question's correct rate, and lets the user stop, restart,
 * push to the board or close the session. initView reads a mode from the detailType extra.
 * Depending on the mode, it either seeds answerDetailInfos from
 * SocketClientHandler.tempAnswerDetailInfos and calls flush, or shows the waiting dialog and posts
 * requestDataRunnable to request the record over the socket. Replies reach newAnswer on the main
 * thread; it replaces the list, redraws through flush and tells mHandler to close the dialog. A
 * self-reposting runnable drives the clock, and paging sends requests for the newly shown
 * question.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter.ViewPagerAdapter;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.DetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.SendAnswerNewInfoRequest;
import com.cylalix.eschoolbag.mobclass.ui.vote.PointView;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.SendVoteQuestionId;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.TimeFromat;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerNewDetailActivity extends BaseActivity {

	private TextView tvTitle;

	private TextView tvRight;

	private TextView time_textview;

	private TextView voted_num_textview, novote_num_textview;

	private RelativeLayout pager_layout;

	private ViewPager viewPager;

	private PointView pointView;

	private ViewPagerAdapter adapter;

	private ImageView previous_img, next_img;

	private TextView right_rate;

	Button vote_stop;
	Button vote_reset;
	Button vote_push;
	LinearLayout bottom_lyt;
	Button vote_close;

	private View viewTitle;

	private BackView viewback;
    /**
     * Static, so the value outlives this instance. Values 2 to 4 are also handled in initView. The
     * stop button sets it to 1 and the reset button sets it to 0.
     */
    public static int detailType = 0;   // 0:答题中，1已结束
    
    /**
     * The single entry that flush takes from answerDetailInfos. Until then it is the empty
     * AnswerDetailInfo created in initView.
     */
    AnswerDetailInfo currentAnswerDetailInfo ;
    /**
     * In some modes this is reassigned to SocketClientHandler.tempAnswerDetailInfos itself, so the
     * clear and addAll in newAnswer then change that shared list.
     */
    ArrayList<AnswerDetailInfo> answerDetailInfos = new ArrayList<AnswerDetailInfo>();

	private WaitingDialog waitingDialog;
	private RelativeLayout next_lyt;
	/**
	 * Filled from the voteId extra in requestDataRunnable or from getClassAnswerId in flush, and
	 * sent with ClassAnswerAgain on reset.
	 */
	private String answerId;
	
	/**
	 * The clock shows now minus startTime. reset and flush move startTime to restart or back-date
	 * the count.
	 */
	private long startTime = 0;
	private long countTime = 0;

	/**
	 * Id of the question last sent with GetAnswerQuestionInfo, so paging back to the same question
	 * sends nothing.
	 */
	String qustionId = "";
	/**
	 * Index of the shown question, used for the correct-rate label and for the question that stop
	 * ends.
	 */
	private int point = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answernew_detail);
		// Set only when still zero, so later code that moves startTime is not overwritten here.
		if(startTime == 0){
			startTime = System.currentTimeMillis();
		}
	}

	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast applies before the division. For example, a countTime of 125400 ms becomes
			// 125 seconds for sec2Time.
			if (msg.what == 1) {
				countTime = System.currentTimeMillis() - startTime;
				time_textview.setText(TimeFromat.sec2Time((int)countTime / 1000));
			}
		}

	};

	/**
	 * Ticks every 500 ms, so the shown second never lags more than half a second. It runs until it
	 * is removed by stop or onDestroy.
	 */
	Runnable recordTimeRunnable = new Runnable() {
		@Override
		public void run() {
			timeHandler.sendEmptyMessage(1);
			timeHandler.postDelayed(recordTimeRunnable, 500);
		}
	};
	
	@Override
	protected void initParams() {

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 2 is handled; it closes the waiting dialog once a reply has been drawn.
			if (msg.what == 2) {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void initView() {
        // Missing extra means mode 0, a running session.
        detailType = getIntent().getIntExtra("detailType", 0);
		waitingDialog = new WaitingDialog(mInstance);
		waitingDialog.setWaitingText(getString(R.string.waiting));

		viewTitle = findViewById(R.id.layout_title);
		next_lyt = (RelativeLayout) findViewById(R.id.next_lyt);
		viewback = (BackView) findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		time_textview = (TextView) findViewById(R.id.time_textview);
		voted_num_textview = (TextView) findViewById(R.id.voted_num_textview);
		novote_num_textview = (TextView) findViewById(R.id.novote_num_textview);
		pager_layout = (RelativeLayout) findViewById(R.id.pager_layout);
		viewPager = (ViewPager) findViewById(R.id.pager);
		pointView = (PointView) findViewById(R.id.point_view);
		previous_img = (ImageView) findViewById(R.id.previous_img);
		next_img = (ImageView) findViewById(R.id.next_img);
		right_rate = (TextView) findViewById(R.id.right_rate);
		vote_stop = (Button) findViewById(R.id.vote_stop);

		bottom_lyt = (LinearLayout) findViewById(R.id.bottom_lyt);
		vote_reset = (Button) findViewById(R.id.vote_reset);
		vote_push = (Button) findViewById(R.id.vote_push);
		vote_close = (Button) findViewById(R.id.vote_close);

		// Counts start at zero until flush draws real numbers.
		String voted = "<font color='#8bdf7d'>" + 0 + "</font>";
		String formatStr = String.format(getString(R.string.question_answered), voted);
		voted_num_textview.setText(Html.fromHtml(formatStr));

		String no_voted = "<font color='#e60012'>" + 0 + "</font>";
		formatStr = String.format(getString(R.string.question_no_answer), no_voted);
		novote_num_textview.setText(Html.fromHtml(formatStr));
		// Any exception from the lookup is printed and the label keeps its old text.
		try {
			right_rate.setText("正确率："+currentAnswerDetailInfo.getQuestions().get(point).getRightPercent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		adapter = new ViewPagerAdapter(AnswerNewDetailActivity.this);
		adapter.setonPageListener(new ViewPagerAdapter.OnPageListener() {
			@Override
			public void onPageNum(int number) {
				pointView.setCount(number);
			}

			@Override
			public void onPageChange(int index) {
			    pointChange(index);
				pointView.setIndex(index);
				// The index is checked against the question count, and the info request is sent
				// only when the question id changes.
				if(index < currentAnswerDetailInfo.getQuestions().size() && !qustionId.equals(currentAnswerDetailInfo.getQuestions().get(index).getId())) {
					sendData(GsonUtils.getByte(CommandProtocol.GetAnswerQuestionInfo, new SendVoteQuestionId(currentAnswerDetailInfo.getQuestions().get(index).getId())));
					qustionId = currentAnswerDetailInfo.getQuestions().get(index).getId();
				}
			}
		});

		previous_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both arrows stop at the ends of the question list instead of wrapping.
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
			}
		});
		next_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewPager.getCurrentItem() < currentAnswerDetailInfo.getQuestions().size() - 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		});

		// An empty AnswerDetailInfo gives the adapter data before any reply. The loop then moves
		// the pager to the question whose id matches getCurrentId.
		currentAnswerDetailInfo = new AnswerDetailInfo();
		adapter.setData(currentAnswerDetailInfo);
		viewPager.setAdapter(adapter);
		for(int k=0;k<currentAnswerDetailInfo.getQuestions().size();k++){
			if(currentAnswerDetailInfo.getCurrentId().equals(currentAnswerDetailInfo.getQuestions().get(k).getId())){
				viewPager.setCurrentItem(k);
			}
		}

		viewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		next_lyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the whole list as a serializable extra.
				startActivity(new Intent(mInstance, AnswerNewPersonInfoActivity.class).
						putExtra(AnswerDetailInfo.class.getSimpleName(),answerDetailInfos));
			}
		});

		vote_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG , "vote_stop.........");
		        // Marks the session ended, freezes the clock at the final value and stops the
		        // ticks. The buttons swap only if point is in range and sendData reports success;
		        // flush runs either way.
		        detailType = 1;
				countTime = System.currentTimeMillis() - startTime;
				time_textview.setText(TimeFromat.sec2Time((int)countTime / 1000));
				timeHandler.removeCallbacks(recordTimeRunnable);
				if(point < currentAnswerDetailInfo.getQuestions().size() && sendData(GsonUtils.getByte(CommandProtocol.StopClassAnswer,new SendVoteQuestionId(currentAnswerDetailInfo.getQuestions().get(point).getId())))){
					vote_stop.setVisibility(View.GONE);
					bottom_lyt.setVisibility(View.VISIBLE);
				}
				flush();
			}
		});
		
		vote_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarting resets the mode and the clock and resumes ticking. The dialog stays
				// up until newAnswer delivers a reply.
				waitingDialog.show();
				detailType = 0;
				sendData(GsonUtils.getByte(CommandProtocol.ClassAnswerAgain, new SendAnswerNewInfoRequest(answerId)));
				bottom_lyt.setVisibility(View.GONE);
				vote_stop.setVisibility(View.VISIBLE);
				startTime = System.currentTimeMillis();
				timeHandler.post(recordTimeRunnable);
			}
		});

		vote_push.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts "exit" to other EventBus subscribers. onBackPressed then also sends
				// CloseClassAnswer.
				sendData(GsonUtils.getByte(CommandProtocol.ClassAnswerToBoard));
				EventBus.getDefault().post("exit");
				onBackPressed();
			}
		});
		vote_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("exit");
				onBackPressed();
			}
		});
		// Mode 0 starts the clock, and mode 1 requests the record. Mode 2 lets flush back-date the
		// clock, and mode 3 shows a fixed time. Mode 4 takes the intent list, prefers the socket
		// list when it is not null, and still requests the record.
		if(detailType == 0){
			bottom_lyt.setVisibility(View.GONE);
			timeHandler.post(recordTimeRunnable);
			if(SocketClientHandler.tempAnswerDetailInfos != null)
				answerDetailInfos = SocketClientHandler.tempAnswerDetailInfos;
			flush();
		}else if(detailType == 1){
			vote_stop.setVisibility(View.GONE);
			waitingDialog.show();
			mHandler.post(requestDataRunnable);
		}else if(detailType == 2){
			bottom_lyt.setVisibility(View.GONE);
			if(SocketClientHandler.tempAnswerDetailInfos != null)
				answerDetailInfos = SocketClientHandler.tempAnswerDetailInfos;
			flush();
		}else if(detailType == 3){
			vote_stop.setVisibility(View.GONE);
			if(SocketClientHandler.tempAnswerDetailInfos != null)
				answerDetailInfos = SocketClientHandler.tempAnswerDetailInfos;
			flush();
		}else if(detailType == 4){
			vote_stop.setVisibility(View.GONE);
			answerDetailInfos = (ArrayList<AnswerDetailInfo>)getIntent().getSerializableExtra(AnswerDetailInfo.class.getSimpleName());
			if(SocketClientHandler.tempAnswerDetailInfos != null)
				answerDetailInfos = SocketClientHandler.tempAnswerDetailInfos;
			flush();
			waitingDialog.show();
			mHandler.post(requestDataRunnable);
		}

	}


	/**
	 * Repeated calls for the same index send nothing, so GetAnswerRecordInfo goes out once per
	 * page change.
	 */
	private void pointChange(int index) {
		if(point == index){
			return;
		}
		point = index;
		sendData(GsonUtils.getByte(CommandProtocol.GetAnswerRecordInfo,new SendVoteQuestionId(currentAnswerDetailInfo.getQuestions().get(point).getId())));
	}

	@Override
	protected void resetViewSize() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
		layoutParams.height = ViewUtil.titleHeight(mInstance);
		viewTitle.setLayoutParams(layoutParams);
		tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
		tvRight.setTextSize(ViewUtil.font(mInstance, 32));

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager_layout.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = ViewUtil.dip2px(mInstance, 326);
		pager_layout.setLayoutParams(params);
	}
	/**
	 * Reads the voteId extra at run time and requests the record for it. Message 1 goes to
	 * mHandler only when sendData succeeds.
	 */
	Runnable requestDataRunnable = new Runnable() {
		@Override
		public void run() {
			answerId = getIntent().getStringExtra("voteId");
			Log.e("eeeeeeeeeeeeee", "answerId:" + answerId);
			if(sendData(GsonUtils.getByte(CommandProtocol.GetAnswerRecordInfo,new SendAnswerNewInfoRequest(answerId))))
				mHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Acts only when the list holds exactly one entry. An empty list or one with several entries
	 * leaves the display unchanged.
	 */
	public void flush(){
		if(answerDetailInfos.size()==1){
			currentAnswerDetailInfo = answerDetailInfos.get(0);
			answerId = currentAnswerDetailInfo.getClassAnswerId();
			adapter.setData(currentAnswerDetailInfo);
			if(detailType == 2){
				// Back-dates only while under one second has been counted. For example,
				// getStartSeconds of 90 gives startTime = now - 90000, so the clock reads 90 s and
				// keeps running.
				if(countTime<1000)
					startTime = System.currentTimeMillis() - currentAnswerDetailInfo.getStartSeconds()*1000;
				timeHandler.post(recordTimeRunnable);
			}
			if(detailType == 3 || detailType == 4){
				// Modes 3 and 4 show the session's seconds as a fixed value, with no ticking.
				time_textview.setText(TimeFromat.sec2Time(currentAnswerDetailInfo.getStartSeconds()));
			}
			Log.e(TAG, "currentAnswerDetailInfo.getAnsweredNum():" + currentAnswerDetailInfo.getAnsweredNum()
					+ "   currentAnswerDetailInfo.getUnAnsweredNum():" + currentAnswerDetailInfo.getUnAnsweredNum());
			String voted = "<font color='#8bdf7d'>" + currentAnswerDetailInfo.getAnsweredNum() + "</font>";
			String formatStr = String.format(getString(R.string.question_answered), voted);
			voted_num_textview.setText(Html.fromHtml(formatStr));

			String no_voted = "<font color='#e60012'>" + currentAnswerDetailInfo.getUnAnsweredNum() + "</font>";
			formatStr = String.format(getString(R.string.question_no_answer), no_voted);
			novote_num_textview.setText(Html.fromHtml(formatStr));
			try {
				right_rate.setText("正确率："+currentAnswerDetailInfo.getQuestions().get(point).getRightPercent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void newAnswer(DetailInfo detailInfo) {
		ArrayList<AnswerDetailInfo> tempAnswerDetailInfos = detailInfo.getInfos();
		Log.e(TAG, "tempAnswerDetailInfos:" + tempAnswerDetailInfos);
		// A null list is ignored, so the current display and the waiting dialog stay as they are.
		if(tempAnswerDetailInfos != null){
			answerDetailInfos.clear();
			answerDetailInfos.addAll(tempAnswerDetailInfos);
			flush();
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the 500 ms reposting so no tick touches the views after destroy.
		timeHandler.removeCallbacks(recordTimeRunnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// CloseClassAnswer is sent after the normal back handling on every exit through back,
		// including push and close.
		sendData(GsonUtils.getByte(CommandProtocol.CloseClassAnswer));
	}

}
