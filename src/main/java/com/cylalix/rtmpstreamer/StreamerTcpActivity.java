/*
 * Runs a camera live stream from the phone: it builds the camera preview once camera permission is
 * granted, starts and stops the Streamer, and tells the peer about each change through sendData
 * commands. The start button posts message 2 to mHandler, which takes one of two protocol paths
 * chosen by NewVersion.isLow255(); in the newer path the stream itself is started only when an
 * EventLive arrives over EventBus. liveType (0, 1, 2) and isFullScreen are the shared UI state,
 * changed both by local clicks and by EventLiveSetting events, and setBtnCapture / setIvFullscreen
 * must be called after each change to redraw. Two Timers run while live: one refreshes the bitrate
 * text each second, the other counts seconds in mLiveTime and ends the activity after 24 hours.
 */
package com.cylalix.rtmpstreamer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLiveSetting;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CheckPermissionsDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CheckPermissionsDialog.OnPermissionsDialogListener;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PermissionUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.rtmpstreamer.utils.LiveSetting;
import com.cylalix.rtmpstreamer.utils.PreviewSize;
import com.cylalix.rtmpstreamer.utils.UncaughtExceptionUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StreamerTcpActivity extends BaseActivity {

	private static final String TAG = "StreamerTcpActivity";
	private CameraPreview mPreview;
	private Button btnCapture, btnMute;
	private Button btnClose;
	private TextView tvBit;
	private TextView tvTime; // 时间
	private Timer timer;
	private Streamer mStreamer;
	private BitrateTimerTask timetask;
	private String pubUrl = "";
	private LinearLayout operationLayout;
	private TextView quitText,tvQuality;
	private TextView bit1Button;
	private TextView bit2Button;
	private TextView bit3Button;
	private ImageView ivFullscreen;
	private ImageView ivScreenshot;
	/**
	 * Mirrors the peer's fullscreen mode; flipped by the fullscreen icon and by EventLiveSetting
	 * values 3 and 4.
	 */
	private boolean isFullScreen = true;

	private Timer mLiveTimer;
	/**
	 * Seconds streamed so far; static, incremented only by the mLiveTimer task and reset to 0 in
	 * initView and when a low-version stream is stopped.
	 */
	public static int mLiveTime = 0;
	private int liveType = 0; // 0初始 1直播 2暂停
	/**
	 * Last text shown by the live clock, kept so the paused label can show the time reached.
	 */
	private String timeStr = "";
    public final static int PERMISSION_REQUESTCODE_CAMERA_PIC = 101;
    final String[] permissions_camera = {Manifest.permission.CAMERA};
    protected CheckPermissionsDialog permissionsDialog;

	@Override
	protected void onRequestPermissionsSuccess(boolean isPermissions_list,int REQUESTCODE) {
            // Same preview setup as at the end of initView, used when permission was missing there
            // and is granted later.
            mPreview = new CameraPreview(StreamerTcpActivity.this, mStreamer);
            FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
            preview.addView(mPreview);
	}

	@Override
	protected void onRequestPermissionsFailed(int REQUESTCODE,int[] grantResults) {
		if (REQUESTCODE==PERMISSION_REQUESTCODE_CAMERA_PIC){
			showCheckPermissionsDialog(false);
		}
	}
	@Override
	protected void onRequestPermissionsDenide(int REQUESTCODE,int[] grantResults) {
		if (REQUESTCODE==PERMISSION_REQUESTCODE_CAMERA_PIC){
			showCheckPermissionsDialog(true);
		}
	}

	/**
	 * Reuses one dialog, created lazily, and replaces its listener on every call. When denide is
	 * true, the open action goes to the system permission screen; otherwise it asks for the camera
	 * permission again. Closing in either mode shows an error toast and finishes the activity,
	 * since streaming cannot work without the camera.
	 */
	protected void showCheckPermissionsDialog(boolean denide) {
		if (permissionsDialog == null) {
			permissionsDialog = new CheckPermissionsDialog(mInstance);
		}
		permissionsDialog.setDenide(denide);
		if (denide){
			permissionsDialog.setOnPermissionsDialogListener(new OnPermissionsDialogListener() {
				@Override
				public void onOpen() {
					PermissionUtils.gotoMiuiPermission(mInstance);
				}

				@Override
				public void onClose() {
					toast(R.string.check_permissions_error);
					finish();
				}
			});
		}else {
			permissionsDialog.setOnPermissionsDialogListener(new OnPermissionsDialogListener() {
				@Override
				public void onOpen() {
					checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
				}

				@Override
				public void onClose() {
					toast(R.string.check_permissions_error);
					finish();
				}
			});
		}
		permissionsDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This handler is process-wide, so it catches uncaught exceptions from every thread,
		// including the timer and sender threads started here.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionUtil());
		setContentView(R.layout.activity_streamer);
		// Keeps the display awake while this window is showing, so a long stream is not cut by
		// screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		EventAgent.onEvent(EventID.LIVETIMES);
		setPcControledNeedFinish(false);
	}

	@Override
	protected void initParams() {
		// Chooses the publish URL by protocol version; initView passes pubUrl to Streamer.setUrl,
		// so it must already be set when initView runs.
		if (NewVersion.isLow255()) {
			pubUrl = AppData.getData().getLiveURL();
		} else {
			pubUrl = AppData.getData().getLiveURL2();
		}
		Log.d(TAG, "onCreate: pubUrl=" + pubUrl);
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void initView() {
		mLiveTime = 0;
		tvBit = (TextView) findViewById(R.id.bitrate);
		tvTime = (TextView) findViewById(R.id.tv_live_time);
		btnCapture = (Button) findViewById(R.id.record);
		btnClose = (Button) findViewById(R.id.close);
		operationLayout = (LinearLayout) findViewById(R.id.operation_layout);
		quitText = (TextView) findViewById(R.id.quit_text);
		tvQuality = (TextView) findViewById(R.id.quality_text);
		bit1Button = (TextView) findViewById(R.id.low);
		bit2Button = (TextView) findViewById(R.id.middle);
		bit3Button = (TextView) findViewById(R.id.high);
		btnMute = (Button) findViewById(R.id.mute);
		ivFullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
		ivScreenshot = (ImageView) findViewById(R.id.iv_screenshot);
		ivFullscreen.setVisibility(View.INVISIBLE);
		ivScreenshot.setVisibility(View.INVISIBLE);

		btnCapture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Messages go through mHandler so that start, close and panel toggling run in its
				// handleMessage on the main thread.
				mHandler.sendEmptyMessage(2);
			}
		});

		btnClose.setVisibility(View.GONE);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(3);
			}
		});
		quitText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(3);
			}
		});

		tvQuality.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1);
				// Besides toggling the panel, moves it so its top sits 27 scaled units above the
				// quality label's on-screen y. For example, with the label at y=500 and
				// landscape_x(27) returning 27, topMargin becomes 473.
				Log.e(TAG, "btnCapture.getHeight():"
						+ btnCapture.getHeight());
				int[] position = new int[2];
				btnCapture.getLocationOnScreen(position);
				int x = position[0];
				int y = position[1];
				Log.e(TAG, "x:" + x + "y:" + y);
				Log.e(TAG, "图片各个角" + "Left：" + btnCapture.getLeft()
						+ "Right：" + btnCapture.getRight() + "Top："
						+ btnCapture.getTop() + "Bottom："
						+ btnCapture.getBottom());

				int[] iSize = new int[2];
				tvQuality.getLocationOnScreen(iSize);
				x = iSize[0];
				y = iSize[1];
				Log.e(TAG, "x:" + x + "y:" + y);
				Log.e(TAG, "图片各个角" + "Left：" + btnCapture.getLeft()
						+ "Right：" + btnCapture.getRight() + "Top："
						+ btnCapture.getTop() + "Bottom："
						+ btnCapture.getBottom());
				int ds = tvQuality.getHeight() / 2;
				int ds_y = y-ViewUtil
                        .landscape_x(StreamerTcpActivity.this.mInstance, 27);
				Log.e(TAG, "ds:" + ds_y);
				ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) operationLayout
						.getLayoutParams();
				lp.topMargin = ds_y;
				operationLayout.setLayoutParams(lp);
			}
		});
		bit1Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// BIT_TIMES takes exactly 1.0, 1.5 or 2.0 from these three buttons; a running
				// stream is switched at once so the new value applies without restarting.
				Streamer.BIT_TIMES = 1.0;
				InitQualityText();
				anim();
				EventAgent.onEvent(EventID.LIVE1);
				if (Streamer.isStarted()) {
					mStreamer.streamSwitch();
				}
			}
		});
		bit2Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Streamer.BIT_TIMES = 1.5;
				InitQualityText();
				anim();
				EventAgent.onEvent(EventID.LIVE2);
				if (Streamer.isStarted()) {
					mStreamer.streamSwitch();
				}
			}
		});
		bit3Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Streamer.BIT_TIMES = 2.0;
				InitQualityText();
				anim();
				EventAgent.onEvent(EventID.LIVE3);
				if (Streamer.isStarted()) {
					mStreamer.streamSwitch();
				}
			}
		});

		if (NewVersion.isLow255()) {
			ivFullscreen.setVisibility(View.INVISIBLE);
			ivScreenshot.setVisibility(View.INVISIBLE);
		}
		ivFullscreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendData is called on a new thread instead of the UI thread; the flag is flipped
				// before sending, and the icon refresh is posted back with runOnUiThread because
				// views may only be touched on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (isFullScreen) {
							isFullScreen = false;
							sendData(GsonUtils
									.getByte(CommandProtocol.LiveStreamNonFullscreem));
						} else {
							isFullScreen = true;
							sendData(GsonUtils
									.getByte(CommandProtocol.LiveStreamFullscreem));
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setIvFullscreen();
							}
						});
					}
				}).start();
			}
		});

		ivScreenshot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendData(GsonUtils
								.getByte(CommandProtocol.LiveStreamScreemShot));
					}
				}).start();

			}
		});

		btnMute.setVisibility(View.GONE);
		btnMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the static mute flag shared with Streamer and tells the peer:
				// LiveSetting(0) when muted, LiveSetting(1) when sound is back on.
				Streamer.mIsMute = !Streamer.mIsMute;
				if (Streamer.mIsMute) {
					btnMute.setBackgroundResource(R.drawable.sound_close_bg);
					sendData(GsonUtils.getByte(CommandProtocol.LiveSetting,
							new LiveSetting(0)));
				} else {
					btnMute.setBackgroundResource(R.drawable.sound_open_bg);
					sendData(GsonUtils.getByte(CommandProtocol.LiveSetting,
							new LiveSetting(1)));
				}
			}
		});

		// Default quality is the highest multiplier, so the third button starts highlighted.
		Streamer.BIT_TIMES = 2.0;
		InitQualityText();
		isFullScreen = true;
		setIvFullscreen();
		liveType = 0;
		setBtnCapture();
		// The Streamer must exist and have its URL before CameraPreview is built, since the
		// preview is handed this instance.
		mStreamer = new Streamer();
		Streamer.setUrl(pubUrl);
        if (hasPermissions(permissions_camera)){
            mPreview = new CameraPreview(StreamerTcpActivity.this, mStreamer);
            FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
            preview.addView(mPreview);
        }else {
            checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
        }
	}

	@Override
	protected void resetViewSize() {
		View iconView = findViewById(R.id.relativeLayout1);
		ViewUtil.size_fit_landscape_x(mInstance, 160, 0, iconView);
		ViewUtil.font_landscape_x(mInstance, 27,tvBit);
		ViewUtil.size_landscape_x(mInstance, 300, 60,tvTime);
		ViewUtil.font_landscape_x(mInstance, 27,tvTime);

		ViewUtil.size_landscape_x(mInstance, 130, 130, btnCapture);
		ViewUtil.font_landscape_x(mInstance, 24, btnCapture);
		ViewUtil.size_landscape_x(mInstance, 60, 60, btnClose);
		ViewUtil.size_landscape_x(mInstance, 48, 48, ivFullscreen);
		ViewUtil.margins_fit_landscape_x(mInstance, 0, 80, 0, 0, ivFullscreen);
		ViewUtil.size_landscape_x(mInstance, 48, 48, ivScreenshot);
		ViewUtil.margins_fit_landscape_x(mInstance, 0, 80, 0, 0, ivScreenshot);

		ViewUtil.margins_fit_landscape_x(mInstance, 0, 40, 0, 0,
                findViewById(R.id.quality_layout));
		ViewUtil.font_landscape_x(mInstance, 27, tvQuality);
        ViewUtil.size_landscape_x(mInstance, 20, 20,
                findViewById(R.id.arrow_left));
		ViewUtil.font_landscape_x(mInstance, 27, quitText);
        ViewUtil.margins_fit_landscape_x(mInstance, 0, 80, 0, 0, quitText);
		ViewUtil.font_landscape_x(mInstance, 27,bit1Button);
		ViewUtil.font_landscape_x(mInstance, 27,bit2Button);
		ViewUtil.font_landscape_x(mInstance, 27,bit3Button);

        StateListDrawable bgDrawable = new StateListDrawable();
        //创建GradientDrawable对象
        GradientDrawable gradientDrawable = new GradientDrawable();
        //四个角为：左上，右上，右下，左下
        gradientDrawable.setCornerRadii(new float[]{16, 16,0, 0,0, 0, 16,16});
        // 0x66 alpha over dark grey gives a semi-transparent panel background.
        gradientDrawable.setColor(Color.parseColor("#66222222"));
        // The same drawable is registered for pressed and not pressed, so the panel looks the same
        // when touched.
        bgDrawable.addState(new int[] { android.R.attr.state_pressed }, gradientDrawable); // 按下
        bgDrawable.addState(new int[] { -android.R.attr.state_pressed }, gradientDrawable);
        operationLayout.setBackgroundDrawable(bgDrawable);
	}

	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Posted once a second by BitrateTimerTask; mStreamer is checked because the task can
			// fire while the activity is being torn down.
			if (msg.what == 1) {
				if (mStreamer != null) {
					String bitrate = String.format(("%d kbps"),
							mStreamer.getBitrate());
					tvBit.setText(bitrate);
				}
			}
			return true;
		}
	});

	/**
	 * Message 1 toggles the quality panel, 2 starts, pauses or resumes the stream by protocol
	 * version, 3 closes the activity; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				anim();
				break;
			case 2:
				if (NewVersion.isLow255()) {
					startLive250();
				} else {
					startLive255();
				}
				break;
			case 3:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Redraws the button and clock for liveType. State 1 (re)starts the live clock and, on the
	 * newer protocol, shows the fullscreen and screenshot icons; state 2 cancels the clock without
	 * resetting mLiveTime, so resuming continues counting from where it paused. Other values
	 * change nothing.
	 */
	private void setBtnCapture() {
		Log.d(TAG, "setBtnCapture: liveType=" + liveType);
		if (liveType == 0) {
			tvTime.setText("尚未开始直播");
			btnCapture.setText(R.string.start);
			btnCapture.setBackgroundResource(R.drawable.rtmp_start_bg);
		} else if (liveType == 1) {// 直播中
			startTimer();
			btnCapture.setText(R.string.pause);
			btnCapture.setBackgroundResource(R.drawable.rtmp_stop_bg);
			if (!NewVersion.isLow255()) {
				ivFullscreen.setVisibility(View.VISIBLE);
				ivScreenshot.setVisibility(View.VISIBLE);
			}
		} else if (liveType == 2) {
			if (mLiveTimer != null) {
				mLiveTimer.cancel();
				mLiveTimer = null;
			}
			tvTime.setText("暂停中" + "  " + timeStr);
			btnCapture.setText(R.string.to_be_continue);
			btnCapture.setBackgroundResource(R.drawable.rtmp_start_bg);
		}
	}

	private void setIvFullscreen() {
		if (isFullScreen) {
			ivFullscreen.setBackgroundResource(R.drawable.live_nonfullscreen_bg);
		} else {
			ivFullscreen.setBackgroundResource(R.drawable.live_fullscreen_bg);
		}
	}

	/**
	 * Resets all three labels to white, then highlights the one matching BIT_TIMES and copies its
	 * text into tvQuality. The exact double comparisons hold because BIT_TIMES is only assigned
	 * these literals; any other value falls to the high button.
	 */
	private void InitQualityText() {
		bit1Button.setTextColor(Color.parseColor("#ffffff"));
		bit2Button.setTextColor(Color.parseColor("#ffffff"));
		bit3Button.setTextColor(Color.parseColor("#ffffff"));
		if (Streamer.BIT_TIMES == 1.0) {
			bit1Button.setTextColor(Color.parseColor("#89d07d"));
			tvQuality.setText(bit1Button.getText().toString());
		} else if (Streamer.BIT_TIMES == 1.5) {
			bit2Button.setTextColor(Color.parseColor("#89d07d"));
			tvQuality.setText(bit2Button.getText().toString());
		} else {
			bit3Button.setTextColor(Color.parseColor("#89d07d"));
			tvQuality.setText(bit3Button.getText().toString());
		}
	}

	/**
	 * Runs when the peer answers with an EventLive: starts the local stream and, on success, sends
	 * LiveSetting(0) and enters live state. startLive already started the clock; setBtnCapture
	 * starts it again, which replaces that timer rather than adding a second.
	 */
	private void startPCLive() {
		if (startLive()) {
			sendData(GsonUtils.getByte(CommandProtocol.LiveSetting,
					new LiveSetting(0)));
			liveType = 1;
			setBtnCapture();
		}
	}

	/**
	 * Newer protocol: the first press only asks the peer to start, sending the preview size with
	 * third field 1; the local Streamer is started later by startPCLive. Once started, each press
	 * alternates between pause and resume, and liveType 0 does nothing.
	 */
	private void startLive255() {
		if (!Streamer.isStarted()) {
			sendData(GsonUtils.getByte(CommandProtocol.StartLiveStream, new PreviewSize(
					Streamer.screenwidth, Streamer.screenheight,
					1, 1)));
		} else {
			if (liveType == 1) {
				sendData(GsonUtils.getByte(CommandProtocol.LiveStreamPause));
				liveType = 2;
				setBtnCapture();
			} else if (liveType == 2) {
				sendData(GsonUtils.getByte(CommandProtocol.LiveStreamResume));
				liveType = 1;
				setBtnCapture();
			}
		}
	}

	/**
	 * Older protocol: the first press starts the local stream first and only tells the peer
	 * (preview size with third field 0) if that succeeded; the next press resets the clock and
	 * stops everything, so this path has no pause state.
	 */
	private void startLive250() {
		if (!Streamer.isStarted()) {
			if (startLive()) {
				sendData(GsonUtils.getByte(CommandProtocol.StartLiveStream, new PreviewSize(
						Streamer.screenwidth, Streamer.screenheight,
						0, 1)));
				sendData(GsonUtils.getByte(CommandProtocol.LiveSetting,
						new LiveSetting(0)));
				btnCapture.setText(R.string.stop);
			}
		} else {
			mLiveTime = 0;
			stopLive();
		}
	}

	private boolean startLive() {
		// A return value of 0 from Streamer.start means success; any other value shows an error
		// toast and leaves no timers running.
		if (mStreamer.start() == 0) {
			timer = new Timer();
			timetask = new BitrateTimerTask();
			// The bitrate refresh begins one second after start and repeats every second.
			timer.schedule(timetask, 1000, 1000);
			startTimer();
			return true;
		} else {
			Toast.makeText(this, R.string.start_live_server_fail,
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Cancels both timers, stops the Streamer only if it is running, and sends EndLiveStream
	 * whenever a Streamer exists, even if no stream was started. It is also called from onDestroy.
	 */
	private void stopLive() {
		btnCapture.setText(R.string.start);
		tvBit.setText("");
		stopTimer();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timetask != null) {
			timetask.cancel();
			timetask = null;
		}
		if (mStreamer != null) {
			if (Streamer.isStarted()) {
				mStreamer.stop();
			}
			sendData(GsonUtils.getByte(CommandProtocol.EndLiveStream));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventLive eventLive) {
		if (eventLive != null) {
			// The preview is resized to the peer's requested pixel size, cast to int, and the
			// publish URL is rebuilt from the port the peer gave, before startPCLive starts
			// streaming to it.
			mPreview.switchPreviewSize((int) eventLive.getPixelWidth(),
					(int) eventLive.getPixelHeight());
			pubUrl = AppData.getData().getLiveURL3(eventLive.getPort());
			Log.d(TAG, "onEventMainThread: pubUrl=" + pubUrl);
			Streamer.setUrl(pubUrl);
			startPCLive();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventLiveSetting eventLiveSetting) {
		if (eventLiveSetting != null) {
			// Peer-driven state: 1 pause, 2 resume, 3 and 4 set fullscreen on or off, 5 is only
			// logged; other values are ignored.
			if (eventLiveSetting.getSetting() == 1) {
				liveType = 2;
				setBtnCapture();
			} else if (eventLiveSetting.getSetting() == 2) {
				liveType = 1;
				setBtnCapture();
			} else if (eventLiveSetting.getSetting() == 3) {
				isFullScreen = true;
				setIvFullscreen();
			} else if (eventLiveSetting.getSetting() == 4) {
				isFullScreen = false;
				setIvFullscreen();
			} else if (eventLiveSetting.getSetting() == 5) {
				Log.d(TAG, "onEventMainThread: 截图成功");
			}
		}
	}

	private Handler mTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 12288 is the message code posted by the startTimer task, with the elapsed seconds in
			// arg1.
			if (msg.what == 12288) {
				tvTime.setVisibility(View.VISIBLE);
				int time = msg.arg1;
				Log.i(TAG, "handleMessage: time=" + time);
				int hour = 0;
				// Splits seconds into h:m:s, e.g. 3725 gives minutes 62 and seconds 5, then hour 1
				// and minutes 2, shown as 01:02:05; under an hour, 125 shows as 02:05.
				int minutes = time / 60;
				int seconds = time % 60;
				if (minutes > 59) {
					hour = minutes / 60;
					minutes = minutes - (hour * 60);
				}
				Log.i(TAG, "handleMessage: time=" + time + " hour=" + hour
						+ " minutes = " + minutes + " seconds = " + seconds);
				if (hour > 0) {
					tvTime.setText(String.format("%1$02d:%2$02d:%3$02d", hour,
							minutes, seconds));
				} else {
					tvTime.setText(String.format("%1$02d:%2$02d", minutes,
							seconds));
				}
				timeStr = tvTime.getText().toString();
				 // 86399 is the last second of a 24-hour day, so the activity finishes on the tick
				 // reporting 86400.
				 if (time > 86399) { // 限制直播时间为24小时
				 	StreamerTcpActivity.this.toast(getString(R.string.live_too_long_time));
				 	finish();
				 }
			}
		}

	};

	/**
	 * Cancels any running clock first so only one ever ticks. The first tick runs at once and
	 * posts the current mLiveTime before incrementing, so a fresh stream shows 00:00 immediately.
	 */
	private void startTimer() {
		if (mLiveTimer != null) {
			mLiveTimer.cancel();
			mLiveTimer = null;
		}
		mLiveTimer = new Timer();
		mLiveTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 12288;
				message.arg1 = mLiveTime;
				mTimeHandler.sendMessage(message);
				mLiveTime++;
			}
		}, 0, 1000);
	}

	private void stopTimer() {
		if (mLiveTimer != null) {
			mLiveTimer.cancel();
			mLiveTimer = null;
		}
		// Hides the clock; the next time message makes it visible again.
		tvTime.setVisibility(View.INVISIBLE);
	}

	private class BitrateTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping first ends the stream and the peer session before the base activity tears down.
		stopLive();
		super.onDestroy();
	}

	/**
	 * Slides the panel in when hidden and out when shown, along y in portrait and x otherwise,
	 * over 500 ms. Showing sets VISIBLE right after start so the panel is seen moving in; hiding
	 * sets INVISIBLE only in onAnimationEnd, so the panel stays visible while sliding out.
	 */
	public void anim() {
		AnimatorSet anim = new AnimatorSet();
		if (!operationLayout.isShown()) {
			if (isScreenOriatationPortrait(this)) {
				anim.play(ObjectAnimator.ofFloat(operationLayout, "y",
						operationLayout.getHeight(), 0));
			} else {
				anim.play(ObjectAnimator.ofFloat(operationLayout, "x",
						operationLayout.getWidth(), 0));
			}
			anim.setDuration(500);
			anim.start();
			operationLayout.setVisibility(View.VISIBLE);
			anim.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
		} else {
			if (isScreenOriatationPortrait(this)) {
				anim.play(ObjectAnimator.ofFloat(operationLayout, "y", 0,
						operationLayout.getHeight()));
			} else {
				anim.play(ObjectAnimator.ofFloat(operationLayout, "x", 0,
						operationLayout.getWidth()));
			}
			anim.setDuration(500);
			anim.start();
			anim.addListener(new AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					operationLayout.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
		}
	}

	/**
	 * Only ORIENTATION_PORTRAIT returns true; landscape and undefined both make anim slide
	 * horizontally.
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
