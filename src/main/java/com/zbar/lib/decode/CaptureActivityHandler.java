/*
 * Main-thread handler paired with a decode HandlerThread: the camera sends each requested frame to
 * decodeHandler, which rotates and scans it and posts DECODE_SUCCEEDED or DECODE_FAILED back here.
 * A failure asks for the next frame; a success stops asking and sets success, which also stops
 * re-arming auto focus. RESTART_PREVIEW resumes both. CameraManager must be initialised with its
 * driver open before construction, and quitSynchronously stops the thread.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zbar.core.CaptureView;
import com.zbar.lib.camera.CameraManager;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Drives scanning for a CaptureView: starts the preview, asks for one frame at a time, decodes it
 * on a background thread inside the view's crop rectangle, and hands a decoded text to
 * CaptureView.handleDecode. After a success no frame is asked for until RESTART_PREVIEW (6).
 */
public final class CaptureActivityHandler extends Handler {

    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    public static final int RESTART_PREVIEW = 6;

    private final CaptureView captureView;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final ImageScanner scanner;
    /**
     * True after a decode or a quit; while true, AUTO_FOCUS is not re-armed. Changed only by this
     * handler's main-thread methods.
     */
    private boolean success;

    public CaptureActivityHandler(CaptureView captureView) {
        super(Looper.getMainLooper());
        this.captureView = captureView;
        scanner = new ImageScanner();
        // Density 3 makes the scanner look at every third row and column, which cuts the scan time
        // of each frame.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        decodeThread = new HandlerThread("zbar-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // After a success or quit the focus loop ends here.
                if (!success) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // No frame is requested now, so scanning stays stopped until RESTART_PREVIEW.
                success = true;
                captureView.handleDecode((String) message.obj);
                break;
            case DECODE_FAILED:
                success = false;
                // Only one frame is in flight at a time: the next is asked for only after this one
                // failed.
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    public void quitSynchronously() {
        success = true;
        CameraManager.get().stopPreview();
        // Waits up to 500 ms for a decode in progress, then removes any result it may have posted
        // so none is handled after quitting.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
        removeMessages(RESTART_PREVIEW);
    }

    private void restartPreviewAndDecode() {
        success = false;
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
    }

    /** Runs on the decode thread. The frame is turned to portrait before the crop applies. */
    private void decode(byte[] data, int width, int height) {
        // A frame shorter than width*height luma bytes counts as a failure and asks for the next
        // one.
        if (data == null || data.length < width * height) {
            sendEmptyMessage(DECODE_FAILED);
            return;
        }
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turns the frame 90° clockwise: pixel (x, y) lands at row x, column height-1-y of
                // a height-wide image; with width 4 and height 2, (0,0) goes to index 1 and (3,1)
                // to index 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height swap after turning; Y800 is greyscale, so only the first width*height
        // luma bytes are used.
        Image barcode = new Image(height, width, "Y800");
        barcode.setData(rotated);
        // The crop is in the view's portrait coordinates, which is why the turn must come first.
        barcode.setCrop(captureView.getCaptureX(), captureView.getCaptureY(),
                captureView.getCropWidth(), captureView.getCropHeight());
        String result = null;
        if (scanner.scanImage(barcode) != 0) {
            // With several symbols in one frame the last one wins.
            for (Symbol sym : scanner.getResults()) {
                result = sym.getData();
            }
        }
        if (result != null && result.length() > 0) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }
}
