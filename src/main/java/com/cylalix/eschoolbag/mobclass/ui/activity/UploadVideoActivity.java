/*
 * Shows a recorded video for confirmation and pushes it to the current class's big-file port. If
 * the intent carries no path, initParams opens the capture screen for a result, and
 * onActivityResult stores the returned file name. The upload button starts either UploadVideo or
 * UploadService, depending on the remote-control object type and NewVersion.isLow240. Both report
 * progress into UploadFileDialog2: UploadVideo goes through mHandler messages 99/100/101, and
 * UploadService calls the dialog from its listener. Success sets isUpdateFinish and schedules
 * message 601, which closes everything; an EventUpLoad finish event can shorten that wait.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.SendVideo;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadVideo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.VideoCaptureActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration.CaptureConfiguration;
import com.cylalix.eschoolbag.mobclass.ui.media.videocapture.configuration.PredefinedCaptureConfigurations;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.VideoSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看录好的视频页面
 */
public class UploadVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult to
     * recognise the capture result.
     */
    private static final int CAMERA_RQ = 6969;
    private View viewTitle;
    private TextView tvTitle;
    private BackView viewback;
    private TextView tvRight;
    private VideoSurfaceView videoView;
    private Button btnUpload;
    private String srcpath;
    private UploadFileDialog2 uploadFileDialog;
    private UploadVideo uploadVideo;
    /**
     * True once a push has completed. Each upload click and each cancel reset it to false, and the
     * EventUpLoad handler only acts while it is true.
     */
    private boolean isUpdateFinish = false;
    /**
     * Used only on the UploadVideo path; each callback turns its event into an mHandler message
     * instead of touching the dialog itself.
     */
    private UploadVideo.OnUploadListener uploadListener = new UploadVideo.OnUploadListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int currentSize, int totalSize) {
            // Message 99 carries the byte counts in arg1 and arg2, so handleMessage can compute
            // the percentage without other state.
            Message message = new Message();
            message.what = 99;
            message.arg1 = currentSize;
            message.arg2 = totalSize;
            mHandler.sendMessage(message);
        }

        @Override
        public void onSuccess() {
            mHandler.sendEmptyMessage(100);
        }

        @Override
        public void onError(String e) {
            mHandler.sendEmptyMessage(101);
        }
    };
    /**
     * Message codes: 99 progress, 100 push done, 101 push failed, 601 close the dialog, finish and
     * possibly open a browsing page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "msg.what.." + msg.what);
            switch (msg.what) {
                case 601:
                    uploadFileDialog.dismiss();
                    finish();
                    // For remote-control type 2 the activity just finishes. Other types open
                    // ViewVideoActivity on low-240 devices and ResourceActivity otherwise.
                    int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                    Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                    if (remoteControlObjetType != 2) {
                    /*
                          低于240手机，使用自己的视频浏览页面
                         */
                        if (NewVersion.isLow240()) {
                            Intent intent = new Intent(mInstance, ViewVideoActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mInstance, ResourceActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 99:
                    // The 100l literal makes the product a long, so large files don't overflow
                    // int; for example 512 of 2048 gives 51200 / 2048 = 25 percent.
                    uploadFileDialog.setProgress((int) (msg.arg1 * 100l / msg.arg2));
                    break;
                case 100:
                    uploadFileDialog.setProgress(100);
                    uploadFileDialog.setText(getString(R.string.pushing_done_wait_receive_done));
                    isUpdateFinish = true;
                    // Closes after 3 seconds unless onEventMainThread replaces this message with a
                    // 100 ms one.
                    mHandler.sendEmptyMessageDelayed(601, 3000);
                    break;
                case 101:
                    // A user cancel also makes the transfer fail, so the error toast is shown only
                    // for failures the user did not cause.
                    if (!isCanceled) {
                        toast(getString(R.string.push_error));
                    }
                    uploadFileDialog.setText(getString(R.string.push_error));
                    uploadFileDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Set by the dialog's cancel callback and cleared on each upload click; both error paths read
     * it.
     */
    private boolean isCanceled = false;

    /*
    启动视频录制页面
     */
    private void startVideoCaptureActivity() {
        CaptureConfiguration configuration = createCaptureConfiguration();
        Intent intent = new Intent(mInstance, VideoCaptureActivity.class);
        intent.putExtra("com.extracaptureconfiguration", configuration);
        // An empty output name is sent, and the capture screen returns the real file name under
        // the same key in onActivityResult.
        intent.putExtra("com.extraoutputfilename", "");
        startActivityForResult(intent, CAMERA_RQ);
    }

    /**
     * Static so the in-activity capture and the static lunchTakeVideo use identical settings:
     * 720p, low quality and a duration limit of 60.
     */
    private static CaptureConfiguration createCaptureConfiguration() {
        PredefinedCaptureConfigurations.CaptureResolution res = PredefinedCaptureConfigurations.CaptureResolution.RES_720P;
        PredefinedCaptureConfigurations.CaptureQuality quality = PredefinedCaptureConfigurations.CaptureQuality.LOW;
        int limitDuration = 60;
        int limitVideoSizeBytes = -1;
        boolean showSizeInfo = true;
        return new CaptureConfiguration(res, quality, limitDuration,
                limitVideoSizeBytes, showSizeInfo);
    }


    private UploadService uploadService;

    /**
     * Builds a fresh UploadService for every push, aimed at the current class IP and the multi
     * big-file port, and sends srcpath as its only file.
     */
    private void upload(){
        String ip = AppData.getData().getCurrentClassIP();
        int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(TAG, "ip:"+ip+"  port:"+port);
        uploadService = new UploadService(ip, port);
        uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int currentSize, int totalSize) {
                Log.e(TAG, "onProgress  currentSize:"+currentSize+"  totalSize:"+totalSize);
                uploadFileDialog.setProgress((int) (currentSize * 100l / totalSize));
            }

            @Override
            public void onSuccess() {
                Log.e(TAG, "onProgress  onSuccess");
                // A second success after the push has already finished only closes the activity
                // and skips the dialog updates below.
                if (isUpdateFinish) {
                    finish();
                    return;
                }
                uploadFileDialog.setText(getString(R.string.push_success));
                isUpdateFinish = true;
                // Stopping and nulling the service makes the cancel listener and later calls skip
                // the finished transfer.
                if (uploadService != null) {
                    uploadService.stopUpload();
                    uploadService = null;
                }

                uploadFileDialog.setProgress(100);
                uploadFileDialog.setTips(getString(R.string.pushing_done_wait_receive_done));
                // Then follows the same close path as handler message 100: 601 after 3 seconds.
                isUpdateFinish = true;
                mHandler.sendEmptyMessageDelayed(601, 3000);
            }

            @Override
            public void onSendSuccess() {

            }

            @Override
            public void onError(String e) {
                Log.e(TAG, "onProgress  onError:"+e.toString());
                uploadFileDialog.setText(getString(R.string.push_error));
                uploadFileDialog.dismiss();
                // The failed service is dropped, so the next click on the button builds a new one
                // in upload().
                if (uploadService != null) {
                    uploadService.stopUpload();
                    uploadService = null;
                }

                // 如果是点击了取消,就不toast
                if (!isCanceled) {
                    toast(R.string.push_error);
                    // The button label changes to retry. Clicking again runs the whole upload
                    // branch with a new transfer.
                    btnUpload.setText(R.string.retry_push);
                }
            }

            @Override
            public void onResult(String result) {

            }
        });
        List<String> list = new ArrayList<String>();
        list.add(srcpath);
        uploadService.setFilePaths(list, 1);
        uploadService.startUpload();
    }

    /**
     * Starts capture with plain startActivity, so no result comes back to this instance; the
     * retake button uses it and then finishes this activity.
     */
    public static void lunchTakeVideo(Context mContext) {
        CaptureConfiguration configuration = createCaptureConfiguration();
        Intent intent = new Intent(mContext, VideoCaptureActivity.class);
        intent.putExtra("com.extracaptureconfiguration", configuration);
        intent.putExtra("com.extraoutputfilename", "");
        mContext.startActivity(intent);
    }

    /**
     * Passing a non-empty path under "path" makes initParams skip the capture screen and show that
     * file.
     */
    public static void lunchUploadVideo(Context mContext, String fileName) {
        Intent intent = new Intent(mContext, UploadVideoActivity.class);
        intent.putExtra("path", fileName);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_video);
        setPcControledNeedFinish(false);
        EventAgent.onEvent(EventID.VIDEOTIMES);
    }

    @Override
    protected void initParams() {
        srcpath = getIntent().getStringExtra("path");
        // With no path there is nothing to confirm, so the video is recorded first and the result
        // lands in onActivityResult.
        if (TextUtils.isEmpty(srcpath)) {
            startVideoCaptureActivity();
        }
    }

    @Override
    protected void resetViewSize() {
        // Sizes and fonts are scaled through ViewUtil from fixed design values, so the layout
        // itself holds no final sizes.
        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.font(mInstance, 32, tvRight);
        ViewUtil.size_y(mInstance, 360, 120, btnUpload);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 70, btnUpload);
        ViewUtil.font(mInstance, 36, btnUpload);
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake clears the current path, stops playback, opens capture and finishes this
                // screen; the new recording comes back through lunchUploadVideo-style launching,
                // not as a result.
                srcpath = null;
                if (videoView.isPlay())
                    videoView.stop();
                lunchTakeVideo(mInstance);
                finish();
            }
        });
        tvTitle.setText(R.string.confirm_video);
        tvRight.setText(R.string.retake_video);
        videoView = (VideoSurfaceView) findViewById(R.id.video_view);

        btnUpload = (Button) findViewById(R.id.upload_btn);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // isFastDoubleClick drops rapid repeat taps, so one press does not start two
              // transfers.
              if (!ButtonClickutil.isFastDoubleClick()){
                videoView.stop();
                uploadFileDialog.show();
                uploadFileDialog.setText(getString(R.string.pushing_video));
                isCanceled = false;
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:"+remoteControlObjetType);
                // Type 2 always uses UploadService. Other types use UploadVideo with the single
                // big-file port on low-240 devices and UploadService otherwise.
                if (remoteControlObjetType != 2) {
                    /*
                    低于240手机，使用自己的传输视频方式
                     */
                    if (NewVersion.isLow240()) {
                        String ip = AppData.getData().getCurrentClassIP();
                        int port = AppData.getData().getBigFileListenPort().getBigFileListenPort();
                        uploadVideo = new UploadVideo(ip, port);
                        uploadVideo.setPath(srcpath);
                        uploadVideo.setOnUploadListener(uploadListener);
                        uploadVideo.start();
                    } else {
                        upload();
                    }
                } else {
                    upload();
                }
                // Clears the flag left over from any earlier push once the new transfer has been
                // started.
                isUpdateFinish = false;
              }
            }
        });

        uploadFileDialog = new UploadFileDialog2(mInstance);
        uploadFileDialog.setOnUploadFileListener(new UploadFileDialog2.OnUploadFileListener() {
            @Override
            public void onSuccess(String path) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onOffLine() {

            }

            @Override
            public void onCancel() {
                // Marks the cancel before stopping, so the error callbacks that follow see
                // isCanceled and skip the toast.
                isCanceled = true;
                isUpdateFinish = false;
                // 停止传输
                if (NewVersion.isLow240() && uploadVideo != null) {
                    uploadVideo.stop();
                    sendData(GsonUtils.getByte(CommandProtocol.CanleVideoLoade, new SendVideo(new File(srcpath).getName())));
                } else {
                    if (uploadService != null) {
                        uploadService.stopUpload();
                    }
                }
            }
        });
        // A path given in the intent is loaded straight away; a captured path is loaded later in
        // onActivityResult.
        if (!TextUtils.isEmpty(srcpath)) {
            videoView.setVideoPath(srcpath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_RQ) {
            // Null data means capture was left without a result, and an empty name means it
            // failed; both finish this activity, the second with a toast.
            if (data != null) {
                String filename = data.getStringExtra("com.extraoutputfilename");
                if (TextUtils.isEmpty(filename)) {
                    toast(getString(R.string.take_video_fail));
                    finish();
                } else {
                    Log.d(TAG, "onActivityResult: filename=" + filename);
                    srcpath = filename;
                    videoView.setVideoPath(filename);

                }
            } else {
                Log.d(TAG, "onActivityResult: 直接返回了哦");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping a pending 601 stops it from finishing the activity or starting a browsing page
        // after destruction.
        mHandler.removeMessages(601);
        Glide.get(mInstance).clearMemory();
    }

    @Override
    public void onBackPressed() {
        // Back first stops playback. While the push dialog is open it only shows a toast, so the
        // user must cancel the push through the dialog.
        if (videoView.isPlay()) {
            videoView.stop();
        } else if (uploadFileDialog.isShowing()) {
            toast(getString(R.string.please_cancel_push_video_first));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The views use their own anonymous listeners, so this interface method is left empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Delivered on the main thread by EventBus. It acts only for a finish event while the dialog
     * is open and a push has completed, and it swaps the 3 second close for a 100 ms one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpLoad eventUpLoad) {
        if (eventUpLoad != null) {
            if (eventUpLoad.isFinish && uploadFileDialog.isShowing() && isUpdateFinish) {
                uploadFileDialog.setText(getString(R.string.receive_done));
                mHandler.removeMessages(601);
                mHandler.sendEmptyMessageDelayed(601, 100);
            }
        }
    }
}
