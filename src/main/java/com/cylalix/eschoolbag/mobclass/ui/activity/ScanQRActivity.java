/*
 * Drives a QR-scan screen that joins a teacher's class, either by camera decode or by picking a
 * class from a list. Before the camera view exists, the activity runs a gate: privacy agreement
 * first, then the camera, Wi-Fi and location permissions; only a permission success builds the
 * scanner in resetView. Decoded text goes to QrcodeHandler and then to a lazily built ScanHandler,
 * whose callbacks end in the subclass's loginClass or entry. The class list arrives through
 * EventBus and is cleared on every Wi-Fi broadcast. Static src, model and connectResult let
 * callers steer which connect path onResume or initView replays.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dradavan.CaptureView;
import com.cylalix.count.Count;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.handler.QrcodeHandler;
import com.cylalix.eschoolbag.mobclass.handler.ScanHandler;
import com.cylalix.eschoolbag.mobclass.model.bean.ScanCodeBean;
import com.cylalix.eschoolbag.mobclass.service.NewNetManagerService;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.EventAllList;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ClassSuperAdapter;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthMainActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthUser;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CheckPermissionsDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PermissionInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PinCodeDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.Privacy_Dialog;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PermissionUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;
import com.zbar.core.util.OnResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract base: subclasses decide what logging into a class and entering it mean, while this
 * class owns scanning, permissions, Wi-Fi tracking and the last-connected shortcut.
 */
public abstract class ScanQRActivity extends BaseActivity {

    /**
     * Request code passed to checkPermissions and matched again in the failure and denial
     * callbacks to pick which dialog to show.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_PIC = 101;
    /**
     * Holds the last connect string handed over by QrcodeHandler's onConnect; when it is empty,
     * the replay paths in initView, onResume and onActivityResult fall back to the
     * "lastscanCodeBean" preference instead.
     */
    public static String connectResult;
    private ListView lvLoginedClass;
    private View layoutLoginedClass;
    private View ivLoginHelp;
    private TextView wifi_tv;
    private ImageView wifi_img;
    private View layoutEmpty;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private View leftBack;
    private LinearLayout scanner_lyt;
    private CaptureView scannerView;
    /**
     * Backing list for mClassAdapter, cleared on every Wi-Fi broadcast and refilled only by
     * allClass while Wi-Fi is connected.
     */
    private ArrayList<ClassSuperBean> loginedClassList = new ArrayList<>();
    private ClassSuperAdapter mClassAdapter;
    protected CheckPermissionsDialog permissionsDialog;
    private ConnectErrorDialog connectErrorDialog;
    private Context mContext;
    /**
     * Request code for ChooseModelActivity, started from ScanHandler's onConnectError and answered
     * in onActivityResult.
     */
    public int MODE_REQ = 1;
    /**
     * Read in initView ("teachercontroller") and onResume ("choosemode"); onResume sets it back to
     * null after handling so the choose-mode branch runs once per assignment.
     */
    public static String src;
    /**
     * Static mirror of the "agreement" preference; while false the SSID and IP text is not written
     * to wifi_tv.
     */
    public static boolean agreement;
    /**
     * Mode for the choose-mode replay in onResume; the case comments mark 0 as the internal
     * network and 1 as the external network.
     */
    public static int model;
    /**
     * Message codes handled by mHandler: RESTSCAN restarts the camera preview, GETSSID fills the
     * Wi-Fi label.
     */
    public final int RESTSCAN = 2;
    public final int GETSSID = 3;
    /**
     * Written only by mNetChangeReceiver, so it stays false until the first Wi-Fi broadcast
     * arrives; the LAN branches show the connect-error dialog while it is false.
     */
    private boolean isConnected;
    /**
     * Mirrors the "denied" preference; while true, onRequestPermissionsFailed and
     * onRequestPermissionsDenide do nothing, which keeps the permission dialog from reopening.
     */
    public boolean denied = false;

