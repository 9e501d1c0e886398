/*
 * Embeds a camera scanner in a layout by placing a full-size SurfaceView for the preview under a
 * FrameRectView overlay. The host must forward its onResume and onPause. onResume either opens the
 * camera at once or waits for surfaceCreated. initCamera then sizes the preview to the camera's
 * aspect ratio, maps the overlay's scan square into camera-resolution crop values and creates the
 * CaptureActivityHandler. Decoded text comes back through handleDecode, which beeps, passes the
 * text to the OnResultListener, hides the laser and schedules a preview restart; the chainable
 * setters forward styling to the overlay.
 */
package com.zbar.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.zbar.core.util.BeepManager;
import com.zbar.core.util.FrameRectView;
import com.zbar.core.util.OnResultListener;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.CaptureActivityHandler;

import java.io.IOException;

public class CaptureView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CaptureView";

    /**
     * Created lazily by initCamera or restartPreviewAfterDelay and set back to null in onPause.
     * getHandler exposes it, so it is null until the camera has been opened.
     */
    private CaptureActivityHandler handler;

    /**
     * Tracks whether the preview surface exists. surfaceCreated sets it, surfaceDestroyed clears
     * it, and onResume reads it to decide whether to open the camera right away.
     */
    private boolean hasSurface;

    private SurfaceHolder surfaceHolder;

    private BeepManager mBeepManager;

    private int mMediaResId = R.raw.beep;

    /**
     * This crop origin and the crop size below are in camera-resolution pixels, written by
     * initCamera from the overlay's scan square. They stay 0 until the camera opens successfully.
     */
    private int x = 0;

    private int y = 0;

    private int cropWidth = 0;

    private int cropHeight = 0;

    private OnResultListener listener;

    /**
     * Without a listener, handleDecode still beeps but neither hides the laser nor asks for a
     * preview restart.
     */
    public void setOnHandleResult(OnResultListener l) {
        listener = l;
    }

    private boolean isNeedCapture = false;
    private Context mInstance;
    private SurfaceView surfaceView;

    public CaptureView(Context context) {
        this(context,null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CaptureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mInstance = context;
        init();
    }

    private FrameRectView frameRectView;

    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    public void setNeedCapture(boolean isNeedCapture) {
        this.isNeedCapture = isNeedCapture;
    }

    public int getCaptureX() {
        return x;
    }

    /**
     * Takes an int, so it overloads View.setX(float) rather than overriding it; it only stores the
     * crop origin and never moves the view, and setY works the same way.
     */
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

    /**
     * The overlay is added after the surface so FrameLayout draws it on top. Both fill the layout
     * until initCamera resizes the surface.
     */
    protected void init(){
        CameraManager.init(mInstance);
        hasSurface = false;
        surfaceView = new SurfaceView(mInstance);
        addView(surfaceView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(frameRectView = new FrameRectView(mInstance),ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 完成外部宿主 Activity 以及 Fragment 的生命周期
     */
    public void onResume(){
        // The BeepManager only exists after the first decode, so on a first resume there is
        // nothing to refresh.
        if (mBeepManager != null) {
            mBeepManager.updatePrefs();
        }

        surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }


    public void onPause(){
        if (mBeepManager != null) {
            mBeepManager.close();
        }

        // The decode handler is stopped and cleared before the camera driver is closed, so the
        // next initCamera or restartPreviewAfterDelay builds a fresh one. hasSurface is left
        // unchanged, so if the surface survives the pause, the next onResume reopens the camera
        // directly.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * 重新渲染
     * @param delayMS 重新渲染所需时间
     */
    public void restartPreviewAfterDelay(long delayMS) {
        // The laser reappears after the same delay the handler waits before restarting the
        // preview, and showLaserDelay cancels any earlier pending reveal.
        frameRectView.showLaserDelay(delayMS);
        try {
            // With no handler, for example after onPause, a new one is created at once instead of
            // after delayMS. Otherwise the restart message is queued with the delay.
            if (handler == null) {
                handler = new CaptureActivityHandler(this);
            } else {
                handler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
            }
        }catch (Exception e){
            Log.d(TAG, "restartPreviewAfterDelay: "+e.toString());
        }
    }

    public void handleDecode(final String result) {
        Log.e(TAG, "handleDecode: " + result );
        // Created on the first decode with the current mMediaResId, so setMediaResId only has an
        // effect if called before the first result.
        if (mBeepManager == null) {
            mBeepManager = new BeepManager(getContext());
            mBeepManager.setMediaResId(mMediaResId);
        }
        mBeepManager.playBeepSoundAndVibrate();

        if (listener != null) {
            listener.handleResult(result);
            frameRectView.setShowLaser(false);
            // Only reached when a listener is set: the laser stays hidden, and the preview restart
            // and laser reveal are both scheduled 5000 ms later.
            restartPreviewAfterDelay(5000L);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Opens the camera on the surfaceHolder field rather than a parameter from the
            // callback, so onResume must have run first to set that field.
            CameraManager.get().openDriver(surfaceHolder);
            Point point =  CameraManager.get().getCameraResolution();
            // 让预览画面比例与相机分辨率比例一致
            int screenWidth = surfaceView.getWidth();
            int cameraWidth = point.x;
            int cameraHeight = point.y;
            // The formula pairs view width with camera height, treating the preview as rotated.
            // Example: a surface 1080 wide with a 1920x1080 camera gives height 1080*1920/1080 =
            // 1920. If the surface is 2160 tall that is too short, so height becomes 2160 and
            // width 2160*1080/1920 = 1215, and the preview overflows one side instead of leaving
            // gaps.
            int finalWidth = screenWidth;
            int finalHeight = screenWidth * cameraWidth / cameraHeight;
            if(finalHeight < surfaceView.getHeight()){
                finalHeight = surfaceView.getHeight();
                finalWidth = surfaceView.getHeight() * cameraHeight / cameraWidth;
            }
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = finalWidth ;
            layoutParams.height = finalHeight;
            surfaceView.setLayoutParams(layoutParams);

            // getFrame2 is a square with its own size that shares only its top with the drawn
            // frame, so the crop can differ from the box the user sees.
            Rect rect = frameRectView.getFrame2();
            int rectWidth = rect.right - rect.left;
            int rectHeight = rect.bottom - rect.top;

            // 把扫描框换算到相机分辨率坐标中的裁剪区域
            int x = rect.left * point.y / frameRectView.getWidth();
            int y = rect.top * point.x / frameRectView.getHeight();
            int w = rectWidth * point.y / frameRectView.getWidth();
            int h = rectHeight * point.x / frameRectView.getHeight();

            Log.d(TAG, "initCamera: rect="+rect.toString());
            Log.d(TAG, "initCamera: x="+x+" y = "+y+" w="+w+" h = "+h);
            setX(x);
            setY(y);
            setCropWidth(w);
            setCropHeight(h);

            setNeedCapture(false);
        } catch (IOException ioe) {
            Log.d(TAG, "initCamera: "+ioe.toString());
            return;
        } catch (RuntimeException e) {
            Log.d(TAG, "initCamera: "+e.toString());
            return;
        }
        // Reached only when opening and measuring both succeeded; an existing handler is reused.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second callback from reopening the camera. initCamera receives the
        // field set in onResume, not the holder argument.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
       hasSurface = false;
    }

    /**
     * Overrides View.getHandler to return the decode handler instead of the view's own UI-thread
     * handler. It returns null before the camera opens and after onPause.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    //---  code scanner option config

    /**
     * Sets the laser animation's color to the given color.
     *
     * @param laserColor the color to apply
     */
    public CaptureView setLaserColor(int laserColor) {
        frameRectView.setLaserColor(laserColor);
        return this;
    }

    /**
     * Sets the laser line's height to the given pixel size.
     *
     * @param laserLineHeight the height in pixels
     */
    public CaptureView setLaserLineHeight(int laserLineHeight) {
        frameRectView.setLaserLineHeight(laserLineHeight);
        return this;
    }

    /**
     * Sets the laser scanning frame's bound color to the given color.
     *
     * @param laserFrameBoundColor the color to apply
     */
    public CaptureView setLaserFrameBoundColor(int laserFrameBoundColor) {
        frameRectView.setCornerColor(laserFrameBoundColor);
        return this;
    }

    /**
     * Sets the length of the edges of the laser scanning frame's corners.
     *
     * @param laserFrameCornerLength the corner edges' length in pixels
     */
    public CaptureView setLaserFrameCornerLength(int laserFrameCornerLength) {
        frameRectView.setCornerLength(laserFrameCornerLength);
        return this;
    }

    /**
     * Sets the width of the strokes used to draw the laser scanning frame's corners.
     *
     * @param laserFrameCornerWidth the stroke width in pixels
     */
    public CaptureView setLaserFrameCornerWidth(int laserFrameCornerWidth) {
        frameRectView.setCornerWidth(laserFrameCornerWidth);
        return this;
    }

    /**
     * draw text color
     * @param textColor
     * @return
     */
    public CaptureView setDrawTextColor(int textColor){
        frameRectView.setDrawTextColor(textColor);
        return this;
    }

    /**
     * draw text size
     * @param textSize
     * @return
     */
    public CaptureView setDrawTextSize(int textSize){
        frameRectView.setDrawTextSize(textSize);
        return this;
    }

    /**
     * draw text string
     * @param drawText text draw
     * @param isBottom is bottom or top
     * @return
     */
    public CaptureView setDrawText(String drawText, boolean isBottom) {
        // Passing 0 for size and color tells FrameRectView.setDrawText to keep its current text
        // size and color. A margin of 0 likewise keeps the current margin.
        return setDrawText(drawText,isBottom,0);
    }

    /**
     * draw text string
     * @param drawText text draw
     * @param isBottom is bottom or top
     * @param textMargin margin dp
     * @return
     */
    public CaptureView setDrawText(String drawText, boolean isBottom, int textMargin){
        return setDrawText(drawText,0,0,isBottom,textMargin);
    }

    public CaptureView setDrawText(String drawText, int drawTextSize, int drawTextColor,
                               boolean drawTextBootom, int textMargin){
        frameRectView.setDrawText(drawText, drawTextSize, drawTextColor,
                drawTextBootom, textMargin);
        return this;
    }

    /**
     * Only read when the BeepManager is first created in handleDecode.
     */
    public CaptureView setMediaResId(int resId) {
        this.mMediaResId = resId;
        return this;
    }

    /**
     * toggle camera light on/off state
     * @param mode true
     * @return
     */
    public CaptureView toggleLight(boolean mode){
        // Acts on the CameraManager singleton and changes no state in this view.
        if(mode) {
            CameraManager.get().openLight();
        }else{
            CameraManager.get().offLight();
        }
        return this;
    }

    /**
     * Recenters the drawn frame on both axes and so discards an earlier setFrameTopMargin, so call
     * setFrameTopMargin afterwards. The crop in initCamera comes from getFrame2, which takes only
     * the frame's top from this setting.
     */
    public CaptureView setFrameSize(int frameSize){
        frameRectView.setFrameWidth(frameSize);
        return this;
    }

    /**
     * set top margin
     * @param frameTopMargin
     */
    public CaptureView setFrameTopMargin(int frameTopMargin) {
        frameRectView.setFrameTopMargin(frameTopMargin);
        return this;
    }

}
