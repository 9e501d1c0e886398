/*
 * Offers two kinds of screen sharing: controlling the PC from the phone, and projecting the phone
 * to the classroom screen. The PC option broadcasts action_exitrecord and, when the PC version
 * allows, shows a waiting dialog and sends StartRemotecontroller; the EventRemotecontroller reply
 * opens SDLActivity with the address and ports it carries. isControllerPc links the click to
 * onResume, which sends EndRemotecontroller once when the user comes back. The phone option opens
 * ProjectionActivity260.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRemotecontroller;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.cylalix.xplayer.SDLActivity;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同屏
 */
public class SyncScreenActivity extends BaseActivity
{

	private LinearLayout layoutPC;
	private ImageView ivPC;
	private TextView tvPC;
	private LinearLayout layoutPhone;
	private ImageView ivPhone;

	private TextView tvPhone;
	private WaitingDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_syncscreen);

	}

	@Override
	protected void initParams()
	{

	}

	@Override
	protected void initView()
	{
		waitingDialog = new WaitingDialog(mInstance);
		waitingDialog.setWaitingText(getString(R.string.waiting));

		layoutPC = (LinearLayout) findViewById(R.id.layout_pc);
		ivPC = (ImageView) findViewById(R.id.iv_pc);
		tvPC = (TextView) findViewById(R.id.tv_pc);
		layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
		ivPhone = (ImageView) findViewById(R.id.iv_phone);
		tvPhone = (TextView) findViewById(R.id.tv_phone);

		// Corner radius for both tile backgrounds, scaled from 16 base units like the other sizes.
		int r = ViewUtil.x(mInstance, 16);

		/* 按下/常态两种背景色 */
		StateListDrawable bgPC = new StateListDrawable();
		// The pressed entry uses the first color; the negated state_pressed entry matches every
		// unpressed state, so each tile always shows one of the two backgrounds.
		bgPC.addState(new int[] { android.R.attr.state_pressed }, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(r));
		bgPC.addState(new int[] { -android.R.attr.state_pressed }, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(r));
		layoutPC.setBackgroundDrawable(bgPC);

		StateListDrawable bgPhone = new StateListDrawable();
		bgPhone.addState(new int[] { android.R.attr.state_pressed }, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(r));
		bgPhone.addState(new int[] { -android.R.attr.state_pressed }, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(r));
		layoutPhone.setBackgroundDrawable(bgPhone);

		layoutPC.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Set before the version check, so onResume sends EndRemotecontroller on the next
				// return even when only the upgrade toast was shown.
				isControllerPc = true;
				try {
					Intent intent = new Intent();
					// A failure to broadcast is only printed, so the click goes on to the version
					// check either way.
					intent.setAction("action_exitrecord");
					sendBroadcast(intent);
				}catch (Exception e){
					e.printStackTrace();
				}
				if (!NewVersion.isLow260()) {
					startRemotecontroller();
				}else{
					if (NewVersion.pcVersion != 2330) {
						CCToast.toast(String.format(Locale.CHINA,getString(R.string.upgrade_pc_to_2_5_5), "2.6.0.0"));
					}
				}
			}
		});

		layoutPhone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try{
					// If blur setup or the launch throws, the catch starts the same activity again
					// without the blur or the zero-duration transition.
					Blur.initBlur(mInstance);
					startActivity(new Intent(mInstance, ProjectionActivity260.class));
					overridePendingTransition(0, 0);
				}catch (Exception e){
					startActivity(new Intent(mInstance, ProjectionActivity260.class));

				}
			}
		});

	}

	@Override
	protected void resetViewSize()
	{

		ViewUtil.size_y(mInstance, 450, 300, layoutPC);
		ViewUtil.size_y(mInstance, 120, 120, ivPC);

		ViewUtil.font(mInstance, 42, tvPC);
		ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPC);

		ViewUtil.size_y(mInstance, 450, 300, layoutPhone);
		ViewUtil.margins_y(mInstance, 0, 110, 0, 0, layoutPhone);

		ViewUtil.size_y(mInstance, 124, 124, ivPhone);
		ViewUtil.font(mInstance, 42, tvPhone);
		ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPhone);
	}
	
	private void startRemotecontroller()
	{
		waitingDialog.show();
		sendData(GsonUtils.getByte(CommandProtocol.StartRemotecontroller));
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealRemotecontroller(EventRemotecontroller eventRemotecontroller)
	{
		Log.d(TAG, "dealRemotecontroller: ");
		// The waiting dialog is closed on every reply, before its contents are checked.
		waitingDialog.dismiss();
		// Only a reply flagged as used opens the player; a null or unused reply just shows a
		// parameter-error toast.
		if(eventRemotecontroller != null && eventRemotecontroller.isUsed()){
			Intent remotecontroller = new Intent(mInstance, SDLActivity.class);
			// The player receives the address and the video, event and reserve ports under the
			// keys remote1 to remote4.
			remotecontroller.putExtra("remote1", eventRemotecontroller.getIp());
			remotecontroller.putExtra("remote2", eventRemotecontroller.getVideoPort());
			remotecontroller.putExtra("remote3", eventRemotecontroller.getEventPort());
			remotecontroller.putExtra("remote4", eventRemotecontroller.getReservePort());
			startActivity(remotecontroller);
		}else{
			toast("参数错误");
		}
	}

	boolean isControllerPc = false;
    @Override
    protected void onResume() {
        super.onResume();
		// Any resume after a PC click lands here; clearing the flag first makes the end command go
		// out once per click, and its send result is only logged.
		if (isControllerPc){
			isControllerPc = false;
			boolean result = sendData(GsonUtils.getByte(CommandProtocol.EndRemotecontroller));
			Log.e(TAG, "sendData "+" result:"+result);
		}
    }
}
