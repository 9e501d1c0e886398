/*
 * Shows a confirm/cancel screen that signs a user in with values passed by launch, then asks for
 * class info and, depending on the reply, connects to a class, leaves, or waits for the user to
 * authorize. Before login, Confirm takes one of two routes chosen by the static status field: a
 * RequestPostLogin object, or a background thread that AES-encrypts a JSON body and posts it to a
 * gateway. Both routes set loginStatus to 2 and call executeGetClassInfo. After that, Confirm and
 * Cancel authorize or cancel through one shared RequestPostAuthorize. Connecting goes through
 * ScanHandler, whose callbacks return a result intent to the caller or just finish.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.cylalix.count.Count;
import com.cylalix.count.http.ApacheHttpClient;
import com.cylalix.count.http.HttpUrl;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.handler.ScanHandler;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.MD5Utils;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auth-网页授权登陆
 */
public class AuthMainActivity extends FragmentActivity {
    /**
     * Static, so every instance shares it and it keeps its value across launches; it is read only
     * while loginStatus is not 2.
     */
    public static int status; // 0-确认时走登录请求，1-确认时走网关登录

    protected String guid; // 终端标识符
    protected String account; // 用户账户
    protected String password; // 用户密码-根据新规则生成
    protected String desPassword; // 这个是老的password
    protected String userPlatformCode; // 用户平台代码
    protected String loginPlatformCode; // 登录平台代码
    protected String orgId; // 单位id
    protected int environment; // 判断线上1.0/2.0   0、1.0  1、2.0
    protected String ticket; // ticket

    private View layoutTop, viewBack;
    private TextView tvTitle;
    private View layoutMain;
    private ImageView ivLogo;
    private TextView tvContent, tvTips;
    private Button btnConfirm;
    private TextView tvCancel;
    private View layoutLoading;
    private ImageView ivLoading;
    private TextView tvMessage;

    /**
     * 0 is the start value and is set again before each RequestPostLogin run; the field is written
     * from the gateway thread as well as from UI code.
     */
    private int loginStatus = 0;// 1失败,2成功,3授权中,4授权成功,5授权失败,6取消授权
    /**
     * Holds the running gateway login thread, or null; a new Confirm interrupts and replaces it,
     * and the thread clears it on exit only if it is still the current one.
     */
    private Thread loginThread = null;
    /**
     * These request objects are created lazily on first use and reused afterwards; onBackPressed
     * cancels whichever of them exist.
     */
    private RequestPostLogin requestPostLogin;
    private RequestGetClassInfo requestGetClassInfo;
    private RequestPostAuthorize requestPostAuthorize;

    /**
     * Built once in connect and reused for every later result.
     */
    private ScanHandler scanHandler;
    private ConnectErrorDialog connectErrorDialog;

    private String TAG = "AuthMainActivity";
    /**
     * Three lazy lookaheads, so a string matches when it contains ip, port and ssid anywhere and
     * in any order, e.g. ssid=a&ip=b&port=c; a string lacking any one of them fails.
     */
    String connect_class = "^(?=.*?ip)(?=.*?port)(?=.*?ssid).+$";

