/*
 * Draws a picture stretched over the whole view and paints finger strokes with a shader over a
 * pixelated copy of that picture. setImageBitmap builds the copy by shrinking the picture to about
 * 40 blocks across its longer side and enlarging it back without filtering. Each touch sequence
 * becomes one Path in view coordinates. Finished paths are kept in order for undo, and onDraw
 * paints them all, then the stroke in progress. Strokes are kept across picture changes, since
 * setImageBitmap does not clear them.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture stretched over the whole view; finger strokes cover it with mosaic (coarse
 * blocks of the picture itself). undo() takes back the last stroke, clearAll() all of them. The
 * result is read from the drawing cache.
 */
public class MosaicView extends View {

    /** Blocks across the longer side of the picture. */
    private static final int BLOCKS = 40;

    private Bitmap mBitmap;
    /**
     * Same pixel size as mBitmap. It is used only through the BitmapShader on mMosaicPaint, and is
     * null when there is no usable picture.
     */
    private Bitmap mMosaicBitmap;
    /**
     * Finished strokes, oldest first. undo() removes from the end.
     */
    private final List<Path> mPaths = new ArrayList<>();
    private Path mCurrPath;
    /**
     * Previous touch point, used as the control point for smoothing the stroke.
     */
    private float lastX, lastY;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mDst = new RectF();
    private final Matrix mShaderMatrix = new Matrix();

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMosaicPaint.setStyle(Paint.Style.STROKE);
        mMosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mMosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        // Strokes are 24 dp wide with round ends, so a single tap paints a round spot.
        mMosaicPaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMosaicBitmap = null;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // A 1000x600 picture gives block 1000/40 = 25, a 40x24 small copy, and then a 1000x600
            // copy of 25 px blocks. Pictures under 40 px on the longer side get block 1, so no
            // pixelation happens.
            int block = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / BLOCKS);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / block),
                    Math.max(1, bitmap.getHeight() / block), false);
            // Scaled back up without filtering, so each block keeps one colour.
            mMosaicBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
            // With block 1 no size changes, and createScaledBitmap can hand back its source
            // unchanged. small may then be the caller's picture itself, so it is recycled only
            // when it is a separate bitmap.
            if (small != mMosaicBitmap) {
                small.recycle();
            }
        }
        // Without a mosaic the shader is cleared. onDraw returns before using it in that case.
        mMosaicPaint.setShader(mMosaicBitmap == null ? null
                : new BitmapShader(mMosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    /**
     * Returns the live list, so callers see and can change the strokes directly.
     */
    public List<Path> getmPaths() {
        return mPaths;
    }

    public void undo() {
        if (!mPaths.isEmpty()) {
            mPaths.remove(mPaths.size() - 1);
            invalidate();
        }
    }

    public void clearAll() {
        mPaths.clear();
        mCurrPath = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mBitmap, null, mDst, mBitmapPaint);
        if (mMosaicBitmap == null) {
            return;
        }
        // The shader is stretched the same way the picture is stretched onto the view, so each
        // block lies over the part of the picture it came from. A 1000x600 picture in a 500x300
        // view scales by 0.5 on each axis.
        mShaderMatrix.setScale(getWidth() * 1f / mMosaicBitmap.getWidth(), getHeight() * 1f / mMosaicBitmap.getHeight());
        // The shader exists here because a non-null mMosaicBitmap is always paired with one in
        // setImageBitmap.
        mMosaicPaint.getShader().setLocalMatrix(mShaderMatrix);
        for (Path path : mPaths) {
            canvas.drawPath(path, mMosaicPaint);
        }
        if (mCurrPath != null) {
            canvas.drawPath(mCurrPath, mMosaicPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches are refused and pass on to other views.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrPath = new Path();
                mCurrPath.moveTo(x, y);
                // A tap alone still leaves a dot.
                mCurrPath.lineTo(x + 0.1f, y + 0.1f);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrPath != null) {
                    // Each move curves through the previous point to the midpoint of the previous
                    // and current points, which smooths the stroke between touch samples.
                    mCurrPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrPath != null) {
                    // On lift, the stroke is finished at the last point and becomes undoable.
                    mCurrPath.lineTo(x, y);
                    mPaths.add(mCurrPath);
                    mCurrPath = null;
                }
                break;
            // A cancelled gesture drops its stroke without saving it.
            case MotionEvent.ACTION_CANCEL:
                mCurrPath = null;
                break;
        }
        invalidate();
        return true;
    }
}
