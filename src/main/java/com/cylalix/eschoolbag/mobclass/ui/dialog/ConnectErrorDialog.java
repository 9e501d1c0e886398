/*
 * Shows a non-cancelable error dialog after a failed connection. The icon, texts and button action
 * depend on whether the device is on Wi-Fi and whether that network matches the one the caller
 * expects. The constructor binds every view and sizes it from ViewUtil values. show(String)
 * rewires the single action button on each call, so the latest call decides what it does. The
 * close icon reports onCancle to the shared CommonCallback and dismisses. Depending on the case,
 * the button opens a help screen, sends a teacher activity back to login, or goes to mode
 * selection.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.ChooseModelActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.FAQActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.WifiUtil;
import com.cylalix.eschoolbag.mobclass.view.DialogWifiAnim;

public class ConnectErrorDialog extends Dialog {
	public CommonCallback listener;

	public void setOnCommonCallback(CommonCallback listener) {
		this.listener = listener;

	}

	/**
	 * mContext must be an Activity: show() casts it, and the button actions finish it or start
	 * activities from it.
	 */
	private Context mContext;
	private ImageView viewClose;
	private ImageView ivIcon;
	private DialogWifiAnim animWifi;
	private TextView tvTitle;
	private View layoutWifi;
	private TextView tvMessage;
	private View layoutWifiInfo;
	private View iconWifi;
	private TextView tvWifi;
	private Button btnConnect;

	public ConnectErrorDialog(Context context) {
		super(context, R.style.ThemeDialog);
		this.mContext = context;
		this.setContentView(R.layout.dialog_connect_error);

		// The window width is fixed from ViewUtil.x with a base of 480. The height is left to
		// follow the content.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		WindowManager m = getWindow().getWindowManager();
		m.getDefaultDisplay();
		params.width = ViewUtil.x(getContext(), 480);
		getWindow().setAttributes(params);

		// The back key and outside touches do nothing, so the close icon and the action button are
		// the only ways to leave.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		viewClose = (ImageView) findViewById(R.id.view_close);
		ivIcon = (ImageView) findViewById(R.id.iv_connect_icon);
		animWifi = (DialogWifiAnim) findViewById(R.id.anim_wifi);
		animWifi.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tv_connect_title);
		layoutWifi = findViewById(R.id.layout_connect_wifi);
		tvMessage = (TextView) findViewById(R.id.tv_connect_message);
		layoutWifiInfo = findViewById(R.id.layout_connect_wifi_info);
		iconWifi = findViewById(R.id.view_connect_wifi_icon);
		tvWifi = (TextView) findViewById(R.id.tv_connect_wifi);
		btnConnect = (Button) findViewById(R.id.btn_connect);

		viewClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					listener.onCancle();
				}
				dismiss();
			}
		});

		// Each cast assumes the view's parent in dialog_connect_error is a LinearLayout.
		// btnConnect, further down, is the only one cast to RelativeLayout params.
		LinearLayout.LayoutParams layoutParams;
		layoutParams = (LinearLayout.LayoutParams) viewClose.getLayoutParams();
		layoutParams.width = ViewUtil.x(mContext, 48);
		layoutParams.height = ViewUtil.x(mContext, 48);
		layoutParams.topMargin = ViewUtil.x(mContext, 30);
		layoutParams.rightMargin = ViewUtil.x(mContext, 30);
		viewClose.setLayoutParams(layoutParams);
		viewClose.setPadding(ViewUtil.x(mContext, 6), ViewUtil.x(mContext, 6),
				ViewUtil.x(mContext, 6), ViewUtil.x(mContext, 6));

		layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
		layoutParams.width = ViewUtil.x(mContext, 400);
		layoutParams.height = ViewUtil.x(mContext, 161);
		layoutParams.topMargin = ViewUtil.x(mContext, -30);
		ivIcon.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) animWifi.getLayoutParams();
		layoutParams.topMargin = ViewUtil.x(mContext, 41);
		layoutParams.height = ViewUtil.x(mContext, 121);
		animWifi.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		layoutParams.topMargin = ViewUtil.x(mContext, 26);
		layoutParams.bottomMargin = ViewUtil.x(mContext, 16);
		tvTitle.setLayoutParams(layoutParams);
		tvTitle.setTextSize(ViewUtil.font(mContext, 42));

		layoutParams = (LinearLayout.LayoutParams) layoutWifiInfo
				.getLayoutParams();
		layoutParams.topMargin = ViewUtil.x(mContext, 20);
		layoutWifiInfo.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
		layoutParams.bottomMargin = ViewUtil.x(mContext, 16);
		tvMessage.setLayoutParams(layoutParams);
		tvMessage.setTextSize(ViewUtil.font(mContext, 28));

		layoutParams = (LinearLayout.LayoutParams) iconWifi.getLayoutParams();
		layoutParams.width = ViewUtil.x(mContext, 51);
		layoutParams.height = ViewUtil.x(mContext, 36);
		layoutParams.rightMargin = ViewUtil.x(mContext, 16);
		iconWifi.setLayoutParams(layoutParams);
		tvWifi.setTextSize(ViewUtil.font(mContext, 28));

		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btnConnect
				.getLayoutParams();
		btnParams.width = ViewUtil.x(mContext, 258);
		btnParams.height = ViewUtil.x(mContext, 98);
		btnParams.topMargin = ViewUtil.x(mContext, 36);
		btnParams.bottomMargin = ViewUtil.x(mContext, 36);
		btnConnect.setLayoutParams(btnParams);
		btnConnect.setTextSize(ViewUtil.font(mContext, 30));
	}

	/**
	 * Fills the dialog for one of four cases and then shows it. Example: with wifiName "A" and the
	 * device on "A", the title says the connection failed, the network row is hidden and the
	 * button opens FAQActivity. On "B" instead, the row shows "A" and the button leads back to
	 * login. An empty wifiName while connected gives the unknown-error case, and no current
	 * network gives the open-Wi-Fi case.
	 */
	public void show(final String wifiName) {
		// An empty or null name here counts as having no Wi-Fi and selects the last branch.
		String currentWifi = WifiUtil.getConnectionWifiName(mContext);
		// Title and wifi icon are reset to visible because an earlier call may have hidden them.
		tvTitle.setVisibility(View.VISIBLE);
		iconWifi.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(currentWifi)) {
			ivIcon.setVisibility(View.VISIBLE);
			animWifi.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(wifiName)) {
				ivIcon.setImageResource(R.drawable.icon_connect_error_wifi);
				tvTitle.setText(R.string.connect_failed);
				// An exact string comparison against the current network name.
				if (wifiName.equals(currentWifi)) {
					layoutWifiInfo.setVisibility(View.GONE);
					btnConnect.setText(R.string.connect_wifi2);
					btnConnect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mContext.startActivity(new Intent(mContext, FAQActivity.class));
							dismiss();
						}
					});
				} else {
					layoutWifiInfo.setVisibility(View.VISIBLE);
					tvMessage.setText(R.string.please_connect_wifi_retry);
					tvWifi.setText(wifiName);
					btnConnect.setText(R.string.connect_wifi);
					btnConnect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dismiss();
							
							// Only a TeacherControllerActivity is sent back to LoginActivity and
							// finished. From any other context the button just closes the dialog.
							if (mContext instanceof TeacherControllerActivity) {//这里需要重新登录
								Intent intent = new Intent();
								intent.putExtra("src", "gotowifisetting");
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);
								((Activity)mContext).finish();
							}
						}
					});
				}
			} else {
				ivIcon.setImageResource(R.drawable.icon_connect_error_unknown);
				tvTitle.setText(R.string.connect_failed);
				tvMessage.setText("请检测网络环境或重新选择模式");
				layoutWifiInfo.setVisibility(View.GONE);
				btnConnect.setText("好的");
				btnConnect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
						//选择模式
						Intent intent = new Intent();
						intent.putExtra("src", "ConnectErrorDialog");
						// A failed lookup only drops the ssid extra; the mode screen is still
						// opened.
						try {
							intent.putExtra("ssid", AppData.getData().getScanCodeBean().getSsid());
						}catch (Exception e) {
							e.printStackTrace();
						}
						// CLEAR_TOP closes activities above an existing ChooseModelActivity in the
						// task. NEW_TASK lets the start work from a non-Activity context.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(mContext, ChooseModelActivity.class);
						mContext.startActivity(intent);
					}
				});
			}
		} else {
			// The animation replaces the static icon and the title is hidden, leaving the message
			// and the optional network name.
			ivIcon.setVisibility(View.GONE);
			animWifi.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.please_open_wifi);
			tvTitle.setVisibility(View.GONE);
			layoutWifiInfo.setVisibility(View.VISIBLE);
			// With no expected network, the wifi icon is hidden so the row shows only the message.
			if (TextUtils.isEmpty(wifiName)) {
				iconWifi.setVisibility(View.GONE);
				tvMessage.setText("请打开Wi-Fi后连接网络");
			} else {
				tvMessage.setText("请打开Wi-Fi后连接网络");
				tvWifi.setText(wifiName);
			}
			btnConnect.setText(R.string.open_wifi);
			btnConnect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
					
					if (mContext instanceof TeacherControllerActivity) {//这里需要重新登录
						Intent intent = new Intent();
						intent.putExtra("src", "gotowifisetting");
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).finish();
					}
				}
			});
		}

		// Goes through the guarded show() below, so an already visible dialog is simply updated in
		// place.
		show();
	}
	/**
	 * 调用系统设置
	 */
	private void gotoWifiSetting() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	@Override
	public void show() {
		// The cast requires an Activity context. Any other context throws inside the try, which
		// prints the error and leaves the dialog hidden; a finishing activity also leaves it
		// hidden.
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
