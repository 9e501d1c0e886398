/*
 * Activity that finds nearby classrooms through a bound NetManagerService, lists them in a one-row
 * horizontal grid, and opens TeacherControllerActivity for the class the user taps. The service's
 * class map is held in maps and copied into currentInfos, the list the adapter shows, on the main
 * thread through mHandler. Binding happens in init, which runs on each resume with Wi-Fi on. A tap
 * flips the tile, stores the class address and ports in GlobalApplication, and fires the
 * listener's status callback, which posts message 2 to launch the controller while the activity is
 * resumed. Pressing back twice within two seconds kills the process.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.cylalix.eschoolbag.teachercontroller.adapter.TeacherGridAdapter;
import com.cylalix.eschoolbag.teachercontroller.adapter.ViewHolder;
import com.cylalix.eschoolbag.teachercontroller.anim.AnimationKit;
import com.cylalix.eschoolbag.teachercontroller.anim.Direction;
import com.cylalix.eschoolbag.teachercontroller.anim.FlipToAnimation;
import com.cylalix.eschoolbag.teachercontroller.anim.Orientation;
import com.cylalix.eschoolbag.teachercontroller.service.MainActivityListener;
import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;
import com.cylalix.eschoolbag.teachercontroller.shimmer.Shimmer;
import com.cylalix.eschoolbag.teachercontroller.shimmer.ShimmerTextView;
import com.cylalix.eschoolbag.teachercontroller.util.ClassInfo;
import com.cylalix.eschoolbag.teachercontroller.util.DensityUtil;
import com.cylalix.eschoolbag.teachercontroller.util.DialogUtil;
import com.cylalix.eschoolbag.teachercontroller.util.FileUtil;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.util.WifiAdmin;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ParentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String NETSERVICE = "com.cylalix.eschoolbag.teachercontroller.NetManagerService";
	/**
	 * Set by the first back press and cleared by a timer 2000 ms later; a second press while it is
	 * true exits.
	 */
	private boolean isExit;
	private GridView mGridView;
	private TextView mHint;
	private TextView btn_offline_mode;
	private Timer mTimer;
	private ShimmerTextView mShimmerTextView;
	private Shimmer mShimmer;
	private String toJoinClassID;
	private ProgressDialog mProgressDialog;
	private RotateAnimation animationOne;
	private RotateAnimation animationTwo;
	private RotateAnimation animationThree;
	private TeacherGridAdapter gridAdapter;
	/**
	 * Holder whose ring animations startJoinAnimation last started, so they can be stopped later.
	 */
	private ViewHolder lastHolder;
	/**
	 * Class cache keyed by class ID (looked up with toJoinClassID), first taken from the service
	 * and then replaced by each onReceiveTeacherInfo callback.
	 */
	private Map<String, ClassInfo> maps;
	private NetManagerService mService;
	/**
	 * Address and heartbeat port of the class picked in onItemClick, passed as extras when message
	 * 2 opens the controller.
	 */
	private String mteacherIp;
	private int mteacherPort;
	/**
	 * True only between onResume and onPause, so a join status that arrives while the screen is
	 * hidden does not launch the controller.
	 */
	private boolean showMessageFlag = true;
	private PowerManager.WakeLock mWakeLock;

	private TextView mTopHintTv;// 首页 顶部提示文字，wifi还是无网络

	/** 条目翻转动画已开始，防止重复点击 */
	private boolean isAnimEnd;

	/**
	 * Runs on every call and resets the configuration to defaults, so settings such as the system
	 * font scale do not change this activity's resources.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Stops the service's listen threads; onRestart starts them again.
	 */
	public void quitClassRoom() {
		if (mService != null) {
			mService.stopAllNetListenThread();
		}
	}

	private NetWorkChangeBroadcastReceiver mReceiver;

	/**
	 * The service is not bound here but in init. The receiver registered here is unregistered in
	 * onDestroy, so the two calls must stay paired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 关闭仅在 WiFi 下才自动检测更新的开关
		mHint = (TextView) findViewById(R.id.main_hint);

		btn_offline_mode = (TextView) findViewById(R.id.btn_offline_mode);
		btn_offline_mode.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gv_classrooms);
		mTopHintTv = (TextView) findViewById(R.id.hint);
		NetUtil.setMulticastEnable(this);
		mShimmerTextView = (ShimmerTextView) findViewById(R.id.main_scroll_more);
		toggleAnimation(mShimmerTextView);
		mReceiver = new NetWorkChangeBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Runs on each resume with Wi-Fi on and after request 23, so each time it calls bindService
	 * again and builds a new dialog and adapter. The adapter wraps currentInfos itself, so later
	 * updates only need notifyDataSetChanged.
	 */
	private void init() {
		mProgressDialog = new ProgressDialog(this);
		bindService(new Intent(this, NetManagerService.class), mConnection,
				Context.BIND_AUTO_CREATE);
		mGridView.setVisibility(View.VISIBLE);
		mTopHintTv.setVisibility(View.VISIBLE);
		mHint.setVisibility(View.GONE);
		gridAdapter = new TeacherGridAdapter(this, currentInfos);
		mGridView.setAdapter(gridAdapter);
		mGridView.setOnItemClickListener(this);
		setGridView();
		setMonitorHighLight();

		try {
			versionCode = (TextView) findViewById(R.id.app_version_code);
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			String versionName = packageInfo.versionName;
			versionCode.setText("版本号 V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private TextView versionCode;
	private final String mPageName = "MainActivity";
	private ArrayList<ClassInfo> currentInfos = new ArrayList<ClassInfo>();
	/**
	 * Service callbacks post here so that view changes run on the thread that created the
	 * activity, whatever thread the service calls back on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Teacher info changed: an empty or missing map switches to the searching hint,
			// otherwise the grid is rebuilt.
			case 0:
				if (maps == null || maps.size() <= 0) {
					LogUtil.lsw("当前没有老师在线~");
					mTopHintTv.setVisibility(View.GONE);
					mHint.setText("正在搜索附近的课堂");
					mHint.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				} else {
					updateTeacherInfo();
				}
				break;

			// Posted right after binding; with no cached classes the current views are left as
			// they are.
			case 1:// 初始化
				if (maps != null && maps.size() > 0) {
					updateTeacherInfo();
				}
				break;
			// Opens the controller with the address chosen in onItemClick.
			case 2:
				LogUtil.i("uuu", "msg.what  " + msg.what);
				Intent intent = new Intent(MainActivity.this,
						TeacherControllerActivity.class);
				intent.putExtra("teacherIp", mteacherIp);
				intent.putExtra("teacherPort", mteacherPort);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Requires maps to be non-null. It copies the map values into currentInfos under the list's
	 * lock, in the map's key order, then notifies the adapter and resizes the grid to the new
	 * count.
	 */
	public void updateTeacherInfo() {
		synchronized (currentInfos) {
			currentInfos.clear();
			for (String key : maps.keySet()) {
				currentInfos.add(maps.get(key));
			}
		}
		LogUtil.lsw(currentInfos.size() + "教室端在线数量");
		gridAdapter.notifyDataSetChanged();
		setGridView();
		mTopHintTv.setVisibility(View.VISIBLE);
		mHint.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * On connect, takes the service instance and its current class cache, posts message 1 and
	 * installs the listener through which all later updates and join events arrive.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName name,
				final IBinder service) {
			final NetManagerService.LocalBinder binder = (NetManagerService.LocalBinder) service;
			mService = binder.getService();
			maps = mService.getClassCacheMap();
			LogUtil.i("aaa", "maps.size()" + maps.size());
			mHandler.sendEmptyMessage(1);
			mService.setOnMainActivityListener(new MainActivityListener() {
				@Override
				public void onReceiveWifiState(int stateCode) {

				}

				@Override
				public void onReceivedStatus(String content) {
					LogUtil.lsw("onReceivedStatus");
					if (showMessageFlag) {
						mHandler.sendEmptyMessage(2);
					}
				}

				@Override
				public void onReceivedNetStatus(final int status) {
					LogUtil.lsw("onReceivedNetStatus=" + status);
				}

				@Override
				public void onReceiveTeacherInfo(Map<String, ClassInfo> maps) {
					LogUtil.lsw("onReceiveTeacherInfo");
					// Replaces the activity's map with the one the service reports; mHandler then
					// copies it for display.
					MainActivity.this.maps = maps;
					mHandler.sendEmptyMessage(0);
				}

				@Override
				public void quitclass() {
					quitClassRoom();
				}

			});

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	};

	/**
	 * Offline button: a flag of "1" plus all six stored credentials opens OffLineShowPicActivity.
	 * A flag of "1" with any credential empty, or any other flag, opens LoginActivity and
	 * finishes. An empty flag opens LoginActivity without finishing, so this screen stays on the
	 * back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_offline_mode:
			String flag = PreferencesUtil.getStringData(MainActivity.this,
					"flag");
			if (!TextUtils.isEmpty(flag)) {
				if (flag.equals("1")) {
					String userId = PreferencesUtil.getStringData(
							MainActivity.this, "userId");
					String name = PreferencesUtil.getStringData(
							MainActivity.this, "userName");
					String platformCode = PreferencesUtil.getStringData(
							MainActivity.this, "platformCode");
					String userSessionId = PreferencesUtil.getStringData(
							MainActivity.this, "userSessionId");
					String userName = PreferencesUtil.getStringData(
							MainActivity.this, "username");
					String password = PreferencesUtil.getStringData(
							MainActivity.this, "password");
					if ((TextUtils.isEmpty(userId)) || (TextUtils.isEmpty(name))
							|| (TextUtils.isEmpty(platformCode))
							|| (TextUtils.isEmpty(userSessionId))
							|| (TextUtils.isEmpty(userName))
							|| (TextUtils.isEmpty(password))) {
						Intent mIntent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(mIntent);
						finish();
					} else {
						Intent intent = new Intent(MainActivity.this,
								OffLineShowPicActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Intent mIntent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(mIntent);
					finish();
				}
			} else {
				Intent mIntent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Runs a 500 ms flip, and when it ends starts a 20000 ms flip on the same tile and resolves
	 * the class. position indexes currentInfos, and the matching maps entry supplies the IP,
	 * heartbeat port and both remote-controller ports, which go to GlobalApplication and the
	 * service. Then quitClassAuto runs and onReceivedStatus("0") is called, which posts message 2
	 * if showMessageFlag is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		try {
			if (isAnimEnd) {
				return;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			final RelativeLayout itemLayout = holder.itemLayout;
			isAnimEnd = true;
			FlipToAnimation animationIn = AnimationKit
					.createFlipToAnimation(itemLayout).setDuration(500)
					.setOrientation(Orientation.HORIZONTAL).setDirection(Direction.DIRECTION_RIGHT)
					.setFlipToView(itemLayout)
					.setInterpolator(new LinearInterpolator()).setPivot(FlipToAnimation.PIVOT_CENTER)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							AnimationKit
									.createFlipToAnimation(itemLayout)
									.setDuration(20000).setOrientation(Orientation.HORIZONTAL)
									.setDirection(Direction.DIRECTION_RIGHT)
									.setFlipToView(itemLayout)
									.setInterpolator(new LinearInterpolator())
									.setPivot(FlipToAnimation.PIVOT_CENTER).animate();
							toJoinClassID = currentInfos.get(position)
									.getClassID();
							if (maps != null && !maps.isEmpty()
									&& toJoinClassID != null
									&& maps.get(toJoinClassID) != null) {
								mteacherIp = maps.get(toJoinClassID)
										.getClassIp();
								mteacherPort = maps.get(toJoinClassID)
										.getTernimalHeartBeatListenPort();
								GlobalApplication.remoteControllerListenPort = maps
										.get(toJoinClassID)
										.getRemoteControllerListenPort();
								GlobalApplication.remoteControllerListenPort2 = maps
										.get(toJoinClassID)
										.getRemoteControllerListenPort2();
								mService.setCurrentClassInfo(maps
										.get(toJoinClassID));

							}
							// These two fields get whatever mteacherIp and mteacherPort hold,
							// whether or not the lookup above found the class.
							GlobalApplication.ip = mteacherIp;
							GlobalApplication.port = mteacherPort;
							// Calls the listener installed in onServiceConnected directly, so
							// navigation still goes through mHandler case 2.
							if (mService.mainActivityListener != null) {
								mService.quitClassAuto();
								mService.mainActivityListener
										.onReceivedStatus("0");

							} else {
								Toast.makeText(MainActivity.this,
										"error...001", 1000).show();
							}
						}
					});
			animationIn.animate();
		} catch (Exception e) {

		}
	}

	/**
	 * Stops the ring animations, deletes the app's base file folder, stops and unbinds the service
	 * if it was bound, then unregisters the receiver from onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.lsw("MainActivity onDestroy");
		stopLastJoinAnimation();
		if (mWakeLock != null)
			mWakeLock.release();
		FileUtil.DeleteFolder(FileUtil.getBaseFilePath() + File.separator);
		if (mService != null) {
			mService.stopSelf();
			stopService(new Intent(this, NetManagerService.class));
			if (mConnection != null) {
				LogUtil.lsw("unbindService(mConnection)");
				unbindService(mConnection);
			}
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * Builds three endlessly repeating linear rotations around each view's center once and reuses
	 * them for every holder. The first turns clockwise 0 to 359 degrees in 2000 ms, the second
	 * counter-clockwise 395 to 0 degrees in 1750 ms, and the third clockwise in 1500 ms. The third
	 * view is set GONE even though it is animated.
	 */
	private synchronized void startJoinAnimation(ViewHolder holder) {
		if (animationOne == null) {
			animationOne = new RotateAnimation(0f, 359f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animationOne.setDuration(2000);
			animationOne.setRepeatCount(Animation.INFINITE);
			animationOne.setInterpolator(new LinearInterpolator());
		}
		if (animationTwo == null) {
			animationTwo = new RotateAnimation(395f, 0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animationTwo.setDuration(1750);
			animationTwo.setRepeatCount(Animation.INFINITE);
			animationTwo.setInterpolator(new LinearInterpolator());
		}
		if (animationThree == null) {
			animationThree = new RotateAnimation(0f, 359f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animationThree.setDuration(1500);
			animationThree.setRepeatCount(Animation.INFINITE);
			animationThree.setInterpolator(new LinearInterpolator());
		}
		holder.photoViewOne.setVisibility(View.VISIBLE);
		holder.photoViewOne.startAnimation(animationOne);
		holder.photoViewTwo.setVisibility(View.VISIBLE);
		holder.photoViewTwo.startAnimation(animationTwo);
		holder.photoViewThree.setVisibility(View.GONE);
		holder.photoViewThree.startAnimation(animationThree);

		lastHolder = holder;
	}

	/**
	 * Does nothing when no holder was recorded; INVISIBLE keeps the rings' layout space, unlike
	 * GONE.
	 */
	private synchronized void stopLastJoinAnimation() {

		if (lastHolder != null) {

			lastHolder.photoViewOne.clearAnimation();
			lastHolder.photoViewOne.setVisibility(View.INVISIBLE);
			lastHolder.photoViewTwo.clearAnimation();
			lastHolder.photoViewTwo.setVisibility(View.INVISIBLE);
			lastHolder.photoViewThree.clearAnimation();
			lastHolder.photoViewThree.setVisibility(View.INVISIBLE);
			LogUtil.e("wyf", "stopLastJoinAnimation");
		}

	}

	/**
	 * Requires lastHolder to be set. It only clears the animations and leaves the views visible.
	 */
	public void stopAnimation() {
		lastHolder.photoViewOne.clearAnimation();
		lastHolder.photoViewTwo.clearAnimation();
		lastHolder.photoViewThree.clearAnimation();

	}

	/**
	 * Sizes the grid as a single row with one column per class, each 205 dp wide, converted with
	 * the display density. Example: 4 classes at density 2.0 give 410 px columns, a 1640 px grid
	 * and 4 columns; the scroll hint shows because 4 > 3. With no classes, the width and column
	 * count are both 0.
	 */
	private void setGridView() {
		int length = currentInfos.size();
		mGridView.setVisibility(View.VISIBLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (length * 205 * (density));
		int itemWidth = (int) (205 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(itemWidth);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(length);
		if (length > 3) {
			mShimmerTextView.setVisibility(View.VISIBLE);
		} else {
			mShimmerTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * The arguments are copied into finals that shadow the fields of the same name, for use in the
	 * listener. On confirm, the rings stop, and if isStop is set a progress dialog opens and a
	 * stop command is sent to the given address. The dialog is cancelled only when sendTCPAsyc
	 * returns true, otherwise it stays open.
	 */
	void showDialog(String content, String ip, int port,
			boolean isSendStopCommand) {
		final String mteacherIp = ip;
		final int mteacherPort = port;
		final boolean isStop = isSendStopCommand;
		DialogUtil.showAlertDialog(this, R.string.caution, content,
				new DialogUtil.onButtonListener() {

					@Override
					public void onPositiveButtonClick() {
						LogUtil.lsw("确定按钮点击");
						stopAnimation();
						if (isStop) {
							mProgressDialog = new ProgressDialog(
									MainActivity.this);
							mProgressDialog.setMessage("正在结束请稍后");
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.show();
							boolean sent = NetUtil.sendTCPAsyc("1$$1$$8$$6868",
									mteacherIp, mteacherPort);
							if (sent) {
								mProgressDialog.cancel();
							}
						}
					}

					@Override
					public void onNegativeButtonClick() {

					}
				});
	}

	/**
	 * The flag is cleared before anything else, so a status callback during the pause cannot post
	 * message 2.
	 */
	@Override
	protected void onPause() {
		showMessageFlag = false;
		LogUtil.lsw("MainActivity onPause");
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		stopLastJoinAnimation();
	}

	/**
	 * Re-arms taps, then shows the Wi-Fi-off hint or runs init. It also records the screen size in
	 * GlobalApplication on every resume.
	 */
	@Override
	protected void onResume() {
		showMessageFlag = true;
		isAnimEnd = false;
		if (!WifiAdmin.getInstance(MainActivity.this).checkWifiIsOpen()) {
			mTopHintTv.setVisibility(View.GONE);
			mHint.setText("无线网未连接,请检查网络设置");
			mHint.setVisibility(View.VISIBLE);
		} else {
			init();
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		GlobalApplication.WIDTH = widthPixels;
		GlobalApplication.HEIGHT = heightPixels;
		LogUtil.lsw("手机屏幕宽高  :" + widthPixels + "~~~~~~~" + heightPixels);
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

	}

	/**
	 * For request 23, re-checks Wi-Fi; if it is on, re-enables multicast, runs init and stores the
	 * display size through DensityUtil.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 23) {
			if (WifiAdmin.getInstance(MainActivity.this).checkWifiIsOpen()) {
				NetUtil.setMulticastEnable(this);
				init();
				GlobalApplication.HEIGHT = DensityUtil
						.getDisplayMetricsHeight(this);
				GlobalApplication.WIDTH = DensityUtil
						.getDisplayMetricsWidth(this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	Toast toast = null;

	/**
	 * Back goes to quitApp. Every key returns false and super is never called, so the activity's
	 * default key handling does not run from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitApp();
			return false;
		}
		return false;
	}

	/**
	 * Each first press cancels any earlier timer before scheduling the 2000 ms reset. The second
	 * press brings up the home screen and kills the process, so onDestroy cleanup does not run on
	 * that path.
	 */
	public void quitApp() {
		if (isExit == false) {
			isExit = true;
			ToastUtil.ShortToast("再按一次退出");

			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Restarts the listen threads that quitClassRoom may have stopped.
	 */
	@Override
	protected void onRestart() {
		if (mService != null)
			mService.startAllNetListenThread();
		super.onRestart();
	}

	/**
	 * Reuses one Toast, so rapid calls replace the text instead of queuing several toasts.
	 */
	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * Acts as a toggle: it cancels a running shimmer, otherwise starts a new one on v. onCreate's
	 * single call starts it.
	 */
	public void toggleAnimation(ShimmerTextView v) {
		if (mShimmer != null && mShimmer.isAnimating()) {
			mShimmer.cancel();
		} else {
			mShimmer = new Shimmer();
			mShimmer.start(v);
		}
	}

	/**
	 * Only switches which views are visible; it never binds the service, so after Wi-Fi returns,
	 * loading classes relies on onResume or request 23.
	 */
	private class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager cManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetInfo = cManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// With Wi-Fi connected, an empty class list shows the searching hint and a
				// non-empty one shows the grid; otherwise everything is hidden, including the
				// scroll hint, and the Wi-Fi-off hint appears.
				if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
					if (currentInfos == null || currentInfos.size() <= 0) {
						LogUtil.lsw("当前没有老师在线~");
						mTopHintTv.setVisibility(View.GONE);
						mHint.setText("正在搜索附近的课堂");
						mHint.setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
					}else{
						mGridView.setVisibility(View.VISIBLE);
						mTopHintTv.setVisibility(View.VISIBLE);
						mHint.setVisibility(View.GONE);
					}
				} else {
					mGridView.setVisibility(View.GONE);
					mTopHintTv.setVisibility(View.GONE);
					mShimmerTextView.setVisibility(View.GONE);
					mHint.setText("无线网未连接,请检查网络设置");
					mHint.setVisibility(View.VISIBLE);
				}
			}
		}

	}
}
