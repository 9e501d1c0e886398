/*
 * Sends one chosen file to the current class IP and shows its progress in a dialog.
 * commonUploadFile rejects a file that is too large or a port of 0, then resets and shows the
 * reused dialog. It then starts a fresh UploadService on a new thread, and the listener drives the
 * dialog and the toasts. The uploadService field marks the active transfer: stop() ends and clears
 * it, after which success reports are ignored.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one file of the selector through UploadService (commands 902/903 on the
 * multiBigFileListenPort). The fragments use it for remote-control object type 2 (the blackboard),
 * where the port comes from the probe's reservedListenPort1 (ScanHandler) and there is no
 * command-900 push.
 */
public class CommonFileUpload {

    private static final String TAG = "CommonFileUpload";

    private BaseActivity mInstance;
    private UploadFileDialog uploadFileDialog;
    private UploadService uploadService;
    /**
     * Binds to the Looper of the thread that constructs this object, so the object must be built
     * on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler();

    public CommonFileUpload(BaseActivity activity) {
        this.mInstance = activity;
    }

    public void commonUploadFile(final String path) {
        File file = new File(path);
        // The size check applies only to an existing regular file; a missing path goes on to the
        // upload.
        if (file.isFile() && TextUtil.isBigFile(file)) {
            mInstance.showToast(mInstance.getString(R.string.too_lager));
            return;
        }
        final String ip = AppData.getData().getCurrentClassIP();
        final int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.d(TAG, "commonUploadFile: " + path + " -> " + ip + ":" + port);
        // Without a port there is nowhere to send to.
        if (port == 0) {
            mInstance.showToast(mInstance.getString(R.string.push_error));
            return;
        }

        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            // The cancel button of the dialog stops the transfer.
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    stop();
                }
            });
        }
        // The dialog is reused across uploads, so its progress is reset each time.
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();

        uploadService = new UploadService(ip, port);
        uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
            @Override
            public void onStart() {
                uploadFileDialog.setText(mInstance.getString(R.string.start_push));
            }

            @Override
            public void onProgress(int currentSize, int totalSize) {
                if (totalSize > 0) {
                    // Skips a zero total to avoid dividing by zero. The long multiplication keeps
                    // large sizes from overflowing: 30,000,000 of 60,000,000 bytes is
                    // 3,000,000,000 before division, which is beyond int, and gives 50.
                    uploadFileDialog.setProgress((int) (currentSize * 100L / totalSize));
                }
            }

            @Override
            public void onError(String e) {
                // stop() clears the service first, so a success report that arrives after an error
                // is ignored.
                stop();
                dismiss();
                mInstance.showToast(TextUtils.isEmpty(e) ? mInstance.getString(R.string.push_error) : e);
            }

            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onSuccess() {
                // Later success reports of the same transfer are ignored.
                if (uploadService == null) {
                    return;
                }
                stop();
                AppData.getData().addUploadedFile(path);
                uploadFileDialog.setProgress(100);
                uploadFileDialog.setText(mInstance.getString(R.string.push_success));
                // The one-second delay keeps 100% and the success text on screen before the dialog
                // closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        mInstance.showToast(mInstance.getString(R.string.push_success));
                    }
                }, 1000);
            }

            @Override
            public void onResult(String result) {
                Log.d(TAG, "onResult: " + result);
            }
        });

        // Captured locally because stop() may null the field before the new thread runs; the
        // thread still works on this transfer's service.
        final UploadService service = uploadService;
        final List<String> paths = new ArrayList<>();
        paths.add(path);
        // Source 2: a file picked on the phone, not a camera shot.
        new Thread() {
            @Override
            public void run() {
                service.setFilePaths(paths, 2);
                service.startUpload();
            }
        }.start();
    }

    private void stop() {
        // Repeated calls do nothing once the service has been cleared.
        if (uploadService != null) {
            uploadService.stopUpload();
            uploadService = null;
        }
    }

    private void dismiss() {
        if (uploadFileDialog != null && uploadFileDialog.isShowing()) {
            // Exceptions from dismissing are printed and swallowed, so closing never throws into
            // the callback.
            try {
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
