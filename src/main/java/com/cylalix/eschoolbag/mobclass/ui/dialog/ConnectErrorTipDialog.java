/*
 * Shows a fixed-size, non-cancelable notice with a title, a scrollable description and one OK
 * button that only closes it. show(title, dsp) fills in the texts and then calls a guarded show(),
 * which needs an Activity context that is not finishing.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class ConnectErrorTipDialog extends Dialog {

	private Context mContext;
	private TextView tvTitle;
	private TextView tvDsp;
	private Button btn_ok;

	public ConnectErrorTipDialog(Context context) {
		super(context, R.style.ThemeDialog);
		this.mContext = context;
		this.setContentView(R.layout.dialog_error_tip);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		WindowManager m = getWindow().getWindowManager();
		m.getDefaultDisplay();

		// Width and height are both fixed, so a long description depends on the scrolling set at
		// the end of the constructor.
		params.width = ViewUtil.x(getContext(), 480);
		params.height = ViewUtil.x(getContext(), 335);
		getWindow().setAttributes(params);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		tvTitle = (TextView) findViewById(R.id.title_tv);
		tvDsp = (TextView) findViewById(R.id.dsp_tv);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		LinearLayout.LayoutParams layoutParams;

		layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		layoutParams.topMargin = ViewUtil.x(mContext, 25);
		tvTitle.setLayoutParams(layoutParams);
		tvTitle.setTextSize(ViewUtil.font(mContext, 27));

		ViewUtil.size(mContext, 0, 177, tvDsp);
		tvDsp.setTextSize(ViewUtil.font(mContext, 27));

		ViewUtil.size(mContext, 0, 90, btn_ok);
		btn_ok.setTextSize(ViewUtil.font(mContext, 27));

		// Lets the description scroll inside its fixed height instead of being cut off.
		tvDsp.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void show(String title, String dsp) {
		tvTitle.setText(title);
		tvDsp.setText(dsp);

		// The listener is set again on every call, but it only ever dismisses.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		show();
	}

	@Override
	public void show() {
		// Skips when already showing or when the activity is finishing. Exceptions, including a
		// failed Activity cast, are printed and swallowed.
		if (!isShowing()) {
			try {
				if (!((Activity) mContext).isFinishing()) {
					super.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
