/*
 * Opens the device camera, applies settings from CameraConfigurationManager and releases it again.
 * The first open of an instance reads the camera's own parameters into the config manager, and
 * each later open only applies the wanted settings. openDriver() saves the camera's current
 * parameters before it applies new ones. If the camera rejects them, it restores that snapshot and
 * retries in safe mode. openDriver(SurfaceHolder) does the same setup in one step and also
 * attaches a preview surface.
 */
package com.dradavan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 *
 * @ClassName: CameraManager
 * @Description: 相机管理类
 */

public final class CameraManager {

    private static final String TAG = "CameraManager";
    private final CameraConfigurationManager configManager;
    /**
     * Null while closed; closeDriver resets it, so the next openDriver opens a new camera.
     */
    private Camera camera;

    /**
     * Never cleared, not even by closeDriver, so reading the camera's parameters happens once in
     * the life of this manager.
     */
    private boolean initialized;

    public CameraManager(Context context) {
        this.configManager = new CameraConfigurationManager(context);
    }

    /**
     * 打开摄像头驱动
     */
    public synchronized void openDriver() throws IOException {
        // Uses a local copy so the rest of the method works on one Camera reference.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }

        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }

        Camera.Parameters parameters = theCamera.getParameters();
        // The snapshot is taken before any settings change, so the fallback can bring back the
        // camera's own state.
        String parametersFlattened = parameters == null ? null : parameters.flatten();
        try {
            configManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException re) {
            // Reset:
            Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            // Without a snapshot, nothing is restored and the camera stays as the failed attempt
            // left it.
            if (parametersFlattened != null) {
                parameters = theCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    theCamera.setParameters(parameters);
                    // On the retry the second argument is true, which the catch path uses as safe
                    // mode.
                    configManager.setDesiredCameraParameters(theCamera, true);
                } catch (RuntimeException re2) {
                    Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
    }

    /**
     * Not synchronized, and it acts only when no camera is open; if one is already open, the
     * holder is not attached and nothing changes.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            camera.setPreviewDisplay(holder);


            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            // Applies the settings in safe mode straight away, with no try-and-restore step.
            configManager.setDesiredCameraParameters(camera, true);
            Log.d(TAG, "openDriver: CameraResolution" + configManager.getCameraResolution().toString());
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }


    public Camera getCamera() {
        return camera;
    }

    /**
     * 关闭摄像头驱动
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            // Releasing and then clearing the field lets isOpen report false and lets a later
            // openDriver open the camera again.
            camera.release();
            camera = null;
        }
    }

    /**
     * 获取摄像头分辨率
     *
     * @return The camera resolution
     */
    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

}
