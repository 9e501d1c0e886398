/*
 * SurfaceView that opens the default camera when its surface appears, sets up an NV21 preview at a
 * size chosen from the camera's list, and hands frames to a Streamer. surfaceCreated runs
 * initCamera, whose switchPreviewSize also passes the size to Streamer.Config and resizes this
 * view. The preview then uses a single callback buffer. onPreviewFrame returns that buffer to the
 * camera, measures the frame rate in statistics, drops frames at the interval it sets, and pushes
 * whole frames once the Streamer is started. surfaceDestroyed releases the camera.
 */
package com.cylalix.rtmpstreamer;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CameraPreview";
    private SurfaceHolder mHolder;
    private Streamer mStreamer;
    private Camera mCamera = null;
    private int mWidth;
    private int mHeight;
    private byte mPreviewbuff[];
    private int mPreviewbuffSize;
    long fpCount = 0;
    long fpinterval = 0;
    private StreamerTcpActivity activity;

    public CameraPreview(Context context, Streamer streamer) {
        super(context);
        // The context is cast, so it must be a StreamerTcpActivity; it is used later to read
        // screen sizes for layout.
        activity = (StreamerTcpActivity) context;
        mStreamer = streamer;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() with no index opens the first back-facing camera. Any failure leaves
            // the result null, which callers check.
            c = Camera.open();  //默认相机

        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * @description : 方法描述-初始化
     */
    public void initCamera() {
        // Only the first call after the camera is released does anything; later calls keep the
        // open camera and its settings.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                return;
            }
            Camera.Parameters params = mCamera.getParameters();
            List<Integer> supportedPreviewFormats = params.getSupportedPreviewFormats();
            for (int i = 0; i < supportedPreviewFormats.size(); i++) {
                Log.i(TAG, "supportedPreviewFormats[" + i + "]=" + getImageFormatString(supportedPreviewFormats.get(i)));
            }
            params.setPreviewFormat(ImageFormat.NV21); //设置预览视频格式 这是系统必须支持的格式。
            mCamera.setParameters(params);
            switchPreviewSize(1280, 720);
        }
    }


    public void switchPreviewSize(int screenwidth, int screenheight) {
        CCLog.d(TAG, "screenSize0=" + screenwidth + "*" + screenheight);
        Camera.Parameters params = mCamera.getParameters();
        // The request is capped per dimension before matching, so 1920x600 becomes 1280x600.
        if (screenheight > 720) {
            screenheight = 720;
        }

        if (screenwidth > 1280) {
            screenwidth = 1280;
        }

        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            CCLog.d(TAG, "supportedPreviewSizes[" + i + "]=" + supportedPreviewSizes.get(i).width + "x" + supportedPreviewSizes.get(i).height);
        }

        Camera.Size tempSize = getCurrentSize(supportedPreviewSizes, screenwidth, screenheight);
        CCLog.d(TAG, "screenSize1=" + tempSize.width + "*" + tempSize.height);

        if (tempSize.height > 720) {
            tempSize = getCurrentSize(supportedPreviewSizes, 1280, 720);
        }


        CCLog.d(TAG, "screenSize2=" + tempSize.width + "*" + tempSize.height);
        params.setPreviewSize(tempSize.width, tempSize.height);
        // Streamer is configured with this size at 10 frames per second and 8000 Hz audio; start
        // and streamSwitch read these values.
        Streamer.Config(tempSize.width, tempSize.height, 10, 8000);

        mWidth = tempSize.width;
        mHeight = tempSize.height;
        // NV21 uses 12 bits per pixel, so 1280x720 needs 1280*720*12/8 = 1,382,400 bytes.
        mPreviewbuffSize = mWidth * mHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        mPreviewbuff = new byte[mPreviewbuffSize];

        //打印支持的帧率范围
        List<int[]> supportedPreviewFpsRanges = params.getSupportedPreviewFpsRange();
        for (int i = 0; i < supportedPreviewFpsRanges.size(); i++) {
            int[] bs = supportedPreviewFpsRanges.get(i);
            String range = "";
            for (int j = 0; j < bs.length; j++) {
                range = range + " " + bs[j];
            }
            Log.i(TAG, "supportedPreviewFpsRange[" + i + "]=" + range);
        }

        //自动连续对焦
        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous video focus wins and stops the search. Continuous picture is set only when it
        // comes first, and a later continuous video entry overwrites it.
        for (int i = 0; i < focusModes.size(); i++) {
            if (focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                break;
            } else {
                if (focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }
        }
        try {
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "mCamera.setParameters..........." + e.toString());
            // If the camera rejects the parameters, the whole setup is retried once at 1280x720,
            // unless that was the size asked for.
            if (screenwidth != 1280 || screenheight != 720) {
                switchPreviewSize(1280, 720);
            }
        }

        Log.d(TAG, "initCamera: mWidth=" + mWidth + " mHeight=" + mHeight);
        // The view is scaled to cover the screen at the preview's aspect ratio, which requires
        // FrameLayout params. Width first matches the screen; if the resulting height is shorter
        // than the screen, height matches instead. Example: a 1080x2340 screen with a 1280x720
        // preview gives 1080x607, which is too short, so the view becomes 4160x2340.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        int screen_w = ViewUtil.screen_w(activity);
        int screen_h = ViewUtil.screen_w(activity) * mHeight / mWidth;
        if (screen_h < ViewUtil.screen_h(activity)) {
            screen_h = ViewUtil.screen_h(activity);
            screen_w = ViewUtil.screen_h(activity) * mWidth / mHeight;
        }
        lp.width = screen_w;
        lp.height = screen_h;
        this.setLayoutParams(lp);
    }

    /**
     * @description : 方法描述-开启预览(只是图像)
     */
    public void startPreview() {
        // The camera only delivers a frame into a queued buffer, so this one buffer must be queued
        // again after every frame.
        mCamera.setPreviewCallbackWithBuffer(this);
        mCamera.addCallbackBuffer(mPreviewbuff);
        mCamera.startPreview();
    }

    /**
     * @description : 方法描述-关闭预览
     */
    public void stopPreview() {
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
    }

    /**
     * @param supportedPreviewSizes 支持分辨率
     * @param screenwidth           需要宽度
     * @param screenheight          需要高度
     * @return tempSize  最优分辨率
     */
    public Camera.Size getCurrentSize(List<Camera.Size> supportedPreviewSizes, int screenwidth, int screenheight) {
        int tempheight1;
        int tempheight2;
        int tempwidth1;
        int tempwidth2;

        // Picks the size with the nearest height and breaks ties by nearest width; a full tie goes
        // to the later entry because of <=. Example: target 1280x720 over 1920x1080, 1280x720 and
        // 960x720 gives height gaps of 360, 0 and 0. 1280x720 wins, and 960x720 loses the tie with
        // a width gap of 320 against 0. The list must not be empty.
        Camera.Size tempSize = supportedPreviewSizes.get(0);

        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            tempheight1 = Math.abs(supportedPreviewSizes.get(i).height - screenheight);
            tempheight2 = Math.abs(tempSize.height - screenheight);

            if (tempheight1 < tempheight2) {
                tempSize = supportedPreviewSizes.get(i);
            } else if (tempheight1 == tempheight2) {

                tempwidth1 = Math.abs(supportedPreviewSizes.get(i).width - screenwidth);
                tempwidth2 = Math.abs(tempSize.width - screenwidth);

                if (tempwidth1 <= tempwidth2) {
                    tempSize = supportedPreviewSizes.get(i);
                }
            }
        }

        Log.e(TAG, "tempSize:" + tempSize.width + "     " + tempSize.height);
        return tempSize;
    }


    public void surfaceCreated(SurfaceHolder holder) {
        try {
            initCamera();
            if (mCamera == null) {
                Log.d(TAG, "Camera is not available");
                return;
            }
            mCamera.setPreviewDisplay(holder);
            if (mStreamer != null) {
                // Frames are requested only when a Streamer exists to receive them; otherwise the
                // preview only draws to the surface.
                mCamera.setPreviewCallbackWithBuffer(this);
                mCamera.addCallbackBuffer(mPreviewbuff);
            } else {
                mCamera.setPreviewCallbackWithBuffer(null);
            }
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        // The camera is nulled so that the next surfaceCreated opens a fresh one through
        // initCamera.
        mCamera.release();
        mCamera = null;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }


    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {

        if (null == mPreviewbuff) {
            mPreviewbuff = new byte[mPreviewbuffSize];
        }

        // The buffer goes back to the camera before any early return; otherwise no further frames
        // would arrive.
        mCamera.addCallbackBuffer(mPreviewbuff);

        if (!Streamer.isStarted()) {
            return;
        }

        statistics();

        //按间隔丢帧
        fpCount++;
        // An interval of 2 drops every second frame, and 3 drops every third; 0 turns dropping
        // off. At 25 fps with interval 2, about 12 frames per second reach the Streamer.
        if (fpinterval != 0 && fpCount % fpinterval == 0) {
            return;
        }

        // Frames whose length differs from the configured buffer size are not pushed.
        if (data != null && data.length == mPreviewbuffSize) {
            mStreamer.push(data);
        }


    }

    long tempTimestamp = System.currentTimeMillis();
    int tempCount = 0;

    public void statistics() {
        int fps;
        long tempInterval = System.currentTimeMillis() - tempTimestamp;
        // After at least a second, the rate is frames counted divided by elapsed seconds. Example:
        // 18 frames in 1000 ms gives 18, which sets interval 3; 20 or more gives 2, and below 15
        // gives 0. The count includes frames that are later dropped.
        if (tempInterval >= 1000) {
            fps = (int) ((tempCount * 1.0) / (tempInterval * 1.0 / 1000));
            tempTimestamp = System.currentTimeMillis();

            if (fps >= 20) {
                fpinterval = 2;
            } else if ((fps >= 15 && fps < 20)) {
                fpinterval = 3;
            } else {
                fpinterval = 0;
            }
            Log.i("statistics", String.format("fps:%d,interval:%d", fps, fpinterval));
            tempCount = 0;
        }
        tempCount++;
    }

    public static String getImageFormatString(int imageFormat) {
        switch (imageFormat) {
            case ImageFormat.JPEG:
                return "JPEG";
            case ImageFormat.YUY2:
                return "YUY2";
            case ImageFormat.NV21:
                return "NV21";
            case ImageFormat.NV16:
                return "NV16";
            case ImageFormat.RGB_565:
                return "RGB_565";
            case ImageFormat.YV12:
                return "YV12";
            default:
                return "UNKNOWN";
        }
    }
}
