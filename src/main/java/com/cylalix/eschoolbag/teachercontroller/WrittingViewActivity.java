/*
 * Shows a swipeable pager of student works passed in the launching Intent, starting at the given
 * index. Each page change updates the one-based "n/total" label and the student name. It also
 * records the page's question id, student id and whether the page has a thumbnail path. The back
 * control just runs the normal back behaviour.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.senab.photoview.HackyViewPager;
import com.cylalix.eschoolbag.teachercontroller.adapter.WrittingViewAdapter;
import com.cylalix.eschoolbag.teachercontroller.bean.StuentBean;

import java.util.ArrayList;

/**
 * 教师端：作品查看 Activity
 *
 */
public class WrittingViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ViewPager Widget
	 */
	private HackyViewPager mViewPager;
	private WrittingViewAdapter mTeacherPagerAdapter;
	private int index = 0;
	private ArrayList<StuentBean> writtingList;
	/**
	 * TextView Widget
	 */
	private TextView writting_student_name;
	private TextView writting_index;
	private Intent intent;
	/**
	 * Question and student ids of the current page, set on each page change.
	 */
	private String cquestionId;
	private String cstudentID;
	/**
	 * 标记当前页是否有作品图片
	 */
	private boolean sendZoomFlag=false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writtingview);
		// Views are found first because initData uses the pager and labels.
		findViews();
		initData();
	}

	private void initData() {

		intent = getIntent();
		if (intent != null) {
			
			Bundle mBundle = intent.getExtras();
			// Expects an int under "index" and a serializable list of StuentBean under
			// "arrayList".
			index = mBundle.getInt("index");
			writtingList = (ArrayList<StuentBean>) mBundle.getSerializable("arrayList");
			// An absent or empty list leaves the pager without an adapter and the labels unset.
			if (writtingList != null && writtingList.size() > 0) {

				mTeacherPagerAdapter = new WrittingViewAdapter(WrittingViewActivity.this, writtingList);

				mViewPager.setAdapter(mTeacherPagerAdapter);
			
				mViewPager.setCurrentItem(index, true);

				
				// The label is one-based, e.g. index 2 of 10 shows 3/10.
				writting_index.setText((index + 1) + "/" + writtingList.size());
				writting_student_name.setText(writtingList.get(index).studentName);

			}

		}

	}

	/**
	 * 获取所有的控件
	 */
	private void findViews() {

		mViewPager = (HackyViewPager) findViewById(R.id.writting_pager);
		findViewById(R.id.writting_back).setOnClickListener(this);
		writting_student_name = (TextView) findViewById(R.id.writting_student_name);
		writting_index = (TextView) findViewById(R.id.writting_index);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(final int position) {
				if (position-1>-1) {
					StuentBean mb=writtingList.get(position-1);
					if (mb.answerThumbImagePath!=null&&!"".equals(mb.answerThumbImagePath)) {
					}
				}
				// The same list backs the adapter, so the position maps straight to the shown
				// work.
				StuentBean mBean=writtingList.get(position);
				cquestionId = mBean.questionId;
				cstudentID = mBean.studentID;
				writting_index.setText((position + 1) + "/" + writtingList.size());
				writting_student_name.setText(mBean.studentName);
				// A non-null, non-empty thumbnail path marks the page as having a work image.
				if (mBean.answerThumbImagePath!=null&&!"".equals(mBean.answerThumbImagePath)) {
					sendZoomFlag = true;
				}else {
					sendZoomFlag=false;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.writting_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	

}
