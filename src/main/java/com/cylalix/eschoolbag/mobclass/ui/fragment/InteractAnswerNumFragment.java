/*
 * Shows six numbered toggle buttons for a numbered-choice question, scales its layout from fixed
 * design sizes, and sends the current selection to the hosting InteractAnswerActivity on every
 * toggle. The activity pushes state back through setAnswerTimes, setCurrAnswerTimes and
 * checkResult, each of which redraws the buttons through setData, as onResume also does;
 * setAnswerCount only stores its value. A compare button flips between sending CheckAnswerCompare
 * with status 1 and status 2, and an again button asks the activity to restart unless three
 * attempts are reached. bindWidget must fill the view fields before initWidget or setData use
 * them.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStatus;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 交互答题-编号选择题
 * */
public class InteractAnswerNumFragment extends JFragment {

	// UI
	private InteractAnswerActivity mActivity;
	private View layoutType;
	private TextView tvType;
	private View layoutButton1;
	private View layoutButton2;
	private Button btnAnswer1;
	private Button btnAnswer2;
	private Button btnAnswer3;
	private Button btnAnswer4;
	private Button btnAnswer5;
	private Button btnAnswer6;
	private Button btnAnswer;
	private View layoutAnswerNum;
	private TextView tvAnswerNumTitle;
	private TextView tvAnswerNum;
	private Button btnCompare;

	// data
	private int answerTimes = 0;//答题次数
	private int curAnswerTimes = 0;//当前答题次数
	/**
	 * Number of buttons left enabled, counted from button 1; setData only handles 0 to 5, so any
	 * other value leaves all six enabled.
	 */
	private int answerCount = 4;
	/**
	 * Digits of the answer to show as selected; setData selects each button whose digit appears
	 * anywhere in it.
	 */
	private String result = "";
	/**
	 * True while the compare view is open, which decides the status the compare button sends next
	 * and its label.
	 */
	private boolean isCompare = false;

	public static InteractAnswerNumFragment newInstance(Context context) {
		return new InteractAnswerNumFragment();
	}

	@Override
	public int initRootView() {
		return R.layout.fragment_interact_answer_num;
	}

