/*
 * Draws a four-step slider by hand: a white rounded track, a green fill from the left edge to the
 * thumb centre, a round thumb and the 1-based level number on top of it. Everything else is
 * derived from thumbCenterX. onMeasure, touch handling and setLevel each clamp it to one radius
 * inside the track, rebuild the thumb rectangle, move the fill's right edge and refresh the label.
 * A drag starts only when the press lands on the thumb; the thumb then moves freely and, on
 * release, snaps to its level's position. The listener gets the 1-based level after every touch
 * event.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * Description:分层学习的等级指示控件
 */

public class LevelSeekBar extends View {
    private final String TAG="LevelSeekBar";
    private Paint bgPaint;          //背景画笔
    private Paint maskPaint;        //遮罩画笔
    private Paint thumbPaint;       //thumb画笔
    private Paint txtPaint;         //数字画笔
    private Paint.FontMetricsInt mFontMetricsInt;   //数字画笔信息

    /**
     * rectThumb is the thumb's square bounding box and is used only for hit testing; the circle
     * itself is drawn from its centre and radius.
     */
    private RectF rectBg;
    private RectF rectMask;
    private RectF rectThumb;

    private int mRadius;    //thumb的半径
    private float thumbCenterX;
    private float thumbCenterY;
    private float rectRadius;
    /**
     * Baseline for the level digit. The label starts as "10" and is replaced with the computed
     * level once the view is measured.
     */
    private float textY=0;
    private String text="10";
    private int maxProgress=100;
    private int mProgress=0;

    /**
     * Track size: maskWidth becomes the measured width, and maskHeight can only shrink to fit the
     * view height.
     */
    private int maskWidth;
    private int maskHeight;
    /**
     * Set on ACTION_DOWN only when the press hits the thumb; MOVE events do nothing while it is
     * false.
     */
    private boolean isThumbOnDragging=false;


    private OnLevelChangeListener mListener;
    private int level=4;  //分层学习为4级

    public LevelSeekBar(Context context) {
        this(context,null);
    }