    private QrcodeHandler qrcodeHandler;
    private ScanHandler scanHandler;
    private Handler mHandler;
    Privacy_Dialog privacy_dialog;
    private View headview;
    /**
     * Last connected class, restored from the "classSuperBean" preference in onResume when recent
     * enough, and swapped in allClass for the live entry with the same IP; it is the target of
     * every "log into last class" path.
     */
    private ClassSuperBean lastclassSuperBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        mContext = this;
        Log.e(TAG, "onCreate..................." + src + " " + model);
        // The stored flags are read here so the reconnect below can run before any dialog is
        // shown.
        agreement = PreferencesUtil.getBooleanData(AppContext.getContext(), "agreement");
        denied = PreferencesUtil.getBooleanData(AppContext.getContext(), "denied");
        // Under AppContext.isDiandi() the agreement is forced to true and persisted, so that build
        // never shows the privacy dialog.
        if (agreement || AppContext.isDiandi()) {
            agreement = true;

            PreferencesUtil.setBooleanData(AppContext.getContext(), "agreement", true);
            // With a live socket the current class is logged into straight away; otherwise the
            // connect type, PC name and scan bean in AppData are reset so no stale connection info
            // is reused.
            if (SocketClient.getClient().isConnected()) {
                ClassSuperBean currentClass = AppData.getData().getCurrentClass();
                loginClass(currentClass);
            } else {
                AppData.getData().setConnectType(0);
                AppData.getData().setPcname("");
                AppData.getData().setScanCodeBean(null);
            }
        }
        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);

    }

    /**
     * EventBus subscriber run on the main thread. Without Wi-Fi the list is emptied whatever the
     * event carries; otherwise it is replaced by the event's classes, and the empty placeholder is
     * toggled to match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allClass(EventAllList loginedList) {
        if (!isConnected) {
            loginedClassList.clear();
            mClassAdapter.setData(loginedClassList);
            return;
        }
        loginedClassList.clear();
        if (loginedList != null) {
            loginedClassList.addAll(loginedList.getAllClass());
        }

        // Matching by classIp replaces lastclassSuperBean with the freshly reported object, so a
        // later login uses current data; if several entries share the IP, the last one in the list
        // wins.
        if (loginedClassList.size() > 0 && lastclassSuperBean != null) {
            for (int i = 0; i < loginedClassList.size(); i++) {
                if (loginedClassList.get(i).getClassIp().equals(lastclassSuperBean.getClassIp())) {
                    lastclassSuperBean = loginedClassList.get(i);
                }
            }
        }
        mClassAdapter.setData(loginedClassList);

        // 显示或者隐藏之上扫描教师机等文字
        if (loginedClassList.isEmpty()) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            lvLoginedClass.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout; in the empty
            // case the list's own visibility is left as it was.
            layoutEmpty.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runnable that only finishes the activity when run.
     */
    private Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void initParams() {

        // Created with the no-argument Handler constructor, so it is bound to the thread running
        // initParams. resetView and ScanHandler's onRestartPreview post to it, so initParams must
        // run before either of them.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GETSSID:
                        // Count is initialised with the logged-in user's account and platform
                        // code, each passed twice, when the isDiandi build has a user; otherwise,
                        // or in other builds, it is initialised with empty strings.
                        if (AppContext.isDiandi()) {
                            AuthUser mUser = AuthUser.getUser();
                            try {
                                if (mUser != null) {
                                    Count.CountInit(mContext, mUser.getAccount(), mUser.getAccount(), mUser.getUserPlatformCode(), mUser.getUserPlatformCode(), mUser.getOrgId(), 0);
                                } else {
                                    Count.CountInit(mContext, "", "", "", "", "", 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Count.CountInit(mContext, "", "", "", "", "", 0);
                        }
                        // Shows SSID and local IP separated by four spaces, the same format used
                        // by the receiver and initView.
                        wifi_tv.setText(NetUtil.getSSID(mContext) + "    " + NetUtil.getLocalIPAddress(mContext));
                        break;
                    case RESTSCAN:
                        restartPreview();
                        break;
                }
            }
        };


    }

    /**
     * Called with the class chosen from the list, the header, the scan result or the saved current
     * class; callers may pass lastclassSuperBean while it is still null.
     */
    protected abstract void loginClass(ClassSuperBean classSuperBean);

    /**
     * Invoked from ScanHandler's onEntry callback.
     */
    protected abstract void entry();

    protected abstract void onFinish();

    /**
     * Listens for connectivity and Wi-Fi broadcasts, recomputes isConnected from the Wi-Fi
     * NetworkInfo, and updates the Wi-Fi icon and label.
     */
    private BroadcastReceiver mNetChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuffer sb = new StringBuffer();
            sb.append("action" + intent.getAction());
            Log.v("bbb", sb.toString());
            sb.setLength(0);

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // No Wi-Fi NetworkInfo means the broadcast is ignored and isConnected keeps its
            // previous value.
            if (info == null) {
                return;
            }
            NetworkInfo.State state = info.getState();
            isConnected = state == NetworkInfo.State.CONNECTED;
            sb.append("mNetChangeReceiver isConnected-").append(isConnected).append(",");
            sb.append("state-").append(state).append(",");
            sb.append("TypeName-").append(info.getTypeName());
            Log.e("PowerClean", sb.toString());
            sb.setLength(0);
            // Every handled broadcast clears the list, even a reconnect; fresh entries only come
            // back through a later EventAllList event.
            loginedClassList.clear();
            mClassAdapter.setData(loginedClassList);
            wifi_img.setVisibility(View.VISIBLE);
            if (isConnected) {
                // The SSID is shown only after the privacy agreement; before that the label keeps
                // whatever it had while the icon is visible.
                if (agreement)
                    wifi_tv.setText(NetUtil.getSSID(mContext) + "    " + NetUtil.getLocalIPAddress(mContext));
            } else {
                wifi_img.setVisibility(View.GONE);
                wifi_tv.setText("没连接Wi-Fi");
            }
        }
    };

    /**
     * Binds views, registers the network receiver and then runs the gate: privacy dialog, denied
     * hint, or permission check. Only when the permission check finds a missing permission does
     * the method return early and skip the "teachercontroller" replay at the end.
     */
    @Override
    protected void initView() {
        agreement = PreferencesUtil.getBooleanData(AppContext.getContext(), "agreement");
        leftBack = findViewById(R.id.view_back);
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final CheckBox check = (CheckBox) findViewById(R.id.protocol_cb);

        if (AppContext.isDiandi()) {
            leftBack.setVisibility(View.VISIBLE);
        } else {
            leftBack.setVisibility(View.GONE);
        }
        ivLoginHelp = findViewById(R.id.iv_help);
        // Lower-cased locale string, e.g. zh_CN gives "zh_cn", which shows the help icon; zh_TW
        // gives "zh_tw" and en_US gives "en_us", both without "cn", so the icon is hidden.
        final String lang = Locale.getDefault().toString().toLowerCase();
        Log.d(TAG, "initView: " + lang);
        Log.d(TAG, "initView: 22" + Locale.CHINA.toString());
        Log.d(TAG, "initView: 33" + Locale.ENGLISH.toString());
        Log.d(TAG, "initView: 44" + Locale.TRADITIONAL_CHINESE.toString());
        Log.d(TAG, "initView: 55" + Locale.CHINESE.toString());
        if (lang.contains("zh") && lang.contains("cn")) {
            ivLoginHelp.setVisibility(View.VISIBLE);
        } else {
            ivLoginHelp.setVisibility(View.GONE);
        }
        layoutLoginedClass = findViewById(R.id.layout_class);
        lvLoginedClass = (ListView) findViewById(R.id.lv_class);
        layoutEmpty = findViewById(R.id.layout_empty);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        layoutEmpty.setVisibility(View.VISIBLE);
        wifi_img = (ImageView) findViewById(R.id.wifi_img);
        wifi_tv = (TextView) findViewById(R.id.wifi_tv);
        // SSID lookup failures are logged and reported through InterfaceException instead of
        // breaking view setup.
        try {
            if (agreement)
                wifi_tv.setText(NetUtil.getSSID(this) + "    " + NetUtil.getLocalIPAddress(this));
        } catch (Exception e) {
            e.printStackTrace();
            InterfaceException.getInstance().customizeExceptionReport("wifi_tv.setText :  " + e.toString() + "    " + StackMsgUtil.getStackMsg(e));
        }
        try {

            // Unregistering first keeps a repeated initView from registering the receiver twice;
            // when it was never registered, unregisterReceiver throws IllegalArgumentException,
            // which is caught here.
            unregisterReceiver(mNetChangeReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            IntentFilter mFilter = new IntentFilter();
            // Three actions cover connectivity changes, Wi-Fi connection state and Wi-Fi on/off,
            // all handled by the same receiver.
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mFilter.addAction("android.net.wifi.STATE_CHANGE");
            mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            registerReceiver(mNetChangeReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivLoginHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mInstance, GuideActivity.class));
            }
        });

        mClassAdapter = new ClassSuperAdapter(mInstance);
        lvLoginedClass.setAdapter(mClassAdapter);
        lvLoginedClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "pos:" + position);
                // The "last connected" header takes list position 0, so with a header the index is
                // shifted down by one, e.g. tapped position 2 maps to loginedClassList index 1.
                position = lvLoginedClass.getHeaderViewsCount() > 0 ? position - 1 : position;
                final ClassSuperBean classSuperBean = loginedClassList.get(position);
                // Only classes whose remote control type is 3 or -1 react to a tap; any other type
                // is ignored.
                if (classSuperBean.getRemoteControlType() == 3 || classSuperBean.getRemoteControlType() == -1) {
                    if (TextUtils.isEmpty(classSuperBean.getRemoteControlPincode())) {//老师没有输入
                        // From 0 marks a list selection; ScanHandler's onLoginClass marks scanned
                        // classes with 1.
                        classSuperBean.setFrom(0);
                        AppData.getData().setRemoteControlObjetType(1);
                        loginClass(classSuperBean);
                    } else {//老师输入了验证码
                        // A previously accepted pincode is stored under the teacher id plus a
                        // full-width colon and "pincode"; an exact match skips the dialog.
                        String storing = PreferencesUtil.getStringData(mInstance, classSuperBean.getTeacherId() + "：pincode");
                        if (storing != null && storing.equals(classSuperBean.getRemoteControlPincode())) {//本地有验证过密码
                            classSuperBean.setFrom(0);
                            AppData.getData().setRemoteControlObjetType(1);
                            loginClass(classSuperBean);
                        } else {
                            // Otherwise PinCodeDialog asks for the code; only onPass logs in, and
                            // onbackCode ignores the entered value.
                            PinCodeDialog dialog = new PinCodeDialog(mInstance, classSuperBean);
                            dialog.setPinCodeListener(new PinCodeDialog.PinCodeListener() {
                                @Override
                                public void onbackCode(String code) {
                                }

                                @Override
                                public void onPass() {
                                    classSuperBean.setFrom(0);
                                    AppData.getData().setRemoteControlObjetType(1);
                                    loginClass(classSuperBean);
                                }
                            });
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        }
                    }
                }
            }
        });

        scanner_lyt = (LinearLayout) findViewById(R.id.scanner_lyt);

        denied = PreferencesUtil.getBooleanData(AppContext.getContext(), "denied");

        // Outside the isDiandi build a "privacy policy" link reopens the agreement dialog;
        // confirming persists the agreement and, if permissions were denied before, reopens the
        // permission dialog, while cancelling closes the screen.
        if (!AppContext.isDiandi()) {
            TextView ss_tv = (TextView) findViewById(R.id.service_agreement_tv);
            ss_tv.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.service_agreement_tv)).setText("隐私政策");
            ((TextView) findViewById(R.id.service_agreement_tv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacy_dialog = new Privacy_Dialog(mInstance);
                    privacy_dialog.show();
                    privacy_dialog.setOnCommonCallback(new CommonCallback() {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            agreement = true;
                            PreferencesUtil.setBooleanData(AppContext.getContext(), "agreement", true);
                            if (denied) {
                                showCheckPermissionsDialog(false);
                            }
                        }

                        @Override
                        public void onCancle() {
                            super.onCancle();
                            finish();
                        }
                    });
                }
            });
        }
        // First run without agreement: the permission dialog follows confirmation, and declining
        // finishes the activity.
        if (!AppContext.isDiandi() && !agreement) {
            privacy_dialog = new Privacy_Dialog(mInstance);
            privacy_dialog.show();
            privacy_dialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    agreement = true;
                    PreferencesUtil.setBooleanData(AppContext.getContext(), "agreement", true);
                    showCheckPermissionsDialog(false);
                }

                @Override
                public void onCancle() {
                    super.onCancle();
                    finish();
                }
            });
        } else if (!AppContext.isDiandi() && denied) {
            ((TextView) findViewById(R.id.dsp_tv)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.dsp_tv)).setText("需要必要的权限才能使用,点我申请");
            ((TextView) findViewById(R.id.dsp_tv)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing denied before the request lets the failure callbacks show their
                    // dialog again if the user refuses once more.
                    denied = false;
                    checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
                }
            });
        } else if (shouldCheckPermission()) {
            // request becomes true as soon as one permission is missing. With everything granted,
            // checkPermissions runs directly; otherwise the explanatory dialog comes first and the
            // method returns.
            boolean request = false;
            for (String s : permissions_camera) {
                if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    request = true;
                    break;
                }
            }
            if (!request) {//开启app权限
                checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
            } else {
                denied = false;
                showCheckPermissionsDialog(false);
                return;
            }
        }

        // Replays a connect for the "teachercontroller" caller, with the mode taken from the
        // intent extra "model" (default 0).
        if (!TextUtils.isEmpty(src) && src.equals("teachercontroller")) {
            int intExtra = getIntent().getIntExtra("model", 0);
            initScanHandler();
            if (TextUtils.isEmpty(connectResult)) {
                // With no pending connect string, the saved scan bean is restored into AppData; if
                // none was saved, nothing is attempted.
                String lastscanCodeBean = PreferencesUtil.getStringData(AppContext.getContext(), "lastscanCodeBean");
                if (!TextUtils.isEmpty(lastscanCodeBean)) {
                    ScanCodeBean bean = new Gson().fromJson(lastscanCodeBean, ScanCodeBean.class);
                    AppData.getData().setScanCodeBean(bean);
                    switch (intExtra) {
                        case 0://内网
                            if (isConnected) {
                                AppData.getData().setRemoteControlObjetType(1);
                                loginClass(lastclassSuperBean);
                            } else {
                                showConnectErrorDialog("");
                            }
                            break;
                        case 1://外网
                            AppData.getData().setConnectType(1);
                            // The external-network path shows ScanHandler's connecting dialog and
                            // connects through connectWan, without needing Wi-Fi.
                            scanHandler.getConnectIngDialog().show();
                            scanHandler.connectWan();
                            break;
                    }
                }
            } else {
                switch (intExtra) {
                    case 0://内网
                        // A pending connect string is handed back to ScanHandler together with the
                        // chosen mode.
                        scanHandler.handlerResult(connectResult, 0);
                        break;
                    case 1://外网
                        scanHandler.handlerResult(connectResult, 1);
                        break;
                }

            }
        }
    }


    /**
     * Before resetView creates scannerView this call throws, and the exception is only logged.
     */
    protected void setTipsText(int stringid) {
        try {
            scannerView.setDrawText(getString(stringid), false, ViewUtil.y_dp(mInstance, 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the header, help icon, list area, empty placeholder and Wi-Fi row through ViewUtil,
     * using the sizes, margins and font sizes given here.
     */
    @Override
    protected void resetViewSize() {
        View layout_top = findViewById(R.id.layout_top);
        ViewUtil.titleHeight(mInstance, layout_top);
        ViewUtil.size_y(mInstance, 46, 46, ivLoginHelp);

        ViewUtil.margins_y(mInstance, 0, 30, 30, 0, ivLoginHelp);

        ViewUtil.size_y(mInstance, 0, 658, layoutLoginedClass);

        ViewUtil.padding(mInstance, 30, 60, 30, 30, layoutLoginedClass);

        lvLoginedClass.setDividerHeight(ViewUtil.y(mInstance, 30));


        ViewUtil.size_y(mInstance, 216, 146, ivEmpty);

        ViewUtil.margins_y(mInstance, 0, 100, 0, 0, ivEmpty);
        ViewUtil.font(mInstance, 36, tvEmpty);
        ViewUtil.margins_y(mInstance, 0, 27, 0, 0, tvEmpty);

        View wifi_lyt = findViewById(R.id.wifi_lyt);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 6, wifi_lyt);
        ViewUtil.size_y(mInstance, 29, 22, wifi_img);

        ViewUtil.font(mInstance, 28, wifi_tv);

    }

    /**
     * The connect-error dialog is created on first use and reused; onResume dismisses it if it is
     * still showing.
     */
    protected void showConnectErrorDialog(String net) {
        if (connectErrorDialog == null) {
            connectErrorDialog = new ConnectErrorDialog(mInstance);
        }
        connectErrorDialog.show(net);
    }

    /**
     * Runs after permissions are granted. It reconnects or resets AppData outside the isDiandi
     * build, clears the denied state, refreshes the Wi-Fi label and builds a new CaptureView whose
     * decoded text goes to handleDecode.
     */
    public void resetView() {
        if (!AppContext.isDiandi()) {
            if (SocketClient.getClient().isConnected()) {
                ClassSuperBean currentClass = AppData.getData().getCurrentClass();
                loginClass(currentClass);
            } else {
                AppData.getData().setConnectType(0);
                AppData.getData().setPcname("");
                AppData.getData().setScanCodeBean(null);
            }
        }
        denied = false;
        ((TextView) findViewById(R.id.dsp_tv)).setVisibility(View.GONE);
        PreferencesUtil.setBooleanData(AppContext.getContext(), "denied", false);
        if (mHandler != null)
            mHandler.sendEmptyMessage(GETSSID);
        // Removing earlier children keeps a single CaptureView in the container when permissions
        // succeed more than once.
        if (scanner_lyt.getChildCount() > 0)
            scanner_lyt.removeAllViews();
        scannerView = new CaptureView(this);
        scanner_lyt.addView(scannerView);
        scannerView.setDrawText(getString(R.string.scan_and_start_class), 26, Color.parseColor("#80abc6fd"), false, 40);
        scannerView.setFrameTopMargin(223);
        // Each decoded string is routed through handleDecode, so QrcodeHandler decides what
        // happens to it.
        scannerView.setOnHandleResult(new OnResultListener() {
            @Override
            public void handleResult(String result) {
                Log.e(TAG, "handleResult: " + result);
                handleDecode(result);
            }
        });
    }

    /**
     * Any granted permission request rebuilds the scanner through resetView.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean isPermissionRequest, int requestCode) {
        resetView();
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        // Guarded by denied so the dialog and the persisted flag are only set once. This variant
        // offers a new request, while onRequestPermissionsDenide shows the settings variant.
        if (!denied) {
            switch (requestCode) {
                case PERMISSION_REQUESTCODE_CAMERA_PIC:
                    showCheckPermissionsDialog(false);
                    break;
            }
            PreferencesUtil.setBooleanData(AppContext.getContext(), "denied", true);
        }
    }

    @Override
    protected void onRequestPermissionsDenide(int requestCode, int[] grantResults) {
        // Same guard as above, but passes true so the dialog's open action goes to the system
        // permission page instead of asking again.
        if (!denied) {
            switch (requestCode) {
                case PERMISSION_REQUESTCODE_CAMERA_PIC:
                    showCheckPermissionsDialog(true);
                    break;
            }
            PreferencesUtil.setBooleanData(AppContext.getContext(), "denied", true);
        }
    }

    /**
     * On each resume the activity posts "mobclassData", replays a pending choose-mode connect,
     * rebuilds the last-class header, dismisses a stale error dialog, resumes the camera unless a
     * connection is in progress, and starts NewNetManagerService.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume..........");
        EventBus.getDefault().post("mobclassData");
        Log.e(TAG, "onResume..................." + src + " " + model);
        if (!TextUtils.isEmpty(src) && src.equals("choosemode")) {//如果是选择模式扫码
            // Scanning is stopped before the replay so no new decode competes with the connection
            // about to start.
            scannerView.stop();
            initScanHandler();
            Log.e(TAG, "onResume...................connectResult:" + connectResult);
            if (TextUtils.isEmpty(connectResult)) {
                String lastscanCodeBean = PreferencesUtil.getStringData(AppContext.getContext(), "lastscanCodeBean");
                if (!TextUtils.isEmpty(lastscanCodeBean)) {
                    ScanCodeBean bean = new Gson().fromJson(lastscanCodeBean, ScanCodeBean.class);
                    AppData.getData().setScanCodeBean(bean);
                    switch (model) {
                        case 0://内网
                            if (isConnected) {
                                AppData.getData().setRemoteControlObjetType(1);
                                loginClass(lastclassSuperBean);
                            } else {
                                showConnectErrorDialog("");
                                // Returning here leaves the error dialog visible and skips the
                                // header rebuild, the camera resume and the service start for this
                                // resume.
                                return;
                            }
                            break;
                        case 1://外网
                            AppData.getData().setConnectType(1);
                            scanHandler.getConnectIngDialog().show();
                            scanHandler.connectWan();
                            break;
                    }
                } else {
                    // Without a saved scan bean, the internal-network mode still logs into the
                    // last class. The external mode resets the connect type to 0 and sends
                    // ScanHandler's handler a message carrying a notice that the external
                    // classroom is closed or updated and must be scanned again.
                    switch (model) {
                        case 0://内网
                            if (isConnected) {
                                Log.e(TAG, "onResume...................aa " + model);
                                AppData.getData().setRemoteControlObjetType(1);
                                loginClass(lastclassSuperBean);
                            } else {
                                showConnectErrorDialog("");
                                return;
                            }
                            break;
                        case 1://外网
                            Message message = new Message();
                            AppData.getData().setConnectType(0);
                            message.what = 5;
                            message.obj = "外网教室已关闭或更新,请重新扫码连接";
                            scanHandler.mHandler.sendMessage(message);
                            break;
                    }
                }
            } else {
                switch (model) {
                    case 0://内网
                        scanHandler.handlerResult(connectResult, 0);
                        break;
                    case 1://外网
                        scanHandler.handlerResult(connectResult, 1);
                        break;
                }

            }
            // Clearing src makes the choose-mode replay happen once, not on every later resume.
            src = null;
        }


        // The previous header is removed before a new one is inflated so the list never holds two
        // copies.
        if (lvLoginedClass.getHeaderViewsCount() > 0 && headview != null)
            lvLoginedClass.removeHeaderView(headview);
        headview = LayoutInflater.from(this).inflate(R.layout.item_last_class, null);
        RelativeLayout ll_root = (RelativeLayout) headview.findViewById(R.id.last_layout_root);
        ViewUtil.size_y(this, 0, 140, ll_root);
        RectFDrawable drawable = RectFDrawable.build().setRadius(ViewUtil.x(this, 12)).setSolidColor(getResources().getColor(R.color.color_3dffffff));
        ((RelativeLayout) headview.findViewById(R.id.last_layout_root)).setBackgroundDrawable(drawable);
        String lastClassSuperBean = PreferencesUtil.getStringData(AppContext.getContext(), "classSuperBean");
        String lastTime = PreferencesUtil.getStringData(AppContext.getContext(), "lastconnected");
        // The header appears only when a class was saved, is not the literal "null", and the
        // last-connect time is under 10,800,000 ms (3 hours) old. For example, 2 hours ago gives
        // 7,200,000 and shows it, while 4 hours gives 14,400,000 and hides it. An unparsable time
        // returns 0 from stringToLong, which makes the difference far larger than the limit.
        if (!TextUtils.isEmpty(lastClassSuperBean) && !lastClassSuperBean.equals("null") && !TextUtils.isEmpty(lastTime) && System.currentTimeMillis() - stringToLong(lastTime, "yyyy-MM-dd HH:mm:ss") < 10800000) {
            Log.e(TAG, "aaaaaa" + lastClassSuperBean);
            lastclassSuperBean = new Gson().fromJson(lastClassSuperBean, ClassSuperBean.class);
            // A failure while filling the header fields is logged, and the header is still added
            // below.
            try {
                ((TextView) headview.findViewById(R.id.tv_time)).setText(lastTime);
                ((TextView) headview.findViewById(R.id.tv_ip)).setText(lastclassSuperBean.getClassIp());
                ((TextView) headview.findViewById(R.id.tv_classroom)).setText(lastclassSuperBean.getClassName());
                ((TextView) headview.findViewById(R.id.tv_teacher_name)).setText(lastclassSuperBean.getTeacherName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((TextView) headview.findViewById(R.id.tv_dsp)).setText(mContext.getString(R.string.last_connect));
            lvLoginedClass.addHeaderView(headview);
            headview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Header tap: with a saved scan bean, a stored connect type of 1 and a
                    // positive room id, the external path is used; otherwise it logs into the last
                    // class. Without a saved bean it requires Wi-Fi and shows the error dialog if
                    // there is none.
                    String lastscanCodeBean = PreferencesUtil.getStringData(AppContext.getContext(), "lastscanCodeBean");
                    if (!TextUtils.isEmpty(lastscanCodeBean)) {
                        ScanCodeBean bean = new Gson().fromJson(lastscanCodeBean, ScanCodeBean.class);
                        AppData.getData().setScanCodeBean(bean);
                        initScanHandler();
                        if (AppData.getData().getConnectType() == 1 && bean.getRoomid() > 0) {
                            AppData.getData().setConnectType(1);
                            scanHandler.getConnectIngDialog().show();
                            scanHandler.connectWan();
                        } else {
                            AppData.getData().setRemoteControlObjetType(1);
                            loginClass(lastclassSuperBean);
                        }
                    } else {
                        if (isConnected) {
                            AppData.getData().setRemoteControlObjetType(1);
                            loginClass(lastclassSuperBean);
                        } else {
                            showConnectErrorDialog("");
                        }
                    }
                }
            });
        } else {
            Log.e(TAG, "bbbbb");
        }

        if (connectErrorDialog != null && connectErrorDialog.isShowing()) {
            connectErrorDialog.dismiss();
        }

        // While ScanHandler's connecting dialog is showing the camera stays paused, so no second
        // code is decoded mid-connection.
        if (scannerView != null && scanHandler != null && scanHandler.connectIngDialog != null && scanHandler.connectIngDialog.isShowing()) {
            Log.e(TAG, "onResume................not scan  ");
        } else if (scannerView != null) {
            scannerView.onResume();
        }
        // Started on every resume and stopped in onPause, so the service only runs while the
        // screen is in the foreground.
        NewNetManagerService.startService(mInstance);
    }

    /**
     * Parses strTime with formatType and returns epoch milliseconds. If parsing throws, the raw
     * string is tried as a number, e.g. "12345" gives 12345; if neither works, the result is 0.
     */
    public static long stringToLong(String strTime, String formatType) {

        Date date = null;

        try {

            date = stringToDate(strTime, formatType);

        } catch (Exception e) {

            e.printStackTrace();
            try {
                return Long.parseLong(strTime);
            } catch (Exception e2) {
                e.printStackTrace();
            }

        }

        if (date == null) {

            return 0;

        } else {

            return dateToLong(date);

        }

    }

    /**
     * Builds a new SimpleDateFormat for each call with the default locale and time zone; a
     * ParseException goes to the caller.
     */
    public static Date stringToDate(String strTime, String formatType) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat(formatType);

        return formatter.parse(strTime);

    }

    /**
     * Epoch milliseconds of the given Date.
     */
    public static long dateToLong(Date date) {

        return date.getTime();

    }

    /**
     * Pauses the camera, logging any exception so the service below is still stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (scannerView != null)
            try {
                scannerView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        NewNetManagerService.stopService(mInstance);
    }

    /**
     * Resumes the CaptureView preview, if one exists, after a decode has been handled or rejected;
     * reached through RESTSCAN and QrcodeHandler's onRestartScanner.
     */
    public void restartPreview() {

        Log.e(TAG, "restartPreview>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (scannerView != null) {
            Log.e(TAG, "restartPreview>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            scannerView.onResume();
        }
    }

    /**
     * Creates one QrcodeHandler on first decode and reuses it. Its listener restarts the preview,
     * forwards connect strings to connect, and forwards login ids to login. Text that
     * isIntelligentClass accepts goes to handleResult, and anything else to handleError.
     */
    public void handleDecode(final String result) {
        if (qrcodeHandler == null) {
            qrcodeHandler = new QrcodeHandler(mInstance);
            qrcodeHandler.setOnQrcodeListener(new QrcodeHandler.OnQrcodeListener() {
                @Override
                public void onRestartScanner() {
                    restartPreview();
                }

                @Override
                public void onConnect(String result) {
                    Log.e(TAG, "onConnect: " + result);
                    connect(result);
                }

                @Override
                public void onLogin(String obj, int code) {
                    // The code argument is not used; only the id string is passed on.
                    login(obj);
                }

            });
        }

        if (qrcodeHandler.isIntelligentClass(result)) {
            qrcodeHandler.handleResult(result);
        } else {
            qrcodeHandler.handleError(result);
        }
    }


    /**
     * Reuses one dialog but replaces its listener on every call, so the most recent isDenide
     * choice decides what "open" does. Both variants persist denied, show a toast and finish on
     * close.
     */
    protected void showCheckPermissionsDialog(boolean isDenide) {
        if (permissionsDialog == null) {
            permissionsDialog = new CheckPermissionsDialog(mInstance);
        }
        permissionsDialog.setDenide(isDenide);

        ArrayList<PermissionInfo> infos = new ArrayList<>();
        // Three entries are listed: camera, location (needed for the SSID) and the one from the
        // check_permissions1 resources.
        infos.add(new PermissionInfo(getString(R.string.check_permissions3), "用于扫码、拍照、视频使用"));
        infos.add(new PermissionInfo("位置信息", "需要使用到SSID"));
        infos.add(new PermissionInfo(getString(R.string.check_permissions1), getString(R.string.check_permissions11)));
        permissionsDialog.setPermissions(infos);
        if (isDenide) {
            permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
                @Override
                public void onClose() {
                    PreferencesUtil.setBooleanData(AppContext.getContext(), "denied", true);
                    toast(R.string.check_permissions_error);
                    finish();
                }

                @Override
                public void onOpen() {
                    // In the denied variant, "open" goes through the PermissionUtils helper to a
                    // settings page rather than asking again.
                    PermissionUtils.gotoMiuiPermission(mInstance);
                }
            });
        } else {
            permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
                @Override
                public void onClose() {
                    PreferencesUtil.setBooleanData(AppContext.getContext(), "denied", true);
                    toast(R.string.check_permissions_error);
                    finish();
                }

                @Override
                public void onOpen() {
                    checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
                }
            });
        }
        permissionsDialog.show();
    }

    /**
     * The result is kept in the static connectResult before ScanHandler handles it, so
     * ChooseModelActivity's answer or a later resume can replay it with a chosen mode.
     */
    private void connect(String result) {
        connectResult = result;
        initScanHandler();
        scanHandler.handlerResult(result);
    }

    /**
     * Creates ScanHandler once. Its callbacks restart the preview through mHandler, log in scanned
     * classes marked from 1, open ChooseModelActivity with the SSID when a connect fails, and
     * finish or enter through this activity.
     */
    private void initScanHandler() {
        if (scanHandler == null) {
            Log.i("scanHandler", "scanHandler==null");
            scanHandler = new ScanHandler(mInstance);
            scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {
                @Override
                public void onRestartPreview() {
                    Log.e(TAG, "restartPreview>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    mHandler.sendEmptyMessage(RESTSCAN);
                }

                @Override
                public void onLoginClass(ClassSuperBean classSuperBean) {
                    classSuperBean.setFrom(1);
                    loginClass(classSuperBean);
                }

                @Override
                public void onConnectError(String ssid) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ChooseModelActivity.class);
                    intent.putExtra("ssid", ssid);
                    startActivityForResult(intent, MODE_REQ);
                }

                @Override
                public void onFinish() {
                    finish();
                }

                @Override
                public void onEntry() {
                    entry();
                }
            });
        }
    }

    /**
     * Only the isDiandi build acts. Without a logged-in user it shows a toast and posts
     * "mobclassData"; otherwise AuthMainActivity is launched with the id and the stored account
     * credentials. Other builds ignore the call.
     */
    private void login(String guid) {
        if (AppContext.isDiandi()) {
            AuthUser mUser = AuthUser.getUser();
            if (mUser == null) {
                toast(getString(R.string.pleash_login_first));
                EventBus.getDefault().post("mobclassData");
            } else {
                Log.e(TAG, guid);
                AuthMainActivity.launch(this, guid, mUser.getAccount(), mUser.getPassword(), mUser.getDesPassword(), mUser.getUserPlatformCode(), mUser.getLoginPlatformCode(), mUser.getOrgId(), mUser.getEnvironment(), mUser.getTicket());
            }
        }
    }

    /**
     * Request code 100 delivers a class in the "CLASSINFO" extra to loginClass. MODE_REQ replays
     * the pending or saved connect with the mode returned by ChooseModelActivity, using the same
     * branches as the "teachercontroller" path in initView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {//登陆回报回来
                ClassSuperBean classSuperBean = (ClassSuperBean) data.getSerializableExtra("CLASSINFO");
                loginClass(classSuperBean);
            } else if (requestCode == MODE_REQ && data != null) {
                // Scanning is stopped before the replay so the camera does not decode again during
                // the connection.
                scannerView.stop();
                int intExtra = data.getIntExtra("model", 0);
                initScanHandler();
                if (TextUtils.isEmpty(connectResult)) {
                    String lastscanCodeBean = PreferencesUtil.getStringData(AppContext.getContext(), "lastscanCodeBean");
                    if (!TextUtils.isEmpty(lastscanCodeBean)) {
                        ScanCodeBean bean = new Gson().fromJson(lastscanCodeBean, ScanCodeBean.class);
                        AppData.getData().setScanCodeBean(bean);
                        switch (intExtra) {
                            case 0://内网
                                if (isConnected) {
                                    AppData.getData().setRemoteControlObjetType(1);
                                    loginClass(lastclassSuperBean);
                                } else {
                                    showConnectErrorDialog("");
                                }
                                break;
                            case 1://外网
                                AppData.getData().setConnectType(1);
                                scanHandler.getConnectIngDialog().show();
                                scanHandler.connectWan();
                                break;
                        }
                    }
                } else {
                    switch (intExtra) {
                        case 0://内网
                            scanHandler.handlerResult(connectResult, 0);
                            break;
                        case 1://外网
                            scanHandler.handlerResult(connectResult, 1);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Formats milliseconds with SimpleDateFormat's default pattern for the default locale.
     */
    public static String longToString(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        return formatter.format(currentTime);
    }

    /**
     * Month and day only, e.g. the 5th of March becomes "03-05".
     */
    public static String dateToString(Date data) throws ParseException {
        SimpleDateFormat simple = new SimpleDateFormat("MM-dd");
        return simple.format(data);
    }

    /**
     * 扫码所需的摄像头、wifi、定位权限
     */
    final String[] permissions_camera = new String[]{
            //摄像头权限
            Manifest.permission.CAMERA,
            //wifi权限
            Manifest.permission.ACCESS_WIFI_STATE,
            //位置权限
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * The receiver registered in initView is removed here; if it was never registered, the
     * resulting exception is caught and logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(mNetChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
