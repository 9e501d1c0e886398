/*
 * Reads scanned QR text and reports the outcome to an OnQrcodeListener. Text matching
 * connect_class gets the please_use_v233_and_above_pc error dialog. Other text is split on "?",
 * and the second-to-last segment picks a mode: 0 parses a login token and 1 passes the last
 * segment to onConnect. Error dialogs are posted to the main looper, and closing one either way
 * asks the listener to restart the scanner. Set the listener before scanning, because every
 * callback is skipped while it is null.
 */
package com.cylalix.eschoolbag.mobclass.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthMainActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;

public class QrcodeHandler {
    private String TAG = "QrcodeHandler";
    private Context mContext;

    /**
     * Three lookaheads require "ip", "port" and "ssid" to appear somewhere in a non-empty
     * single-line text, in any order.
     */
    protected String connect_class = "^(?=.*?ip)(?=.*?port)(?=.*?ssid).+$";
    protected String login_class = "http://login.example";
    protected String login_class2 = "https://login2.example";
    private OnQrcodeListener listener;


    public QrcodeHandler(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnQrcodeListener(OnQrcodeListener listener) {
        this.listener = listener;
    }

    public interface OnQrcodeListener {
        void onConnect(String result);

        void onLogin(String guid, int state);

        void onRestartScanner();
    }

    /**
     * Returns true for connect_class text, or for three or more "?" segments whose second segment
     * parses to 0 or 1: "a?1?b" gives true, "a?2?b" false. A non-numeric second segment throws
     * NumberFormatException to the caller.
     */
    public boolean isIntelligentClass(String result) {
        Log.i(TAG, "result:" + result);
        if (result.matches(connect_class)) {
            return true;
        }
        String[] data = result.split("[?]");
        if (data.length < 3) {
            return false;
        }
        int model = Integer.parseInt(data[1]);
        if (model == 0 || model == 1) {
            return true;
        }
        return false;
    }

    public void handleResult(String result) {
        Log.d("QrcodeHandler", "handleResult: " + result);

        if (result.matches(connect_class)) {
            showScanQRErrorDialog(result, R.string.please_use_v233_and_above_pc);
            return;
        }
        try {
            String[] data = result.split("[?]");
            int model = Integer.parseInt(data[data.length - 2]);
            if (model == 0) {
                InterfaceException.getInstance().customizeExceptionReport(TAG + " 授权登录  ");
                if (data[0].startsWith("https")) {
                    login(data[data.length - 1], 1);
                } else {
                    login(data[data.length - 1], 0);
                }
            } else if (model == 1) {
                InterfaceException.getInstance().customizeExceptionReport(TAG + " 直接控制  ");
                onConnect(data[data.length - 1]);
            }
        } catch (Exception e) {
            // Parse and index failures are only printed, so the scanner is not restarted here.
            e.printStackTrace();
        }

    }

    public void handleError(String result) {
        showScanQRErrorDialog(result, R.string.scanqrcode_invalid);
    }

    /**
     * Restarts the preview first, then opens any text starting with "http" (which covers "https")
     * through ACTION_VIEW, and reports whether it did.
     */
    private boolean dealUri(String result) {
        restartPreview();
        if (result.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(result));
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }

    private void showScanQRErrorDialog(final String errorMsg, final int titleId) {
        // Posting to the main looper means callers on any thread can trigger the dialog; it is
        // always built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showScanQRErrorDialog(mContext, errorMsg, titleId)
                        .setOnCommonCallback(new CommonCallback() {
                            @Override
                            public void onConfirm() {
                                restartPreview();
                            }

                            @Override
                            public void onCancle() {
                                restartPreview();
                            }
                        });
            }
        });
    }

    private void onConnect(String result) {
        if (listener != null) {
            listener.onConnect(result);
        }
    }

    private void onLogin(String guid, int state) {
        if (listener != null) {
            listener.onLogin(guid, state);
        }
    }

    private void restartPreview() {
        if (listener != null) {
            listener.onRestartScanner();
        }
    }

    private void login(String result, int state) {
        String[] data = result.split("[_]");
        // A token with no "_" is rejected with the invalid-code dialog and an exception report.
        if (data.length < 2) {
            showScanQRErrorDialog(result, R.string.scanqrcode_invalid);
            InterfaceException.getInstance().customizeExceptionReport(TAG + "  无效的互动课堂二维码 " + result);
            return;
        }
        // Token form is prefix_guid. A prefix of exactly "J" sets the static
        // AuthMainActivity.status to 1, and any other prefix sets 0, before the listener is
        // called. "J_abc" gives onLogin("abc", 1), and parts after a second "_" are dropped.
        AuthMainActivity.status = data[0].equals("J") ? 1 : 0;

        onLogin(data[1], AuthMainActivity.status);
    }
}
