/*
 * Screen where the user picks one of two modes: the cut button stands for model 1 and the interact
 * button for model 0, with the current network shown above them. Without a src extra, the choice
 * goes back to the caller as a RESULT_OK result. With one, the choice is written into
 * ScanQRActivity's static model and src, and LoginActivity is started with the same extras.
 * onResume refreshes the network type and labels every time the screen returns. Both buttons show
 * an error dialog instead of continuing when there is no network, and the cut button is disabled
 * at setup unless a positive room id is found.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectSIMErrorDialog;
import com.cylalix.eschoolbag.mobclass.util.NetWorkUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.WifiUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

public class ChooseModelActivity extends BaseActivity {
    private View viewTitle;
    private BackView mBack;
    private TextView tvTitle;
    private LinearLayout dsp_lyt;
    private TextView network_name;
    private TextView network_dsp;
    private TextView cut_model_tv;
    private TextView cut_model_dsp;
    private TextView interact_model_tv;
    private TextView interact_model_dsp;
    private ConnectErrorDialog connectErrorDialog;
    private ConnectSIMErrorDialog connectSIMErrorDialog;
    /**
     * Original background of the interact button, saved in initView so onResume can restore it
     * after a cellular pass has disabled the button.
     */
    private Drawable interactModelBg;


    // -1: no network, 0: cellular, 1: network
    public int type = 1;

    /**
     * Read from the launching intent. Null or empty means the caller expects a result; any other
     * value means this screen starts LoginActivity itself.
     */
    private String src = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_model);
        setPcControledNeedFinish(false);
        // Counted once per creation of this screen, not on each resume.
        EventAgent.onEvent(EventID.PHOTOTIMES);
        src = getIntent().getStringExtra("src");
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        mBack = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        dsp_lyt = (LinearLayout) findViewById(R.id.dsp_lyt);
        network_name = (TextView) findViewById(R.id.network_name);
        network_dsp = (TextView) findViewById(R.id.network_dsp);
        cut_model_tv = (TextView) findViewById(R.id.cut_model_tv);
        cut_model_dsp = (TextView) findViewById(R.id.cut_model_dsp);
        interact_model_tv = (TextView) findViewById(R.id.interact_model_tv);
        interact_model_dsp = (TextView) findViewById(R.id.interact_model_dsp);
        interactModelBg = interact_model_tv.getBackground();
        // First reading of the network type; onResume reads it again, and the click handlers check
        // whichever value is latest.
        type = NetWorkUtil.networkType(ChooseModelActivity.this);
        Log.e(TAG, "type:" + type);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Stays 0 if the scan data lookup throws, for example when no bean is stored, and that
        // leaves the cut button disabled below.
        int roomid = 0;
        try {
            roomid = AppData.getData().getScanCodeBean().getRoomid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A disabled view does not perform clicks, so the listener set below only runs when a room
        // id above zero was found; 0 or a negative id turns the button off.
        if (roomid <= 0) {
            cut_model_tv.setClickable(false);
            cut_model_tv.setEnabled(false);
            cut_model_tv.setBackgroundResource(R.drawable.model_cut_disable_bg);
        }
        cut_model_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "cut_model_tv type:" + type+"  src:"+src);
                // With no network the choice is refused and the SIM error dialog is shown, while
                // the activity stays open.
                if (type == -1) {
                    showConnectSIMErrorDialog("");
                } else {
                    // Example: started without src, a tap with type 1 returns model=1 to the
                    // caller and finishes. Started with any src, the same tap opens LoginActivity
                    // and then finishes.
                    if (TextUtils.isEmpty(src)) {
                        Intent intent = new Intent();
                        intent.putExtra("model", 1);
                        setResult(RESULT_OK, intent);
                    } else {
                        Log.e(TAG, "interact_model_tv start...........");
                        Intent intent = new Intent();
                        intent.putExtra("model", 1);
                        intent.putExtra("src", "choosemode");

                        // These static fields keep the choice after this activity has finished.
                        ScanQRActivity.model = 1;
                        ScanQRActivity.src = "choosemode";
                        // CLEAR_TOP removes activities above an existing LoginActivity in its
                        // task; the interact path sets only NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setClass(mInstance, LoginActivity.class);
                        startActivity(intent);
                    }
                    ChooseModelActivity.this.finish();
                }
            }
        });
        interact_model_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "interact_model_tv type:" + type + "   src:" + src);
                // Same no-network rule as the cut button, but it shows the general connection
                // error dialog instead.
                if (type == -1) {
                    showConnectErrorDialog("");
                } else {
                    // Interact mode reports model 0 and otherwise has the same two outcomes as the
                    // cut button.
                    if (TextUtils.isEmpty(src)) {
                        Intent intent = new Intent();
                        intent.putExtra("model", 0);
                        setResult(RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("model", 0);
                        intent.putExtra("src", "choosemode");

                        ScanQRActivity.model = 0;
                        ScanQRActivity.src = "choosemode";
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(mInstance, LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });

    }

    @Override
    protected void resetViewSize() {
        // The cut and interact blocks get the same layout height (450), button height (131) and
        // font (38), so the two cards match. Only the interact layout also gets 67 top and bottom
        // margins.
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.size(mInstance, 0, 252, dsp_lyt);
        network_name.setTextSize(ViewUtil.font(mInstance, 42));
        network_dsp.setTextSize(ViewUtil.font(mInstance, 27));

        ViewUtil.margins(mInstance, 85, 37, 85, 0, cut_model_dsp);
        ViewUtil.size(mInstance, 0, 450, findViewById(R.id.cut_model_lyt));
        ViewUtil.size(mInstance, 0, 131, findViewById(R.id.cut_model_tv));
        cut_model_tv.setTextSize(ViewUtil.font(mInstance, 38));
        ViewUtil.margins(mInstance, 46, 64, 46, 0, cut_model_tv);
        cut_model_dsp.setTextSize(ViewUtil.font(mInstance, 27));
        ViewUtil.margins(mInstance, 46, 37, 46, 0, cut_model_dsp);

        ViewUtil.size(mInstance, 0, 450, findViewById(R.id.interact_model_lyt));
        ViewUtil.margins(mInstance, 0, 67, 0, 67, findViewById(R.id.interact_model_lyt));
        ViewUtil.size(mInstance, 0, 131, findViewById(R.id.interact_model_tv));
        interact_model_tv.setTextSize(ViewUtil.font(mInstance, 38));
        ViewUtil.margins(mInstance, 46, 64, 46, 0, interact_model_tv);
        interact_model_dsp.setTextSize(ViewUtil.font(mInstance, 27));
        ViewUtil.margins(mInstance, 46, 37, 46, 0, interact_model_dsp);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so coming back from system settings updates both the labels
        // and the value the click handlers check.
        type = NetWorkUtil.networkType(this);
        String ssid = getIntent().getStringExtra("ssid");
        String connectSsid = WifiUtil.getConnectionWifiName(this);
        // Puts the label and the interact button back to their default state first, so a disabled
        // state left by an earlier cellular resume does not stick.
        network_dsp.setVisibility(View.VISIBLE);
        interact_model_tv.setBackgroundDrawable(interactModelBg);
        interact_model_tv.setEnabled(true);
        // An ssid passed by the caller is shown, with tip1, only when it equals the connected
        // Wi-Fi name, whatever the type. Any other case falls through to the type checks below.
        if (!TextUtils.isEmpty(ssid) && ssid.equals(connectSsid)) {
            network_name.setText(ssid);
            network_dsp.setText(getString(R.string.error_model_tip1));
        } else {
            if (type == -1) {
                network_name.setText("无可用网络");
                network_dsp.setVisibility(View.GONE);
            } else if (type == 0) {
                network_name.setText("蜂窝数据");
                network_dsp.setVisibility(View.GONE);
                interact_model_tv.setBackgroundResource(R.drawable.model_interact_disable_bg);
                interact_model_tv.setEnabled(false);
            } else if (type == 1) {
                network_name.setText(connectSsid);
                network_dsp.setText(getString(R.string.error_model_tip2));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super and without setting a result, so a caller waiting for a
        // result receives RESULT_CANCELED.
        finish();
    }

    /**
     * The dialog is created once and reused on every later failure.
     */
    protected void showConnectErrorDialog(String content) {
        if (connectErrorDialog == null) {
            connectErrorDialog = new ConnectErrorDialog(mInstance);
        }
        connectErrorDialog.show(content);
    }

    protected void showConnectSIMErrorDialog(String content) {
        if (connectSIMErrorDialog == null) {
            connectSIMErrorDialog = new ConnectSIMErrorDialog(mInstance);
        }
        connectSIMErrorDialog.show(content);
    }

}