	@Override
	public void bindWidget(View rootView) {
		// The cast requires the host to be InteractAnswerActivity, and every later call to the
		// activity goes through this field.
		mActivity = (InteractAnswerActivity) getBaseActivity();

		layoutType = findViewById(R.id.layout_type);
		tvType = (TextView) findViewById(R.id.tv_type);
		layoutButton1 = findViewById(R.id.layout_button1);
		layoutButton2 = findViewById(R.id.layout_button2);
		btnAnswer1 = (Button) findViewById(R.id.btn_answer1);
		btnAnswer2 = (Button) findViewById(R.id.btn_answer2);
		btnAnswer3 = (Button) findViewById(R.id.btn_answer3);
		btnAnswer4 = (Button) findViewById(R.id.btn_answer4);
		btnAnswer5 = (Button) findViewById(R.id.btn_answer5);
		btnAnswer6 = (Button) findViewById(R.id.btn_answer6);
		btnAnswer = (Button) findViewById(R.id.btn_answer);
		layoutAnswerNum = findViewById(R.id.layout_answer_num);
		tvAnswerNumTitle = (TextView) findViewById(R.id.tv_title_answer_num);
		tvAnswerNum = (TextView) findViewById(R.id.tv_answer_num);
		btnCompare = (Button) findViewById(R.id.btn_compare);

		LayoutParams lp;
		// The cast to RelativeLayout params means these views must sit directly in a
		// RelativeLayout, while the answer buttons below sit in LinearLayouts.
		lp = (LayoutParams) layoutType.getLayoutParams();
		lp.topMargin = ViewUtil.y(mActivity, 80);
		layoutType.setLayoutParams(lp);
		tvType.setTextSize(ViewUtil.font(mActivity, 32));

		LinearLayout.LayoutParams lp2;
		lp2 = (LinearLayout.LayoutParams) layoutButton1.getLayoutParams();
		lp2.topMargin = ViewUtil.y(mActivity, 42);
		layoutButton1.setLayoutParams(lp2);
		// One scaled side length is used for both width and height of all six buttons, so they
		// stay square.
		int w = ViewUtil.x(mActivity, 176);
		int fs = ViewUtil.font(mActivity, 40);
		lp2 = (LinearLayout.LayoutParams) btnAnswer1.getLayoutParams();
		lp2.width = w;
		lp2.height = w;
		lp2.rightMargin = ViewUtil.x(mActivity, 51);
		btnAnswer1.setLayoutParams(lp2);
		btnAnswer1.setTextSize(fs);
		lp2 = (LinearLayout.LayoutParams) btnAnswer2.getLayoutParams();
		lp2.width = w;
		lp2.height = w;
		lp2.rightMargin = ViewUtil.x(mActivity, 51);
		btnAnswer2.setLayoutParams(lp2);
		btnAnswer2.setTextSize(fs);
		lp2 = (LinearLayout.LayoutParams) btnAnswer3.getLayoutParams();
		lp2.width = w;
		lp2.height = w;
		// Buttons 3 and 6 get no right margin because each ends its row of three.
		btnAnswer3.setLayoutParams(lp2);
		btnAnswer3.setTextSize(fs);
		lp2 = (LinearLayout.LayoutParams) layoutButton2.getLayoutParams();
		// The gap between the rows uses the horizontal scale and the same 51 as the gaps between
		// buttons, so the spacing matches in both directions.
		lp2.topMargin = ViewUtil.x(mActivity, 51);
		layoutButton2.setLayoutParams(lp2);
		lp2 = (LinearLayout.LayoutParams) btnAnswer4.getLayoutParams();
		lp2.width = w;
		lp2.height = w;
		lp2.rightMargin = ViewUtil.x(mActivity, 51);
		btnAnswer4.setLayoutParams(lp2);
		btnAnswer4.setTextSize(fs);
		lp2 = (LinearLayout.LayoutParams) btnAnswer5.getLayoutParams();
		lp2.width = w;
		lp2.height = w;
		lp2.rightMargin = ViewUtil.x(mActivity, 51);
		btnAnswer5.setLayoutParams(lp2);
		btnAnswer5.setTextSize(fs);
		lp2 = (LinearLayout.LayoutParams) btnAnswer6.getLayoutParams();
		lp2.width = w;
		lp2.height = w;
		btnAnswer6.setLayoutParams(lp2);
		btnAnswer6.setTextSize(fs);

		lp = (LayoutParams) btnAnswer.getLayoutParams();
		lp.width = ViewUtil.x(mActivity, 360);
		lp.height = ViewUtil.x(mActivity, 120);
		lp.bottomMargin = ViewUtil.y(mActivity, 312);
		btnAnswer.setLayoutParams(lp);
		btnAnswer.setTextSize(ViewUtil.font(mActivity, 46));

		lp = (LayoutParams) layoutAnswerNum.getLayoutParams();
		lp.height = ViewUtil.x(mActivity, 200);
		layoutAnswerNum.setLayoutParams(lp);
		ViewUtil.font(mActivity, 30, tvAnswerNumTitle);
		ViewUtil.font(mActivity, 30, tvAnswerNum);

		lp = (LayoutParams) btnCompare.getLayoutParams();
		lp.width = ViewUtil.x(mActivity, 207);
		lp.height = ViewUtil.x(mActivity, 70);
		btnCompare.setLayoutParams(lp);
		btnCompare.setTextSize(ViewUtil.font(mActivity, 24));
	}

