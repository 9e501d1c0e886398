/*
 * Shows the app name and version, hides a developer-mode switch behind repeated taps on the logo,
 * and checks a server for the newest build of the controller package. requestVersion posts the
 * device model as JSON. onResponse copies the matching list entry into mBean and calls deal, which
 * compares the installed versionCode with the server's inter version code. When the user started
 * the check and the server build is newer, deal starts DownLoadServerice to fetch it. requestError
 * closes the waiting dialog and makes the button clickable again. Builds where
 * AppContext.isDiandi() is true hide the button and skip the check.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.count.http.HttpUrl;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.AppBean;
import com.cylalix.eschoolbag.mobclass.model.bean.AppDownloadBean;
import com.cylalix.eschoolbag.mobclass.service.DownLoadServerice;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    private TextView tvTitle, tvVersion, check_version;
    private View leftBack;
    private ImageView ivLogo;
    private View layoutTitle;
    /**
     * step counts quick consecutive logo taps and stepTime holds the time of the last tap; 0 means
     * no tap yet.
     */
    private int step = 0;
    private long stepTime = 0;
    private PackageManager mPackageManager;
    WaitingDialog waitingDialog;
    private String TAG = "AboutActivity";
    private String CHECK_URL = "http://update.example/ebookpackage/api/newProductInfo/newProductList";
    AppBean mBean = new AppBean();
    /**
     * True only for a check started by the button, so deal downloads and resets the dialog only in
     * that case and not after the automatic check.
     */
    boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        waitingDialog = new WaitingDialog(mInstance);
        mPackageManager = mInstance.getPackageManager();
    }

    @Override
    protected void initParams() {
        // Checks once on open without the waiting dialog; isClick stays false, so the result only
        // updates the button text.
        if (!AppContext.isDiandi()) {
            requestVersion();
        }

    }

    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        leftBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        check_version = (TextView) findViewById(R.id.check_version);

        tvTitle.setText(R.string.about);
        StringBuffer str = new StringBuffer();
        str.append(this.getString(R.string.lib_name));
        // getVersion already returns a leading space, so the name and version end up separated by
        // two spaces.
        str.append(" ").append(getVersion(this));
        tvVersion.setText(str.toString());

        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Six taps each under 2 seconds apart toggle the flag: the first tap sets step to
                // 0, taps two to six raise it to 5, which passes 4. A gap of 2 seconds or more
                // restarts the count with that tap as the first.
                if (stepTime == 0) {
                    step = 0;
                    stepTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - stepTime < 2000) {
                        step++;
                        stepTime = System.currentTimeMillis();
                        if (step > 4) {
                            // Flips the stored DEBUG flag and resets the count, so a further
                            // toggle needs five more quick taps after this one.
                            boolean debug = !PreferencesUtil.getBooleanData(
                                    mInstance, "DEBUG");
                            PreferencesUtil.setBooleanData(mInstance, "DEBUG",
                                    debug);
                            if (debug) {
                                CCToast.toastLong(R.string.developer_mode_on);
                            } else {
                                CCToast.toastLong(R.string.developer_mode_off);
                            }
                            step = 0;
                        }
                    } else {
                        step = 0;
                        stepTime = System.currentTimeMillis();
                    }
                }

            }
        });
        if (AppContext.isDiandi()) {
            check_version.setVisibility(View.GONE);
        }
        //版本检测
        check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waitingDialog != null) {
                    waitingDialog.setWaitingText(getString(R.string.waiting));
                    waitingDialog.show();
                }
                // The button stays unclickable until deal or requestError turns it back on, which
                // blocks overlapping checks.
                check_version.setClickable(false);
                isClick = true;
                requestVersion();

            }
        });

    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, layoutTitle);

        //autoText
        ViewUtil.font(mInstance, 34, tvTitle);

    }

    /**
     * 获取当前客户端版本信息
     */
    public String getVersion(Context context) {
        // Returns the versionName with a leading space, or an empty string if the package manager
        // cannot find this app.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            return " " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    private PostRequest createPostRequest() {
        PostRequest request = OkHttpUtils.post(HttpUrl.url(CHECK_URL));

        // The tag lets onDestroy cancel this request through OkHttpUtils.cancelTag.
        if (TAG != null) {
            request.tag(TAG);
        }
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("Content-Type", "application/json");
        request.headers(httpHeaders);
        return request;
    }

    private void requestVersion() {
        PostRequest request = createPostRequest();
        JSONObject object = new JSONObject();
        try {
            // Only the update flag and the device model carry values; the other identifiers are
            // sent empty.
            object.put("update", "1");
            object.put("modelCode", android.os.Build.MODEL);
            object.put("loginPlatformCode", "");
            object.put("personId", "");
            object.put("classId", "");
            object.put("platformCode", "");
            object.put("orgId", "");
            Log.i(TAG, "queryAllApp: ===" + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            request.postJson(object.toString());
            Log.i(TAG, CHECK_URL);
            Log.i(TAG, object.toString());
            request.execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                    if (!TextUtils.isEmpty(s)) {
                        Log.i(TAG, "onSuccess: " + s);
                        try {
                            AppDownloadBean appDownloadBean = new Gson().fromJson(s, AppDownloadBean.class);
                            if (appDownloadBean == null) {
                                requestError("appDownloadBean == null");
                                return;
                            }
                            // Only this result code leads to parsing the list; any other code
                            // falls through to requestError below.
                            if (appDownloadBean.getResult().equals("000000")) {
                                ArrayList<AppDownloadBean.Data> beans = appDownloadBean.getData();
                                Log.d(TAG, "onResponse: ====app size====" + beans.size());
                                if (beans != null && beans.size() > 0) {
                                    for (int i = 0; i < beans.size(); i++) {
                                        AppDownloadBean.Data data = beans.get(i);
                                        // Copies the first entry for the controller package into
                                        // mBean and stops; if no entry matches, mBean keeps its
                                        // previous values and deal still runs.
                                        if (data.getApk_package_name().equals("com.cylalix.eschoolbag.teachercontroller")) {
                                            mBean.setProductName(data.getproduct_name());
                                            mBean.setProductIcoUrl(data.getproduct_ico_url());
                                            mBean.setAppId(data.getid());
                                            mBean.setProductId(data.getproduct_id());
                                            mBean.setAppName(data.getapp_name());
                                            mBean.setAreaCode(data.getarea_code());
                                            mBean.setCanUpdate(data.getcan_update());
                                            mBean.setDescription(data.getDescription());
                                            mBean.setFilePath(data.getfile_path());
                                            mBean.setFileSize(data.getfile_size());
                                            mBean.setInterVersionCode(data.getinter_version_code());
                                            mBean.setVersionCode(data.getversion_code());
                                            mBean.setStatus(data.getStatus());
                                            mBean.setPackageName(data.getApk_package_name());
                                            mBean.setProduct_type(data.getProduct_type());
                                            mBean.setDownloadUrl(data.getBaiduBosUrl());
                                            mBean.setMd5(data.getMd5());
                                            Log.i(TAG, "mBean:" + mBean.toString());
                                            break;
                                        }
                                    }

                                    deal();
                                    return;
                                } else {
                                    Log.e(TAG, "onResponse: ===beans集合的数量" + beans.size());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "e:" + e.toString());
                            requestError(e.toString());
                        }
                    }
                    requestError("response error: " + s);
                }

                @Override
                public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                    Log.e(TAG, e.toString());
                    requestError(e.toString());
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onSend : Upload failed，the json parse error，remove the cache" + e.toString());
            requestError(e.toString());
        }

    }

    public void deal() {
        try {
            // Throws NameNotFoundException when the controller package is not installed, and
            // parseInt throws on a non-numeric server code; both end in requestError.
            int localApkVersion = mPackageManager.getPackageInfo("com.cylalix.eschoolbag.teachercontroller", PackageManager.GET_CONFIGURATIONS).versionCode;
            int sreverApkVersion = Integer.parseInt(mBean.getInterVersionCode());
            Log.e(TAG, localApkVersion + "   eeeeeeeeeeeeeeeeee  " + sreverApkVersion);
            // Compares integer codes, so for example a local 12 against a server 15 takes the
            // upgrade branch; equal or higher local codes only show the online version.
            if (localApkVersion < sreverApkVersion) {
                //如果本地安装的控制器版本号小于线上版本号，则提示升级
                if (isClick) {
                    Toast.makeText(mInstance, getString(R.string.check_upload_tips2) + ":" + mBean.getVersionCode(), Toast.LENGTH_SHORT).show();
                    check_version.setText("V" + mBean.getVersionCode() + " " + getString(R.string.updateVersion));

                    // Clearing isClick here skips the reset below, because downLoadAPK closes the
                    // dialog itself and disables the button.
                    isClick = false;
                    downLoadAPK();
                } else {
                    check_version.setText(getString(R.string.onlineVersion) + ":V" + mBean.getVersionCode());
                }

            } else if (localApkVersion == sreverApkVersion) {
                check_version.setText(getString(R.string.onlineVersion) + ":V" + mBean.getVersionCode());

            } else if (localApkVersion > sreverApkVersion) {
                check_version.setText(getString(R.string.onlineVersion) + ":V" + mBean.getVersionCode());

            }
            if (isClick) {
                isClick = false;
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                check_version.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestError(e.toString());
        }
    }

    /**
     * Closes the dialog and makes the button clickable again, whichever way the check failed.
     */
    public void requestError(String e) {
        Log.e(TAG, "requestError.........." + e);
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        check_version.setClickable(true);
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    private void downLoadAPK() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // Disabled rather than made unclickable, so the button stays off while the download
        // service runs.
        check_version.setEnabled(false);
        Intent intent = new Intent(mInstance, DownLoadServerice.class);
        // The download file name is the app name joined directly to the server version code, with
        // ".apk" appended.
        intent.putExtra("fileName", getString(R.string.lib_name) + mBean.getVersionCode() + ".apk");
        Log.e(TAG, "FileHost:" + mBean.getDownloadUrl());
        intent.putExtra("FileHost", mBean.getDownloadUrl());
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending version request so its callback does not touch this activity's views
        // after destruction.
        OkHttpUtils.getInstance().cancelTag(TAG);
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        super.onDestroy();
    }
}
