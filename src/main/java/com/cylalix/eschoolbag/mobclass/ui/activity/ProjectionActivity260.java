/*
 * Runs the screen-projection screen: the user picks high or normal quality, starts or ends
 * screen-capture streaming, and can leave while capture keeps running. A start click reaches
 * startIntent. If no capture permission is stored yet, the system permission dialog is shown and
 * onActivityResult handles the answer. Otherwise ScreenBroadcastService is started and
 * StartLiveStream is sent through sendData. A later EventLive builds the publish URL, and
 * startProjection broadcasts "action_startrecord" with it. Stopping broadcasts "action_exitrecord"
 * and sends EndLiveStream. State is shared with the service through the static flags isRecordOn
 * and isHighBitrate, while the quality and the last tcp URL and size persist in preferences.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;
import com.cylalix.rtmpstreamer.utils.PreviewSize;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectionActivity260 extends BaseActivity {
    /**
     * Passed to startActivityForResult in startIntent and matched again in onActivityResult.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;//录屏权限请求码
    private MediaProjectionManager mMpMngr;//录屏管理
    /**
     * The capture-permission result is loaded from AppContext on each start click and stored after
     * a grant. startIntent treats a null intent or a code of 0 as no permission yet and asks
     * again.
     */
    private Intent mResultIntent = null;
    private int mResultCode = 0;

    private View ivLogo;
    private TextView tvStart;
    private TextView tvTips;
    private View viewRoot;
    private View viewbg;
    private View viewbgDown;
    private View viewLine;
    private TextView tvQualityTips;
    private TextView tvQualityHigh;
    private TextView tvQualityLow;
    private View viewTest;
    private Button btnClose;

    /**
     * Preference key for the chosen quality. initParams reads it and every setQuality call writes
     * it.
     */
    private static final String PROJECTION_QUALITY = "PROJECTION_QUALITY";

    /**
     * Mirrors the selected quality button. It is copied into ScreenBroadcastService.isHighBitrate
     * in initView and changeQuality.
     */
    private boolean isHigh;
    /**
     * Loaded from preferences in initParams and overwritten by startProjection whenever a tcp URL
     * arrives.
     */
    private String intentUrl;//服务器传来的url
    private int intentWidth;//服务器传来的宽
    private int intentHeight;//服务器传来的高

    /**
     * Static handle to the current instance. onDestroy clears it only while it still points to
     * this instance, so a newer instance's assignment is kept.
     */
    public static Context mContext;

    /**
     * Screen size parsed from the tcp URL's screensize query. startProjection falls back to
     * 1920x1080 when either value is still zero.
     */
    private int pcwidth;//发往pc端的宽
    private int pcheight;//发往pc端的高
    /**
     * Tap counter and time of the last tap, used by the hidden gesture on viewTest.
     */
    private int step = 0;
    private long stepTime = 0;
    /**
     * Time of the last accepted start click, used for the 500 ms debounce.
     */
    private long startClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection);
        setPcControledNeedFinish(false);
        mContext = this;
    }

    @Override
    protected void initParams() {
        isHigh = PreferencesUtil.getBooleanData(mInstance, PROJECTION_QUALITY);
        intentUrl = PreferencesUtil.getStringData(mInstance, PROJECTION_URL);
        intentWidth = PreferencesUtil.getIntData(mInstance, PROJECTION_WIDTH);
        intentHeight = PreferencesUtil.getIntData(mInstance, PROJECTION_HEIGHT);
    }

    /**
     * Set by the hidden tap gesture. While recording, it makes leaving finish the activity instead
     * of jumping to the home screen.
     */
    private boolean isProjectionDEBUG = false;//是否是DEBUG模式录屏界面

    private boolean toastOnly = false;

    @Override
    protected void initView() {

        viewRoot = findViewById(R.id.layout_root);
        // The blur applied here is released in onDestroy through Blur.release.
        Blur.display(mInstance, viewRoot);
        viewbg = findViewById(R.id.layout_bg);
        viewbgDown = findViewById(R.id.view_bg_down);

        tvStart = (TextView) findViewById(R.id.tv_start);
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both quality buttons are disabled before the debounce check. They are enabled
                // again by changeView, by an EventProjection, or by a failed StartLiveStream send.
                tvQualityHigh.setClickable(false);
                tvQualityLow.setClickable(false);

                // Rejects a click within 500 ms of the last accepted one. For clicks at 1000 ms
                // and 1300 ms, the second shows a toast and startClickTime stays at 1000.
                if ((System.currentTimeMillis() - startClickTime) < 500) {
                    CCToast.toastOnce(mInstance.getString(R.string.click_too_fast2));
                    return;
                }
                startClickTime = System.currentTimeMillis();
                // When recording, the service is told to stop by broadcast. The empty message then
                // makes handler send EndLiveStream and finish on success.
                if (ScreenBroadcastService.isRecordOn) {
                    Intent intent = new Intent();
                    intent.setAction("action_exitrecord");
                    sendBroadcast(intent);
                    handler.sendEmptyMessage(0);
                } else {
                    // When idle, the connecting tip is shown and the projection manager is
                    // fetched, because startIntent needs it to create the capture intent. Any
                    // permission saved in AppContext is reused.
                    tvTips.setVisibility(View.VISIBLE);
                    mMpMngr = (MediaProjectionManager) getApplicationContext().
                            getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                    mResultIntent = AppContext.getResultIntent();
                    mResultCode = AppContext.getResultCode();

                    startIntent();
                }

            }
        });
        ivLogo = findViewById(R.id.iv_logo);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        viewLine = findViewById(R.id.view_line);
        tvQualityTips = (TextView) findViewById(R.id.tv_quality_tips);
        tvQualityHigh = (TextView) findViewById(R.id.tv_quality_high);
        tvQualityLow = (TextView) findViewById(R.id.tv_quality_low);

        tvTips.setText(R.string.in_projection_connect);
        tvQualityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCLog.v("ooo","高清");
                // Switching quality is refused while isRecordOn is true. Otherwise the choice is
                // persisted and copied into the service flag.
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                    return;
                }
                setQuality(true);
                changeQuality();
            }
        });
        tvQualityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the high-quality button, selecting normal quality instead.
                CCLog.v("ooo","普通");
                if (ScreenBroadcastService.isRecordOn) {
                    toast(getString(R.string.please_stopprojection_before_switch));
                    return;
                }
                setQuality(false);
                changeQuality();
            }
        });
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        viewTest = findViewById(R.id.view_test);
        viewTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap within 2 s of the previous one raises step, and a longer gap restarts
                // at 0. The first tap only sets stepTime, so six taps spaced under 2 s push step
                // to 5, enable debug mode and call onBackPressed.
                if (stepTime != 0 && System.currentTimeMillis() - stepTime < 2 * 1000) {
                    step++;
                    stepTime = System.currentTimeMillis();
                    if (step > 4) {
                        isProjectionDEBUG = true;
                        onBackPressed();
                        step = 0;
                    }
                } else {
                    step = 0;
                    stepTime = System.currentTimeMillis();
                }
            }
        });

        // Restores the recording layout when the screen opens while capture already runs. The
        // shown quality follows the service's current bitrate flag rather than the saved
        // preference.
        if (ScreenBroadcastService.isRecordOn) {
            tvStart.setText(R.string.end_projection);
            if (!AppContext.isDiandi()) {
                btnClose.setText(R.string.back_home);
            } else {
                btnClose.setText(R.string.back);
            }
            tvTips.setText(R.string.in_projection);
            tvTips.setVisibility(View.VISIBLE);
            setQuality(isHigh = ScreenBroadcastService.isHighBitrate);
        } else {
            tvStart.setText(R.string.start_projection);
            btnClose.setText(R.string.back);
            tvTips.setText(R.string.in_projection_connect);
            tvTips.setVisibility(View.INVISIBLE);
        }

        // Paints the quality buttons for the current value and writes it back to preferences.
        setQuality(isHigh);

        // MediaProjection exists only from API 21 (Lollipop), so older devices get a toast and the
        // activity finishes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toast(getString(R.string.support_above_android_l));
            finish();
        } else {
            ScreenBroadcastService.isHighBitrate = isHigh;
        }
    }

    /**
     * Created on the main thread, so it runs on the main looper. It finishes only when sendData
     * reports success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (sendData(GsonUtils.getByte(CommandProtocol.EndLiveStream))) {
                finish();
            }
        }
    };
    /**
     * Used by myFinish: stops the service if recording, then sends EndLiveStream whatever the
     * result.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ScreenBroadcastService.isRecordOn) {
                Intent intent = new Intent();
                intent.setAction("action_exitrecord");
                sendBroadcast(intent);
            }
            sendData(GsonUtils.getByte(CommandProtocol.EndLiveStream));
        }
    };


    @Override
    protected void myFinish() {
        // Queued before super.myFinish, so the message is handled after myFinish has returned.
        finishHandler.sendEmptyMessage(0);
        super.myFinish();
    }

    private static final String PROJECTION_URL = "PROJECTION_URL";//保存url
    private static final String PROJECTION_WIDTH = "PROJECTION_WIDTH";
    private static final String PROJECTION_HEIGHT = "PROJECTION_HEIGHT";

    @Override
    public void onBackPressed() {
        Log.i("eee",ScreenBroadcastService.isRecordOn+"   isProjectionDEBUG:"+isProjectionDEBUG);
        // Both recording branches call simulationHomeKeyBack, which checks the debug flag itself.
        if(ScreenBroadcastService.isRecordOn&&isProjectionDEBUG){
            simulationHomeKeyBack();
        }
        else if (ScreenBroadcastService.isRecordOn) {
            simulationHomeKeyBack();
        } else {
            // When not recording, the send runs on a worker thread. The activity finishes only if
            // the send succeeds, so a failed send leaves it open.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Re-checks isRecordOn on the worker thread in case capture started after the
                    // branch was chosen.
                    if (ScreenBroadcastService.isRecordOn) {
                        Intent intent = new Intent();
                        intent.setAction("action_exitrecord");
                        sendBroadcast(intent);
                    }
                    boolean sendDataSuccess = sendData(GsonUtils.getByte(CommandProtocol.EndLiveStream));
                    Log.i("eee", "iSsucc:" + sendDataSuccess);
                    if (sendDataSuccess) {
                        finish();
                    }
                }
            }).start();
        }


    }


    /**
     * 模拟Home按键返回主界面后台运行
     */
    private void simulationHomeKeyBack() {
        Log.i("eee", "AppContext.isDiandi():" + AppContext.isDiandi());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // In Diandi mode or debug mode the activity simply finishes. Otherwise the home
                // screen is launched as a new task, which leaves this activity running behind it.
                if (AppContext.isDiandi()||isProjectionDEBUG) {
                    finish();
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    // This code runs on a worker thread, so the toast is posted to the main-thread
                    // mHandler with a 100 ms delay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CCToast.toastOnce(getString(R.string.projection_run_in_background));
                        }
                    }, 100);
                }
            }
        }).start();
    }

    /**
     * Built when the activity is constructed on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 录屏后变化视图
     */
    public void changeView() {
        // Matches the connected branch of the EventProjection handler, and also re-enables the
        // start and quality buttons.
        tvTips.setText(R.string.in_projection);
        tvStart.setText(R.string.end_projection);
        if (!AppContext.isDiandi()) {
            btnClose.setText(R.string.back_home);
        } else {
            btnClose.setText(R.string.back);
        }
        tvStart.setClickable(true);
        tvQualityHigh.setClickable(true);
        tvQualityLow.setClickable(true);
    }

    /**
     * A connected event switches the UI to the recording layout, while a disconnected one keeps
     * the connecting tip. Either way the buttons disabled by the start click are enabled again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProjection event) {
        if (event != null) {
            if (event.isConnected()) {
                tvTips.setText(R.string.in_projection);
                tvStart.setText(R.string.end_projection);
                if (!AppContext.isDiandi()) {
                    btnClose.setText(R.string.back_home);
                } else {
                    btnClose.setText(R.string.back);
                }

            } else {
                tvTips.setText(R.string.in_projection_connect);
            }
            tvStart.setClickable(true);
            tvQualityHigh.setClickable(true);
            tvQualityLow.setClickable(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLive event) {
        if (event != null) {
            // The publish URL comes from the event's port, and the pixel size is appended as
            // integers. A size of 1920.0 by 1080.0 becomes "?screensize=1920x1080".
            String pubUrl = AppData.getData().getLiveURL3(event.getPort());
            Log.i(TAG, "onEventMainThread: pubUrl  eventLive.getPort()=" + event.getPort());
            Log.i(TAG, "onEventMainThread: pubUrl=" + pubUrl);
            startProjection(pubUrl + "?screensize=" + (int) event.getPixelWidth() + "x" + (int) event.getPixelHeight());
        }
    }

    private void startProjection(String url) {
        Log.i(TAG, "onActivityResult: " + url);
        Intent intent = new Intent();
        // rtmp URLs are passed to the service unchanged, query included.
        if (url.startsWith("rtmp://")) {
            intent.putExtra("url", url);
        } else if (url.startsWith("tcp://")) {
            String[] urlArr = url.split("\\?");
            int width = 0;
            int height = 0;
            if (urlArr != null && urlArr.length > 1) {
                url = urlArr[0];
                String size = urlArr[1];
                if (!TextUtils.isEmpty(size) && size.startsWith("screensize=")) {
                    size = size.replace("screensize=", "");
                    String[] sizeArr = size.split("x");
                    if (sizeArr != null && sizeArr.length > 1) {
                        try {
                            width = Integer.parseInt(sizeArr[0]);
                            height = Integer.parseInt(sizeArr[1]);

                            // Updated only when both numbers parse. A NumberFormatException leaves
                            // the earlier values in place.
                            pcwidth = width;
                            pcheight = height;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Fallback used when no size has ever been parsed.
            if (pcwidth == 0 || pcheight == 0) {
                pcwidth = 1920;
                pcheight = 1080;
            }
            intent.putExtra("url", url);
            //保存到本地
            intentUrl = url;
            // The persisted size is the locally parsed value, 0 after a failed parse, not the
            // 1920x1080 fallback.
            intentWidth = width;
            intentHeight = height;
            PreferencesUtil.setStringData(mInstance, PROJECTION_URL, intentUrl);
            PreferencesUtil.setIntData(mInstance, PROJECTION_WIDTH, intentWidth);
            PreferencesUtil.setIntData(mInstance, PROJECTION_HEIGHT, intentHeight);
        } else {
            // Any other scheme empties url, so the error toast is shown below instead of a
            // broadcast.
            url = "";
        }
        if (!TextUtils.isEmpty(url)) {
            // The broadcast carries the URL in the "url" extra.
            intent.setAction("action_startrecord");
            Log.i(TAG, "startProjection: sendBroadcast" + intent.toString());
            sendBroadcast(intent);
        } else {
            Toast.makeText(this, R.string.projection_url_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void resetViewSize() {
        // Scales each view's size, margins, padding and font from fixed design values through
        // ViewUtil. The close button uses the fit_x variants and the other views the _y ones.
        ViewUtil.size_y(mInstance, 640, 900, viewbg);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, viewbg);
        ViewUtil.padding_y(mInstance, 25, 42, 25, 120, viewbg);

        ViewUtil.size_y(mInstance, 420, 90, viewbgDown);

        ViewUtil.size_y(mInstance, 380, 144, tvStart);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 20, tvStart);
        ViewUtil.font(mInstance, 44, tvStart);

        ViewUtil.size_y(mInstance, 364, 273, ivLogo);
        ViewUtil.margins_y(mInstance, 0, 60, 0, 0, ivLogo);
        ViewUtil.font(mInstance, 36, tvTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 28, tvTips);

        ViewUtil.size_y(mInstance, 500, 4, viewLine);

        ViewUtil.font(mInstance, 36, tvQualityTips);
        ViewUtil.margins_y(mInstance, 0, 28, 0, 48, tvQualityTips);

        ViewUtil.size_y(mInstance, 220, 104, tvQualityHigh);
        ViewUtil.size_y(mInstance, 220, 104, tvQualityLow);
        ViewUtil.font(mInstance, 42, tvQualityHigh);
        ViewUtil.font(mInstance, 42, tvQualityLow);
        ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 38, btnClose);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the Blur.display call in initView.
        Blur.release();
        if (mContext == this) {
            mContext = null;
        }
    }

    private void setQuality(boolean isHigh) {
        // Persisted on every call, so the next initParams restores the same choice.
        PreferencesUtil.setBooleanData(this, PROJECTION_QUALITY, isHigh);
        this.isHigh = isHigh;
        if (isHigh) {
            tvQualityHigh.setSelected(true);
            // The selected button gets a rounded colored background and the other one a
            // transparent one.
            tvQualityHigh.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));
            tvQualityLow.setSelected(false);
            tvQualityLow.setBackgroundResource(R.drawable.transparent);
        } else {
            tvQualityLow.setSelected(true);
            tvQualityLow.setBackgroundDrawable(new RoundDrawable(getResources().getColor(R.color.color_469167)));
            tvQualityHigh.setSelected(false);
            tvQualityHigh.setBackgroundResource(R.drawable.transparent);
        }
    }

    private void changeQuality() {
        // Called only after a user quality change while idle. initView sets the same flag at
        // startup.
        ScreenBroadcastService.isHighBitrate = this.isHigh;
    }

    private void startIntent() {
        // With no stored permission, the system capture dialog is shown. Otherwise the service
        // starts, StartLiveStream is sent with PreviewSize(1440, 900, 1, 2), and a failed send
        // re-enables the buttons.
        if (mResultIntent == null || mResultCode == 0) {
            startActivityForResult(mMpMngr.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        } else {
            tvStart.setClickable(false);
            // Started with startService here on every Android version, while onActivityResult uses
            // startForegroundService from Android Q.
            startService(new Intent(getApplicationContext(), ScreenBroadcastService.class));
            if (!sendData(GsonUtils.getByte(CommandProtocol.StartLiveStream, new PreviewSize(1440, 900, 1, 2)))) {
                tvStart.setClickable(true);
                tvQualityHigh.setClickable(true);
                tvQualityLow.setClickable(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_MEDIA_PROJECTION:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i(TAG, "get capture permission success!");
                    // Kept both locally and in AppContext, so later start clicks can skip the
                    // permission dialog.
                    mResultCode = resultCode;
                    mResultIntent = data;
                    AppContext.setResultCode(resultCode);
                    AppContext.setResultIntent(data);
                    AppContext.setMpmngr(mMpMngr);

                    // The service start and the StartLiveStream send run 1000 ms after the grant.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvStart.setClickable(false);
                            // From Android Q the service is started as a foreground service.
                            // Android then expects it to call startForeground shortly after it
                            // starts.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                startForegroundService(new Intent(getApplicationContext(), ScreenBroadcastService.class));
                            } else {
                                startService(new Intent(getApplicationContext(), ScreenBroadcastService.class));
                            }
                            if (!sendData(GsonUtils.getByte(CommandProtocol.StartLiveStream, new PreviewSize(1440, 900, 1, 2)))) {
                                tvStart.setClickable(true);
                                tvQualityHigh.setClickable(true);
                                tvQualityLow.setClickable(true);
                            }
                        }
                    }, 1000);
                } else {
                    // Covers a denied or cancelled permission: a toast is shown and the activity
                    // finishes.
                    toast(getString(R.string.projection_error_check_permissions));
                    finish();
                }
                break;
            default:

                break;
        }
    }
}
