/*
 * Reusable hint dialog whose text, title and button actions the caller fills in after
 * construction. The constructor inflates the layout and wires OK and cancel to onClick, which
 * forwards each tap to whichever callback interface was set. Neither button closes the dialog by
 * itself, so a callback that wants it gone must call dismiss. Back presses and outside touches
 * still cancel it.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.teachercontroller.R;

public class CommonHintDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private TextView mHideText;
	private TextView mOk;
	private TextView mTitle;
	private TextView mCancle;
	private OkOnclickListener okOnclickListener;
	private CancleOnclickListener cancleOnclickListener;

	public void setOkOnclickListener(OkOnclickListener okOnclickListeners) {
		this.okOnclickListener = okOnclickListeners;

	}

	public void setCancleOnclickListener(
			CancleOnclickListener cancleOnclickListeners) {
		this.cancleOnclickListener = cancleOnclickListeners;
	}

	public CommonHintDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.dialog_hint);
		initView();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		mHideText = (TextView) findViewById(R.id.dialog_hint);
		mOk = (TextView) this.findViewById(R.id.dialog_tv_ok);
		mCancle = (TextView) this.findViewById(R.id.dialog_tv_cancle);
		mTitle = (TextView) this.findViewById(R.id.dialog_title);
		mOk.setOnClickListener(this);
		mCancle.setOnClickListener(this);
	}

	/**
	 * Hides the cancel button; nothing here shows it again, so the change lasts for this instance.
	 */
	public void isHideCancleButton() {
		mCancle.setVisibility(View.GONE);
	}

	public void setMessage(String msg) {
		mHideText.setText(msg);
	}

	/**
	 * This only changes visibility; setTitleMsg sets the text, and each must be called separately.
	 */
	public void showTitle() {
		mTitle.setVisibility(View.VISIBLE);
	}
	
	public void setTitleMsg(String msg) {
		mTitle.setText(msg);
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_tv_ok:
			// With no callback set, the tap does nothing and the dialog stays open.
			if (okOnclickListener != null) {
				okOnclickListener.confirm();
			}
			break;
		case R.id.dialog_tv_cancle:
			if (cancleOnclickListener != null) {
				cancleOnclickListener.cancle();
			}
			break;
		}
	}

	public interface OkOnclickListener {
		public void confirm();
	}

	public interface CancleOnclickListener {
		public void cancle();
	}

}
