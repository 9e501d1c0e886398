/*
 * Shows per-group award scores as cards, four per ViewPager page, with a strip under the pager
 * whose width and offset mark the current page. On creation it sends an open-awards command. The
 * service callback then supplies the scores as JSON, which is parsed once on the main thread into
 * mScoreMaps (group number to score) and turned into cards and pages. Adding or removing a group
 * rebuilds everything from that map. Every score or group change is also sent on as a JSON command
 * through the shared service, and leaving the screen sends a close command.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.adapter.HPagerAdapter;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.GroupAwards;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendGroupIndex;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.ScoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoringActivity extends BaseActivity implements OnClickListener {

	private LinearLayout mBackTv;
	private TextView mTitleTv;
	private ImageView mAddGroupIv;
	private ImageView mDecreaseGroupIv;
	private Button mDecreaseScoreBtn;
	private Button mAddScoreBtn;
	private ViewPager mViewPager;
	private LinearLayout mProgressBar;
	private LinearLayout mProgressBarLL;
	private List<ScoreView> mScoreViewLists;

	/**
	 * Keys are group numbers 1..n with no gaps. initScoreViewData reads keys by counting up to the
	 * size, and decreaseGroup removes the key equal to the size.
	 */
	private Map<Integer, Integer> mScoreMaps;
	/**
	 * Holds one horizontal LinearLayout per page. initViewPagesData appends to it, so callers
	 * clear it before rebuilding.
	 */
	private List<View> views;
	private ScoreView view;
	/**
	 * The page listener updates currentPos and lastPos before the strip is redrawn, so
	 * changeProgressBar can tell which way the pages moved.
	 */
	private int currentPos = 0;
	private int lastPos = 0;
	private String mGroupAwards;
	/**
	 * True until the first score payload is applied. Later payloads only update mGroupAwards and
	 * do not rebuild the cards.
	 */
	private boolean mNeedInit = true;
	/**
	 * Static handle to the live instance. onDestroy clears it only while it still points at this
	 * activity, so a newer instance is not wiped.
	 */
	public static ScoringActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_scoring_tc);
		initView();
		sendOrder(CommandProtocol.OpenGroupAwards);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		if (mService != null) {
			mService.setScoreChangeCallBack(null);
		}
		// Drops any pending init message, so initData does not run after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void doSomeThing() {
		// The callback stores the JSON and posts MSG_INITDATA instead of touching views itself.
		// mHandler then runs initData on the thread that created the activity.
		mService.setScoreChangeCallBack(new ScoreChangeCallBack() {

			@Override
			public void setScoring(String groupAwards) {
				mGroupAwards = groupAwards;
				if (mNeedInit) {
					mHandler.sendEmptyMessage(MSG_INITDATA);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initView() {
		View view = findViewById(R.id.top_rl);
		mBackTv = (LinearLayout) view.findViewById(R.id.left_back);
		mAddGroupIv = (ImageView) view.findViewById(R.id.add_btn);
		mDecreaseGroupIv = (ImageView) view.findViewById(R.id.decrease_btn);
		mAddGroupIv.setVisibility(View.VISIBLE);
		mDecreaseGroupIv.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) view.findViewById(R.id.center_title);
		mTitleTv.setText(R.string.scoring);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mAddScoreBtn = (Button) findViewById(R.id.add_score_btn);
		mDecreaseScoreBtn = (Button) findViewById(R.id.decrease_score_btn);
		mProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
		mProgressBarLL = (LinearLayout) findViewById(R.id.progress_bar_LL);

		mBackTv.setOnClickListener(this);
		mAddScoreBtn.setOnClickListener(this);
		mDecreaseScoreBtn.setOnClickListener(this);
		mAddGroupIv.setOnClickListener(this);
		mDecreaseGroupIv.setOnClickListener(this);

		// Resize the score views when the bar's width changes
		mProgressBarLL
				.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {

					@Override
					public void onLayoutChange(View changedView, int left, int top,
							int right, int bottom, int oldLeft, int oldTop, int oldRight,
							int oldBottom) {
						// Skips the first layout (oldRight is 0) and any pass where the width did
						// not change. Only a real width change resizes every card to a quarter of
						// the display width less margins.
						if (right != 0 && oldRight != 0 && oldRight != right) {
							for (View view : views) {
								int size = ((LinearLayout) view)
										.getChildCount();
								for (int i = 0; i < size; i++) {
									View v = ((LinearLayout) view).getChildAt(i);
									ViewGroup.LayoutParams params = v.getLayoutParams();
									params.width = (getDefaultDisplayWidth() - 120) / 4;
									v.setLayoutParams(params);
								}
								view.invalidate();
							}
							// The adapter is reset in a posted runnable, after the current layout
							// pass. The pager then rebuilds its pages with the new widths and
							// returns to currentPos.
							new Handler().post(new Runnable() {
								public void run() {
									mViewPager.setAdapter(new HPagerAdapter(
											views));
									mViewPager.setCurrentItem(currentPos);
								}
							});
						}
					}
				});
	}

	private int getDefaultDisplayWidth() {
		final DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private void initData() {
		// Cleared first so that a later callback cannot rebuild the cards.
		mNeedInit = false;
		mScoreMaps = new HashMap<Integer, Integer>();
		mScoreViewLists = new ArrayList<ScoreView>();
		views = new ArrayList<View>();
		Gson gs = new Gson();
		GroupAwards groupAwards = gs.fromJson(mGroupAwards, GroupAwards.class);
		// A null parse falls back to one group with zero points. A payload whose list is null
		// leaves the map empty, so no cards or pages are built.
		if (groupAwards != null) {
			List<Integer> GroupAwardsList = groupAwards.getGroupAwardsList();
			int size = 0;
			if (GroupAwardsList != null) {
				size = GroupAwardsList.size();
			}
			for (int i = 0; i < size; i++) {
				// Group i+1 takes the i-th score, so [3, 0, 7] becomes {1=3, 2=0, 3=7}.
				mScoreMaps.put(i + 1, Integer.parseInt("" + String.valueOf(GroupAwardsList.get(i))));
			}
		} else {
			mScoreMaps.put(1, 0);
		}
		initScoreViewData();
		initViewPagesData();
		changeProgressBar(0);
		// Selection starts on group 1, so the score buttons act on it until another card is
		// tapped.
		if (mScoreViewLists.size() > 0) {
			mScoreViewLists.get(0).setSelected(true);
		}
	}

	private void initScoreViewData() {
		// New ScoreView objects are made on every rebuild, so none still belongs to an earlier
		// page layout when it is added again.
		mScoreViewLists.clear();
		for (int i = 1; i <= mScoreMaps.size(); i++) {
			mScoreViewLists.add(createScoreView(i + "", mScoreMaps.get(i),
					(i - 1) % 4 == 0 ? true : false));
		}
	}

	@SuppressLint("NewApi")
	private void initViewPagesData() {
		int size = 0;
		// The page count is the ceiling of cards divided by four: 6 cards give 2 pages, holding 4
		// and 2.
		if (mScoreViewLists.size() % 4 == 0) {
			size = mScoreViewLists.size() / 4;
		} else {
			size = mScoreViewLists.size() / 4 + 1;
		}

		// Four score views per page
		for (int j = 0; j < size; j++) {
			LinearLayout ll = new LinearLayout(this);
			LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			ll.setLayoutParams(llParams);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < 4; i++) {
				int index = i + j * 4;
				if (index < mScoreViewLists.size()) {
					ScoreView view = mScoreViewLists.get(index);
					ll.addView(view);
				}
			}
			views.add(ll);
		}

		mViewPager.setAdapter(new HPagerAdapter(views));
		mViewPager.setOnPageChangeListener(new PageChangeListener());

	}

	@SuppressLint("NewApi")
	private void changeProgressBar(int pos) {
		int size = views.size();
		// With no pages the divisor becomes 1, which avoids division by zero.
		if (size == 0) {
			size++;
		}
		// The strip spans one page's share of the display width less 56 pixels. On a 1080-pixel
		// display with 2 pages it is 512 wide, and page 1 shifts it 512 to the right.
		int width = (getDefaultDisplayWidth() - 56) / size;
		LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		params.leftMargin = width * pos;
		mProgressBar.setLayoutParams(params);

		// When the page changed, the strip slides in from its previous slot. Moving right starts
		// it one width to the left, and moving left starts it one width to the right.
		if (currentPos != lastPos) {
			if (currentPos > lastPos) {
				width = -width;
			}
			TranslateAnimation ani = new TranslateAnimation(width, 0,
					mProgressBar.getY(), mProgressBar.getY());

			ani.setInterpolator(new LinearInterpolator());
			ani.setDuration(200);
			mProgressBar.startAnimation(ani);
		}
	}

	private ScoreView createScoreView(String title, int score, boolean isFirst) {
		// Each card is a quarter of the display width less 120 pixels of margins, so 1080 gives
		// 240.
		int width = (getDefaultDisplayWidth() - 120) / 4;
		view = new ScoreView(this);
		LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		if (isFirst) {
			params.leftMargin = 30;
		} else {
			params.leftMargin = 20;
		}
		params.bottomMargin = 24;
		params.topMargin = 16;
		view.setLayoutParams(params);
		view.setTitle(title + "组");
		view.setScore(score);
		// The tag keeps the bare group number, which addScore and decreaseScore parse back into a
		// mScoreMaps key.
		view.setTag(title);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// Clearing every card first keeps at most one card selected. addScore and
				// decreaseScore rely on this when they stop at the first selected card.
				for (ScoreView view : mScoreViewLists) {
					view.setSelected(false);
				}
				clicked.setSelected(true);
			}
		});
		return view;
	}

	private void addGroup() {
		// The map is null until initData has run, so group changes before the first payload are
		// ignored.
		if (mScoreMaps == null) {
			return;
		}
		int size = mScoreMaps.size();
		// Adding is allowed while 14 or fewer groups exist, so the count tops out at 15.
		if (size<=14) {
			views.clear();
			mScoreMaps.put(size + 1, 0);
			initScoreViewData();
			initViewPagesData();
			// The new group starts with 0 points and is selected.
			mScoreViewLists.get(mScoreViewLists.size() - 1).setSelected(true);
			currentPos = views.size() - 1;
			mViewPager.setCurrentItem(views.size());
			sendOrder(CommandProtocol.AddOneGroup);
		}
	}
	
	private void decreaseGroup() {
		if (mScoreMaps == null || mScoreMaps.size() == 0) {
			return;
		}
		views.clear();
		// Removing the key equal to the size drops the highest-numbered group and keeps the keys
		// contiguous.
		mScoreMaps.remove(mScoreMaps.size());
		initScoreViewData();
		initViewPagesData();
		if (mScoreViewLists.size() > 0) {
			mScoreViewLists.get(mScoreViewLists.size() - 1).setSelected(true);
		}
		currentPos = views.size() - 1;
		mViewPager.setCurrentItem(views.size());
		// With one page left, the strip is redrawn for page 0 at full width.
		if (views.size() == 1 ) {
			changeProgressBar(0);
		}
		sendOrder(CommandProtocol.RemoveOneGroup);
	}

	private void addScore() {
		if (mScoreViewLists == null || mScoreViewLists.size() <= 0) {
			return;
		}
		for (ScoreView v : mScoreViewLists) {
			if (v.isSelected()) {
				int index = Integer.parseInt(v.getTag().toString());
				int score = mScoreMaps.get(index);
				// Scores are capped at 10. At the cap a toast is shown and no command is sent.
				if (score < 10) {
					v.addScore();
					score = score + 1;
					mScoreMaps.put(index, score);
					sendAddOrDecrease(CommandProtocol.AddAwardForSelectedGroup,
							index, score);
				} else {
					ToastUtil.ShortToast("最多只能加到10分！");
				}
				break;
			}
		}
	}

	private void decreaseScore() {
		if (mScoreViewLists == null || mScoreViewLists.size() <= 0) {
			return;
		}
		for (ScoreView v : mScoreViewLists) {
			if (v.isSelected()) {
				v.decreaseScore();
				int index = Integer.parseInt(v.getTag().toString());
				int score = mScoreMaps.get(index);
				// Scores stop at 0, and the command is sent only when the stored value actually
				// dropped.
				if (score > 0) {
					score = score - 1;
					mScoreMaps.put(index, score);
					sendAddOrDecrease(
							CommandProtocol.RemoveAwardForSelectedGroup, index,
							score);
				}

				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass handles the back press, and then the same close command as the back
		// control is sent.
		super.onBackPressed();
		sendOrder(CommandProtocol.CloseGroupAwards);
	}

	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Recorded before changeProgressBar runs, so it can choose the slide direction.
			lastPos = currentPos;
			currentPos = position;
			changeProgressBar(position);
		}

	}

	private static final int MSG_INITDATA = 0;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_INITDATA:
				initData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Implemented in doSomeThing. It receives the group scores as the JSON string that initData
	 * parses into GroupAwards.
	 */
	public interface ScoreChangeCallBack {
		void setScoring(String groupAwards);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_score_btn:
			addScore();
			break;
		case R.id.decrease_score_btn:
			decreaseScore();
			break;
		case R.id.left_back:
			sendOrder(CommandProtocol.CloseGroupAwards);
			finish();
			break;
		case R.id.add_btn:
			addGroup();
			break;
		case R.id.decrease_btn:
			decreaseGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the command code in a CommandData with no payload, serializes it with Gson and sends
	 * the bytes in the platform default charset. Nothing is sent while the shared service is null.
	 */
	private void sendOrder(int order) {
		if (TeacherControllerActivity.mService != null) {
			TeacherControllerActivity.mService.sendData(new Gson().toJson(
					new CommandData(order, null)).getBytes());
		}
	}

	/**
	 * Works like sendOrder, but the payload carries the group number and its new score.
	 */
	private void sendAddOrDecrease(int order, int index, int score) {
		if (TeacherControllerActivity.mService != null) {
			TeacherControllerActivity.mService.sendData(new Gson().toJson(
					new CommandData(order, new SendGroupIndex(index, score)))
					.getBytes());
		}
	}

}
