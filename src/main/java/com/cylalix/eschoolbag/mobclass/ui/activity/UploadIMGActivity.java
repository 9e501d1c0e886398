/*
 * Lets the user pick up to six images, preview or edit them, and push them to the current class
 * address through UploadService. The gallery opens at once when nothing is chosen, and each pick
 * or edit returns through onActivityResult, which rewrites mData and trims cameraData to match.
 * Sending runs the upload on a worker thread, and its listener drives the progress dialog. After
 * an error the listener starts one new attempt; on success it schedules a delayed close that opens
 * the next screen. A finish event from the event bus can close the screen the same way, first
 * dropping the pending success runnable.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.adapter.UploadImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImagePreviewEditActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadIMGActivity extends BaseActivity {

    private UploadFileDialog uploadFileDialog;

    /**
     * Request code for both the gallery and the preview/edit screen, so onActivityResult handles
     * their results the same way.
     */
    private int PHOTO_REQ = 1;
    private BackView mBack;
    private TextView tvTitle;
    private GridView mShowGridView;
    private UploadImageAdapter mPicAdapter;
    private Button mUploadPic;
    /**
     * Largest number of images the gallery lets the user select; passed on every gallery launch.
     */
    private int limit = 6;
    private UploadService uploadService;
    private CommonDialog commonHintDialog;

    /**
     * Selected image paths; the adapter and both launched screens get this same list object, and
     * onActivityResult replaces its contents in place.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Paths from results whose source extra was 1; dealCameraData keeps it a subset of mData, and
     * it is handed to UploadService beside the full list.
     */
    private ArrayList<String> cameraData = new ArrayList<>();

    private View viewTitle;
    /**
     * Set by the first onSuccess; any later onSuccess closes the screen at once instead of
     * scheduling the success runnable again.
     */
    private boolean isUpdateFinish = false;
    /**
     * Automatic retries left: the send button sets it to 1, and onError starts a new attempt and
     * decrements it while it is at least 1.
     */
    private int reconnectNum = 1;
    /**
     * Only message 0 is handled; onEventMainThread sends it one second after a finish event.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The finish event has its own one-second delay, so the pending success
                    // runnable is dropped to keep both from closing the screen and opening the
                    // next activity twice. A runnable that already ran has finished the screen;
                    // type 2 only closes it, as in the runnable.
                    if (isFinishing()) {
                        break;
                    }
                    mHandler.removeCallbacks(uploadedRunnable);
                    finish();
                    if (AppData.getData().getRemoteControlObjetType() == 2) {
                        break;
                    }
                    if (NewVersion.isLow240()) {
                        Intent intent=new Intent(mInstance,ViewImageActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent=new Intent(mInstance,ResourceActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        setPcControledNeedFinish(false);
        EventAgent.onEvent(EventID.PHOTOTIMES);
    }


    @Override
    protected void initParams() {

        //没有数据跳入相册
        if (mData == null || mData.isEmpty()) {
            // If the gallery returns RESULT_OK with an empty selection, onActivityResult closes
            // this screen.
            ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
        }

    }

    @Override
    protected void initView() {
        // No retries until the send button grants one.
        reconnectNum = 0;
        viewTitle = findViewById(R.id.layout_title);
        mBack = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShowGridView = (GridView) findViewById(R.id.gv_image);
        mShowGridView.setSelector(android.R.color.transparent);
        mPicAdapter = new UploadImageAdapter(this, mData);
        mShowGridView.setAdapter(mPicAdapter);
        mUploadPic = (Button) findViewById(R.id.btn_upload);
        mUploadPic.setText(getString(R.string.send));
        mUploadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every manual send, including a resend after a failure, gets one automatic retry.
                reconnectNum = 1;
                uploadFile();
            }
        });

        //点击查看大图和编辑（裁剪旋转） mData放置数据
        mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty((String) mPicAdapter.getItem(position))) {//最后的图片，跳入相册
                    ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
                } else {
                    // Taps within a second of the last accepted tap are ignored, so the preview is
                    // not launched twice.
                    if (!noDoubleClick()) {
                        ImagePreviewEditActivity.launchForResult(mInstance, mData, position, PHOTO_REQ);
                    }
                }
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // Grid and button sizes, margins and fonts are scaled through ViewUtil from fixed design
        // values.
        ViewUtil.size_y(mInstance, 540, 0, mShowGridView);
        ViewUtil.margins_y(mInstance, 0, 20, 0, 0, mShowGridView);
        mShowGridView.setHorizontalSpacing(ViewUtil.y(mInstance, 20));
        mShowGridView.setVerticalSpacing(ViewUtil.y(mInstance, 20));

        ViewUtil.titleHeight(mInstance, viewTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.size_y(mInstance, 360, 120, mUploadPic);
        ViewUtil.margins_y(mInstance, 0, 0, 0, 70, mUploadPic);
        ViewUtil.font(mInstance, 36, mUploadPic);

    }

    long lastClick = 0;

    /**
     * Returns true, meaning ignore, when the last accepted click was at most 1000 ms ago; only
     * accepted clicks move lastClick. Example: accepted at 0, ignored at 800, accepted at 1200,
     * because 1200 - 0 > 1000.
     */
    public boolean noDoubleClick() {
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return true;
        }
        lastClick = System.currentTimeMillis();
        return false;
    }

    //创建dialog
    private UploadFileDialog createUploadDialog() {
        // Built once and reused by every upload and retry; its dismiss listener does nothing.
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                public void onDismiss() {

                }
            });
        }

        return uploadFileDialog;
    }

    /**
     * Uploads the current mData to the class IP and port held in AppData. A retry calls this
     * method again, so each attempt gets a fresh UploadService and listener.
     */
    private void uploadFile() {
        List<String> uploadFile = mData;
        createUploadDialog();

        // The dialog is reused, so progress goes back to 0 before it is shown again.
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();
        String currentClassIP = AppData.getData().getCurrentClassIP();
        int multiBigFileListenPort = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(TAG, "port:" + multiBigFileListenPort);
        // A port of 0 gives no target, so nothing is sent and the dialog is closed with a data
        // error.
        if (multiBigFileListenPort != 0) {
            uploadService = new UploadService(currentClassIP, multiBigFileListenPort);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                public void onStart() {
                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                public void onResult(String result) {
                }

                public void onError(String e) {
                    // The failed service is stopped and dropped; a retry builds a new one.
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    // Example: after send, reconnectNum is 1, so the first error starts another
                    // upload and drops it to 0; the next error dismisses the dialog, shows the
                    // message and offers resend.
                    if (reconnectNum < 1) {
                        uploadFileDialog.dismiss();
                        toast(e);
                        mUploadPic.setText(R.string.resend);
                    } else {
                        uploadFile();
                        reconnectNum--;
                    }
                }

                public void onSuccess() {
                    reconnectNum = 1;
                    // A second success report closes the screen without scheduling the runnable
                    // again.
                    if (isUpdateFinish) {
                        finish();
                        return;
                    }
                    uploadFileDialog.setText(getString(R.string.push_success));
                    isUpdateFinish = true;
                    //断开连接
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    uploadFileDialog.setProgress(100);
                    //延迟1秒，刷新运行程序界面
                    mHandler.postDelayed(uploadedRunnable, 1000);
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                    // The long cast keeps currentSize * 100 from overflowing int on large files,
                    // since 30,000,000 * 100 exceeds 2,147,483,647; 512 of 2048 bytes gives 25.
                    uploadFileDialog.setProgress((int) (((long) currentSize) * 100 / totalSize));
                }

                @Override
                public void onSendSuccess() {
                }

            });
            // Any exception while setting paths or starting the upload is only printed.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // uploadFile is the same list object as mData.
                        uploadService.setFilePaths(uploadFile, cameraData);
                        uploadService.startUpload();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
        }
    }


    /**
     * Runs one second after onSuccess: it closes the dialog, reports success and leaves the
     * screen. The finish handler removes it if a finish event comes first.
     */
    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");

            // Any exception from closing the dialog is logged, so the toast, finish and navigation
            // below still run.
            try {
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }

            toast(R.string.push_success);
            finish();
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
            // Type 2 only closes this screen; otherwise NewVersion.isLow240() picks between
            // ViewImageActivity and ResourceActivity.
            if (remoteControlObjetType != 2) {
                if (NewVersion.isLow240()) {
                    Intent intent=new Intent(mInstance,ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(mInstance,ResourceActivity.class);
                    startActivity(intent);
                }
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave the current selection unchanged.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQ && data != null) {
            ArrayList<String> select = data.getStringArrayListExtra("select");
            Log.i(TAG, "select:" + select);
            // An empty or missing selection ends the screen, since there is nothing to send.
            if (select == null || select.isEmpty()) {
                finish();
                return;
            }
            mData.clear();

            mData.addAll(select);

            int source = data.getIntExtra("source", 0);
            // Appending can repeat paths across results; dealCameraData only removes paths that
            // are no longer in mData.
            if (source == 1) {
                cameraData.addAll(select);
            }
            dealCameraData();//删除被删除的图片

            // The button goes back to send in case an earlier failure left it showing resend.
            mPicAdapter.setData(mData);
            mUploadPic.setText(R.string.send);
        }
    }

    /**
     * 将删除的图片删除掉
     */
    private void dealCameraData() {
        // Each time an entry is removed the index steps back, so the element that moves into its
        // slot is still checked. Example: cameraData [a,b,c] with mData [a,c] removes b at i=1,
        // returns to i=0, then checks c at i=1 and keeps it.
        for (int i = 0; i < cameraData.size(); i++) {
            String compressPath = cameraData.get(i);
            if (!mData.contains(compressPath)) {
                cameraData.remove(compressPath);
                i--;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties Glide's in-memory image cache as the screen goes away.
        Glide.get(mInstance).clearMemory();
        if (commonHintDialog != null) {
            if (commonHintDialog.isShowing()) {
                commonHintDialog.dismiss();
            }
            commonHintDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid 100 ms after resuming, for example after coming back from preview or
        // edit; mPicAdapter is checked for null before it is used.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onResume Runnable");
                if (mPicAdapter != null) {
                    mPicAdapter.notifyDataSetChanged();
                }
            }
        }, 100);

    }

    private void showHintDialog() {
        // Created and set up once, then shown again on later back presses.
        if (commonHintDialog == null) {
            commonHintDialog = new CommonDialog(mInstance);
            commonHintDialog.setMessage(getString(R.string.make_sure_quit_with_pushing_in_server));
            commonHintDialog.setCancleButton(getString(R.string.waiting_pushing));
            commonHintDialog.setConfirmButton(getString(R.string.quit_anyway));
            commonHintDialog.setOnCommonCallback(new CommonCallback() {
                @Override
                public void onConfirm() {
                    // Confirming stops any running upload before the screen closes.
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    finish();


                }
            });
        }
        commonHintDialog.show();
    }


    @Override
    public void onBackPressed() {//上传时，按返回，弹框提示
        // While the upload dialog is showing, back asks for confirmation instead of leaving at
        // once.
        if (uploadFileDialog != null && uploadFileDialog.isShowing()) {
            showHintDialog();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpLoad event) {
        // A finish event closes the screen one second later through message 0.
        if (event != null && event.isFinish) {
            Log.d(TAG, "onEventMainThread: isFinish=" + event.isFinish);
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (event != null && !event.isFinish) {
            if (uploadFileDialog != null) {
                uploadFileDialog.dismiss();
            }
            toast(R.string.upload_error_retry);
        }
    }
}
