/*
 * Base for the controller screens: keeps the screen fully awake while in the foreground and binds
 * NetManagerService for the activity's lifetime. Once the binding is up it stores the service in
 * mService and installs listeners that let the service close the screen or return to MainActivity.
 * It then calls doSomeThing, the hook subclasses override to start work that needs the service.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.cylalix.eschoolbag.teachercontroller.service.BaseQuitClassListener;
import com.cylalix.eschoolbag.teachercontroller.service.LocalControlNotifyListener;
import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;

public class BaseActivity extends FragmentActivity {
	private PowerManager.WakeLock mWakeLock;
	protected NetManagerService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMonitorHighLight();
		bindService(new Intent(this, NetManagerService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The cast works only for a binder from a service running in the same process.
			NetManagerService.LocalBinder mBinder = (NetManagerService.LocalBinder) binder;
			mService = mBinder.getService();
			mService.setmBaseQuitClassListener(new BaseQuitClassListener() {
				@Override
				public void baseQuitClass() {
					Intent gradeIntent = new Intent(BaseActivity.this,MainActivity.class);
					startActivity(gradeIntent);
					finish();
				}
			});
			mService.setLocalControlNotifyListener(new LocalControlNotifyListener() {
				@Override
				public void finishActivity() {
					LogUtil.lsw("关闭界面");
						finish();
				}
			});
			doSomeThing();
		}
	};

	public void setMonitorHighLight() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm
				.newWakeLock(
						PowerManager.FULL_WAKE_LOCK, "MainActivity");
		// Not reference counted, so the acquires in onCreate and onResume are both undone by the
		// single release in onPause.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();
	}

	@Override
	public Resources getResources() { // 控制字体大小不等于系统字体大小
		// Every call resets the configuration to defaults, so the font scale stays at the default
		// instead of following the system setting.
		final Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	
	@Override
	protected void onDestroy() {
		LogUtil.lsw("BaseActivity onDestroy");
		if (mConnection != null) {
			unbindService(mConnection);
		}
		super.onDestroy();
	}

	/**
	 * Called on the main thread after the service is bound, so mService is set there; the default
	 * does nothing.
	 */
	protected void doSomeThing() {

	}

	@Override
	protected void onPause() {
		LogUtil.lsw("MainActivity onPause");
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
		super.onResume();
	}
}
