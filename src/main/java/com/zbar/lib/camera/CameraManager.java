/*
 * Process-wide single camera: init creates the instance once and get returns it, null before init.
 * openDriver opens the default camera on a surface, lets CameraConfigurationManager pick the
 * preview size on the first open only and applies the parameters on each open. startPreview and
 * stopPreview track previewing so each takes effect once; frame and focus requests do nothing
 * unless a camera is open and previewing. closeDriver stops the preview before releasing. Callers
 * need init before get and openDriver before the other calls.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dradavan.CameraConfigurationManager;

import java.io.IOException;
import java.util.List;

/**
 * One camera shared by the scanner: opens it onto a preview surface, runs the preview, hands
 * single preview frames and auto-focus results to a handler, and switches the torch.
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";
    /**
     * Pause between a finished focus and the message asking for the next one, so focusing repeats
     * about every 1.5 s.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final CameraConfigurationManager configManager;
    private Camera camera;
    /**
     * Set on the first open so the preview size, chosen once, is kept across later reopens.
     */
    private boolean initialized;
    private boolean previewing;

    public static void init(Context context) {
        // Later calls keep the first instance and ignore their context.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        configManager = new CameraConfigurationManager(context);
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // A call while a camera is open does nothing, so the first surface stays attached.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                // Camera.open() returns null when the device has no back-facing camera; that is
                // reported as IOException.
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera, false);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Stop first so the one-shot callback is cleared and previewing is false before
            // release.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending one-shot frame request so no frame arrives after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message {@code what}: obj is the frame,
     * arg1/arg2 its width/height in the camera's orientation.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        // Without an open, previewing camera the request is dropped and no message is ever sent.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Point resolution = configManager.getCameraResolution();
                    if (handler != null && resolution != null) {
                        // arg1 and arg2 come from the chosen resolution, not from the frame;
                        // setDesiredCameraParameters brings that resolution in line with what the
                        // camera really uses.
                        handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                    } else {
                        Log.d(TAG, "Got preview callback, but no handler for it");
                    }
                }
            });
        }
    }

    /**
     * Focuses once; message {@code what} reaches handler a little after focusing ends, so the
     * handler can ask again.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        if (handler != null) {
                            // Sent whether focusing succeeded or not, so the focus loop keeps
                            // going.
                            handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // Only logged: no message is sent, so the focus loop stops until the next
                // requestAutoFocus.
                Log.w(TAG, "Unexpected exception while focusing", e);
            }
        }
    }

    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

    public void openLight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the camera does not list is skipped without error and the torch stays as it was.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
