/*
 * Builds a reusable confirm/cancel dialog from the dialog_hint layout. Chained setters fill in the
 * message, title and button texts before show() is called. Both buttons report to the shared
 * CommonCallback, if one is set, and then close the dialog. show() and dismiss() ignore repeated
 * calls, and subclasses can push bytes through the main socket via sendData.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;

public class CommonDialog extends Dialog {
	protected Context mContext;
	public CommonCallback listener;

	private TextView tvMessage;
	private TextView tvConfirm;
	private TextView tvCancle;
	private TextView tvTitle;
	private View viewline;

	public void setOnCommonCallback(CommonCallback listener) {
		this.listener = listener;
	}

	public CommonDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;

		this.setContentView(R.layout.dialog_hint);
		initView();
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	private void initView() {
		this.tvMessage = (TextView) findViewById(R.id.dialog_hint);// 用于中间的提示
		this.viewline = findViewById(R.id.dialog_line);
		this.tvConfirm = (TextView) findViewById(R.id.dialog_tv_ok);// 确定按钮
		this.tvCancle = (TextView) findViewById(R.id.dialog_tv_cancle);// 取消按钮
		this.tvTitle = (TextView) findViewById(R.id.dialog_title);

		// The title starts hidden. setTitleMsg or showTitle make it visible, but show() hides it
		// again whenever its text is empty.
		this.tvTitle.setVisibility(View.GONE);

		this.tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm();
				}
				// Dismissal comes after the callback, so the listener runs while the dialog is
				// still showing.
				dismiss();
			}
		});

		this.tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancle();
				}
				dismiss();
			}
		});
	}

	/**
	 * Hides the cancel button and its divider, leaving only the confirm button.
	 */
	public CommonDialog setOneButton() {
		this.viewline.setVisibility(View.GONE);
		this.tvCancle.setVisibility(View.GONE);

		return this;
	}

	/**
	 * Left empty so the platform window title is never set; the visible title is set through
	 * setTitleMsg instead.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	public CommonDialog setMessage(String msg) {
		this.tvMessage.setText(msg);

		return this;
	}

	public CommonDialog setMessageLines (int lines ) {
		this.tvMessage.setMaxLines(lines);

		return this;
	}

	public CommonDialog showTitle() {
		this.tvTitle.setVisibility(View.VISIBLE);

		return this;
	}

	public CommonDialog setTitleMsg(String titleMsg) {
		this.tvTitle.setVisibility(View.VISIBLE);
		this.tvTitle.setText(titleMsg);

		return this;
	}

	public CommonDialog setCancleButton(String str) {
		this.tvCancle.setText(str);
		return this;
	}

	public CommonDialog setConfirmButton(String str) {
		this.tvConfirm.setText(str);
		return this;
	}

	protected boolean sendData(byte[] data) {
		return MainSocket.getSocket().sendData(data);
	}

	@Override
	public void dismiss() {
		// Only dismisses a dialog that is showing, so a repeated call, such as a click after an
		// outside dismiss, does nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void show() {
		if (tvTitle != null && TextUtils.isEmpty(this.tvTitle.getText())) {
			this.tvTitle.setVisibility(View.GONE);
		}
		
		// Skips a second show. Any exception from super.show() is printed and swallowed, so
		// callers never see it throw.
		if (!isShowing()) {
			try {
				super.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
