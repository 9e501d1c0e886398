/*
 * Shows a bitmap fitted inside the view and records one-finger freehand strokes on it, while two
 * fingers zoom and pan and public calls rotate it in 90-degree steps, undo the last stroke or
 * clear all strokes. Layout params must be set before setBitmap, because the view size read from
 * them drives the fit-to-view scale and offsets in initScreenRect. Finished strokes are kept as
 * CanvasPath objects in mPathStack and also painted into markBitmap, a mutable copy of the source
 * image. Rotation, undo and clear rebuild markBitmap from a fresh copy and replay the stack.
 * onDraw stacks the mosaic image, the source image, markBitmap and the stroke still in progress
 * under one scale-and-translate transform. toX/toY convert screen points to bitmap coordinates,
 * and toTransX/toTransY invert that mapping.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CanvasViewLib extends View implements
        CanvasTouchZoom.onTouchZoom, CanvasTouchPen.onTouchPen {
    private float mRotateDegree = 0;
    private int mOriginalWidth;
    private int mOriginalHeight;
    private float mWidth;
    private float mHeight;
    private Paint screenRectPaint;
    private Paint maskPaint;
    private Rect screenRect;
    private float mTransX = 0.0f; //记录图片移动偏移量
    private float mTransY = 0.0f; //记录图片移动偏移量
    /**
     * Set through setModel but not read by the touch or drawing code here.
     */
    private CanvasModel model = CanvasModel.PEN;
    private CanvasTouchZoom touchZoom;
    private CanvasTouchPen touchPen;
    /**
     * User zoom factor multiplied on top of initScale; reset to 1 by initScreenRect and kept
     * within 1 to 4 by the pinch handler.
     */
    private float totalScale;
    private float totalWidth;
    private float totalHeight;

    /**
     * Every finished stroke in drawing order; undo removes the last entry, and rotation replays
     * all of them onto a new mark bitmap.
     */
    private List<CanvasPath> mPathStack = new ArrayList<>();
    private int mStrokeWidth = 8;
    private Paint mPaint;
    /**
     * Screen offset that centres the fitted image in the view; mTransX/mTransY are added on top of
     * it.
     */
    private float mCentreTranX;
    private float mCentreTranY;
    /**
     * Bitmap-space point that was under the pinch centre, kept so zooming can hold that point
     * under the fingers.
     */
    private float mToucheCentreXOnGraffiti;
    private float mToucheCentreYOnGraffiti;
    private float mTouchCentreX;
    private float mTouchCentreY;
    private float mOldDist;
    private float mNewDist;
    private float mOldScale;
    /**
     * Fit-to-view factor from bitmap pixels to view pixels, chosen by initScreenRect so the whole
     * image fits.
     */
    private float initScale;
    private float initWidth;
    private float initHeight;
    /**
     * Source image plus all committed strokes, drawn through markCanvas.
     */
    private Bitmap markBitmap;
    private Canvas markCanvas;
    /**
     * True after a second finger lands, so the next single-finger move starts a fresh stroke
     * instead of joining the old one.
     */
    boolean mIsBusy = false;
    private OnCanvasCallback mCallback;
    private CanvasBitmap sourceBitmap;

    private GestureDetector mGestureDetector;

    private static final String TAG = "CanvasViewLib";

    public CanvasViewLib(Context context) {
        this(context, null);
    }

    public CanvasViewLib(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasViewLib(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBase();

        // Only a confirmed single tap is handled, and it is forwarded to the callback.
        // onTouchEvent skips its own handling whenever the detector reports the event as consumed.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {


                Log.v(TAG, "onSingleTapConfirmed()");

                if (mCallback != null)
                    mCallback.onSingleTap();
                return true;
            }

        });

    }

    /**
     * 默认大小为该View的大小
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The width and height in the params are used directly as the view size in pixels for
        // fitting the image, so they must be concrete sizes before setBitmap is called.
        this.mWidth = params.width;
        this.mHeight = params.height;
        centerPointX = mWidth / 2;
        centerPointY = mHeight / 2;
    }

    private float centerPointX;
    private float centerPointY;

    private void initBase() {
        screenRect = new Rect();
        screenRectPaint = new Paint();
        screenRectPaint.setAntiAlias(true);
        // Paints for the outline and shading around screenRect, drawn by drawMask.
        screenRectPaint.setColor(Color.parseColor("#6FA24E"));
        screenRectPaint.setStyle(Paint.Style.STROKE);
        screenRectPaint.setStrokeWidth(1);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#50000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        mPaintColor = Color.BLACK;
        // Both helpers get this view as listener and the pen helper is seeded with the current
        // colour, stroke width and rotation. onTouchEvent below does its own gesture handling.
        touchZoom = new CanvasTouchZoom();
        touchZoom.setListener(this);
        touchPen = new CanvasTouchPen();
        touchPen.setListener(this);
        touchPen.setmPaintColor(mPaintColor);
        touchPen.setmPaintSize(mStrokeWidth);
        touchPen.setmRotateDegree((int)mRotateDegree);
    }

    public void setOnCallback(OnCanvasCallback cb) {
        mCallback = cb;
    }

    /**
     * 每次旋转90度
     */
    public void addDegree() {
        // Adding 360 before the modulo keeps the result in 0..359; from 270 the sum is 720, which
        // gives 0. Rotating resets zoom and pan and replays the strokes.
        mRotateDegree = (mRotateDegree + 90 + 360) % 360;
        initScreenRect();
    }

    public void subDegree() {
        // From 0 this gives (0 - 90 + 360) % 360 = 270, so the value never goes negative.
        mRotateDegree = (mRotateDegree - 90 + 360) % 360;
        initScreenRect();
    }

    public void setPaintColor(int color) {
        // Changes only future strokes; each stored CanvasPath keeps the colour it was created
        // with.
        mPaintColor = color;
        mPaint.setColor(color);
        touchPen.setmPaintColor(mPaintColor);
    }

    public void release() {
        // Frees the wrapped image, the mark layer and the mosaic. Afterwards onDraw draws nothing
        // and touches return false until setBitmap is called again.
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }
        if (markBitmap != null) {
            if (!markBitmap.isRecycled()) {
                markBitmap.recycle();
            }
            markBitmap = null;
        }
        if (mMosaicImage != null) {
            if (!mMosaicImage.isRecycled()) {
                mMosaicImage.recycle();
            }
            mMosaicImage = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        // 设置背景图。如果已经存在一张背景图，则先回收它
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // Builds the mosaic layer from the raw bitmap first, then wraps the bitmap together with
        // the current view size.
        initbitmap(bitmap);
        sourceBitmap = new CanvasBitmap(bitmap, mWidth, mHeight);

        mOriginalWidth = sourceBitmap.getWidth();
        mOriginalHeight = sourceBitmap.getHeight();
        Log.v(TAG, "mWidth = "+mWidth + ",mHeight = ,mOriginalWidth = "+mOriginalWidth+",mOriginalHeight = "+mOriginalHeight);

        // Integer division: a 1001-pixel width gives a pivot of 500. The pen helper and each new
        // CanvasPath rotate strokes around this pivot.
        mOriginalPivotX = mOriginalWidth / 2;
        mOriginalPivotY = mOriginalHeight / 2;

        touchPen.setmOriginalPivotX(mOriginalPivotX);
        touchPen.setmOriginalPivotY(mOriginalPivotY);

        // Fits the new image to the view and rebuilds the mark layer, so setBitmap must come after
        // the view size is known.
        initScreenRect();
    }

    public void setModel(CanvasModel model) {
        this.model = model;
    }

    private void initScreenRect() {
        // Called after every image change or rotation, it drops any zoom and pan. It fits the
        // rotated image by its larger ratio, e.g. a 2000x1000 image in a 1000x800 view gives
        // scale_x 2 and scale_y 1.25, so initScale 0.5 and a fitted size of 1000x500. That size is
        // centred with mCentreTranY 150 and screenRect (0,150,1000,650).
        totalScale = 1.0F;
        Log.d(TAG, "initScreenRect:mRotateDegree= "+mRotateDegree );
        // The width and height are read only after the degree is applied, so a 90 or 270 turn uses
        // the swapped dimensions in the fit.
        sourceBitmap.setDegree(mRotateDegree);
        touchPen.setmRotateDegree((int)mRotateDegree);
        int gw = sourceBitmap.getWidth();
        int gh = sourceBitmap.getHeight();
        float scale_x = gw * 1.0f / mWidth;
        float scale_y = gh * 1.0f / mHeight;
        if (scale_x > scale_y) {
            initScale = 1 / scale_x;
            initWidth = mWidth;
            initHeight = gh * initScale;
        } else {
            initScale = 1 / scale_y;
            initWidth = gw * initScale;
            initHeight = mHeight;
        }
        Log.d(TAG, "initScreenRect: initScale=" + initScale + " totalScale="+totalScale);
        mCentreTranX = (mWidth - initWidth) / 2;
        mCentreTranY = (mHeight - initHeight) / 2;
        mTransX = 0;
        mTransY = 0;
        // The flattened mark layer cannot be rotated, so it is recreated from the rotated source
        // and every stored stroke is redrawn with the new angle.
        initMarkCanvas();
        if (mPathStack.size() > 0) {
            for (CanvasPath path : mPathStack) {
                mPaint.setColor(path.mColor);
                markCanvas.drawPath(path.getPath((int)mRotateDegree), mPaint);
            }
        }
        // Restores the user's colour after the replay left mPaint on the last stroke's colour.
        mPaint.setColor(mPaintColor);
        screenRect.left = (int) (mWidth - initWidth) / 2;
        screenRect.top = (int) (mHeight - initHeight) / 2;
        screenRect.right = (int) (screenRect.left + initWidth);
        screenRect.bottom = (int) (screenRect.top + initHeight);
        invalidate();
    }

    public Bitmap getMarkBitmap() {
        return markBitmap;
    }

    private void initMarkCanvas() {
        // Recycles the old layer before replacing it. The copy is mutable so markCanvas can draw
        // on it, and it uses RGB_565, which has no alpha.
        if (markBitmap != null) {
            if (!markBitmap.isRecycled()) {
                markBitmap.recycle();
            }
            markBitmap = null;
        }
        markBitmap = sourceBitmap.getBitmap().copy(Bitmap.Config.RGB_565, true);
        markCanvas = new Canvas(markBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setBitmap has run, or after release.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || markBitmap.isRecycled())
        {
            Log.d(TAG, "onDraw: sourceBitmap=null");
            return;
        }
        Log.d(TAG, "onDraw.....");
        canvas.save();
        drawBitmap(canvas);
        canvas.restore();
    }

    private Paint mMosaicPaint;
    Bitmap mImage = null;
    Bitmap mMosaicImage = null;
    private RectF mFrame = new RectF();

    private void drawBitmap(Canvas canvas) {
        // The canvas is scaled first, so both offsets are divided by the total scale to stay in
        // screen pixels. With initScale 0.5 and totalScale 2 the scale is 1 and the offsets pass
        // through unchanged. The X and Y lines compute the same value in different orders.
        float tX = mCentreTranX + mTransX;
        float tY = (mCentreTranY + mTransY) / (initScale * totalScale);
        canvas.scale(initScale * totalScale, initScale * totalScale);  //初始放缩为全屏显示 totalScale=1
        canvas.translate(tX / (initScale * totalScale), tY);
        canvas.save();

        // The small mosaic is stretched over mFrame, the full bitmap size in bitmap units, so each
        // source pixel of it becomes a large block.
        canvas.drawBitmap(mMosaicImage, null, mFrame, mMosaicPaint);

        //绘制初始图像，即mBitmap
        canvas.drawBitmap(sourceBitmap.getBitmap(), 0, 0, null);
        //绘制画笔轨迹
        canvas.drawBitmap(markBitmap, 0, 0, null);
        //绘制在没松手过程中当前的路径轨迹，没有mark这一步骤，所以不能用上面的markCanvas来绘制
        if (mIsPainting) {
            // The stroke under the finger is not yet in markBitmap, so it is painted directly each
            // frame until the finger lifts.
            if (null != mCurrPath) {
                //move中不停的画线
                canvas.drawPath(mCurrPath, mPaint);
            }
        }
        canvas.restore();
    }

    private void drawMask(Canvas canvas) {
        // Outlines screenRect and shades the four bands of the view outside it.
        canvas.drawRect(screenRect, screenRectPaint);
        canvas.drawRect(0, 0, screenRect.left, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, 0, screenRect.right, screenRect.top,
                maskPaint);
        canvas.drawRect(screenRect.right, 0, mWidth, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, screenRect.bottom, screenRect.right,
                mHeight, maskPaint);
    }

    /**
     * Rough count of fingers down: DOWN sets 1, each extra pointer adds 1 and each pointer lift
     * subtracts 1.
     */
    private int mTouchMode;
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_SINGLE = 1;
    private static final int TOUCH_MODE_MULTI = 2;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mTouchX;
    private float mTouchY;
    private float mTouchDownY;
    private float mTouchDownX;
    private int mPaintColor;
    private Path mTmpPath;
    private Path mCurrPath;
    private float mOriginalPivotX;
    private float mOriginalPivotY;
    private boolean mIsPainting;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.v("fortest", "pointer count:" + event.getPointerCount() + "，action:" + (event.getAction() & MotionEvent.ACTION_MASK));

        // Without an image there are no coordinates to map into, so touches are not consumed.
        if (null == sourceBitmap){
            return false;
        }

        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = TOUCH_MODE_SINGLE;
                mLastTouchX = mTouchX = mTouchDownX = event.getX();
                mLastTouchY = mTouchY = mTouchDownY = event.getY();

                mIsBusy = false;
                mTmpPath = new Path();
                // Points are stored in bitmap coordinates through toX/toY, so a stroke stays
                // attached to the image under later zoom and pan.
                mTmpPath.moveTo(toX(mTouchDownX), toY(mTouchDownY));
                mIsPainting = true;
                setIsPainting(true);
                setCurrPath(mTmpPath);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchMode++;
                mOldScale = getScale();
                // The starting spacing, scale and pinch centre are the reference values for every
                // later move of this gesture.
                mOldDist = spacing(event);
                mTouchCentreX = (event.getX(0) + event.getX(1)) / 2;
                mTouchCentreY = (event.getY(0) + event.getY(1)) / 2;
                mToucheCentreXOnGraffiti = toX(mTouchCentreX);
                mToucheCentreYOnGraffiti = toY(mTouchCentreY);
                mIsBusy = true;
                // A second finger cancels live drawing; the unfinished path is not added to the
                // stack.
                mIsPainting = false;
                setIsPainting(false);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode--;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode < TOUCH_MODE_MULTI) {
                    // Move pen
                    if (mIsBusy) {
                        mIsBusy = false;
                        mLastTouchX = mTouchX = mTouchDownX = event.getX();
                        mLastTouchY = mTouchY = mTouchDownY = event.getY();
                        mTmpPath.reset();
                        mTmpPath.moveTo(toX(mTouchDownX), toY(mTouchDownY));
                        mIsPainting = true;
                        setIsPainting(true);
                        setCurrPath(mTmpPath);
                    } else {
                        mLastTouchX = mTouchX;
                        mLastTouchY = mTouchY;
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                        //二阶贝塞尔轨迹平滑处理
                        mTmpPath.quadTo(toX(mLastTouchX), toY(mLastTouchY), toX((mTouchX + mLastTouchX) / 2),
                                toY((mTouchY + mLastTouchY) / 2));
                        invalidate();
                    }
                } else {
                    mNewDist = spacing(event);
                    // Spacing changes above 20 px count as a pinch zoom; smaller changes count as
                    // a two-finger pan.
                    if (Math.abs(mNewDist - mOldDist) > 20f) {
                        float newDist = spacing(event);
                        // The scale is relative to the gesture's start, e.g. mOldScale 1, old
                        // spacing 200 and new spacing 500 give 2.5. The result is clamped to 1..4,
                        // then the translation is recomputed so the bitmap point first under the
                        // pinch centre stays under it.
                        float newScale = mOldScale * (newDist / mOldDist);
                        // Set boundaries
                        newScale = newScale > 4.f ? 4.f : newScale;
                        newScale = newScale < 1.f ? 1.f : newScale;
                        setScale(newScale);
                        float x = toTransX(mTouchCentreX, mToucheCentreXOnGraffiti);
                        float y = toTransY(mTouchCentreY, mToucheCentreYOnGraffiti);
                        this.setTrans(x, y);
                    } else {
                        float x = (event.getX(0) + event.getX(1)) / 2;
                        float y = (event.getY(0) + event.getY(1)) / 2;
                        float tmpDx = x - mTouchCentreX;
                        float tmpDy = y - mTouchCentreY;
                        this.setTrans(getTransX() + tmpDx, getTransY() + tmpDy);
                        mTouchCentreX = x;
                        mTouchCentreY = y;
                        // The pan branch moves the reference centre and spacing forward, so later
                        // zoom checks compare against the current finger spacing.
                        mOldDist = spacing(event);
                        mToucheCentreXOnGraffiti = toX(mTouchCentreX);
                        mToucheCentreYOnGraffiti = toY(mTouchCentreY);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchMode = TOUCH_MODE_NONE;
                // After a pinch (mIsBusy) lifting the finger records nothing.
                if (!mIsBusy) {
                    mLastTouchX = mTouchX;
                    mLastTouchY = mTouchY;
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    //表示没有滑动事件，不生成轨迹
                    if (mTouchDownX == mTouchX && mTouchDownY == mTouchY &&
                            mTouchDownX == mLastTouchX && mTouchDownY == mLastTouchY) {
                        break;
                    }

                    if (mIsPainting) {
                        //二阶贝塞尔轨迹平滑处理
                        mTmpPath.quadTo(toX(mLastTouchX), toY(mLastTouchY), toX((mTouchX + mLastTouchX) / 2),
                                toY((mTouchY + mLastTouchY) / 2));
                        // The finished path is stored with its width, colour, the current rotation
                        // and the pivot so it can be replayed after rotation or undo. It is then
                        // painted into the mark layer right away.
                        CanvasPath canvasPath = CanvasPath.toPath(mStrokeWidth, mPaintColor, mTmpPath, (int)mRotateDegree, mOriginalPivotX, mOriginalPivotY);
                        addPath(canvasPath);
                        draw(canvasPath);
                        mIsPainting = false;
                        setIsPainting(false);
                    }
                    invalidate();
                }
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        // Uses only the first two pointers; callers reach it only with at least two fingers down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void clearOnce() {
        // A single stroke cannot be removed from the flattened layer, so the layer is recreated
        // from the source and the remaining strokes are replayed. The callback is told when no
        // undo is left.
        if (null != mPathStack && mPathStack.size() > 0) {
            mPathStack.remove(mPathStack.size() - 1);
            initMarkCanvas();
            if (mPathStack.size() > 0) {
                for (CanvasPath cPath : mPathStack) {
                    mPaint.setColor(cPath.mColor);
                    markCanvas.drawPath(cPath.getPath((int)mRotateDegree), mPaint);
                }
            }
            invalidate();
        }
        mPaint.setColor(mPaintColor);
        if (mPathStack.size() <= 0 && null != mCallback) {
            mCallback.onUndoStateChanged(false);
        }
    }

    public void clearAll() {
        // The callback always gets false, even if the stack was already empty.
        if (null != mPathStack && mPathStack.size() > 0) {
            mPathStack.clear();
            initMarkCanvas();
            invalidate();
        }
        if (null != mCallback) {
            mCallback.onUndoStateChanged(false);
        }
    }

    private void judgePosition() {
        // Keeps the image covering screenRect. If the scaled width fits inside it, the image is
        // re-centred. Otherwise it is clamped, e.g. initWidth 1000 at totalScale 2 gives 2000 wide
        // in a 0..1000 rect, so mTransX +50 becomes 0 and -1200 becomes -1000.
        if (initWidth * totalScale <= screenRect.width()) {
            mTransX = 0;
        } else if (mTransX + mCentreTranX > screenRect.left) {
            mTransX = 0;
        } else if (mTransX + mCentreTranX + initWidth * totalScale < screenRect.right) {
            mTransX = screenRect.right - mCentreTranX - initWidth * totalScale;
        }
        if (initHeight * totalScale <= screenRect.height()) {
            mTransY = 0;
        } else if (mTransY + mCentreTranY > screenRect.top) {
            mTransY = 0;
        } else if (mTransY + mCentreTranY + initHeight * totalScale < screenRect.bottom) {
            mTransY = screenRect.bottom - mCentreTranY - initHeight * totalScale;
        }
    }

    @Override
    public void setScale(float scale) {
        // Callers should give a new translation afterwards, as the pinch handler does, because
        // here only the existing offset is clamped.
        totalScale = scale;
        judgePosition();
        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;
        invalidate();
    }

    @Override
    public void setTrans(float matrixTransX, float matrixTransY) {
        // The requested offset is accepted first and then clamped by judgePosition, so
        // getTransX/getTransY may return a different value than was passed.
        mTransX = matrixTransX;
        mTransY = matrixTransY;
        judgePosition();
        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;
        invalidate();
    }

    @Override
    public float getScale() {
        return totalScale;
    }

    @Override
    public float getTransX() {
        return mTransX;
    }

    @Override
    public float getTransY() {
        return mTransY;
    }

    @Override
    public float toTransX(float touchCentreX, float clickOnGraffitiX) {
        // Inverse of toX: the offset that puts bitmap point clickOnGraffitiX under screen point
        // touchCentreX at the current scale. For example, s=2, mCentreTranX 0, bitmap x 100 and
        // screen x 300 give an offset of 100.
        return (touchCentreX - clickOnGraffitiX * (initScale * totalScale) - mCentreTranX);
    }

    @Override
    public float toTransY(float touchCentreY, float clickOnGraffitiY) {
        return (touchCentreY - clickOnGraffitiY * (initScale * totalScale) - mCentreTranY);
    }

    @Override
    final public float toX(float xx) {
        // Screen to bitmap coordinates. With initScale 0.5, totalScale 2, mCentreTranX 0 and
        // mTransX -100, screen x 300 maps to bitmap x 400.
        return (xx - mCentreTranX - mTransX) / (initScale * totalScale);
    }

    @Override
    final public float toY(float yy) {
        return (yy - mCentreTranY - mTransY) / (initScale * totalScale);
    }

    @Override
    public void onFlingLeft() {
        Log.d(TAG, "onFlingLeft: ");
    }

    @Override
    public void onFlingRight() {
        Log.d(TAG, "onFlingRight: ");
    }

    @Override
    public void setCurrPath(Path currPath) {
        mCurrPath = currPath;
    }

    @Override
    public void setIsPainting(boolean isPainting) {
        mIsPainting = isPainting;
    }

    @Override
    public void addPath(CanvasPath canvasPath) {
        mPathStack.add(canvasPath);
        if (null != mCallback) {
            mCallback.onUndoStateChanged(true);
        }
    }

    @Override
    public void draw(CanvasPath canvasPath) {
        Log.e(TAG, "draw  CanvasPath path..............");
        // Leaves mPaint on this stroke's width and colour; the undo and rotation replays change
        // only the colour.
        mPaint.setStrokeWidth(canvasPath.mStrokeWidth);
        mPaint.setColor(canvasPath.mColor);
        markCanvas.drawPath(canvasPath.getPath((int)mRotateDegree), mPaint);
    }

    private void initbitmap(Bitmap bitmap) {
        mImage = bitmap;
        makeMosaicBitmap();
        // mFrame is the full bitmap size, the target rectangle for the stretched mosaic in
        // drawBitmap.
        mFrame.set(0, 0, mImage.getWidth(), mImage.getHeight());
    }

    private void makeMosaicBitmap() {
        mFrame.set(0, 0, mImage.getWidth(), mImage.getHeight());
        // The mosaic is built only while none exists; release() clears it. Each side is divided by
        // 64 and rounded, with at least 8, so 1280x720 gives 20x11. Filtering is turned off so the
        // upscale keeps hard blocks.
        if (mMosaicImage == null && mImage != null) {
            int width = Math.round(mImage.getWidth() / 64.0f);
            int height = Math.round(mImage.getHeight() / 64.0f);
            width = Math.max(width, 8);
            height = Math.max(height, 8);

            if (mMosaicPaint == null) {
                mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                //上一个画刷的效果和现在的画刷效果进行过滤处理，达到自己想要的效果
                mMosaicPaint.setFilterBitmap(false);
                // SRC_IN keeps the mosaic's colour only where the destination already has pixels.
                mMosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }

            mMosaicImage = Bitmap.createScaledBitmap(mImage, width, height, false);
        }
    }

    public List<CanvasPath> getmPathStack() {
        // Returns the live list, so changes made by the caller affect undo and replay directly.
        return mPathStack;
    }

    public void setmPathStack(List<CanvasPath> mPathStack) {
        // Replaces the stroke list without redrawing. The mark layer shows the new strokes only
        // after the next rotation, setBitmap or undo rebuilds it.
        this.mPathStack = mPathStack;
    }
}