	@Override
	public void initWidget() {
		btnAnswer1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling first and then sending means a deselect is sent too, so the activity
				// always receives the full current selection rather than one change.
				btnAnswer1.setSelected(!btnAnswer1.isSelected());
				sendAnswer();
			}
		});

		btnAnswer2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAnswer2.setSelected(!btnAnswer2.isSelected());
				sendAnswer();
			}
		});

		btnAnswer3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAnswer3.setSelected(!btnAnswer3.isSelected());
				sendAnswer();
			}
		});

		btnAnswer4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAnswer4.setSelected(!btnAnswer4.isSelected());
				sendAnswer();
			}
		});

		btnAnswer5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAnswer5.setSelected(!btnAnswer5.isSelected());
				sendAnswer();
			}
		});

		btnAnswer6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAnswer6.setSelected(!btnAnswer6.isSelected());
				sendAnswer();
			}
		});

		btnAnswer.setText(R.string.answer_again);
		btnAnswer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a restart once the current attempt count reaches three, e.g. after
				// setCurrAnswerTimes(3) a tap only shows the toast.
				if(curAnswerTimes>=3){
					toast(R.string.answer_maxnum);
					return;
				}
				// Leaves compare mode locally so the label and flag start fresh for the new
				// attempt.
				btnCompare.setText(R.string.view_compare);
				isCompare = false;
				mActivity.restartAnswer();
			}
		});

		btnCompare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// When open, sends status 2 and restores the view label; when closed, sends status
				// 1 and shows the close label; the flag flips afterwards to match.
				if(isCompare){
					btnCompare.setText(R.string.view_compare);
					sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(2)));
				}else{
					btnCompare.setText(R.string.close_compare);
					sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(1)));
				}
				isCompare = !isCompare;
			}
		});
	}

	@Override
	public void initData() {
	}

	public void sendAnswer() {
		// Changing the answer resets the compare flag and label without sending any command.
		if(isCompare){
			isCompare = false;
			btnCompare.setText(R.string.view_compare);
		}
		// Digits are appended in button order, not click order: selecting 4 then 2 sends "24", and
		// no selection sends an empty string.
		StringBuffer sb = new StringBuffer();
		if (btnAnswer1.isSelected()) {
			sb.append("1");
		}
		if (btnAnswer2.isSelected()) {
			sb.append("2");
		}
		if (btnAnswer3.isSelected()) {
			sb.append("3");
		}
		if (btnAnswer4.isSelected()) {
			sb.append("4");
		}
		if (btnAnswer5.isSelected()) {
			sb.append("5");
		}
		if (btnAnswer6.isSelected()) {
			sb.append("6");
		}
		// The activity does the actual sending of the built string.
		mActivity.sendAnswer(sb.toString());
	}
	
	public void setAnswerTimes(int times) {
		this.answerTimes = times;
		setData();
	}
	
	public void setCurrAnswerTimes(int times) {
		this.curAnswerTimes = times;
		setData();
	}
	
	/**
	 * No redraw here; the new count takes effect on the next setData call.
	 */
	public void setAnswerCount(int count) {
		this.answerCount = count;
	}
	
	public void checkResult(String answer) {
		this.result = answer;
		setData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on resume so values set while the fragment was hidden appear on screen.
		setData();
	}

	private void setData() {
		try{
			if(answerTimes == 0){
				tvAnswerNum.setText("1");
			}else
				tvAnswerNum.setText(answerTimes+"");
			// The label ends up showing curAnswerTimes, with 0 shown as "1", because this
			// assignment follows the answerTimes one.
			if(curAnswerTimes == 0){
				tvAnswerNum.setText("1");
			}else
				tvAnswerNum.setText(curAnswerTimes+"");
			// All buttons are first enabled and cleared so nothing from the previous state remains
			// before the result and count are applied.
			btnAnswer1.setEnabled(true);
			btnAnswer2.setEnabled(true);
			btnAnswer3.setEnabled(true);
			btnAnswer4.setEnabled(true);
			btnAnswer5.setEnabled(true);
			btnAnswer6.setEnabled(true);
			btnAnswer1.setSelected(false);
			btnAnswer2.setSelected(false);
			btnAnswer3.setSelected(false);
			btnAnswer4.setSelected(false);
			btnAnswer5.setSelected(false);
			btnAnswer6.setSelected(false);
			
			// Each digit is searched separately, so "135" selects buttons 1, 3 and 5, other
			// characters are ignored, and an empty result selects none.
			if(result.indexOf("1") >= 0){
				btnAnswer1.setSelected(true);
			}
			if(result.indexOf("2") >= 0){
				btnAnswer2.setSelected(true);
			}
			if(result.indexOf("3") >= 0){
				btnAnswer3.setSelected(true);
			}
			if(result.indexOf("4") >= 0){
				btnAnswer4.setSelected(true);
			}
			if(result.indexOf("5") >= 0){
				btnAnswer5.setSelected(true);
			}
			if(result.indexOf("6") >= 0){
				btnAnswer6.setSelected(true);
			}
			// disable the buttons beyond the number of options
			switch (answerCount) {
			// Case n disables buttons n+1 to 6, e.g. the default 4 disables buttons 5 and 6, and 0
			// disables all of them.
			case 0:
				btnAnswer1.setEnabled(false);
				btnAnswer2.setEnabled(false);
				btnAnswer3.setEnabled(false);
				btnAnswer4.setEnabled(false);
				btnAnswer5.setEnabled(false);
				btnAnswer6.setEnabled(false);
				break;
			case 1:
				btnAnswer2.setEnabled(false);
				btnAnswer3.setEnabled(false);
				btnAnswer4.setEnabled(false);
				btnAnswer5.setEnabled(false);
				btnAnswer6.setEnabled(false);
				break;
			case 2:
				btnAnswer3.setEnabled(false);
				btnAnswer4.setEnabled(false);
				btnAnswer5.setEnabled(false);
				btnAnswer6.setEnabled(false);
				break;
			case 3:
				btnAnswer4.setEnabled(false);
				btnAnswer5.setEnabled(false);
				btnAnswer6.setEnabled(false);
				break;
			case 4:
				btnAnswer5.setEnabled(false);
				btnAnswer6.setEnabled(false);
				break;
			case 5:
				btnAnswer6.setEnabled(false);
				break;
			}
		}catch(Exception e){
			// If a setter runs before bindWidget has filled the view fields, the resulting
			// NullPointerException is caught and printed here rather than crashing.
			e.printStackTrace();
		}
		
	}
	
}
