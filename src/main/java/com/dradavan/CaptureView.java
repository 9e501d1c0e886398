/*
 * Shows a live camera preview with a scan-frame overlay on top and decodes barcodes inside that
 * frame with ZBar. It opens the camera through CameraManager and adds a CameraPreview, wired to
 * the preview and autofocus callbacks, under a full-size FrameRectView. While the overlay's laser
 * shows, each preview frame is rotated to portrait and cropped to the overlay frame scaled to
 * camera resolution, then scanned. A string containing an underscore triggers a beep and goes to
 * the listener, and scanning pauses for five seconds. The host must forward onPause and onResume:
 * pause releases the camera, and resume rebuilds the children when no camera is held.
 */
package com.dradavan;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.R;
import com.zbar.core.util.BeepManager;
import com.zbar.core.util.FrameRectView;
import com.zbar.core.util.OnResultListener;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import java.lang.reflect.Field;

public class CaptureView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureView";
    /**
     * Read only when the BeepManager is first created, so later changes have no effect once a code
     * has been decoded.
     */
    private int mMediaResId = R.raw.beep;
    private boolean hasSurface;
    private CameraManager mCameraManager;
    private BeepManager mBeepManager;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Rect mCropRect = null;
    private FrameRectView frameRectView;
    private boolean barcodeScanned = false;
    /**
     * Gates the autofocus loop; cleared in onPause so a pending focus task stops re-arming itself.
     */
    private boolean previewing = true;
    private ImageScanner mImageScanner = null;
    private Handler autoFocusHandler;
    private OnResultListener listener;

    public void setOnHandleResult(OnResultListener listener) {
        this.listener = listener;
    }

    static {
        // Loaded once when the class is first used, before any ImageScanner is built in init.
        System.loadLibrary("iconv");
    }

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before init, which passes it to CameraManager, CameraPreview and
        // FrameRectView.
        mInstance = context;
        this.init();
    }

    protected void init() {
        hasSurface = false;
        mImageScanner = new ImageScanner();
        // Symbology 0 applies the setting to every symbol type; a density of 3 samples every third
        // column and row, trading some accuracy for speed.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);
        autoFocusHandler = new Handler();
        mCameraManager = new CameraManager(mInstance);
        // A camera that fails to open or to be set up is released, so the preview is built
        // without one and onResume opens it again.
        try {
            // If opening or setting up the camera throws, the driver is closed, so getCamera can
            // yield null and the preview is built without a camera until onResume calls init
            // again.
            mCameraManager.openDriver();
        } catch (Exception e) {
            e.printStackTrace();
            mCameraManager.closeDriver();
        }
        mCamera = mCameraManager.getCamera();
        mPreview = new CameraPreview(mInstance, mCamera, previewCb, autoFocusCB);
        this.addView(mPreview);
        // Only the first init creates the overlay; when onResume rebuilds the children, the same
        // overlay is re-added with its colours, text and sizes intact.
        if (frameRectView == null) {
            frameRectView = new FrameRectView(mInstance);
        }
        // Adding the overlay after the preview puts it on top and over the whole view.
        this.addView(frameRectView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Maps the overlay's frame rectangle from view pixels to pixels of the rotated preview image.
     * Resolution x and y are swapped because the frame was turned to portrait before scanning. The
     * width and height arguments are not read.
     */
    private void initCrop(int width, int height) {

        int cameraWidth = mCameraManager.getCameraResolution().y;
        int cameraHeight = mCameraManager.getCameraResolution().x;
        Log.d("CameraPreview", " initCrop mCameraManager.getCameraResolution()  cameraWidth: " + cameraWidth + "    cameraHeight:" + cameraHeight);

        /** 获取布局中扫描框的位置信息 **/
        int[] location = new int[2];
        frameRectView.getLocationInWindow(location);
        int cropLeft = location[0];
        int cropTop = location[1] - getStatusBarHeight();

        Log.d("CameraPreview", " initCrop  cropLeft: " + cropLeft + "    cropTop:" + (cropTop));


        int frameWidth = frameRectView.getWidth();
        int frameHeight = frameRectView.getHeight();
        Log.d("CameraPreview", " initCrop  frameRectView frameWidth: " + frameWidth + "    frameHeight:" + frameHeight);

        /** 获取布局容器的宽高 **/
        int containerWidth = getWidth();
        int containerHeight = getHeight();
        Log.d("CameraPreview", " initCrop  wscale: " + 1.0f + "    hscale:" + 1.0f);

        Log.d("CameraPreview", " initCrop frameRectView frame : " + frameRectView.getFrame().toString());

        // The frame rect, not the window location computed above, supplies the crop origin.
        Rect frame = frameRectView.getFrame();
        cropLeft = frame.left;
        cropTop = frame.top;
        int frameCropWidth = frame.width();
        int frameCropHeight = frame.height();

        Log.d("CameraPreview", " initCrop  containerWidth: " + containerWidth + "    containerHeight:" + containerHeight);


        /** 计算最终截取的矩形的左上角顶点x坐标 **/
        int x = (int) (cropLeft * cameraWidth / frameWidth * 1f);
        /** 计算最终截取的矩形的左上角顶点y坐标 **/
        int y = (int) (cropTop * cameraHeight / frameHeight * 1f);

        /** 计算最终截取的矩形的宽度 **/
        int rectWidth = (int) (frameCropWidth * cameraWidth / frameWidth * 1f);
        /** 计算最终截取的矩形的高度 **/
        int rectHeight = (int) (frameCropHeight * cameraHeight / frameHeight * 1f);

        Log.d("CameraPreview", " initCrop  x: " + x + "    y:" + y + "    width:" + rectWidth + "    height:" + rectHeight);

        /** 生成最终的截取的矩形 **/
        mCropRect = new Rect(x, y, x + rectWidth, y + rectHeight);

    }

    /**
     * Runs for every preview frame, and all decoding happens here. Frames are skipped while the
     * laser is hidden, which is the state set after each handled result.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {

            if (!frameRectView.showLaser) {
                return;
            }

            Camera.Size size;
            try {
                // Reading parameters throws once the camera is released; that frame is then
                // dropped.
                size = camera.getParameters().getPreviewSize();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            Log.d("CameraPreview", " PreviewCallback preview width: " + size.width + "     height: " + size.height);

            // 将预览帧顺时针旋转90度
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
                }
            }

            // Swaps the dimensions so width and height describe the rotated buffer passed to Image
            // and used for cropping.
            int tmp = size.width;
            size.width = size.height;
            size.height = tmp;
            Log.d("CameraPreview", " PreviewCallback change width: " + size.width + "     height: " + size.height);

            // Recomputed for every frame, so overlay changes made at runtime apply to the next
            // frame.
            initCrop(size.width, size.height);

            Log.d("CameraPreview", " PreviewCallback  mCropRect: " + mCropRect.toString());
            Image barcode = new Image(size.width, size.height, "Y800");

            barcode.setData(rotatedData);
            barcode.setCrop(mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());

            int result = mImageScanner.scanImage(barcode);
            String resultStr = null;
            if (result != 0) {
                // When several symbols decode in one frame, only the last one's data is kept.
                SymbolSet syms = mImageScanner.getResults();
                for (Symbol sym : syms) {
                    resultStr = sym.getData();
                }
            }
            if (!TextUtils.isEmpty(resultStr)) {
                Log.e(TAG, "resultStr:" + resultStr);
                if (null == mBeepManager) {
                    mBeepManager = new BeepManager(getContext());
                    mBeepManager.setMediaResId(mMediaResId);
                }
                // A string without an underscore that differs from the last one reported is stored
                // and reported, and the frame ends with no beep or callback.
                if (resultStr.split("[_]").length < 2 && !resultStr.equals(lastResult)) {
                    lastResult = resultStr;
                    InterfaceException.getInstance().customizeExceptionReport(TAG + "  无效的互动课堂二维码 *** " + resultStr);
                    return;
                }
                mBeepManager.playBeepSoundAndVibrate();
                //扫描完成
                if (null != listener) {
                    listener.handleResult(resultStr);
                    frameRectView.setShowLaser(false);
                    restartPreviewAfterDelay(5 * 1000l);
                }
                barcodeScanned = true;
            }
        }
    };
    /**
     * Remembers the last rejected string so the same string is not reported on each frame.
     */
    private String lastResult = "";

    /**
     * Re-requests autofocus; the exception is swallowed because mCamera may already be released or
     * null after onPause.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                try {
                    mCamera.autoFocus(autoFocusCB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    };
    /**
     * Closes the focus loop: each completed focus posts doAutoFocus one second later, which starts
     * the next focus while previewing is true.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;

    public int getCaptureX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getCaptureY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    private Camera.AutoFocusCallback mFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            postDelayed(mAutoFocusTask, 500);
        }
    };
    private Runnable mAutoFocusTask = new Runnable() {
        @Override
        public void run() {
            if (previewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    /**
     * 延迟后重新显示扫描线
     *
     * @param delayMS
     */
    public void restartPreviewAfterDelay(long delayMS) {
        frameRectView.showLaserDelay(delayMS);
    }

    private Context mInstance;

    /**
     * After onPause has nulled the camera, all children are removed and init reopens the camera
     * and rebuilds the preview, reusing the existing overlay.
     */
    public void onResume() {
        if (null != mBeepManager) {
            mBeepManager.updatePrefs();
        }
        if (null == mCamera) {
            removeAllViews();
            init();
        }
        previewing = true;
    }

    public void onPause() {
        if (null != mBeepManager) {
            mBeepManager.close();
        }
        if (null != mCamera) {
            previewing = false;
            // The callback is detached before release so no frame reaches previewCb with a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * 设置扫描线的颜色
     *
     * @param laserColor
     *
     * @return
     */
    public CaptureView setLaserColor(int laserColor) {
        frameRectView.setLaserColor(laserColor);
        return this;
    }

    /**
     * 设置扫描线高度
     *
     * @param laserLineHeight
     *
     * @return
     */
    public CaptureView setLaserLineHeight(int laserLineHeight) {
        frameRectView.setLaserLineHeight(laserLineHeight);
        return this;
    }

    /**
     * 设置扫描框边框颜色
     *
     * @param laserFrameBoundColor
     *
     * @return
     */
    public CaptureView setLaserFrameBoundColor(int laserFrameBoundColor) {
        frameRectView.setCornerColor(laserFrameBoundColor);
        return this;
    }

    /**
     * 设置扫描框边框的长度
     *
     * @param laserFrameCornerLength
     *
     * @return
     */
    public CaptureView setLaserFrameCornerLength(int laserFrameCornerLength) {
        frameRectView.setCornerLength(laserFrameCornerLength);
        return this;
    }

    /**
     * 设置扫描框边框宽度
     *
     * @param laserFrameCornerWidth
     *
     * @return
     */
    public CaptureView setLaserFrameCornerWidth(int laserFrameCornerWidth) {
        frameRectView.setCornerWidth(laserFrameCornerWidth);
        return this;
    }

    /**
     * 设置提示文字颜色
     *
     * @param textColor
     *
     * @return
     */
    public CaptureView setDrawTextColor(int textColor) {
        frameRectView.setDrawTextColor(textColor);
        return this;
    }

    /**
     * 设置提示文字大小
     *
     * @param textSize
     *
     * @return
     */
    public CaptureView setDrawTextSize(int textSize) {
        frameRectView.setDrawTextSize(textSize);
        return this;
    }


    /**
     * 设置提示文字内容
     *
     * @param text
     *
     * @return
     */
    public CaptureView setDrawText(String text, boolean isBottom) {
        // Passes 0 for size and colour, leaving the overlay to decide what those values mean.
        return setDrawText(text, isBottom, 0);
    }

    /**
     * 设置提示文字内容
     *
     * @param text
     * @param topMargin
     *
     * @return
     */
    public CaptureView setDrawText(String text, boolean isBottom, int topMargin) {
        return setDrawText(text, 0, 0, isBottom, topMargin);
    }

    /**
     * 设置提示文字内容
     *
     * @param text
     * @param textSize
     * @param textColor
     * @param topMargin
     *
     * @return
     */
    public CaptureView setDrawText(String text, int textSize, int textColor, boolean isBottom, int topMargin) {
        frameRectView.setDrawText(text, textSize, textColor, isBottom, topMargin);
        return this;
    }

    /**
     * Only applies if called before the first decoded code, since the BeepManager is created once
     * and keeps its resource.
     */
    public CaptureView setMediaResId(int mediaResId) {
        mMediaResId = mediaResId;
        return this;
    }

    /**
     * 设置扫描框的大小
     *
     * @param size
     *
     * @return
     */
    public CaptureView setFrameSize(int size) {
        frameRectView.setFrameWidth(size);
        return this;
    }

    public CaptureView setFrameTopMargin(int topMargin) {
        frameRectView.setFrameTopMargin(topMargin);
        return this;
    }

    public CaptureView toggleLight(boolean on) {
        return this;
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stops the preview and drops both references; because mCamera is then null, a later onResume
     * rebuilds the view through init.
     */
    public void stop() {
        try {
            if (null != mCamera) {
                mCamera.stopPreview();
                mCamera = null;
            }
            if (mPreview != null) {
                mPreview.surfaceDestroyed(mPreview.mHolder);
                mPreview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
