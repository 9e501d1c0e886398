/*
 * Group score card: a title TextView and a 48sp score TextView from an inflated layout, with
 * mScore holding the number shown; addScore and decreaseScore step it by one through setScore.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

/**
 * 小组积分卡片：组名和分数。选中时换背景。分数在 0 到 10 之间。
 */
public class ScoreView extends LinearLayout {
	private static final int MAX_SCORE = 10;

	private TextView mTitleTv;
	private TextView mScoreTv;
	/**
	 * The number on screen; only setScore changes it, so it always matches mScoreTv.
	 */
	private int mScore;

	public ScoreView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_score_tc, this, true);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.score_view_bg_tc);
		mTitleTv = (TextView) findViewById(R.id.score_view_title);
		mScoreTv = (TextView) findViewById(R.id.score_view_score);
		mScoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
	}

	public void setTitle(String title) {
		mTitleTv.setText(title);
	}

	/**
	 * Stores and shows the value as given; the 0 to MAX_SCORE range is kept by addScore and
	 * decreaseScore.
	 */
	public void setScore(int score) {
		mScore = score;
		mScoreTv.setText(String.valueOf(score));
	}

	public void addScore() {
		// At 10 the call does nothing, so the card stops at MAX_SCORE.
		if (mScore < MAX_SCORE) {
			setScore(mScore + 1);
		}
	}

	public void decreaseScore() {
		// At 0 the call does nothing, so the score never goes below zero through this method.
		if (mScore > 0) {
			setScore(mScore - 1);
		}
	}
}