    public LevelSeekBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LevelSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgPaint=new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.color_ffffff));
        bgPaint.setStyle(Paint.Style.FILL);

        maskPaint=new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#629b4c"));
        maskPaint.setStyle(Paint.Style.FILL);

        thumbPaint=new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.parseColor("#67bc46"));
        thumbPaint.setStyle(Paint.Style.FILL);

        txtPaint=new Paint();
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setTextSize(ViewUtil.x(getContext(),34));
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        mFontMetricsInt = txtPaint.getFontMetricsInt();

        maskWidth= ViewUtil.x(getContext(),546);
        maskHeight=ViewUtil.x(getContext(),24);
        rectBg=new RectF(0,0,maskWidth,maskHeight);
        // Integer division, so an odd track height rounds the corner radius down.
        rectRadius=maskHeight/2;
        thumbCenterX=0;
        thumbCenterY=maskHeight/2;
        mRadius=ViewUtil.x(getContext(),35);
        rectThumb=new RectF(
                thumbCenterX-mRadius,
                thumbCenterY-mRadius,
                thumbCenterX+mRadius,
                thumbCenterY+mRadius);
        rectMask=new RectF(0,0,thumbCenterX,maskHeight);
        // ascent is negative, so this centres the glyphs vertically; height 24, ascent -30 and
        // descent 8 give a baseline of (24 + 30 - 8) / 2 = 23.
        textY = (maskHeight  - mFontMetricsInt.ascent - mFontMetricsInt.descent) / 2 ;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(rectBg,rectRadius,rectRadius,bgPaint);
        canvas.drawRoundRect(rectMask,rectRadius,rectRadius,maskPaint);
        canvas.drawCircle(thumbCenterX,thumbCenterY, mRadius,thumbPaint);
        canvas.drawText(text, thumbCenterX, textY, txtPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        // The track spans the whole measured width, while its height is capped at the view height
        // and centred vertically; a view height of 70 with a 24 track gives top 23 and bottom 47.
        maskWidth=width;
        if(height<maskHeight){
            maskHeight=height;
        }
        rectRadius=maskHeight/2;
        thumbCenterY=height/2;
        textY = (height  - mFontMetricsInt.ascent - mFontMetricsInt.descent) / 2 ;
        rectBg=new RectF(0,(height-maskHeight)/2,maskWidth,(height+maskHeight)/2);
        rectMask=new RectF(0,(height-maskHeight)/2,thumbCenterX,(height+maskHeight)/2);
        rectThumb=new RectF(
                thumbCenterX-mRadius,
                thumbCenterY-mRadius,
                thumbCenterX+mRadius,
                thumbCenterY+mRadius);
        // The initial centre of 0 is clamped up to mRadius here, so the first layout shows the
        // thumb fully inside the track at level 1.
        if(thumbCenterX<mRadius) {
            thumbCenterX = mRadius;
        }
        if(thumbCenterX>rectBg.width()-mRadius) {
            thumbCenterX = rectBg.width() - mRadius;
        }
        rectThumb=new RectF(
                thumbCenterX-mRadius,
                thumbCenterY-mRadius,
                thumbCenterX+mRadius,
                thumbCenterY+mRadius);
        rectMask.right=thumbCenterX;
        text=""+(getLevelInt()+1);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: action="+event.getActionMasked()+" X="+event.getX()+"  Y ="+event.getY());
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                // A drag only begins inside the thumb's bounding square, so a press elsewhere on
                // the track does not move it.
                isThumbOnDragging=isThumbTouched(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if(isThumbOnDragging) {
                    // The thumb follows the finger between levels, and the label updates live from
                    // the bucket it is currently in.
                    thumbCenterX=event.getX();
                    if (thumbCenterX < mRadius) {
                        thumbCenterX = mRadius;
                    }
                    if (thumbCenterX > rectBg.width() - mRadius) {
                        thumbCenterX = rectBg.width() - mRadius;
                    }
                    rectThumb = new RectF(
                            thumbCenterX - mRadius,
                            thumbCenterY - mRadius,
                            thumbCenterX + mRadius,
                            thumbCenterY + mRadius);
                    rectMask.right = thumbCenterX;
                    int curLevel=getLevelInt();
                    text=""+(curLevel+1);
                    Log.d(TAG, "onTouchEvent:curLevel= "+curLevel);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This runs even when no drag was in progress, so any tap re-snaps the thumb to
                // the level it already sits in.
                isThumbOnDragging=false;
                // snap the thumb to the nearest level
                thumbCenterX = getLevelInt()/(level-1f) * rectBg.width();
                // With width 600, level index 2 snaps to 2/3 × 600 = 400, and index 0 snaps to 0
                // and is clamped up to mRadius.
                if (thumbCenterX < mRadius) {
                    thumbCenterX = mRadius;
                }
                if (thumbCenterX > rectBg.width() - mRadius) {
                    thumbCenterX = rectBg.width() - mRadius;
                }
                rectThumb = new RectF(
                        thumbCenterX - mRadius,
                        thumbCenterY - mRadius,
                        thumbCenterX + mRadius,
                        thumbCenterY + mRadius);
                rectMask.right = thumbCenterX;
                invalidate();
                break;
        }
        // Fires on every event, including DOWN and each MOVE, so a listener may receive the same
        // level many times.
        if(mListener!=null){
            mListener.onLevelChange(getLevelInt()+1);
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    private boolean isThumbTouched(MotionEvent event) {
        // A disabled bar never starts a drag, but a release still snaps the thumb and notifies the
        // listener.
        if(!isEnabled()){
            return false;
        }
        Log.d(TAG, "isThumbTouched: "+rectThumb.toString());
        Log.d(TAG, "isThumbTouched: "+event.getX()+"--"+event.getY());
        Log.d(TAG, "isThumbTouched: "+rectThumb.contains(event.getX(), event.getY()));
        return rectThumb.contains(event.getX(), event.getY());
    }

    /**
     * Splits the width into one-step-wide buckets centred on each level position. With width 600
     * and 4 levels the step is 200, so the buckets are [-100,100), [100,300), [300,500) and
     * [500,700); a centre at 350 gives 2, shown as "3". A centre outside every bucket falls back
     * to 0.
     */
    private int getLevelInt(){
        for (int i = 0; i < level; i++) {
            float startX=(i/(level-1f) - 1f/((level-1f)*2))  * rectBg.width();
            float endX=(i/(level-1f) + 1f/((level-1f)*2))  * rectBg.width();
            Log.d(TAG, "getLevelInt: i="+i+"  startX="+startX+" endX="+endX);
            if (thumbCenterX >= startX&& thumbCenterX < endX) {
                return i;
            }
        }
        return 0;
    }

    public interface OnLevelChangeListener{
        void onLevelChange(int level);
    }
    public void setOnLevelChangeListener(OnLevelChangeListener listener){
        mListener=listener;
    }

    public void setLevel(int number){
        // number is 1-based, so setLevel(3) with width 600 puts the centre at 400. The listener is
        // not called here, and before the first measure the width used is the initial scaled track
        // width.
        thumbCenterX = (number-1)/(level-1f) * rectBg.width();
        if (thumbCenterX < mRadius) {
            thumbCenterX = mRadius;
        }
        if (thumbCenterX > rectBg.width() - mRadius) {
            thumbCenterX = rectBg.width() - mRadius;
        }
        rectThumb = new RectF(
                thumbCenterX - mRadius,
                thumbCenterY - mRadius,
                thumbCenterX + mRadius,
                thumbCenterY + mRadius);
        rectMask.right = thumbCenterX;
        text=""+(getLevelInt()+1);
        invalidate();
    }
}
