/*
 * Draws a ring-shaped progress indicator: a full 360-degree background arc, with a foreground arc
 * on top whose sweep is proportional to the progress. Both arcs start at the top, at -90 degrees.
 * onMeasure forces a square size and places the arc rectangle inset by half the stroke. Each
 * setter updates the matching Paint and invalidates. Progress survives view recreation through
 * SavedState.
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
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class CircleProgress extends View {

    private final String TAG = "CircleProgress";

    // 圆弧的宽度
    private float mStrokeWidth;
    // 当前完成进度
    private int mProgress;

    private final int default_stokewidth = 50;
    private final int default_progress = 80;
    private final int default_bg_color = Color.WHITE;
    private final int default_mask_color = Color.parseColor("#00bcd4");
    private int bgColor;
    private int maskColor;


    private Paint bgPaint = new Paint();
    private Paint maskPaint = new Paint();

    private RectF mRectF = new RectF();
    // 圆弧的总角度
    private float arcAngle = 360;
    // 圆弧的起始角度
    private float startAngle = -90;

    /**
     * Degrees of the foreground arc, derived from mProgress in setProgress; it stays 0 until the
     * constructor applies the initial progress.
     */
    private float sweepAngle = 0;

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyCircleProgress);
        mStrokeWidth = ta.getDimension(R.styleable.MyCircleProgress_circle_stokewidth, default_stokewidth);
        mProgress = ta.getInt(R.styleable.MyCircleProgress_circle_progress, default_progress);
        bgColor = ta.getColor(R.styleable.MyCircleProgress_circle_bg_color, default_bg_color);
        maskColor = ta.getColor(R.styleable.MyCircleProgress_circle_mask_color, default_mask_color);
        ta.recycle();

        // The stroke width used for painting is ViewUtil.x(context, 36), which replaces the value
        // read from the circle_stokewidth attribute.
        mStrokeWidth = ViewUtil.x(context, 36);

        initPaint();
        setProgress(mProgress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制圆弧
        canvas.drawArc(mRectF, startAngle, arcAngle, false, bgPaint);
        // Drawn second so the progress arc covers the background ring. The round caps extend each
        // end by half the stroke.
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, maskPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  // 宽等于高

        Log.d(TAG, "onMeasure: width="+childWidthSize+" -- "+getMeasuredWidth());

        // Insetting by half the stroke keeps the whole stroke inside the view: a width of 200 with
        // a stroke of 36 gives the rectangle (18, 18, 182, 182). This rectangle is rebuilt only
        // here, so a stroke width from setStrokeWidth uses the old inset until the next measure.
        mRectF.set(mStrokeWidth / 2, mStrokeWidth / 2, childWidthSize - mStrokeWidth / 2, childWidthSize - mStrokeWidth / 2);// 设置矩形
        // 左上角(x,y)和右下角(x,y)坐标
        Log.i(TAG, "onMeasure : " + mRectF.toString());
    }

    /**
     * 画笔初始化
     */
    private void initPaint() {
        // 初始化圆弧画笔
        bgPaint.setColor(bgColor); // 设置圆环的颜色
        bgPaint.setAntiAlias(true); // 设置抗锯齿
        bgPaint.setStrokeWidth(mStrokeWidth); // 设置圆环的宽度
        bgPaint.setStyle(Paint.Style.STROKE); // 设置空心
        bgPaint.setStrokeCap(Paint.Cap.ROUND);  // 设置圆头画笔,不然画弧的时候两端是尖角

        maskPaint.setColor(maskColor); // 设置圆环的颜色
        maskPaint.setAntiAlias(true); // 设置抗锯齿
        maskPaint.setStrokeWidth(mStrokeWidth); // 设置圆环的宽度
        maskPaint.setStyle(Paint.Style.STROKE); // 设置空心
        maskPaint.setStrokeCap(Paint.Cap.ROUND);  // 设置圆头画笔,不然画弧的时候两端是尖角
    }

    /**
     * 设置背景色
     *
     * @param bgColor
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    /**
     * 设置主体色
     *
     * @param maskColor
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        maskPaint.setColor(maskColor);
        invalidate();
    }

    /**
     * 设置完成进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Values above 100 are capped at 100, and lower values pass unchanged. Example: 45 gives
        // 0.45 * 360 = 162 degrees, and 150 gives 360.
        mProgress = progress <= 100 ? progress : 100;
        sweepAngle = (mProgress / 100.0f) * arcAngle;
        Log.d(TAG, "setProgress: progress=" + progress + " sweepAngle=" + sweepAngle);
        invalidate();
    }

    /**
     * 得到当前进度
     *
     * @return
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置圆圈宽度
     *
     */
    public void setStrokeWidth(int stokeWidth) {
        // Applies the width to both paints as raw pixels, without ViewUtil scaling.
        mStrokeWidth = stokeWidth;
        bgPaint.setStrokeWidth(mStrokeWidth);
        maskPaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcel = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcel);
        // Only the progress is saved; colours and stroke width come back from attributes when the
        // view is inflated again.
        savedState.progress = mProgress;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        // The inner super state goes to View first. Progress is then reapplied through setProgress
        // so that the sweep angle is recomputed.
        super.onRestoreInstanceState(savedState.getSuperState());
        setProgress(savedState.progress);
    }

    /**
     * The Parcel constructor must read fields in the same order that writeToParcel writes them:
     * the super state first, then the progress int.
     */
    static class SavedState extends BaseSavedState {
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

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
