/*
 * Lets the user pick up to six images, review or edit them in a grid, and push them to the current
 * class address through UploadService. The picker opens as soon as the screen starts with nothing
 * selected. Picker and preview results replace mData in place, and the grid adapter shares that
 * list. Each send builds a new UploadService, shows a progress dialog and runs the transfer on a
 * background thread; reconnectNum allows one automatic retry after a send click. After a success
 * callback or a finish event, the screen closes and opens either ViewImageActivity or
 * ResourceActivity, unless the remote control object type is 2.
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

public class UploadImageActivity extends BaseActivity {
    private BackView mBack;
    private TextView tvTitle;
    private GridView mShowGridView;
    private UploadImageAdapter mPicAdapter;
    private Button mUploadPic;
    private View viewTitle;
    /**
     * Request code for both the picker and the preview-edit screen, so onActivityResult treats
     * both results the same way.
     */
    private int PHOTO_REQ = 1;
    /**
     * Largest number of images the picker is asked to allow.
     */
    private int limit = 6;
    /**
     * Current selection. The adapter is built on this same list, and uploadFile passes this
     * reference to the upload thread, so it is only ever changed in place.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Paths that came from the camera. dealCameraData keeps this a subset of mData, and it is
     * passed to setFilePaths with the full list.
     */
    private ArrayList<String> cameraData = new ArrayList<>();
    private UploadService uploadService;
    /**
     * Set by the first onSuccess and never cleared, so any later onSuccess just finishes the
     * screen.
     */
    private boolean isUpdateFinish = false;
    private UploadFileDialog uploadFileDialog;
    /**
     * Automatic retries left for the current send; onError consumes it before it gives up.
     */
    private int reconnectNum = 1;
    /**
     * Handles only message 0, which onEventMainThread sends with a one-second delay after a finish
     * event.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The finish event and the success callback can both lead here. A pending success
            // runnable is removed, and one that already ran has finished the screen, so the next
            // screen opens once; type 2 only closes this one, as in the runnable.
            if (msg.what == 0 && !isFinishing()) {
                mHandler.removeCallbacks(uploadedRunnable);
                finish();
                if (AppData.getData().getRemoteControlObjetType() == 2) {
                    return;
                }
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(intent);
                }
            }
        }
    };
    private CommonDialog commonHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        setPcControledNeedFinish(false);
        EventAgent.onEvent(EventID.PHOTOTIMES);
    }

    @Override
    protected void initParams() {
        // mData is set at declaration, so only the empty check matters: the picker opens straight
        // away when nothing is selected yet.
        if (mData == null || mData.isEmpty()) {
            ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
        }
    }

    @Override
    protected void initView() {
        // No retry budget exists until the user presses send.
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
        mPicAdapter = new UploadImageAdapter(UploadImageActivity.this, mData);
        mShowGridView.setAdapter(mPicAdapter);
        mUploadPic = (Button) findViewById(R.id.btn_upload);
        mUploadPic.setText(getString(R.string.send));
        mUploadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives one retry per press: the first error retries and drops this to 0, and a
                // second error shows the resend state.
                reconnectNum = 1;
                uploadFile();
            }
        });
        mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item with an empty path opens the picker to add more; any other item opens
                // the preview editor at its position.
                String item = (String) mPicAdapter.getItem(position);
                if (TextUtils.isEmpty(item)) {
                    ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
                } else {
                    // Only the preview launch is guarded against repeat taps.
                    if (noDoubleClick()) {
                        return;
                    }
                    ImagePreviewEditActivity.launchForResult(mInstance, mData, position, PHOTO_REQ);
                }
            }
        });
    }


    @Override
    protected void resetViewSize() {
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

    public boolean noDoubleClick() {
        // Returns true, meaning "ignore", for a click within 1000 ms of the last accepted one.
        // lastClick moves only on accepted clicks, so taps 0, 600 and 1100 ms after an accepted
        // one give true, true, false.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }

    }


    /**
     * 创建推送文件窗体
     */
    private UploadFileDialog createUploadDialog() {
        // One dialog is created lazily and reused for every attempt, including retries.
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog
                    .setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
        return uploadFileDialog;
    }

    /**
     * 上传文件,回调更新上传进度
     */
    private void uploadFile() {
        // Same list object as the adapter's, not a copy.
        final List<String> uploadFile = mData;

        createUploadDialog();
        // Progress starts again from 0 on every attempt, so a retry restarts the bar.
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();

        String currentClassIP = AppData.getData().getCurrentClassIP();
        int multiBigFileListenPort = AppData.getData().getBigFileListenPort()
                .getMultiBigFileListenPort();
        Log.e(TAG, "port:" + multiBigFileListenPort);
        // A port of 0 means no upload target, so the dialog closes and no thread starts.
        if (multiBigFileListenPort != 0) {
            // A new service is built for every attempt because the callbacks below stop and drop
            // the old one.
            uploadService = new UploadService(currentClassIP, multiBigFileListenPort);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {

                @Override
                public void onStart() {
                    uploadFileDialog
                            .setText(getString(R.string.start_push));
                }

                @Override
                public void onSuccess() {
                    reconnectNum = 1;
                    if (isUpdateFinish) {//已处理过成功回调时直接关闭
                        finish();
                        return;
                    }
                    uploadFileDialog
                            .setText(getString(R.string.push_success));
                    isUpdateFinish = true;
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    uploadFileDialog.setProgress(100);
                    // The delay keeps the 100% state on screen for a second; the handler's message
                    // 0 removes this runnable if it comes first.
                    mHandler.postDelayed(uploadedRunnable, 1000);
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                    // The product is computed as a long so that large sizes do not overflow int.
                    // For example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000
                    // = 50. totalSize must be above zero.
                    int percent = (int) (currentSize * 100L / totalSize);
                    uploadFileDialog.setProgress(percent);
                }

                @Override
                public void onError(String e) {
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    // With reconnectNum 0 the failure is final: the dialog closes, the error text
                    // is shown and the button changes to resend.
                    if (reconnectNum < 1) {
                        uploadFileDialog.dismiss();
                        toast(e);
                        mUploadPic.setText(R.string.resend);
                    } else {
                        // The retry starts before the counter drops, so the new attempt runs with
                        // one retry already spent.
                        uploadFile();
                        --reconnectNum;
                    }

                }

                @Override
                public void onResult(String s) {

                }

                @Override
                public void onSendSuccess() {

                }
            });
        } else {
            // A missing port is reported as a data error.
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
            return;
        }

        // Runs setFilePaths then startUpload off the main thread; an exception here is only
        // printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    uploadService.setFilePaths(uploadFile, cameraData);
                    uploadService.startUpload();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }.start();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, such as a cancelled picker, leave the current selection as
        // it is.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQ) {
            if (data != null) {
                ArrayList<String> select = data.getStringArrayListExtra("select");
                Log.i(TAG, "select:" + select);
                if (select != null && !select.isEmpty()) {
                    mData.clear();
                    // Contents are replaced rather than the list reassigned, so the adapter and
                    // the next upload see the new selection.
                    mData.addAll(select);
                    int source = data.getIntExtra("source", 0);
                    // 1: 图片来自拍照
                    if (source == 1) {
                        cameraData.addAll(select);
                    }
                    // Drops camera paths that the user removed in the picker or editor, so
                    // cameraData stays a subset of mData.
                    dealCameraData();
                    mPicAdapter.setData(mData);
                    mUploadPic.setText(R.string.send);
                } else {
                    // An empty or missing selection closes the screen, because there is nothing to
                    // send.
                    finish();
                }
            }
        }
    }

    private void dealCameraData() {
        // Each removal shifts later items left, so i steps back to recheck the same index. For
        // example, cameraData [a, b] with mData [b] removes a at 0 and then rechecks b at 0, which
        // is kept.
        for (int i = 0; i < cameraData.size(); i++) {
            String s = cameraData.get(i);
            if (!mData.contains(s)) {
                cameraData.remove(s);
                i--;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears Glide's in-memory image cache, which holds the grid thumbnails.
        Glide.get(mInstance).clearMemory();//清理内存缓存
        // The hint dialog is dismissed and dropped so it does not outlive the activity.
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
        // Refreshes the grid 100 ms after resuming, so thumbnails changed while away are redrawn.
        new Handler().postDelayed(new Runnable() {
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
        // Built once on first use and reused on later back presses.
        if (commonHintDialog == null) {
            commonHintDialog = new CommonDialog(mInstance);
            commonHintDialog.setMessage(getString(R.string.make_sure_quit_with_pushing_in_server));
            commonHintDialog.setCancleButton(getString(R.string.waiting_pushing));
            commonHintDialog.setConfirmButton(getString(R.string.quit_anyway));
            commonHintDialog.setOnCommonCallback(new CommonCallback() {

                @Override
                public void onConfirm() {
                    // Quitting stops the running transfer before the screen closes.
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
    public void onBackPressed() {
        // While the progress dialog is up, back asks for confirmation instead of leaving in the
        // middle of a push.
        if (uploadFileDialog != null && uploadFileDialog.isShowing()) {
            showHintDialog();
        } else {
            finish();
        }
    }

    /**
     * Runs one second after a success callback: it closes the dialog, confirms the push, finishes,
     * and opens the follow-up screen chosen by NewVersion.isLow240. Type 2 skips the follow-up
     * screen.
     */
    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");
            try {
                // Dismiss can throw if the window is already gone; it is logged so that the finish
                // and navigation still happen.
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }
            toast(R.string.push_success);
            finish();
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
            if (remoteControlObjetType != 2) {
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * 接收上传结果通知，完成后跳转到资源列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventUpLoad eventUpLoad) {
        // A null event is ignored. A finish event closes the screen through mHandler after one
        // second, and an unfinished one reports failure.
        if (eventUpLoad != null && eventUpLoad.isFinish) {
            Log.d(TAG, "onEventMainThread: isFinish=" + eventUpLoad.isFinish);
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (eventUpLoad != null && !eventUpLoad.isFinish) {
            // The dialog may never have been created if no send took place.
            if (uploadFileDialog != null) {
                uploadFileDialog.dismiss();
            }
            toast(R.string.upload_error_retry);
        }
    }
}