    /**
     * Starts the screen for a result with request code 100; the extra keys must match those read
     * in initParams, and the caller receives the intent built in loginClass or entry.
     */
    public static void launch(Activity mActivity, String guid, String account, String password, String desPassword,
        String userPlatformCode, String loginPlatformCode, String orgId, int environment, String ticket) {
        Intent intent = new Intent(mActivity, AuthMainActivity.class);
        intent.putExtra("guid", guid);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("desPassword", desPassword);
        intent.putExtra("userPlatformCode", userPlatformCode);
        intent.putExtra("loginPlatformCode", loginPlatformCode);
        intent.putExtra("orgId", orgId);
        intent.putExtra("environment", environment);
        intent.putExtra("ticket", ticket);
        mActivity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_login);
        initParams();
        initView();
    }

    /**
     * Copies the launch extras into fields, with environment falling back to 0. Only guid,
     * account, password and the two platform codes are checked: if any is empty a toast is shown
     * but the screen still opens. desPassword, orgId and ticket may be empty.
     */
    private void initParams() {
        Intent intent = getIntent();
        this.guid = intent.getStringExtra("guid");
        this.account = intent.getStringExtra("account");
        this.password = intent.getStringExtra("password");
        this.desPassword = intent.getStringExtra("desPassword");
        this.userPlatformCode = intent.getStringExtra("userPlatformCode");
        this.loginPlatformCode = intent.getStringExtra("loginPlatformCode");
        this.orgId = intent.getStringExtra("orgId");
        this.environment = intent.getIntExtra("environment", 0);
        this.ticket = intent.getStringExtra("ticket");

        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
            || TextUtils.isEmpty(userPlatformCode) || TextUtils.isEmpty(loginPlatformCode)) {
            // 参数错误
            CCToast.toastOnce(getString(R.string.pc_login_error));
        }
    }

    /**
     * Binds the views and wires Back, Confirm and Cancel; the same two buttons change meaning once
     * loginStatus reaches 2.
     */
    private void initView() {
        // 和界面相关
        this.layoutTop = findViewById(R.id.layout_top);
        this.viewBack = findViewById(R.id.view_back);
        this.tvTitle = (TextView)findViewById(R.id.tv_title);
        this.layoutMain = findViewById(R.id.layout_main);
        this.ivLogo = (ImageView)findViewById(R.id.iv_logo);
        this.tvContent = (TextView)findViewById(R.id.tv_content);
        this.tvTips = (TextView)findViewById(R.id.tv_tips);
        this.btnConfirm = (Button)findViewById(R.id.btn_confirm);
        this.tvCancel = (TextView)findViewById(R.id.btn_cancel);
        this.layoutLoading = findViewById(R.id.layout_loading);
        this.ivLoading = (ImageView)findViewById(R.id.iv_loading);
        this.tvMessage = (TextView)findViewById(R.id.tv_message);

        // 初始化值
        this.tvMessage.setText(R.string.waiting);

        // 添加响应
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "btnConfirm..........");
                // Once logged in, Confirm means confirm the class; until then it starts whichever
                // login route status selects, and a status other than 0 or 1 makes the click do
                // nothing.
                if (loginStatus == 2) {
                    // 已登录：确认上课
                    executePostAuthorize();
                }
                else if (status == 0) {
                    executePostLogin();
                }
                else if (status == 1) {
                    // An older login thread is interrupted and dropped before a new one is made,
                    // so loginThread refers to the latest attempt.
                    if (loginThread != null) {
                        loginThread.interrupt();
                        loginThread = null;
                    }
                    loginThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // The plain login body: ticket goes in as thirdAccount and guid is
                                // carried inside loginFlag; the whole object is encrypted before
                                // sending.
                                JSONObject object = new JSONObject();
                                object.put("userPlatformCode", userPlatformCode);
                                object.put("loginPlatformCode", loginPlatformCode);
                                object.put("loginFlag", "TK_HDKT_" + guid);
                                object.put("thirdAccount", ticket);
                                object.put("operType", "5");
                                object.put("version", SystemUtils.getVersionName(AuthMainActivity.this));
                                object.put("systemVersion", Count.getSystemVersion());

                                // The AES key is rebuilt per request: appId, userSecret and
                                // today's yyyyMMdd date are concatenated and reduced with
                                // encrypt16, so the key changes with each calendar day in the
                                // device's default time zone.
                                String key = getCurrentDate();
                                key = AuthActions.appId + AuthActions.userSecret + key;
                                key = MD5Utils.encrypt16(key); // 16位md5加密

                                // 加密
                                String newjson = new AESUtils(key).encryptData(object.toString());
                                Log.e(TAG, "newjson: " + newjson);

                                // The encrypted text is sent as the message field next to src.
                                JSONObject requestParams = new JSONObject();
                                requestParams.put("message", newjson);
                                requestParams.put("src", "0");

                                // 登录请求
                                HttpUrl.callStage = "" + AuthMainActivity.this.environment;
                                // HttpUrl.callStage is a static field, written from this
                                // activity's environment just before the URL is built and the
                                // request sent.
                                String resultStr = ApacheHttpClient.gatewayPostexecute(HttpUrl.url(AuthActions.NEW_POST_LOGIN),
                                    requestParams);
                                // An empty response changes nothing: no status update and no
                                // toast.
                                if (!TextUtils.isEmpty(resultStr)) {
                                    Log.e(TAG, "result: " + resultStr);
                                    try {
                                        JSONObject jsonObject = new JSONObject(resultStr);
                                        String result = jsonObject.getString("result");
                                        // The result field must equal the success code exactly;
                                        // any other value, or a body without result, counts as a
                                        // failed login.
                                        if (result.equals("000000")) {
                                            // Set on the worker thread before class info is
                                            // requested, so the next Confirm goes to
                                            // executePostAuthorize.
                                            loginStatus = 2;
                                            // 登录成功，获取班级信息
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    executeGetClassInfo();
                                                }
                                            });
                                        }
                                        else {
                                            // 登录失败
                                            loginStatus = 1;
                                            CCToast.toastOnce(getString(R.string.pc_login_error));
                                        }
                                    } catch (JSONException e) {
                                        // 登录失败
                                        e.printStackTrace();
                                        loginStatus = 1;
                                        CCToast.toastOnce(getString(R.string.pc_login_error));
                                    }
                                }
                            } catch (Exception e) {
                                // 登录失败
                                e.printStackTrace();
                                // Errors while building, encrypting or sending only toast here;
                                // loginStatus keeps its earlier value.
                                Log.e(TAG, "btnConfirm.........." + e.toString());
                                CCToast.toastOnce(getString(R.string.pc_login_error));
                            } finally {
                                // Clears the field only if no newer thread has replaced this one,
                                // so a finishing old thread cannot erase the current reference.
                                if (loginThread == this) {
                                    loginThread = null;
                                }
                            }
                        }
                    };
                    loginThread.start();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After login, Cancel sends the cancel request instead of leaving; before login it
                // just backs out.
                if (loginStatus == 2) {
                    // 已登录：取消上课
                    executePostCancel();
                    return;
                }
                onBackPressed();
            }
        });

        ViewUtil.titleHeight(this, layoutTop);
        ViewUtil.font(this, 34, tvTitle);
    }

    /**
     * Returns today's date as eight digits, year then month then day, in the default time zone; a
     * new formatter is made on every call.
     */
    public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 执行获取登录信息请求
     */
    private void executePostLogin() {
        // Reset so a retry starts fresh; the request object and its listener are built once, so
        // later calls only execute it again.
        this.loginStatus = 0;
        if (requestPostLogin == null) {
            requestPostLogin = new RequestPostLogin();
            requestPostLogin.setUserInfo(guid, account, password, desPassword, userPlatformCode, loginPlatformCode,
                orgId, ticket);
            // Failure and net errors are handled alike: status 1 and an error toast, which leaves
            // Confirm ready to retry the login.
            requestPostLogin.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    AuthMainActivity.this.loginStatus = 2;
                    // 登录成功，获取班级信息
                    executeGetClassInfo();
                }

                @Override
                public void onFailure() {
                    // 登录失败
                    AuthMainActivity.this.loginStatus = 1;
                    CCToast.toastOnce(getString(R.string.pc_login_error));
                }

                @Override
                public void onNetError() {
                    // 登录失败-断网
                    AuthMainActivity.this.loginStatus = 1;
                    CCToast.toastOnce(getString(R.string.pc_login_error));
                }
            });
        }
        requestPostLogin.execute();
    }

    /**
     * 执行获取班级信息请求-无感知登陆
     */
    private void executeGetClassInfo() {
        // Created and bound once; later calls reuse the object and restart it with start rather
        // than execute.
        if (requestGetClassInfo == null) {
            requestGetClassInfo = new RequestGetClassInfo();
            requestGetClassInfo.setUserInfo(guid, account, password, desPassword, userPlatformCode, loginPlatformCode,
                orgId);
            requestGetClassInfo.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    // boardEntry picks the outcome: 1 connects through handleResult(null), 2
                    // leaves the screen, and any other value, including a missing one, shows the
                    // confirm layout.
                    AuthClassBean bean = new Gson().fromJson(result, AuthClassBean.class);
                    if ("1".equals(bean.getBoardEntry())) {
                        String scanResult = bean.getScan();
                        Log.i(TAG, "onSuccess: scanResult=" + scanResult);
                        CCToast.toastOnce(getString(R.string.auth_login_success));
                        // Passing null routes straight to connect(null), so ScanHandler receives
                        // null; the scan value read above is only logged.
                        handleResult(null);
                    }
                    else if ("2".equals(bean.getBoardEntry())) {
                        onBackPressed();
                    }
                    else {
                        layoutMain.setVisibility(View.VISIBLE);
                        // 如果正在授权或授权已有结果，保持不动
                        if (!(loginStatus == 3 || loginStatus == 4 || loginStatus == 5)) {
                            hideLoading();
                        }
                    }
                }

                // Class info failures are ignored: the loading view stays as it is and no toast
                // appears.
                @Override
                public void onFailure() {
                }

                @Override
                public void onNetError() {
                }
            });
        }
        requestGetClassInfo.start();
    }

    /**
     * 执行确认扫码请求
     */
    private void executePostAuthorize() {
        // Hides the prompt text and shows the waiting message while the request runs.
        this.tvContent.setVisibility(View.INVISIBLE);
        this.tvTips.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);
        this.tvMessage.setText(R.string.waiting);

        if (requestPostAuthorize == null) {
            requestPostAuthorize = new RequestPostAuthorize();
            requestPostAuthorize.setUserInfo(guid, account, password, desPassword, userPlatformCode, loginPlatformCode,
                orgId);
        }
        // The listener is replaced on every call because the same RequestPostAuthorize object also
        // serves executePostCancel with different callbacks.
        requestPostAuthorize.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    AuthMainActivity.this.tvMessage.setText(R.string.waiting_login);
                    AuthMainActivity.this.loginStatus = 4;
                    handleResult(null);

                }

                @Override
                public void onFailure() {
                    // On failure loginStatus becomes 5 with the loading view still shown; no toast
                    // is given.
                    AuthMainActivity.this.loginStatus = 5;
                }

                @Override
                public void onNetError() {
                    AuthMainActivity.this.loginStatus = 5;
                }
        });
        // Set after binding the listener and before sending; while the status is 3, 4 or 5, a
        // class info reply will not hide the loading view.
        this.loginStatus = 3;
        requestPostAuthorize.execute();
    }

    /**
     * 执行取消扫码请求
     */
    private void executePostCancel() {
        this.tvContent.setVisibility(View.INVISIBLE);
        this.tvTips.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);
        this.tvMessage.setText(R.string.waiting);

        // Shares the lazily made request object with executePostAuthorize, so whichever runs first
        // creates it.
        if (requestPostAuthorize == null) {
            requestPostAuthorize = new RequestPostAuthorize();
            requestPostAuthorize.setUserInfo(guid, account, password, desPassword, userPlatformCode, loginPlatformCode,
                orgId);
        }
        requestPostAuthorize.setOnAuthListener(new OnAuthListener() {
                @Override
                public void onSuccess(String result) {
                    // 返回上一页
                    AuthMainActivity.this.onBackPressed();
                }

                @Override
                public void onFailure() {
                    // 接口错误
                    AuthMainActivity.this.loginStatus = 5;
                }

                @Override
                public void onNetError() {
                    // 网络错误
                    AuthMainActivity.this.loginStatus = 5;
                }
        });
        // 6 marks a cancel in progress; success leaves the screen through onBackPressed, while
        // failure overwrites it with 5.
        this.loginStatus = 6;
        requestPostAuthorize.executeCancel();
    }

    /**
     * Cancel success and boardEntry 2 also leave through here. It cancels whichever requests were
     * created, shows the cancel toast and finishes without setting a result, so the caller sees
     * RESULT_CANCELED unless a result was set earlier.
     */
    @Override
    public void onBackPressed() {
        if (requestPostLogin != null) {
            requestPostLogin.cancelRequest();
        }
        if (requestGetClassInfo != null) {
            requestGetClassInfo.cancelRequest();
        }
        if (requestPostAuthorize != null) {
            requestPostAuthorize.cancelRequest();
        }
        CCToast.toastLong(getString(R.string.pc_cancel_login));
        this.finish();
    }

    /**
     * Starts the frame animation only when the image holds an AnimationDrawable that is not
     * already running, so repeated calls don't restart it.
     */
    private void showLoading() {
        layoutLoading.setVisibility(View.VISIBLE);
        Drawable drawable = ivLoading.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    /**
     * Only hides the container; an animation started by showLoading is not stopped here.
     */
    private void hideLoading() {
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * Chooses what to hand to ScanHandler. Null or empty input goes straight to connect. A string
     * with the fixed auth prefix is split on ? as prefix?flag?payload, so prefix?1?payload
     * connects with payload and any other flag fails. A string matching connect_class is passed
     * whole, and anything else shows a failure toast and finishes.
     */
    protected void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            connect(result);
            return;
        }
        if (result.startsWith("http://auth.example")) {
            String[] split = result.split("[?]");
            if (Integer.parseInt(split[1]) == 1) {
                connect(split[2]);// 成功
            }
            else {
                CCToast.toast(getString(R.string.data_error_login_failed));
                finish();
            }
        }
        else if (result.matches(connect_class)) {
            connect(result);
        }
        else {
            CCToast.toast(getString(R.string.data_error_login_failed));
            finish();
        }
    }

    /**
     * The handler and its listener are made on the first call only, so later results reuse the
     * same callbacks; onFinish and onRestartPreview both just close this screen.
     */
    private void connect(String result) {
        if (scanHandler == null) {
            scanHandler = new ScanHandler(this);
            scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {
                @Override
                public void onFinish() {
                    AuthMainActivity.this.finish();
                }

                @Override
                public void onRestartPreview() {
                    AuthMainActivity.this.finish();
                }

                @Override
                public void onLoginClass(ClassSuperBean classSuperBean) {
                    loginClass(classSuperBean);
                }

                @Override
                public void onConnectError(String ssid) {
                    showConnectErrorDialog(ssid);
                }

                @Override
                public void onEntry() {
                    CCToast.toast("onEntry");
                    entry();
                }
            });
        }
        scanHandler.handlerResult(result);
    }

    /**
     * Count setup failures are swallowed so the class result is still returned. The intent is not
     * started here: setResult hands it back to the launching activity with type 1 and the class
     * bean under CLASSINFO.
     */
    protected void loginClass(ClassSuperBean classSuperBean) {
        Intent intent = null;

        try {
            Count.CountInit(AppContext.getContext(), this.account, this.userPlatformCode, this.loginPlatformCode,
                this.orgId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent = new Intent(AuthMainActivity.this, TeacherControllerActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("CLASSINFO", classSuperBean);
        intent.putExtra("from", "--" + TAG + " loginClass");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Does the same Count setup as loginClass but returns type 2 with no class bean.
     */
    protected void entry() {
        Intent intent = null;

        try {
            Count.CountInit(AppContext.getContext(), this.account, this.userPlatformCode, this.loginPlatformCode,
                this.orgId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent = new Intent(AuthMainActivity.this, TeacherControllerActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("from", "--" + TAG + " loginClass");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * One dialog is created lazily and reused, shown each time with the new ssid.
     */
    protected void showConnectErrorDialog(String ssid) {
        if (connectErrorDialog == null) {
            connectErrorDialog = new ConnectErrorDialog(this);
        }
        connectErrorDialog.show(ssid);
    }

    /**
     * The callbacks every request object reports through; wherever this screen handles both,
     * onFailure and onNetError get the same treatment.
     */
    public interface OnAuthListener {
        void onSuccess(String result);

        void onFailure();

        void onNetError();
    }
}
