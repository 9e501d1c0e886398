/*
 * Displays a page bitmap with a stroke layer on top and lets the user zoom and pan, draw with a
 * pen, or point with a laser, depending on the current CanvasModel. Touches go to the handler for
 * that model, and the handler calls back into this view through the interfaces it implements. Zoom
 * changes redraw the view and are reported to the listener as offsets, and pen and laser points
 * are reported after being mapped back to the unrotated bitmap and divided by the bitmap's own
 * init scale. Finished strokes are kept in a list that is saved per board id and replayed whenever
 * the stroke layer is rebuilt. setLayoutParams supplies the view size that setBitmap uses, and the
 * rotate methods dereference the bitmap, so they need setBitmap to have run first.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives callbacks from four helpers: zoom gestures, local pen strokes, strokes received from
 * elsewhere, and laser pointing.
 */
public class CanvasView extends View implements CanvasTouchZoom.OnTouchZoom, CanvasTouchPen.OnTouchPen,
        CanvasRecvPen.OnRecvPen, CanvasLaser.OnTouchLaser {
    private static final String TAG = "CanvasView";

    /**
     * Null until setBitmap and again after release; onDraw and onTouchEvent check it before doing
     * anything.
     */
    private CanvasBitmap sourceBitmap;

    //宽与长
    private float mWidth, mHeight;
    //初始化的scale（宽、长撑满）
    private float initScale;
    //postTranslate 初始值
    private float mCentreTranX, mCentreTranY;
    //用于偏移画布
    private float mTransX = 0, mTransY = 0;
    //用于对图像执行旋转
    private float mRotateDegree = 0;

    //Center point of the view
    private float centerPointX, centerPointY;

    /**
     * Size of the bitmap as returned by CanvasBitmap right after creation, before any rotation is
     * applied.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    //original pivot point
    private float mOriginalPivotX;
    private float mOriginalPivotY;
    //用于绘制涂鸦的图片
    private Bitmap markBitmap;
    private Canvas markCanvas;
    //初始化宽、高
    private float initWidth, initHeight;
    //总缩放比例（包括初始缩放+手动缩放）
    private float totalScale;
    /**
     * Scaled size of the fitted image on screen; refreshed in initScreenRect, setScale and
     * setTrans and passed to the listener.
     */
    private float totalWidth, totalHeight;
    /**
     * With mCurrPath, lets drawBitmap preview the stroke still being drawn before it is committed
     * to markBitmap.
     */
    private boolean mIsPainting;
    private Path mCurrPath;
    private CanvasModel model = CanvasModel.ZOOM;
    //笔涂鸦model
    private CanvasTouchZoom touchZoom;
    private CanvasTouchPen touchPen;
    private CanvasRecvPen recvPen;
    private CanvasLaser canvasLaser;
    //涂鸦画笔Paint
    private Paint mPaint;
    private int mPaintColor;
    private String mPaintColorStr;
    private Paint screenRectPaint;
    /**
     * Area of the fitted image at scale 1 in view pixels; outside it is darkened, and pans are
     * clamped against it.
     */
    private Rect screenRect;
    private Paint maskPaint;
    /**
     * Finished strokes in drawing order; its size is the sort number given to the next stroke.
     */
    private List<CanvasAction> mPathStack = new ArrayList<>();
    private int mStrokeWidth = 4;
    private CanvasListener listener;
    private String boardId;

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenRect = new Rect();
        initBase();
    }

    public void setListener(CanvasListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The size comes from the layout params rather than from measurement, so these should be
        // pixel sizes; the laser gets the same size.
        mWidth = params.width;
        mHeight = params.height;

        centerPointX = mWidth / 2;
        centerPointY = mHeight / 2;
        canvasLaser.setSize(mWidth, mHeight);
    }

    /**
     * Pen colour is kept in mPaint, touchPen and recvPen; setPaintColor updates all three, so they
     * start out matching here.
     */
    private void initBase() {
        this.setDrawingCacheEnabled(true);
        screenRectPaint = new Paint();
        screenRectPaint.setAntiAlias(true);
        screenRectPaint.setColor(this.getResources().getColor(R.color.color_e60012));
        // 设置画笔为空心矩形(即只有边框)  
        screenRectPaint.setStyle(Paint.Style.STROKE);
        // 指定矩形的线宽  
        screenRectPaint.setStrokeWidth(5.0f);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(getResources().getColor(R.color.color_7f000000));
        maskPaint.setStyle(Paint.Style.FILL);
        //涂鸦画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaintColor = Color.BLACK;
        mPaintColorStr = "000000";
        mPaint.setColor(mPaintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);

        touchZoom = new CanvasTouchZoom();
        touchZoom.setListener(this);
        touchPen = new CanvasTouchPen();
        touchPen.setListener(this);
        // Rotation is still 0 at this point; initScreenRect pushes later values to both pen
        // handlers.
        touchPen.setmPaintColor(mPaintColor);
        touchPen.setmRotateDegree((int) mRotateDegree);
        recvPen = new CanvasRecvPen();
        recvPen.setListener(this);
        recvPen.setmPaintColor(mPaintColor);
        recvPen.setmPaintSize(mStrokeWidth);
        recvPen.setmRotateDegree((int) mRotateDegree);
        canvasLaser = new CanvasLaser(getContext());
        canvasLaser.setListener(this);

    }

    public void addDegree() {
        mRotateDegree += 90;
        // Adding 360 before the modulo keeps the result non-negative, so 0 - 90 becomes 270.
        mRotateDegree = (mRotateDegree + 360) % 360;
        initScreenRect();
    }

    public void setRotateDegree(int degree) {
        mRotateDegree = degree;
        // Maps -90 to 270 and 450 to 90; a degree below -360 still gives a negative result.
        mRotateDegree = (mRotateDegree + 360) % 360;
        initScreenRect();
    }

    public void subDegree() {
        mRotateDegree -= 90;
        mRotateDegree = (mRotateDegree + 360) % 360;
        initScreenRect();
    }

    /**
     * Expects six hex digits without '#', for example "FF0000"; Color.parseColor throws
     * IllegalArgumentException on text it cannot parse.
     */
    public void setPaintColor(String color) {
        mPaintColor = Color.parseColor("#" + color);
        mPaintColorStr = color;
        mPaint.setColor(mPaintColor);
        touchPen.setmPaintColor(mPaintColor);
        recvPen.setmPaintColor(mPaintColor);
    }

    public void release() {
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }
    }

    /**
     * Uses mWidth and mHeight, so the layout params must already be set; rotation state is kept
     * and applied through initScreenRect.
     */
    public void setBitmap(Bitmap bitmap) {
        SendService.getServices().initMessage();
        sourceBitmap = new CanvasBitmap(bitmap, mWidth, mHeight);
        mOriginalWidth = sourceBitmap.getWidth();
        mOriginalHeight = sourceBitmap.getHeight();
        // Integer division, so a width of 1001 gives a pivot of 500.
        mOriginalPivotX = mOriginalWidth / 2;
        mOriginalPivotY = mOriginalHeight / 2;
        touchPen.setmOriginalPivotX(mOriginalPivotX);
        touchPen.setmOriginalPivotY(mOriginalPivotY);
        recvPen.setmOriginalPivotX(mOriginalPivotX);
        recvPen.setmOriginalPivotY(mOriginalPivotY);

        initScreenRect();
    }

    public void setModel(CanvasModel model) {
        this.model = model;
        this.invalidate();
    }

    //init some care参数
    private void initScreenRect() {
        //scale initialization
        totalScale = 1;
        Log.d(TAG, "initScreenRect:mRotateDegree= " + mRotateDegree);
        sourceBitmap.setDegree(mRotateDegree);
        touchPen.setmRotateDegree((int) mRotateDegree);
        recvPen.setmRotateDegree((int) mRotateDegree);
        recvPen.setInitScale(sourceBitmap.getInitScale());
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        // Example: a 2000x1000 bitmap in a 1000x800 view gives wRatio 2 and hRatio 1.25, so the
        // width limits the fit: initScale 0.5, initWidth 1000, initHeight 500.
        float wRatio = bitmapWidth * 1.0f / mWidth;
        float hRatio = bitmapHeight * 1.0f / mHeight;

        if (wRatio > hRatio) {
            initScale = 1 / wRatio;
            initWidth = mWidth;
            initHeight = bitmapHeight * initScale;
        } else {
            initScale = 1 / hRatio;
            initWidth = bitmapWidth * initScale;
            initHeight = mHeight;
        }

        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;
        Log.d(TAG, "initScreenRect: initScale=" + initScale + " totalScale=" + totalScale);
        //center info after initScreenRect
        mCentreTranX = (mWidth - initWidth) / 2;
        mCentreTranY = (mHeight - initHeight) / 2;

        mTransX = 0;
        mTransY = 0;
        // The new layer is empty, so every stored stroke is replayed, using the path for the
        // current rotation and the stroke's own colour.
        initMarkCanvas();

        //redraw the saved paths for the current rotation
        Log.d(TAG, "initScreenRect: mPathStack.size=" + mPathStack.size());
        if (mPathStack.size() > 0) {
            for (CanvasAction action : mPathStack) {
                mPaint.setColor(action.getmColor());
                markCanvas.drawPath(action.getPath((int) mRotateDegree), mPaint);
            }
        }
        // mPaint is shared with the live preview, so the user's colour is restored after the
        // replay.
        mPaint.setColor(mPaintColor);

        // For the example, screenRect becomes (0, 150, 1000, 650).
        screenRect.left = (int) (mWidth - initWidth) / 2;
        screenRect.top = (int) (mHeight - initHeight) / 2;
        screenRect.right = (int) (screenRect.left + initWidth);
        screenRect.bottom = (int) (screenRect.top + initHeight);

        invalidate();
    }

    //初始化绘制模版
    private void initMarkCanvas() {
        if (markBitmap != null) {
            if (!markBitmap.isRecycled()) {
                markBitmap.recycle();
            }
            markBitmap = null;
        }
        markBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        markCanvas = new Canvas(markBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once setBitmap has run, markBitmap exists, so it is only checked for recycling here.
        if (sourceBitmap != null
                && !sourceBitmap.isRecycled()
                && !markBitmap.isRecycled()) {
            // The scale and translate in drawBitmap are undone before the mask and laser, so those
            // draw in plain view pixels.
            canvas.save();
            drawBitmap(canvas);
            canvas.restore();
            drawMask(canvas);
            drawLaser(canvas);

        } else {
            Log.d(TAG, "onDraw: sourceBitmap=null");
        }
    }

    private void drawBitmap(Canvas canvas) {
        float sx = mCentreTranX + mTransX;
        // Both offsets are divided by the scale because the translate runs after canvas.scale; on
        // screen this moves the image by mCentreTranX + mTransX and mCentreTranY + mTransY.
        float sy = (mCentreTranY + mTransY) / (initScale * totalScale);
        canvas.scale(initScale * totalScale, initScale * totalScale);
        canvas.translate(sx / (initScale * totalScale), sy);
        canvas.save();
        canvas.drawBitmap(sourceBitmap.getBitmap(), 0, 0, null);
        canvas.drawBitmap(markBitmap, 0f, 0f, null);
        if (mIsPainting && mCurrPath != null) {
            canvas.drawPath(mCurrPath, mPaint);
        }
        canvas.restore();
    }

    /**
     * Four bands darken everything outside screenRect: full-height strips left and right, and
     * strips above and below between them.
     */
    private void drawMask(Canvas canvas) {
        //screenRect
        canvas.drawRect(0, 0, screenRect.left, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, 0, screenRect.right, screenRect.top, maskPaint);
        canvas.drawRect(screenRect.right, 0, mWidth, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, screenRect.bottom, screenRect.right, mHeight, maskPaint);
    }

    private void drawLaser(Canvas canvas) {
        if (model == CanvasModel.LASER) {
            canvasLaser.onDraw(canvas);
        }
    }

    /**
     * Without a bitmap the event is not consumed; otherwise every event is consumed, even in a
     * model none of the branches handles.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null) {
            return false;
        } else {
            if (model == CanvasModel.ZOOM) {
                // 利用手指在屏幕的点击来控制图片的移动
                touchZoom.onTouchEvent(event);
            } else if (model == CanvasModel.PEN) {
                touchPen.onTouchEvent(event);
            } else if (model == CanvasModel.LASER) {
                canvasLaser.onTouchEvent(event);
            }
            return true;
        }
    }

    /**
     * Reports how far the centre of the displayed image sits from the view centre, in bitmap units
     * before the bitmap's init scale and in the unrotated frame.
     */
    private void onZoom() {
        float mCentreRx = mCentreTranX + mTransX;
        float mCentreRy = mCentreTranY + mTransY;
        // At scale 1 with no pan, circleX is (mWidth - initWidth) / 2 + initWidth / 2 = mWidth /
        // 2, so the offset is 0.
        float circleX = mCentreRx + totalWidth / 2;
        float circleY = mCentreRy + totalHeight / 2;
        float mTouchOffsetX = circleX - mWidth / 2;
        float mTouchOffsetY = circleY - mHeight / 2;
        float xFactor = mTouchOffsetX / totalScale / initScale / sourceBitmap.getInitScale();
        float yFactor = mTouchOffsetY / totalScale / initScale / sourceBitmap.getInitScale();
        float temp = 0;
        // Rotates the offset back to the unrotated frame, for example at 90 (x, y) becomes (y,
        // -x).
        if (mRotateDegree == 90) {
            temp = xFactor;
            xFactor = yFactor;
            yFactor = -temp;
        } else if (mRotateDegree == 180) {
            xFactor = -xFactor;
            yFactor = -yFactor;
        } else if (mRotateDegree == 270) {
            temp = xFactor;
            xFactor = -yFactor;
            yFactor = temp;
        }

        if (listener != null) {
            listener.onZoom(2, totalScale, -xFactor, -yFactor, totalWidth, totalHeight);
        }
    }

    /**
     * The first point is an absolute position; the others are rotated with a size of 0, so they
     * are treated as offsets.
     */
    public void onPen(int status, MarkPoint markPointOne, List<MarkPoint> markPoints, int pathSort) {
        markPointOne = toRotatePoint(markPointOne, mOriginalWidth, mOriginalHeight);
        markPointOne.setPointX(markPointOne.getPointX() / sourceBitmap.getInitScale());
        markPointOne.setPointY(markPointOne.getPointY() / sourceBitmap.getInitScale());
        // toRotatePoint changes each list element in place, so the listener receives the converted
        // list.
        for (int i = 0, len = markPoints.size(); i < len; i++) {
            MarkPoint markPoint = markPoints.get(i);
            markPoint = toRotatePoint(markPoint, 0, 0);
            markPoint.setPointX(markPoint.getPointX() / sourceBitmap.getInitScale());
            markPoint.setPointY(markPoint.getPointY() / sourceBitmap.getInitScale());
        }
        if (listener != null) {
            listener.onPen(status, totalScale, totalWidth, totalHeight, markPointOne, markPoints, pathSort);
        }
    }

    /**
     * Maps a point on the rotated bitmap (toX/toY) back to the unrotated bitmap and changes the
     * given point in place; the returned object is the same instance. width and height are the
     * unrotated bitmap's size, or 0 for an offset, which is only rotated. At 90, (x, y) becomes
     * (y, height - x).
     */
    private MarkPoint toRotatePoint(MarkPoint markPoint, int width, int height) {
        float pointX = markPoint.getPointX();
        float pointY = markPoint.getPointY();
        if (mRotateDegree % 360 == 90) {
            pointX = markPoint.getPointY();
            pointY = height - markPoint.getPointX();
        } else if (mRotateDegree % 360 == 180) {
            pointX = width - markPoint.getPointX();
            pointY = height - markPoint.getPointY();
        } else if (mRotateDegree % 360 == 270) {
            pointX = width - markPoint.getPointY();
            pointY = markPoint.getPointX();
        }
        markPoint.setPointX(pointX);
        markPoint.setPointY(pointY);
        return markPoint;
    }

    /**
     * A stroke cannot be erased from a bitmap, so undo drops the last action and replays the rest
     * onto a fresh layer.
     */
    public void clearOnce() {
        if (mPathStack != null && mPathStack.size() > 0) {
            mPathStack.remove(mPathStack.size() - 1);
            initMarkCanvas();
            if (mPathStack.size() > 0) {
                for (CanvasAction action : mPathStack) {
                    mPaint.setColor(action.getmColor());
                    markCanvas.drawPath(action.getPath((int) mRotateDegree), mPaint);
                }
            }
            invalidate();
        }
        mPaint.setColor(mPaintColor);
        // Saved even when nothing was removed, so the record always matches the list.
        CanvasRecord.getRecord().setPathStack(boardId, mPathStack);
    }

    public void clearAll() {
        if (mPathStack != null && mPathStack.size() > 0) {
            mPathStack.clear();
            initMarkCanvas();
            invalidate();
        }
        CanvasRecord.getRecord().setPathStack(boardId, mPathStack);
    }

    /**
     * When the scaled image is no wider than screenRect, the pan is reset to 0; otherwise its
     * edges may not move inside screenRect.
     */
    private void judgePosition() {
        if (initWidth * totalScale <= screenRect.width()) {
            mTransX = 0;
        } else {
            if ((mTransX + mCentreTranX) > screenRect.left) {
                mTransX = 0;
            } else if (mTransX + mCentreTranX + initWidth * totalScale < screenRect.right) {
                mTransX = screenRect.right - mCentreTranX - initWidth * totalScale;
            }
        }

        if (initHeight * totalScale <= screenRect.height()) {
            mTransY = 0;
        } else {
            if ((mTransY + mCentreTranY) > screenRect.top) {
                mTransY = 0;
            } else if (mTransY + mCentreTranY + initHeight * totalScale < screenRect.bottom) {
                mTransY = screenRect.bottom - mCentreTranY - initHeight * totalScale;
            }
        }
    }

    @Override
    public void setScale(float scale) {
        // Set before judgePosition because the clamp reads totalScale; unlike setTrans, no offset
        // is reported to the listener here.
        this.totalScale = scale;

        judgePosition();

        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;

        invalidate();
    }

    @Override
    public void setTrans(float transX, float transY) {
        this.mTransX = transX;
        this.mTransY = transY;

        judgePosition();

        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;

        invalidate();
        // Runs after the clamp, so the listener gets the corrected position.
        this.onZoom();
    }

    public float getScale() {
        return this.totalScale;
    }

    public float getTransX() {
        return this.mTransX;
    }

    public float getTransY() {
        return this.mTransY;
    }

    /**
     * Inverse of toX: the pan that puts bitmap coordinate x under screen point gx, because toX(gx)
     * = x when mTransX = gx - mCentreTranX - x * scale.
     */
    public float toTransX(float gx, float x) {
        return -x * (initScale * totalScale) + gx - this.mCentreTranX;
    }

    public float toTransY(float gy, float y) {
        return -y * (initScale * totalScale) + gy - this.mCentreTranY;
    }

    /**
     * Converts a view x into bitmap units; with mCentreTranX 0, mTransX -200 and a combined scale
     * of 1, touch 300 maps to 500.
     */
    public final float toX(float touchX) {
        return (touchX - this.mCentreTranX - this.mTransX) / (initScale * totalScale);
    }

    public final float toY(float touchY) {
        return (touchY - this.mCentreTranY - this.mTransY) / (initScale * totalScale);
    }

    @Override
    public void onLaser(int status, MarkPoint markPoint) {
        // Uses the same conversion as the first pen point, so laser and pen positions share one
        // coordinate space.
        markPoint = toRotatePoint(markPoint, mOriginalWidth, mOriginalHeight);
        markPoint.setPointX(markPoint.getPointX() / sourceBitmap.getInitScale());
        markPoint.setPointY(markPoint.getPointY() / sourceBitmap.getInitScale());
        if (listener != null) {
            listener.onLaser(status, markPoint.getPointX(), markPoint.getPointY());
        }
    }

    @Override
    public void onFlingLeft() {
        Log.d(TAG, "onFlingLeft: ");
        if (listener != null) {
            listener.onLastPage();
        }
    }

    @Override
    public void onFlingRight() {
        Log.d(TAG, "onFlingRight: ");
        if (listener != null) {
            listener.onNextPage();
        }
    }

    @Override
    public void onTouchDown() {
        if (listener != null) {
            listener.onTouchDown();
        }
    }

    @Override
    public void onTouchUp(boolean isTurnPage) {
        if (listener != null) {
            listener.onTouchUp(isTurnPage);
        }
    }

    @Override
    public int getPathSort() {
        // Equals the index the next added stroke will take in mPathStack.
        return mPathStack.size();
    }

    @Override
    public void setCurrPath(Path path) {
        mCurrPath = path;
    }

    @Override
    public void setIsPainting(boolean isPainting) {
        mIsPainting = isPainting;
    }

    @Override
    public void addPath(CanvasAction action) {
        // Saved after every stroke, so the record for boardId stays current; drawing it onto the
        // layer is a separate call to draw.
        mPathStack.add(action);
        CanvasRecord.getRecord().setPathStack(boardId, mPathStack);
    }

    @Override
    public void draw(CanvasAction action) {
        // Paints one stroke with its own colour and then restores the user's colour for the live
        // preview.
        mPaint.setColor(action.getmColor());
        markCanvas.drawPath(action.getPath((int) mRotateDegree), mPaint);
        mPaint.setColor(mPaintColor);
    }

    public String getmPaintColorStr() {
        return mPaintColorStr;
    }

    public void recvPen(MarkMouseInfo markMouseInfo) {
        recvPen.addPath(markMouseInfo);
    }

    public int getRotateDegree() {
        return (int) mRotateDegree;
    }

    /**
     * Switches back to zoom mode and reports scale 1 with zero offsets to the listener; it does
     * not change this view's own zoom fields or redraw.
     */
    public void reset() {
        model = CanvasModel.ZOOM;
        if (listener != null) {
            listener.onZoom(2, 1, 0, 0, totalWidth, totalHeight);
        }
    }

    /**
     * Loads the saved strokes but does not draw them; they appear when initScreenRect next
     * rebuilds the layer, for example in setBitmap.
     */
    public void setBoardId(String boardId) {
        this.boardId = boardId;
        List<CanvasAction> savedStack = CanvasRecord.getRecord().getPathStack(boardId);
        // When nothing is saved for this id, mPathStack is left as it is.
        if (savedStack != null && !savedStack.isEmpty()) {
            mPathStack.clear();
            mPathStack.addAll(savedStack);
        }
    }
}
