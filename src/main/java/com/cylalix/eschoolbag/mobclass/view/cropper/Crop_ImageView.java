/*
 * Displays mBitmap scaled into mImageRect and keeps the crop frame in mCropRect, both in view
 * coordinates, with the frame inside the picture. layoutImage computes both rectangles again
 * whenever a bitmap is set, the picture is turned or the view is resized, and each time the frame
 * goes back to the whole picture. Touch handling only edits mCropRect within mImageRect. The crop
 * maps the frame back to bitmap pixels by the ratio of the bitmap's width to mImageRect's width,
 * then cuts that region out on a new thread.
 */
package com.cylalix.eschoolbag.mobclass.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop frame over it. The frame's edges and corners are dragged to resize
 * it, its inside to move it; it always stays on the picture. rotateImage turns the picture and
 * resets the frame to the whole picture. getCroppedImageAsync cuts the framed part out of the
 * full-size picture on a worker thread and hands it to the OnCropImageCompleteListener.
 * isChange becomes true once the frame was moved or the picture turned.
 */
public class Crop_ImageView extends View {

    /**
     * Public and read from outside; only setImageBitmap clears it.
     */
    public boolean isChange = false;

    /**
     * The picture as given, never turned; each rotation starts from it.
     */
    private Bitmap mSourceBitmap;
    /**
     * What is drawn and cropped: the same object as mSourceBitmap at 0 degrees, otherwise a turned
     * copy that this view recycles when it is replaced.
     */
    private Bitmap mBitmap;
    /**
     * Total clockwise turn, kept in 0..359.
     */
    private int mDegrees = 0;

    /**
     * Limits from setImageBitmap; a content size of 0 or less means the whole view.
     */
    private int mContentWidth, mContentHeight, mMarginX, mMarginY;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Distance in pixels within which a touch grabs an edge; 24 dp is 72 px at density 3.
     */
    private final float mTouchRadius;
    /**
     * Smallest frame side in pixels; 42 dp is 126 px at density 3.
     */
    private final float mMinSize;

    // which parts of the frame the current drag moves
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    /**
     * Pointer position of the previous event, so each move applies only the change since then.
     */
    private float lastX, lastY;

