/*
 * Draws a horizontal progress bar as two filled, rounded rectangles: a background the full size of
 * the view and a mask over it whose width is the progress percentage of that width. Progress and
 * both colors are read from styled attributes, falling back to 80, white and a fixed mask color.
 * onMeasure sizes both rectangles from the measured size. setProgress only moves the mask's right
 * edge, scaling from the background's current right edge. SavedState carries the progress through
 * instance-state save and restore, and restore re-applies it with setProgress.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;

public class LineProgress extends View {
    private final String TAG = "CircleProgress";

    private final int default_progress = 80;
    private final int default_bg_color = Color.WHITE;
    private final int default_mask_color = Color.parseColor("#00bcd4");

    private int bgColor;
    private int maskColor;
    private int mProgress;

    private Paint bgPaint = new Paint();
    private Paint maskPaint = new Paint();

    private RectF bgRectF = new RectF();
    private RectF maskRectF = new RectF();


    public LineProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyCircleProgress);
        mProgress = ta.getInt(R.styleable.MyCircleProgress_circle_progress, default_progress);
        bgColor = ta.getColor(R.styleable.MyCircleProgress_circle_bg_color, default_bg_color);
        maskColor = ta.getColor(R.styleable.MyCircleProgress_circle_mask_color, default_mask_color);
        ta.recycle();

        initPaint();

        // At this point onMeasure has not run, so bgRectF.right is still 0 and the mask gets width
        // 0. The real width comes from onMeasure, which reads the mProgress stored here.
        setProgress(mProgress);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the measured height gives the bar round ends. The division is
        // integer division, so an odd height such as 25 gives a radius of 12.
        canvas.drawRoundRect(bgRectF, getMeasuredHeight() / 2, getMeasuredHeight() / 2, bgPaint);
        canvas.drawRoundRect(maskRectF, getMeasuredHeight() / 2, getMeasuredHeight() / 2, maskPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        Log.d(TAG, "onMeasure: width=" + width + " -- height=" + height);

        bgRectF.set(0, 0, width, height);
        // The mask width is the width times the percentage. For example, a width of 300 and
        // progress 80 give a right edge of 240.
        maskRectF.set(0, 0, (int) (width * mProgress / 100.0f), height);
        Log.i(TAG, "onMeasure :bgRectF " + bgRectF.toString());
        Log.i(TAG, "onMeasure :maskRectF " + maskRectF.toString());
    }

    private void initPaint() {
        // 背景色
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        // 遮罩色
        maskPaint.setColor(maskColor);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        maskPaint.setColor(maskColor);
        invalidate();
    }

    public void setProgress(int progress) {
        // Only values above 100 are clamped. For example, 150 is stored as 100.
        progress = progress > 100 ? 100 : progress;
        mProgress = progress;

        int right;
        Log.i(TAG, "onMeasure : " + bgRectF.toString());

        // This uses the background edge from the last measure. For example, a right edge of 300.0
        // and progress 50 give 150.
        right = (int) (bgRectF.right * progress / 100);

        maskRectF.right = right;
        Log.d(TAG, "setProgress: progress=" + progress + " right=" + right);
        invalidate();
    }

    public int getProgress() {
        return this.mProgress;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = this.mProgress;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // This assumes the state was produced by onSaveInstanceState above. Any other Parcelable
        // fails this cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setProgress(ss.progress);
    }

    /**
     * Writes the progress int after the superclass state, and the Parcel constructor reads it back
     * in the same order. The two must stay aligned.
     */
    static class SavedState extends BaseSavedState {
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }

        /**
         * The Parcelable mechanism uses CREATOR to rebuild a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
