/*
 * Shows a waiting dialog tied to an Activity, and only while that activity is not finishing. When
 * its text is the waiting2 string, it stays up and cannot be cancelled. Any other text makes it
 * cancelable and schedules a dismiss one second later through a shared Handler runnable.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;

public class WaitingDialog extends Dialog {
	private TextView tvWaiting;
	private ImageView ivWaiting;
	private Activity mContext;

	public WaitingDialog(Activity context) {
		super(context, R.style.ThemeDialog);
		this.mContext = context;
		setContentView(R.layout.dialog_waiting);
		ivWaiting = (ImageView) findViewById(R.id.iv_waiting);
		tvWaiting = (TextView) findViewById(R.id.tv_waiting_text);
	}

	public void setWaitingText(String txt) {
		tvWaiting.setText(txt);
	}

	public void setWaitingBg(int bgId) {
		ivWaiting.setImageResource(bgId);
	}

	private Handler mHandler = new Handler();
	private Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public void showWithThread() {
		show();

		// Removing before posting keeps just one pending dismiss, so repeated calls restart the
		// one-second countdown instead of stacking.
		mHandler.removeCallbacks(dismissRunnable);
		mHandler.postDelayed(dismissRunnable, 1 * 1000);
	}

	public void closeDialog() {
		mHandler.removeCallbacks(dismissRunnable);
		mHandler.postDelayed(dismissRunnable, 1 * 1000);
	}

	@Override
	public void show() {
		if (!mContext.isFinishing()) {
			if (!isShowing()) {
				super.show();

				if (tvWaiting.getText().toString().equals(mContext.getString(R.string.waiting2))) {
					setCancelable(false);
					setCanceledOnTouchOutside(false);
				} else {
					setCancelable(true);
					setCanceledOnTouchOutside(true);

					closeDialog();
				}
			}
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
			// Restores the cancelability that show turns off for the waiting2 text.
			setCancelable(true);
		}
	}
}
