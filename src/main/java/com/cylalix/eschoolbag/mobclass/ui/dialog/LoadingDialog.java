/*
 * Shows a square loading indicator with an optional message line. Every constructor passes its
 * arguments to Dialog and then runs init(). init() inflates the layout, starts the spinner image
 * if its drawable is an AnimationDrawable, and sets both the window's width and height from
 * ViewUtil.y with 240.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class LoadingDialog extends Dialog {

	/**
	 * Used to inflate the layout and to resolve string ids in setMessage(int).
	 */
	private Context context = null;
	
	private TextView tv_msg;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	public LoadingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	private void init() {
		// Only outside touches are blocked. Whether the back key cancels is left to the
		// constructor used, so the third constructor's cancelable flag decides it.
		setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_circle_loading, null);
		ImageView loadingImageView =  (ImageView) v
				.findViewById(R.id.iv_load);
		tv_msg = (TextView) v.findViewById(R.id.tv_load);
		Drawable drawable = loadingImageView.getDrawable();
		// 判断是否为动画
		if (drawable != null && drawable instanceof AnimationDrawable) {
			// The animation starts at construction, before the dialog is shown, and runs for as
			// long as the drawable does.
			AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
			// 开始动画
			animationDrawable.start();
		}
		setContentView(v);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		getWindow().getWindowManager().getDefaultDisplay();
		p.width = ViewUtil.y(getContext(), 240);

		p.height = ViewUtil.y(getContext(), 240);
		getWindow().setAttributes(p);
	}

	/**
	 * Both setMessage overloads do nothing if the layout had no message view. Otherwise they set
	 * the text and make the view visible, whatever visibility the layout gave it.
	 */
	public void setMessage(String message) {
		if (tv_msg != null) {
			tv_msg.setText(message);
			tv_msg.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(int stringId) {
		if (tv_msg != null) {
			tv_msg.setText(context.getString(stringId));
			tv_msg.setVisibility(View.VISIBLE);
		}
	}

}
