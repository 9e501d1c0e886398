/*
 * Hosts three answer-setting tabs (letter, number and judgement) in a ViewPager with a
 * PagerSlidingTabStrip. While the activity lives it is registered on the default EventBus. Each
 * SettingAnswerBean it receives stores the answer type and posts a message, and the handler then
 * selects the matching tab. Types 4, 2 and 5 map to tabs 0, 1 and 2; any other type is stored but
 * leaves the page unchanged.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.bean.SettingAnswerBean;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.view.PagerSlidingTabStrip;
import com.ypy.eventbus.EventBus;

public class SettingAnswerActivty extends BaseActivity {

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	
	/**
	 * Last answer type received over EventBus, returned by getType. It stays 0 until the first
	 * event arrives.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_answer);
		getIntent();
		// Registered here and unregistered in onDestroy; this pair must stay matched.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView() {
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.setting_answer_tabs);
		mTabStrip.setIndicatorColorResource(R.color.pager_line_bg);
		mTabStrip.setUnderlineColorResource(R.color.line_bg);
		mTabStrip.setDividerColorResource(R.color.transparent);
		mTabStrip.setIndicatorHeight(6);
		mTabStrip.setUnderlineHeight(1);
		mTabStrip.setSelectedTextColorResource(R.color.dialog_ok_text_color);

		View view = findViewById(R.id.setting_answer_top);
		LinearLayout mLeftBtn = (LinearLayout) view
				.findViewById(R.id.left_back);
		mLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) view.findViewById(R.id.center_title);
		title.setText("设置答案");

		mViewPager = (ViewPager) findViewById(R.id.setting_answer_pagers);
		TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);

		// The strip is bound to the pager before its page listener is set. That listener only logs
		// page changes.
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LogUtil.lsw("onPageSelected页面切换" + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
				LogUtil.lsw("onPageScrollStateChanged页面切换" + position);
			}

		});
	}
	
	// Switches to the tab that matches the received answer type
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
			{
				// These tab indices must follow the order of titles in TabPagerAdapter.
				int type = msg.arg1;
				if (type == 2) {
					mViewPager.setCurrentItem(1, true);
				}else if (type == 4) {
					mViewPager.setCurrentItem(0, true);
				}else if (type == 5) {
					mViewPager.setCurrentItem(2, true);
				}
			}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * EventBus calls this method by its name on the main thread. A null bean is ignored.
	 */
	public void onEventMainThread(SettingAnswerBean answerBean) {
		if (answerBean != null) {
			int answerType = answerBean.getAnswerType();
			type = answerType;
			LogUtil.lsw("设置答案接收" + answerType);
			Message message = Message.obtain();
			message.what = 0;
			message.arg1 = answerType;
			mHandler.sendMessage(message);
		}
	}
	
	public int getType() {
		return type;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only for positions whose fragment the fragment manager
	 * does not already hold. The fields therefore keep the most recently created fragment of each
	 * kind.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		String[] titles = new String[] { "字母答案", "数字答案", "判断题" };

		private LetterAnswerFragment letterAnswerFragment;
		private NumberAnswerFragment numberAnswerFragment;
		private JugdeAnswerFragment jugdeAnswerFragment;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				letterAnswerFragment = new LetterAnswerFragment();
				fragment = letterAnswerFragment;
				break;
			case 1:
				numberAnswerFragment = new NumberAnswerFragment();
				fragment = numberAnswerFragment;
				break;
			case 2:
				jugdeAnswerFragment = new JugdeAnswerFragment();
				fragment = jugdeAnswerFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		public int getCount() {
			// The title array fixes the tab count at three; getItem returns null for any other
			// position.
			return titles.length;
		}

		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
