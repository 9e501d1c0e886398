/*
 * Drives a screen of four student buttons, a "next group" button and a back control, all routed
 * through one click handler. Tapping a student button switches it to the pressed background with
 * white text. The highlight is not cleared here, and the next-group action only rewrites the four
 * labels.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class RandomMonitoringActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = RandomMonitoringActivity.class.getName();

	private Button mStudentOne;
	private Button mStudentTwo;
	private Button mStudentThree;
	private Button mStudentFour;
	private Button mNextGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_random_monitoring);
		initView();
	}

	private void initView() {
		// The back control and title sit inside the top bar container, so they are looked up from
		// that view rather than from the activity root.
		View view = findViewById(R.id.random_mon_top);
		LinearLayout left_back = (LinearLayout) view
				.findViewById(R.id.left_back);
		TextView center_title = (TextView) view
				.findViewById(R.id.center_title);
		left_back.setOnClickListener(this);
		center_title.setText(R.string.random_monitoring);
		mStudentOne = (Button) findViewById(R.id.random_stu_one);
		mStudentTwo = (Button) findViewById(R.id.random_stu_two);
		mStudentThree = (Button) findViewById(R.id.random_stu_three);
		mStudentFour = (Button) findViewById(R.id.random_stu_four);
		mNextGroup = (Button) findViewById(R.id.next_group);
		mStudentOne.setOnClickListener(this);
		mStudentTwo.setOnClickListener(this);
		mStudentThree.setOnClickListener(this);
		mStudentFour.setOnClickListener(this);
		mNextGroup.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id, so each case needs a distinct id constant; the back control simply
	 * finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.random_stu_one:
			mStudentOne.setBackgroundResource(R.drawable.random_mon_press);
			mStudentOne.setTextColor(Color.WHITE);
			break;
		case R.id.random_stu_two:
			mStudentTwo.setBackgroundResource(R.drawable.random_mon_press);
			mStudentTwo.setTextColor(Color.WHITE);
			break;
		case R.id.random_stu_three:
			mStudentThree.setBackgroundResource(R.drawable.random_mon_press);
			mStudentThree.setTextColor(Color.WHITE);
			break;
		case R.id.random_stu_four:
			mStudentFour.setBackgroundResource(R.drawable.random_mon_press);
			mStudentFour.setTextColor(Color.WHITE);
			break;
		case R.id.next_group:
			// Each label gets the fixed prefix plus its own draw from 0 to 49 inclusive, so two
			// buttons can show the same number, such as 17 and 17.
			Random mRandom = new Random();
			mStudentOne.setText("学生" + mRandom.nextInt(50));
			mStudentTwo.setText("学生" + mRandom.nextInt(50));
			mStudentThree.setText("学生" + mRandom.nextInt(50));
			mStudentFour.setText("学生" + mRandom.nextInt(50));
			break;
		case R.id.left_back:
			finish();
			break;
		default:
			break;
		}
	}
}
