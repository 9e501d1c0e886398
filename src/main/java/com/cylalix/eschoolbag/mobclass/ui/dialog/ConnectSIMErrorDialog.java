/*
 * Builds a fixed-width prompt that asks the user to turn on mobile data, and sizes every child
 * view in code when it is constructed. The constructor looks up the views, hides the animation
 * view and sets margins, sizes and fonts through ViewUtil, replacing what the layout file gives
 * them. show(String) then swaps the static icon for the animation, fills in the texts and wires
 * the button to open the system data roaming settings and close the dialog. Both show paths end in
 * the guarded show(), which does nothing while the dialog is visible or when the owning Activity
 * is finishing.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.DialogSIMAnim;

/**
 * Holds no state beyond view references. Each call to show(String) rewrites the texts, the
 * visibility and the button listener, so repeated calls give the same result.
 */
public class ConnectSIMErrorDialog extends Dialog {
    /**
     * Used for sizing and for starting the settings screen, and cast to Activity in show(), so it
     * must be an Activity for the dialog to appear.
     */
    private Context mContext;
    private TextView tvTitle;
    private View layoutWifi;
    private ImageView viewClose;
    private ImageView ivIcon;
    private DialogSIMAnim animsim;
    private TextView tvMessage;

    private View layoutWifiInfo;
    private View iconWifi;
    private TextView tvWifi;
    private Button btnConnect;


    public ConnectSIMErrorDialog(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        setContentView(R.layout.dialog_connect_sim_error);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().getWindowManager().getDefaultDisplay();
        // Only the width is set here; the height stays as the theme and layout give it. The sizes
        // in this constructor are written as plain numbers and passed through ViewUtil.x before
        // they are used.
        layoutParams.width = ViewUtil.x(getContext(), 480);
        getWindow().setAttributes(layoutParams);

        // Both the back key and outside touches are ignored, so the close icon and the connect
        // button are the only ways to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        viewClose = (ImageView) findViewById(R.id.view_close);
        ivIcon = (ImageView) findViewById(R.id.iv_connect_icon);
        animsim  = (DialogSIMAnim)findViewById(R.id.anim_wifi);
        // Starts hidden so the dialog shows the static icon until show(String) swaps the two.
        animsim.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tv_connect_title);
        layoutWifi = findViewById(R.id.layout_connect_wifi);
        tvMessage = (TextView) findViewById(R.id.tv_connect_message);
        layoutWifiInfo = findViewById(R.id.layout_connect_wifi_info);
        iconWifi = findViewById(R.id.view_connect_wifi_icon);
        tvWifi = (TextView) findViewById(R.id.tv_connect_wifi);
        btnConnect = (Button) findViewById(R.id.btn_connect);

        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        LinearLayout.LayoutParams params_close = (LinearLayout.LayoutParams) viewClose.getLayoutParams();
        params_close.width = ViewUtil.x(mContext, 48);
        params_close.height = ViewUtil.x(mContext, 48);
        params_close.topMargin = ViewUtil.x(mContext, 30);
        params_close.rightMargin = ViewUtil.x(mContext, 30);
        viewClose.setLayoutParams(params_close);
        viewClose.setPadding(ViewUtil.x(mContext, 6), ViewUtil.x(mContext, 6), ViewUtil.x(mContext, 6), ViewUtil.x(mContext, 6));

        LinearLayout.LayoutParams params_icon = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        params_icon.width = ViewUtil.x(mContext, 400);
        params_icon.height = ViewUtil.x(mContext, 161);
        // The negative top margin of 30 pulls the icon upward, so it overlaps whatever sits above
        // it.
        params_icon.topMargin = ViewUtil.x(mContext, -30);
        ivIcon.setLayoutParams(params_icon);

        LinearLayout.LayoutParams param_Vanim = (LinearLayout.LayoutParams) animsim.getLayoutParams();
        param_Vanim.topMargin = ViewUtil.x(mContext,41);
        param_Vanim.height = ViewUtil.x(mContext,121);
        animsim.setLayoutParams(param_Vanim);

        LinearLayout.LayoutParams params_title = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        params_title.topMargin = ViewUtil.x(mContext, 26);
        params_title.bottomMargin = ViewUtil.x(mContext, 16);
        tvTitle.setLayoutParams(params_title);
        tvTitle.setTextSize(ViewUtil.font(mContext, 42));

        LinearLayout.LayoutParams params_wifiinfo = (LinearLayout.LayoutParams) layoutWifiInfo.getLayoutParams();
        params_wifiinfo.topMargin = ViewUtil.x(mContext, 20);
        layoutWifiInfo.setLayoutParams(params_wifiinfo);

        LinearLayout.LayoutParams param_msg = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        param_msg.bottomMargin = ViewUtil.x(mContext,16);
        tvMessage.setLayoutParams(param_msg);
        tvMessage.setTextSize(ViewUtil.font(mContext,28));

        LinearLayout.LayoutParams params_icon_wifi = (LinearLayout.LayoutParams) iconWifi.getLayoutParams();
        params_icon_wifi.width = ViewUtil.x(mContext, 51);
        params_icon_wifi.height = ViewUtil.x(mContext, 36);
        params_icon_wifi.rightMargin = ViewUtil.x(mContext, 16);
        iconWifi.setLayoutParams(params_icon_wifi);

        tvWifi.setTextSize(ViewUtil.font(mContext, 28));

        // The button's parent is a RelativeLayout, unlike the views above, so its params are cast
        // to RelativeLayout.LayoutParams. A different parent in the layout would make this cast
        // throw.
        RelativeLayout.LayoutParams params_btn = (RelativeLayout.LayoutParams) btnConnect.getLayoutParams();
        params_btn.width = ViewUtil.x(mContext, 258);
        params_btn.height = ViewUtil.x(mContext, 98);
        params_btn.topMargin = ViewUtil.x(mContext, 36);
        params_btn.bottomMargin = ViewUtil.x(mContext, 36);
        btnConnect.setLayoutParams(params_btn);
        btnConnect.setTextSize(ViewUtil.font(mContext, 30));
    }


    public void show(String dsp) {

        // Hides the static icon and the Wi-Fi info row, leaving the animation, title, message and
        // button.
        ivIcon.setVisibility(View.GONE);
        animsim.setVisibility(View.VISIBLE);

        tvTitle.setText("请打开移动数据");
        btnConnect.setText("您没有可用网络请打开移动数据");
        tvMessage.setText("您没有可用网络请打开移动数据");

        layoutWifiInfo.setVisibility(View.GONE);
        btnConnect.setText("打开移动数据");
        // A new listener replaces any listener set by an earlier call.
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSimSetting();
                dismiss();
            }
        });

        show();
    }
    private void gotoSimSetting(){
        // Opens the system screen for data roaming settings. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity work even when the context is not an Activity.
        Intent intent=new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void show() {
        // Guards against showing twice. The Activity cast throws ClassCastException for any other
        // context, and super.show() can throw if the window is gone. Both are caught and printed,
        // and the dialog then stays hidden.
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
