/*
 * Runs a classroom countdown on the teacher's device and mirrors each step to the connected class
 * service as Gson-encoded commands. The seek bar sets the duration in seconds. The start button
 * toggles between start, pause and resume. A Handler-driven runnable ticks every 100 ms to move
 * the bar, refresh the mm:ss label and sound a looping alarm with vibration for the last five
 * seconds. When time runs out, a delayed reset restores the chosen duration five seconds later.
 * Stop, back and destruction cancel pending callbacks and silence the alarm.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendTime;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.teachercontroller.view.CircularSeekBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimerActivity extends BaseActivity implements View.OnClickListener {

	private CircularSeekBar seekbar;
	private Button mStartBtn;
	private Button mStopBtn;

	private TextView time;
	/**
	 * Duration in seconds of the countdown; set by the seek bar and zeroed when the alarm is
	 * dismissed from the start button.
	 */
	private int maxTime = 60;// 按下开始倒计时的时间
	/**
	 * Duration captured at a fresh start, used to restore maxTime after stop or after the
	 * automatic reset.
	 */
	private int currentMaxTime = 60;
	/**
	 * Elapsed ticks of 100 ms, so values / 10 is the elapsed whole seconds.
	 */
	private int values = 0;
	private MediaPlayer mMediaPlayer;
	private Vibrator vibrator;
	private Handler mHandler = new Handler();
	/**
	 * True while paused, so the next start press resumes without resending the open command or
	 * resetting values.
	 */
	private boolean isPauseState = false;
	private Runnable resetRunnable;

	/**
	 * Each tick runs on the main thread; with maxTime 60 the alarm starts at values 550 (60 - 55 =
	 * 5 seconds left) and the countdown ends at values 600.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			seekbar.setProgress((float) values / 10);

			// The label changes once per second, on every tenth tick.
			if (values % 10 == 0) {
				time.setText(formatTime(maxTime - values / 10));
			}
			// This condition holds for ten ticks, but startAlarmAndVibrator only acts while no
			// player exists, so the alarm starts once.
			if (maxTime - values / 10 == 5) {

				startAlarmAndVibrator();

			}
			if (values / 10 < maxTime) {
				mHandler.postDelayed(this, 100);
			} else {
				seekbar.stopCountDown();
				mHandler.removeCallbacks(runnable);
				stopAlarmAndVibrator();
				mStartBtn.setBackgroundResource(R.drawable.start_btn_bg);
				LogUtil.lsw("maxTime" + maxTime + "cuurrenMaxTime" + currentMaxTime);
				// Stored in resetRunnable so a new start, stop or onDestroy can cancel the pending
				// reset before it fires.
				time.postDelayed(resetRunnable = new Runnable() {
					@Override
					public void run() {
						time.setText(formatTime(maxTime));
						sendOrder(CommandProtocol.CountdownTimerStop);
						isPauseState = false;
						maxTime = currentMaxTime;
						values = 0;
					}
				}, 5000);

			}
			values++;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_tc);
		initView();

		// Dragging the bar sets a new duration and restarts the tick count, so the next start
		// counts from zero.
		seekbar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
			@Override
			public void onProgressChange(CircularSeekBar view, int newProgress) {
				maxTime = newProgress;
				values = 0;

				time.setText(formatTime(newProgress));
			}
		});

		time.setText(formatTime(maxTime));
		sendOrder(CommandProtocol.OpenTimerView);

	}

	private void initView() {
		View view = findViewById(R.id.top_timer);
		LinearLayout mBack = (LinearLayout) view.findViewById(R.id.left_back);
		TextView mTitle = (TextView) view.findViewById(R.id.center_title);
		mTitle.setText(R.string.timer);
		seekbar = (CircularSeekBar) findViewById(R.id.seekBar);
		mStartBtn = (Button) findViewById(R.id.start);
		mStopBtn = (Button) findViewById(R.id.stop);
		time = (TextView) findViewById(R.id.time);
		mBack.setOnClickListener(this);
		mStartBtn.setOnClickListener(this);
		mStopBtn.setOnClickListener(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendOrder(CommandProtocol.CloseCountdownTimer);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start:

			// A zero duration, left after the alarm is dismissed, makes start do nothing until the
			// bar is moved or stop restores it.
			if (maxTime != 0) {

				if (seekbar.isCountDown() && !isPauseState) {
					// 如果试图报警 将报警关闭 并停止计时器
					if (mMediaPlayer != null) {
						seekbar.stopCountDown();
						mHandler.removeCallbacks(runnable);
						// Zeroing maxTime shows 00:00; stop later restores currentMaxTime.
						maxTime = 0;
						values = 0;
						time.setText(formatTime(maxTime));
						stopAlarmAndVibrator();
						return;
					}
					// Otherwise the press pauses: callbacks are removed but values is kept so
					// resume continues from the same tick.
					sendOrder(CommandProtocol.CountdownTimerPause);
					isPauseState = true;
					mStartBtn.setBackgroundResource(R.drawable.start_btn_bg);
					mHandler.removeCallbacks(runnable);
				} else {
					// Only a fresh start cancels a pending reset, resets the ticks and sends the
					// duration to the class side.
					if (!isPauseState) {
						time.removeCallbacks(resetRunnable);
						values = 0;
						OpenCountdownTimer(maxTime);
						currentMaxTime = maxTime;
					}
					isPauseState = false;
					sendOrder(CommandProtocol.CountdownTimerResume);
					mStartBtn.setBackgroundResource(R.drawable.pause_btn_bg);
					seekbar.startCountDown(maxTime);
					// Zero delay runs the first tick at once, redrawing the bar and label for the
					// current position.
					mHandler.postDelayed(runnable, 0);
				}
			}
			break;
		case R.id.stop:

			// Stop restores the last started duration and silences any alarm, whatever state the
			// timer is in.
			sendOrder(CommandProtocol.CountdownTimerStop);
			time.removeCallbacks(resetRunnable);
			isPauseState = false;
			seekbar.stopCountDown();
			mHandler.removeCallbacks(runnable);
			maxTime = currentMaxTime;
			values = 0;
			time.setText(formatTime(maxTime));
			mStartBtn.setBackgroundResource(R.drawable.start_btn_bg);
			stopAlarmAndVibrator();

			break;
		case R.id.left_back:
			// The back arrow sends the close command before finishing; the system back key sends
			// it in onBackPressed.
			sendOrder(CommandProtocol.CloseCountdownTimer);
			finish();
			break;

		default:
			break;
		}
	}

	private void OpenCountdownTimer(int max) {

		if (TeacherControllerActivity.mService != null) {
			// The duration is split into 0, whole minutes and leftover seconds, e.g. 90 gives 0,
			// 1, 30.
			SendTime stmodel = new SendTime(0, max / 60, max % 60);

			Gson gson = new Gson();
			String str = gson.toJson(new CommandData(CommandProtocol.OpenCountdownTimer, stmodel));
			TeacherControllerActivity.mService.sendData(str.getBytes());
		}

	}

	private void sendOrder(int order) {
		// Commands here carry no payload; with no service connected nothing is sent.
		if (TeacherControllerActivity.mService != null) {

			Gson gson = new Gson();
			String str = gson.toJson(new CommandData(order, null));
			TeacherControllerActivity.mService.sendData(str.getBytes());

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.lsw("计时器界面关闭");
		// Removing both callbacks stops the tick and the delayed reset from touching views after
		// destruction.
		mHandler.removeCallbacks(runnable);
		time.removeCallbacks(resetRunnable);
		stopAlarmAndVibrator();

	}

	private void startAlarmAndVibrator() {

		// The null check keeps a single player, so repeated calls during the final seconds add no
		// second alarm.
		if (mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer.create(this, R.raw.ms);
			mMediaPlayer.setLooping(true);
			try {
				mMediaPlayer.prepare();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			mMediaPlayer.start();
			// The pattern waits 300 ms and vibrates 500 ms, and repeat index 0 loops it until
			// cancel is called.
			vibrator.vibrate(new long[] { 300, 500 }, 0);
		}

	}

	private void stopAlarmAndVibrator() {

		// Clearing the field lets the start button's alarm check and the next alarm see that no
		// player exists.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		vibrator.cancel();
	}

	private Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
	}

	/**
	 * Treats the count as seconds after the epoch in UTC, so only minutes and seconds show, e.g.
	 * 90 gives 01:30 and 3700 gives 01:40.
	 */
	private String formatTime(long time) {

		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date date = new Date(1000 * time);

		return formatter.format(date);

	}

}
