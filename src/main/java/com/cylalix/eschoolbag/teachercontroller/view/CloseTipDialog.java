/*
 * Non-cancelable notice showing the close_window_tip string with a single OK button. Tapping OK
 * sends a CloseWindow command with no payload and closes the dialog, whatever the send returns.
 * Back presses and outside touches are disabled, so OK is the only way for the user to close it.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;

/**
 * 提示老师
 */
public class CloseTipDialog extends Dialog implements View.OnClickListener {

	private TextView mHideText;
	private TextView mOk;

	public CloseTipDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_close_tip);
		initView();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		mHideText = (TextView) findViewById(R.id.dialog_hint);
		mOk = (TextView) this.findViewById(R.id.dialog_tv_ok);
		// The text comes from a string resource, so the wording is changed in resources, not here.
		mHideText.setText(R.string.close_window_tip);
		mOk.setOnClickListener(this);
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
			TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(CommandProtocol.CloseWindow, null)).getBytes());
			dismiss();
			break;
		}
	}
}