    /**
     * Posts crop results back to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCropImageCompleteListener mOnCropImageCompleteListener;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;

    public Crop_ImageView(Context context) {
        this(context, null);
    }

    public Crop_ImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Crop_ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mMinSize = 42 * density;
        mMaskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(1.5f * density);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStrokeWidth(4 * density);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(Crop_ImageView view, CropResult result);
    }

    /**
     * For loading a picture by Uri; this view is given its pictures as bitmaps, so the listener is
     * only kept.
     */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(Crop_ImageView view, Uri uri, Exception error);
    }

    /**
     * The cropped picture, or the error that stopped the crop.
     */
    public static class CropResult {
        private final Bitmap mBitmap;
        private final Exception mError;

        /**
         * In getCroppedImageAsync a success carries a bitmap and a null error, and a failure
         * carries the reverse.
         */
        CropResult(Bitmap bitmap, Exception error) {
            mBitmap = bitmap;
            mError = error;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Exception getError() {
            return mError;
        }
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        // Called on the main thread; with no listener set, a finished crop is dropped.
        mOnCropImageCompleteListener = listener;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    /**
     * Shows the picture fitted into the content area (at most contentWidth x contentHeight, less
     * marginX and marginY on each side), centred in the view. The frame starts on the whole
     * picture and isChange is cleared.
     */
    public void setImageBitmap(Bitmap bitmap, int contentWidth, int contentHeight, int marginX, int marginY) {
        mSourceBitmap = bitmap;
        // Both fields share the caller's bitmap, which this view never recycles.
        mBitmap = bitmap;
        mDegrees = 0;
        mContentWidth = contentWidth;
        mContentHeight = contentHeight;
        mMarginX = marginX;
        mMarginY = marginY;
        isChange = false;
        // If the view has no size yet, this only redraws, and onSizeChanged does the fitting
        // later.
        layoutImage();
    }

    /**
     * Turns the picture by the given degrees (clockwise), on top of earlier turns.
     */
    public void rotateImage(int degrees) {
        if (mSourceBitmap == null) {
            return;
        }
        // Normalises into 0..359 for either sign; e.g. 0 plus -90 gives (-90 + 360) % 360 = 270,
        // and 270 plus 180 gives 450 % 360 = 90.
        mDegrees = ((mDegrees + degrees) % 360 + 360) % 360;
        Bitmap old = mBitmap;
        if (mDegrees == 0) {
            mBitmap = mSourceBitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(mDegrees);
            // Always turned from the source, so repeated turns do not resample an already turned
            // copy; true enables filtering.
            mBitmap = Bitmap.createBitmap(mSourceBitmap, 0, 0, mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), matrix, true);
        }
        // Only a previous turned copy is recycled, never the source or the bitmap just made.
        if (old != null && old != mSourceBitmap && old != mBitmap) {
            old.recycle();
        }
        isChange = true;
        // The frame is reset to the whole turned picture.
        layoutImage();
    }

    /**
     * Crops on a worker thread; the result reaches the listener on the main thread.
     */
    public void getCroppedImageAsync() {
        // The bitmap and copies of both rectangles are taken on the calling thread, so drags made
        // while the crop runs do not change it.
        final Bitmap bitmap = mBitmap;
        final RectF crop = new RectF(mCropRect);
        final RectF image = new RectF(mImageRect);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CropResult result;
                try {
                    if (bitmap == null || bitmap.isRecycled() || image.width() <= 0 || image.height() <= 0) {
                        throw new IllegalStateException("no image to crop");
                    }
                    // Bitmap pixels per view pixel; one scale fits the picture, so it also holds
                    // vertically. E.g. a 3000 px wide bitmap shown 1000 px wide from left 40:
                    // frame left 140 gives x = 300 and a frame 500 wide gives w = 1500.
                    float scale = bitmap.getWidth() / image.width();
                    // The clamps keep the region inside the bitmap and at least 1 pixel in each
                    // direction, despite rounding.
                    int x = clampInt(Math.round((crop.left - image.left) * scale), 0, bitmap.getWidth() - 1);
                    int y = clampInt(Math.round((crop.top - image.top) * scale), 0, bitmap.getHeight() - 1);
                    int w = clampInt(Math.round(crop.width() * scale), 1, bitmap.getWidth() - x);
                    int h = clampInt(Math.round(crop.height() * scale), 1, bitmap.getHeight() - y);
                    result = new CropResult(Bitmap.createBitmap(bitmap, x, y, w, h), null);
                } catch (Exception e) {
                    result = new CropResult(null, e);
                }
                final CropResult cropResult = result;
                // The listener is read on the main thread when the result arrives, not when the
                // crop starts.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnCropImageCompleteListener != null) {
                            mOnCropImageCompleteListener.onCropImageComplete(Crop_ImageView.this, cropResult);
                        }
                    }
                });
            }
        }).start();
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize fits the picture again, and the frame is reset with it.
        layoutImage();
    }

    /**
     * Fits the picture into the content area and puts the frame on all of it.
     */
    private void layoutImage() {
        // Without a bitmap or a size nothing is fitted; the rectangles keep their old values.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        // E.g. view 1080 x 1600, content 1080 x 1400 and margins 40 and 60 give an area of 1000 x
        // 1280.
        int areaW = (mContentWidth > 0 ? Math.min(mContentWidth, getWidth()) : getWidth()) - 2 * mMarginX;
        int areaH = (mContentHeight > 0 ? Math.min(mContentHeight, getHeight()) : getHeight()) - 2 * mMarginY;
        // Margins that eat the whole area fall back to the full view.
        if (areaW <= 0 || areaH <= 0) {
            areaW = getWidth();
            areaH = getHeight();
        }
        // The smaller ratio fits both sides; a 3000 x 2000 picture in 1000 x 1280 gets scale
        // 0.333, so 1000 x 667 centred in the view.
        float scale = Math.min(areaW * 1f / mBitmap.getWidth(), areaH * 1f / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        mImageRect.set(left, top, left + w, top + h);
        mCropRect.set(mImageRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled() || mImageRect.isEmpty()) {
            return;
        }
        // The bitmap is stretched into mImageRect, whatever its pixel size.
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        // dim the picture outside the frame
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mMaskPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mMaskPaint);
        // The side strips cover only the frame's height, so they do not overlap the top and bottom
        // strips and darken corners twice.
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mMaskPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mMaskPaint);
        canvas.drawRect(mCropRect, mBorderPaint);
        // Corner marks are L shapes whose arms are 0.8 of the touch radius.
        float c = mTouchRadius * 0.8f;
        // Eight segments of four floats each, two per corner.
        float[] lines = {
                mCropRect.left, mCropRect.top, mCropRect.left + c, mCropRect.top,
                mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.top + c,
                mCropRect.right, mCropRect.top, mCropRect.right - c, mCropRect.top,
                mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.top + c,
                mCropRect.left, mCropRect.bottom, mCropRect.left + c, mCropRect.bottom,
                mCropRect.left, mCropRect.bottom, mCropRect.left, mCropRect.bottom - c,
                mCropRect.right, mCropRect.bottom, mCropRect.right - c, mCropRect.bottom,
                mCropRect.right, mCropRect.bottom, mCropRect.right, mCropRect.bottom - c};
        canvas.drawLines(lines, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mImageRect.isEmpty()) {
            // Returning false without a picture lets the touch go to other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The bands widen the frame by the touch radius, so an edge can be grabbed
                // slightly outside it.
                boolean inY = y > mCropRect.top - mTouchRadius && y < mCropRect.bottom + mTouchRadius;
                boolean inX = x > mCropRect.left - mTouchRadius && x < mCropRect.right + mTouchRadius;
                // When a touch is near both side edges of a narrow frame, left wins over right and
                // top over bottom; near a corner two flags are set and both edges move.
                dragLeft = inY && Math.abs(x - mCropRect.left) < mTouchRadius;
                dragRight = inY && !dragLeft && Math.abs(x - mCropRect.right) < mTouchRadius;
                dragTop = inX && Math.abs(y - mCropRect.top) < mTouchRadius;
                dragBottom = inX && !dragTop && Math.abs(y - mCropRect.bottom) < mTouchRadius;
                // Moving needs a touch inside the frame and away from every edge band.
                dragMove = !(dragLeft || dragRight || dragTop || dragBottom) && mCropRect.contains(x, y);
                lastX = x;
                lastY = y;
                if (!(dragLeft || dragRight || dragTop || dragBottom || dragMove)) {
                    // A touch that grabs nothing returns false, so the rest of that gesture is not
                    // delivered here.
                    return false;
                }
                // Keeps a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (dragMove) {
                    // The move is clamped so the frame stays on the picture; e.g. with 10 px left
                    // of the frame, dx = -30 becomes -10.
                    dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
                    dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
                    mCropRect.offset(dx, dy);
                } else {
                    if (dragLeft) {
                        // The left edge stays between the picture's left and mMinSize short of the
                        // right edge; the other three edges follow the same rule.
                        mCropRect.left = Math.max(mImageRect.left, Math.min(mCropRect.left + dx, mCropRect.right - mMinSize));
                    }
                    if (dragRight) {
                        mCropRect.right = Math.min(mImageRect.right, Math.max(mCropRect.right + dx, mCropRect.left + mMinSize));
                    }
                    if (dragTop) {
                        mCropRect.top = Math.max(mImageRect.top, Math.min(mCropRect.top + dy, mCropRect.bottom - mMinSize));
                    }
                    if (dragBottom) {
                        mCropRect.bottom = Math.min(mImageRect.bottom, Math.max(mCropRect.bottom + dy, mCropRect.top + mMinSize));
                    }
                }
                // Set on every move, even with no actual change.
                isChange = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // All flags are cleared so a later gesture starts fresh.
                dragLeft = dragTop = dragRight = dragBottom = dragMove = false;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed without effect.
        return true;
    }
}
