/*
 * Pushes one file to a class's listening endpoint, shows its progress on a ring and a status line,
 * and on success opens the teacher controller screen. The launch method passes the file and class
 * as extras; onCreate reads the class IP and port, picks an icon and an open type from the
 * extension, and starts an UploadFromNet or UploadFromLocal manager. That manager reports back
 * through uploadListener, whose callbacks drive setProgress, setSuccess, setError and setOffline.
 * Success comes from onSuccess, or from a 10-second fallback message queued by onSendSuccess. The
 * isSuccess and isPushFinish flags are shared by these paths so that late callbacks and repeated
 * calls leave the final state alone.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.CircleProgress;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadMainActivity extends BaseActivity {

    private TextView tvTitle, tvFileName,tvProgress;
    private Button btnBack, btnLogin, btnCancel;
    private ImageView ivFileIcon;
    private CircleProgress circleProgress;
    private RelativeLayout layoutIcon;
    private View layoutButton;

    private UploadManager uploadManager;
    /**
     * Set by onSuccess and setSuccess; once true, onError returns early so a late transport error
     * cannot overwrite the finished state.
     */
    private boolean isSuccess = false;

    /**
     * Set true by success, error and offline, and reset by initData and reUpload; it lets a back
     * press quit without the dialog and stops setSuccess from launching the controller twice.
     */
    private boolean isPushFinish = false;//资源推送完毕
    private CommonDialog commonHintDialog;
    public ClassSuperBean classInfo;//班级对象
    public UploadFile uploadFile;
    /**
     * Filled by initData from the extension and sent to the controller as the "open" extra; it
     * stays empty for an unknown extension.
     */
    private String open = "";//文件种类

    /**
     * Matched with List.contains, which is exact and case-sensitive, so "MP4" finds no entry here.
     */
    private List<String> videoExt = new ArrayList<String>(){
        {
            add("avi");
            add("rmvb");
            add("rm");
            add("asf");
            add("divx");
            add("mpg");
            add("mpeg");
            add("mpe");
            add("wmv");
            add("mp4");
            add("mkv");
            add("vob");
            add("flv");
            add("3gp");
        }
    };
    private List<String> photoExt = new ArrayList<String>(){
        {
            add("bmp");
            add("png");
            add("jpg");
            add("jpeg");
            add("gif");
            add("tiff");
        }
    };

    private String fileUrl;
    private String fileName;
    private String fileExt;
    /**
     * Taken from classInfo in onCreate; they stay null and 0 when no class info was passed.
     */
    private String uploadIp;
    private int uploadPort;

    /**
     * The extra keys "file" and "classinfo" must match what onCreate reads with
     * getSerializableExtra.
     */
    public static void launch(Context context, UploadFile pushFile, ClassSuperBean classInfo) {
        Intent intent = new Intent(context, UploadMainActivity.class);
        intent.putExtra("file", pushFile);
        intent.putExtra("classinfo", classInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_file);

        setPcControledNeedFinish(false);
        setOffLineNeedFinish(false);

        Intent intent = getIntent();
        if (intent != null) {
            uploadFile = (UploadFile) intent.getSerializableExtra("file");

            classInfo = (ClassSuperBean) intent.getSerializableExtra("classinfo");
            if (classInfo != null) {
                uploadIp = classInfo.getClassIp();
                uploadPort = classInfo.getReservedListenPort1();
            }
            fileUrl = uploadFile.getFileUrl();
            fileName = uploadFile.getFileName();
            fileExt = uploadFile.getFileExt();
        }

        // A missing or empty fileUrl ends the screen before any view is bound, so the methods
        // below may assume fileUrl is set.
        if (TextUtils.isEmpty(fileUrl)) {
            showToast(getString(R.string.file_path_error));
            finish();
            return;
        }

        // Views must be bound before resetViewSize and initData touch them, and initUpload needs
        // the button views it toggles.
        initView();
        resetViewSize();
        initData();

        initUpload();

        initMainSocket();
    }

    private void initMainSocket() {
        // Stores classInfo as the current class before a connection starts; an existing connection
        // is left as it is.
        if (!MainSocket.getSocket().isConnected()) {
            AppData.getData().setCurrentClass(classInfo);
            MainSocket.getSocket().startConnect();
        }
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        circleProgress = findViewById(R.id.wave_progress);
        layoutIcon = findViewById(R.id.layout_icon);
        ivFileIcon = findViewById(R.id.iv_file_icon);
        ivFileIcon.setMaxHeight(ViewUtil.y(this, 240));
        tvFileName = findViewById(R.id.tv_file_name);
        tvProgress = findViewById(R.id.tv_progress);
        layoutButton = findViewById(R.id.layout_button);
        btnBack = findViewById(R.id.btn_back);
        btnLogin = findViewById(R.id.btn_login);
        btnCancel = findViewById(R.id.btn_cancel);

        int bgColor = Color.parseColor("#253039");
        circleProgress.setBgColor(bgColor);
        circleProgress.setMaskColor(getResources().getColor(R.color.color_78c76b));
        circleProgress.setProgress(0);
        // Start state: the retry/back row is hidden and only cancel shows; setError swaps these,
        // and setSuccess hides both.
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is stopped and cleared before finishing, so onDestroy then finds
                // nothing to stop.
                if (uploadManager != null) {
                    uploadManager.stopUpload();
                    uploadManager = null;
                }

                finish();
            }
        });

        // This button serves as the retry control for a failed push.
        btnLogin.setText(R.string.retry_push);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reUpload();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
    }

    /**
     * Resets the ring and status text, then stops any current manager before initUpload builds a
     * new one, so two uploads never run side by side.
     */
    private void reUpload() {
        isPushFinish = false;
        circleProgress.setProgress(0);
        tvProgress.setTextColor(getResources().getColor(R.color.color_78c76b));
        tvProgress.setText(R.string.ready_push);

        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }

        initUpload();
    }

    /**
     * The first matching branch wins. All photo extensions map to "jpg" and all video extensions
     * to "mp4"; for photos, Glide loads the file itself from fileUrl, with a placeholder icon
     * while it loads.
     */
    private void initData() {
        // 根据文件后缀选择图标和打开方式
        if ("ppt".equals(fileExt) || "pptx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_ppt);
            open = "ppt";

        } else if ("doc".equals(fileExt) || "docx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_doc);
            open = "doc";

        } else if ("xls".equals(fileExt) || "xlsx".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_xls);
            open = "xls";

        } else if (photoExt.contains(fileExt)) {
            Glide.with(this).load(fileUrl).centerCrop().placeholder(R.drawable.file_icon_image).into(ivFileIcon);
            open = "jpg";
        } else if ("mp3".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_music);
            open = "mp3";
        } else if ("3gp".equalsIgnoreCase(fileExt) || videoExt.contains(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_video);
            open = "mp4";
        } else if ("txt".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_txt);
            open = "txt";

        } else if ("url".equals(fileExt)) {
            ivFileIcon.setImageResource(R.drawable.file_icon_url);
            open = "url";

        } else {
            ivFileIcon.setImageResource(R.drawable.file_icon_def);
            open = "";
        }

        tvFileName.setText(fileName);
        isPushFinish = false;
        tvProgress.setTextColor(getResources().getColor(R.color.color_78c76b));
        tvProgress.setText(R.string.ready_push);
    }

    /**
     * The manager type follows uploadFile.isFromNet, and both types get the same endpoint and file
     * fields. The listener is attached before startUpload so early callbacks reach this screen.
     */
    private void initUpload() {
        CCLog.d(TAG, "initUpload , " + uploadFile.toString());
        if (uploadFile.isFromNet()) {
            uploadManager = new UploadFromNet(uploadIp, uploadPort, fileUrl, fileName, fileExt);
        } else {
            uploadManager = new UploadFromLocal(uploadIp, uploadPort, fileUrl, fileName, fileExt);
        }
        uploadManager.setOnUploadListener(uploadListener);
        uploadManager.startUpload();
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread. It stops the upload and finishes without sending CloseUploadSocket,
     * unlike quit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventStopUpload eventStopUpload) {
        if (eventStopUpload!=null&&eventStopUpload.isStop()){
            if (uploadManager!=null){
                uploadManager.stopUpload();
                uploadManager = null;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // After success, error or offline, back quits at once; during a push it asks first.
        if (isPushFinish) {
            quit();
            return;
        }

        // The dialog is built once and reused. Only its cancel ("end push") button is handled
        // here, and it calls quit.
        if (commonHintDialog == null) {
            commonHintDialog = new CommonDialog(mInstance);
            commonHintDialog.setMessage(getString(R.string.quit_with_stop_push));
            commonHintDialog.setConfirmButton(getString(R.string.continue_push));
            commonHintDialog.setCancleButton(getString(R.string.end_push));
            commonHintDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onCancle() {
                    quit();
                }
            });
        }
        commonHintDialog.show();
    }


    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, tvTitle);
        ViewUtil.font(mInstance, 34, tvTitle);

        // These casts require the parent layouts to be RelativeLayout for the ring, icon and
        // cancel button and LinearLayout for the two row buttons; any other parent type throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circleProgress.getLayoutParams();
        // The ring is 300 by 300 on the x scale, while the icon box below uses 160 by 160 on the y
        // scale.
        params.width = ViewUtil.x(mInstance, 300);
        params.height = ViewUtil.x(mInstance, 300);
        circleProgress.setLayoutParams(params);//设置进度条大小

        params = (RelativeLayout.LayoutParams) layoutIcon.getLayoutParams();
        params.height = ViewUtil.y(this, 160);
        params.width = ViewUtil.y(this, 160);
        layoutIcon.setLayoutParams(params);//设置图标大小

        tvProgress.setTextSize(ViewUtil.font(mInstance, 32));
        tvFileName.setTextSize(ViewUtil.font(mInstance, 32));

        params = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
        params.width = ViewUtil.x(this, 300);
        params.height = ViewUtil.x(this, 100);
        btnCancel.setLayoutParams(params);

        LinearLayout.LayoutParams paramsLl = (LinearLayout.LayoutParams) btnBack.getLayoutParams();
        paramsLl.width = ViewUtil.x(this, 300);
        paramsLl.height = ViewUtil.x(this, 100);
        btnBack.setLayoutParams(paramsLl);

        paramsLl = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
        paramsLl.width = ViewUtil.x(this, 300);
        paramsLl.height = ViewUtil.x(this, 100);
        btnLogin.setLayoutParams(paramsLl);

        btnBack.setTextSize(ViewUtil.font(mInstance, 32));
        btnLogin.setTextSize(ViewUtil.font(mInstance, 32));
        btnCancel.setTextSize(ViewUtil.font(mInstance, 32));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the upload and drops every pending handler message and runnable, so the delayed
        // success or delayed finish cannot run after destruction.
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the manager, then sends CloseUploadSocket through sendData from the base activity, and
     * then finishes.
     */
    private void quit() {
        if (uploadManager != null) {
            uploadManager.stopUpload();
            uploadManager = null;
        }

        sendData(GsonUtils.getByte(CommandProtocol.CloseUploadSocket));
        finish();
    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper; it handles only
     * MSG_SENDSUCCESS, the fallback success.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SENDSUCCESS) {
                setSuccess();
            }
        }
    };

    private final int MSG_SENDSUCCESS = 1;
    private UploadManager.OnUploadListener uploadListener = new UploadManager.OnUploadListener() {
        @Override
        public void onStart() {
            Log.d(TAG, "onStart: 开始上传");
            tvProgress.setText(R.string.ready_push);
        }

        @Override
        public void onProgress(int currentSize, int totalSize) {
            setProgress(currentSize, totalSize);
        }

        @Override
        public void onError(String e) {
            if (isSuccess) {
                return;
            }
            setError(getString(R.string.push_error2));
        }

        @Override
        public void onSendSuccess() {
            tvProgress.setText(R.string.push_will_be_done);
            // 发送完成后最多等待10秒，再视为推送成功
            mHandler.sendEmptyMessageDelayed(MSG_SENDSUCCESS, 10 * 1000);
        }

        @Override
        public void onSuccess() {
            isSuccess = true;
            setSuccess();
        }

        @Override
        public void onResult(String result) {
            Log.d(TAG, "onResult: " + result);
            setOffline(result);
        }
    };

    /**
     * Moves the ring only forward, so repeated or out-of-order reports never lower it. The 100L
     * factor makes the product a long before dividing: 1,500,000 of 3,000,000 gives 150,000,000 /
     * 3,000,000 = 50, where a plain int product of a 30,000,000 currentSize would already
     * overflow.
     */
    private void setProgress(int currentSize, int totalSize) {
        int progress = circleProgress.getProgress();
        long currentProgress = 100L * currentSize / totalSize;
        if (progress < (int) currentProgress) {
            Log.d(TAG, "onProgress: currentSize=" + currentSize + " totalSize=" + totalSize);
            tvProgress.setText(String.format(getString(R.string.pushing), currentProgress));
            circleProgress.setProgress((int) currentProgress);
        }
    }

    /**
     * Can be reached twice, from onSuccess and from the fallback message. The UI updates repeat
     * harmlessly, but the isPushFinish check lets only the first call start the controller. It
     * also closes an open back-press dialog.
     */
    private void setSuccess() {
        isSuccess = true;
        tvProgress.setText(R.string.resource_push_done);
        circleProgress.setProgress(100);
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);

        if (commonHintDialog != null && commonHintDialog.isShowing()) {
            commonHintDialog.dismiss();
        }

        if (isPushFinish) {
            return;
        }
        isPushFinish = true;

        //启动老师联机界面
        Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
        // The controller receives the open type, the class under the key "CLASSINFO", and a "from"
        // tag naming this screen.
        intent.putExtra("open", open);
        intent.putExtra("CLASSINFO", classInfo);
        intent.putExtra("from", "--" + TAG + " setSuccess");
        startActivity(intent);
        finish();
    }

    /**
     * An empty message falls back to push_error1. The error path marks the push finished and shows
     * retry and back, which hides cancel.
     */
    private void setError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.push_error1);
        }
        tvProgress.setText(msg);
        tvProgress.setTextColor(getResources().getColor(R.color.color_e60012));
        isPushFinish = true;
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty message falls back to pc_offline. Cancel stays visible, and the screen finishes on
     * its own after 1000 ms through mHandler, so onDestroy removes this runnable if the screen
     * closes sooner.
     */
    private void setOffline(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.pc_offline);
        }
        tvProgress.setText(msg);
        tvProgress.setTextColor(getResources().getColor(R.color.color_e60012));
        isPushFinish = true;
        mHandler.removeMessages(MSG_SENDSUCCESS);
        layoutButton.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

}
