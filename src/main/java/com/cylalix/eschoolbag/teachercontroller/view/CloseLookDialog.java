/*
 * Non-cancelable control panel shown during a demonstration. Each button tap becomes a JSON
 * CommandData with no payload, sent through TeacherControllerActivity.mService. Previous and next
 * send navigation commands and leave the panel open. Close and map-to-board send their command and
 * then dismiss. Back presses and outside touches are disabled, so those two controls are the only
 * way out. Send results are ignored throughout.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;

/**
 * 演示提示框dialog
 */
public class CloseLookDialog extends Dialog implements android.view.View.OnClickListener {
	private Button forward;
	private Button next;
	private Button mapToBoard;
	private TextView text_content;
	private LinearLayout close;
	
	public CloseLookDialog(Context context) {
		super(context, R.style.DialogTransparent);

		setContentView(R.layout.dialog_look);
		initView();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		forward = (Button) findViewById(R.id.forward);
		next = (Button) findViewById(R.id.next);
		mapToBoard = (Button) findViewById(R.id.mapToBoard_btn);
		text_content = (TextView) findViewById(R.id.text_content);
		close = (LinearLayout) findViewById(R.id.close);
		forward.setOnClickListener(this);
		next.setOnClickListener(this);
		close.setOnClickListener(this);
		mapToBoard.setOnClickListener(this);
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
		case R.id.close:
			// The command goes out before dismiss, and the panel closes even if the send reports
			// failure.
			TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(CommandProtocol.CloseWindow, null)).getBytes());
			dismiss();
			break;
		case R.id.forward:
			// There is no dismiss here, so each repeated tap sends another navigation command.
			TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(CommandProtocol.LeftNavigate, null)).getBytes());
			break;
		case R.id.next:
			TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(CommandProtocol.RightNavigate, null)).getBytes());
			break;
		case R.id.mapToBoard_btn:
			Log.i("xxx", "mapToBoard_btn....");
			TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(CommandProtocol.MapToBoard, null)).getBytes());
			dismiss();
			break;
		}
	}
}
