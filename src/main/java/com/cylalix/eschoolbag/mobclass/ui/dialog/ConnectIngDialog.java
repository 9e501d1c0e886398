/*
 * Shows a non-cancelable progress dialog during a connection attempt and closes it after a
 * timeout. Each show first removes any pending dimissRunnable on mHandler and then posts a new
 * one, and dismiss removes it, so at most one timeout is pending.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class ConnectIngDialog extends Dialog {

	private Context mContext;
	private TextView tvTitle;
	private ImageView ivIcon;
	private TextView tvDsp;
	
	public ConnectIngDialog(Context context) {
		super(context, R.style.ThemeDialog);
		this.mContext = context;
		this.setContentView(R.layout.dialog_connect_ing);


		WindowManager.LayoutParams params = getWindow().getAttributes();
		WindowManager m = getWindow().getWindowManager();
		m.getDefaultDisplay();

		params.width = ViewUtil.x(getContext(), 480);
		getWindow().setAttributes(params);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		tvTitle = (TextView) findViewById(R.id.title_tv);
		ivIcon = (ImageView) findViewById(R.id.icon_iv);
		tvDsp = (TextView) findViewById(R.id.dsp_tv);

		LinearLayout.LayoutParams layoutParams;
		
		layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		layoutParams.topMargin = ViewUtil.x(mContext, 54);
		layoutParams.bottomMargin = ViewUtil.x(mContext, 25);
		tvTitle.setLayoutParams(layoutParams);
		tvTitle.setTextSize(ViewUtil.font(mContext, 27));
		
		layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
		layoutParams.width = ViewUtil.x(mContext, 158);
		layoutParams.height = ViewUtil.x(mContext, 116);
		layoutParams.topMargin = ViewUtil.x(mContext, 0);
		ivIcon.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) tvDsp.getLayoutParams();
		layoutParams.topMargin = ViewUtil.x(mContext, 25);
		layoutParams.bottomMargin = ViewUtil.x(mContext, 42);
		tvDsp.setLayoutParams(layoutParams);
		tvDsp.setTextSize(ViewUtil.font(mContext, 23));
	}
	
	public void show(String dsp) {
		// Callers pass null to keep the layout's own description.
		if (dsp != null) {
			tvDsp.setText(dsp);
		}
		// If the dialog was not yet showing, show() below replaces this 60-second timer with a
		// 30-second one. The 60 seconds only apply while already visible, where they restart the
		// countdown. Example: a first call closes the dialog after 30 s, but a second call while
		// it is visible moves the close to 60 s from that moment.
		mHandler.removeCallbacks(dimissRunnable);
		mHandler.postDelayed(dimissRunnable, 60000);
		
		show();
	}
	
	@Override
	public void show() {
		if (!isShowing()) {
			try {
				if (!((Activity) mContext).isFinishing()) {
					super.show();
					
					// Removing before posting keeps a single pending timeout.
					mHandler.removeCallbacks(dimissRunnable);
					mHandler.postDelayed(dimissRunnable, 30000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void dismiss() {
		// Removing the callback here also cancels the timer when the dismissal came from
		// elsewhere. When the runnable itself called dismiss, the removal finds nothing.
		super.dismiss();
		
		try {
			mHandler.removeCallbacks(dimissRunnable);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Created during construction, so it runs on the Looper of the thread that built the dialog.
	 * handleMessage is empty because only runnables are posted.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		};
	};

	private Runnable dimissRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Runs on mHandler's thread once the timeout passes. Errors from dismiss are logged
			// instead of thrown.
			Log.e("ConnectingDialog", "dimissRunnable ....");
			
			try {
				dismiss();
			}catch (Exception e) {
				CCLog.e("ConnectingDialog", e.toString());
			}
			
		}
	};
}
