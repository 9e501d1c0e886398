/*
 * Draws the scanner overlay: a translucent mask around a square scan frame, thick corner marks on
 * the frame, a hint string above or below it, and a laser bar sliding down inside it. The frame
 * starts as a square centered on the screen size reported by ViewUtil, and the setters resize it,
 * move it or restyle the paints. While showLaser is true, each onDraw advances the laser and
 * schedules a redraw of just the frame area 50 ms later, so the animation keeps itself going.
 * setShowLaser and showLaserDelay stop and restart that loop.
 */
package com.zbar.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class FrameRectView extends View {

    /**
     * Extra pixels added on every side of the frame for the partial redraw, so pixels just outside
     * the frame edges are repainted too.
     */
    private static final int POINT_SIZE = 5;

    private Paint framePaint, cornerPaint, laserPaint, maskPaint;
    private Context mContext;

    /**
     * color of paint which draw textview or tips
     */
    private Paint textPaint;
    // 扫描线的顶部位置
    private int laserLineTop;
    // 中间那条线每次刷新移动的距离
    private int laserMoveSpeed = 1;
    /**
     * The scan square in view pixels, read by every drawing step and by getFrame2 for its top.
     * setFrameTopMargin edits this same object, so a Rect obtained from getFrame changes along
     * with it.
     */
    private Rect frame;
    private int laserHeight = 5;
    // 扫描框角的宽度、高度
    private int cornerLength = 60;
    private int cornerWidth = 10;
    // 控制扫描线移动刷新的频率
    private int animationDelay = 0;
    public static final int VIEWFINDER_LASER = 0xFF00FF00;
    public static final int VIEWFINDER_MASK = 0x60000000;
    // 四周阴影区域的颜色，这里取黑色半透明
    private int maskColor = VIEWFINDER_MASK;
    // 扫描框边框的颜色
    private int frameStrokeColor = 0xFF00FF00;
    // 扫描框边框的宽度
    private int frameStrokeWidth = 1;
    // 扫描框边角的颜色
    private int cornerColor = 0xFF00FF00;
    // 扫描线的颜色
    private int laserColor = 0xFF00FF00;

    /**
     * draw text
     */
    private String drawText = "将二维码放入框内，即可自动扫描";
    /**
     * draw text size
     */
    private int drawTextSize = 40;
    /**
     * draw text color
     */
    private int drawTextColor = 0xFFFFFFFF;
    /**
     * draw text below the frame instead of above it
     */
    private boolean drawTextGravityBottom = false;
    /**
     * draw text margin of frame
     */
    private int drawTextMargin = 60;

    /**
     * laser show
     */
    public boolean showLaser = true;

    /**
     * Created in init on the constructing thread's Looper. It is only used to post the runnable
     * that turns the laser back on.
     */
    private Handler handler;
    private Runnable runnable;

    public FrameRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public FrameRectView(Context context) {
        this(context, null);
    }

    public FrameRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        //init value
        int frameSize = ViewUtil.y(mContext, 350);
        // The frame is centered by subtracting half its size from half the screen height and half
        // the screen width reported by ViewUtil, not from this view's measured size.
        int top = ViewUtil.screen_h(mContext) / 2 - frameSize / 2;
        int left = ViewUtil.screen_w(mContext) / 2 - frameSize / 2;
        // These values overwrite the field initializers above, so these lines decide the starting
        // corner, laser and text sizes.
        cornerLength = ViewUtil.x(mContext, 32);
        cornerWidth = ViewUtil.x(mContext, 4);
        laserHeight = ViewUtil.y(mContext, 2);
        laserMoveSpeed = ViewUtil.y(mContext, 15);
        drawTextSize = ViewUtil.y(mContext, 26);
        drawTextMargin = ViewUtil.y(mContext, 40);

        frame = new Rect(left, top, left + frameSize, top + frameSize);

        //handler
        handler = new Handler();
        // Shared by showLaserDelay, which removes it before reposting, so at most one reveal is
        // pending at a time.
        runnable = new Runnable() {
            @Override
            public void run() {
                setShowLaser(true);
            }
        };


        // Each paint takes the current color field once here. The color setters later update both
        // the field and the paint.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStrokeWidth(frameStrokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameStrokeColor);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(cornerColor);

        laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laserPaint.setStyle(Paint.Style.FILL);
        laserPaint.setColor(laserColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(drawTextColor);
        textPaint.setTextSize(drawTextSize);

        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn first, then the corners and text over it, and the laser last so it
        // sits on top. The laser only steps forward while showLaser is true, so hiding it also
        // stops further redraw scheduling.
        drawMask(canvas);
        drawFrameCorner(canvas);
        drawText(canvas);

        if (showLaser) {
            moveLaserSpeed(frame);
            drawLaserLine(canvas, frame);
        }
    }

    /**
     * 绘制扫描框以外的阴影
     *
     * @param canvas
     */
    private void drawMask(final Canvas canvas) {
        // Uses the canvas size. The mask starts one pixel past frame.right and frame.bottom, and
        // the left and right strips run from frame.top to frame.bottom + 1, so the four rectangles
        // meet without covering the frame.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 上
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        // 左
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        // 右
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                maskPaint);
        // 下
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);
    }

    /**
     * 绘制扫描框边框
     *
     * @param canvas
     */
    private void drawFrame(final Canvas canvas) {
        canvas.drawRect(frame, framePaint);
    }

    /**
     * 绘制扫描框边框的四个角
     *
     * @param canvas
     */
    private void drawFrameCorner(final Canvas canvas) {
        // 左上角
        canvas.drawRect(
                frame.left - cornerWidth / 2,
                frame.top - cornerWidth / 2,
                frame.left - cornerWidth / 2 + cornerLength,
                frame.top - cornerWidth / 2 + cornerWidth, cornerPaint);
        // Each corner is an L of two bars, each cornerWidth thick and cornerLength long, shifted
        // outward by cornerWidth/2 so they straddle the frame edge. With frame.left 100, frame.top
        // 200, cornerWidth 10 and cornerLength 60, the top-left bars span x 95..155, y 195..205
        // and x 95..105, y 195..255.
        canvas.drawRect(
                frame.left - cornerWidth / 2,
                frame.top - cornerWidth / 2,
                frame.left - cornerWidth / 2 + cornerWidth,
                frame.top - cornerWidth / 2 + cornerLength, cornerPaint);
        // 右上角
        canvas.drawRect(
                frame.right + cornerWidth / 2 - cornerLength,
                frame.top - cornerWidth / 2,
                frame.right + cornerWidth / 2,
                frame.top - cornerWidth / 2 + cornerWidth, cornerPaint);
        canvas.drawRect(frame.right + cornerWidth / 2 - cornerWidth,
                frame.top - cornerWidth / 2, frame.right + cornerWidth / 2,
                frame.top + cornerLength - cornerWidth / 2, cornerPaint);
        // 左下角
        canvas.drawRect(
                frame.left - cornerWidth / 2,
                frame.bottom + cornerWidth / 2 - cornerWidth,
                frame.left - cornerWidth / 2 + cornerLength,
                frame.bottom + cornerWidth / 2, cornerPaint);
        canvas.drawRect(frame.left - cornerWidth / 2,
                frame.bottom + cornerWidth / 2 - cornerLength,
                frame.left - cornerWidth / 2 + cornerWidth, frame.bottom + cornerWidth / 2, cornerPaint);
        // 右下角
        canvas.drawRect(
                frame.right + cornerWidth / 2 - cornerWidth,
                frame.bottom + cornerWidth / 2 - cornerLength,
                frame.right + cornerWidth / 2,
                frame.bottom + cornerWidth / 2, cornerPaint);
        canvas.drawRect(
                frame.right + cornerWidth / 2 - cornerLength,
                frame.bottom + cornerWidth / 2 - cornerWidth,
                frame.right + cornerWidth / 2,
                frame.bottom + cornerWidth / 2, cornerPaint);
    }

    /**
     * 绘制滑动的扫描线
     *
     * @param canvas
     * @param frame
     */
    private void drawLaserLine(Canvas canvas, Rect frame) {
        // The bar spans the frame's full width from laserLineTop down by laserHeight. It is not
        // clipped, so just before wrapping it can reach below frame.bottom.
        canvas.drawRect(frame.left, laserLineTop, frame.right, laserLineTop + laserHeight, laserPaint);
    }

    /**
     * 控制扫描线滑动的速度
     *
     * @param frame
     */
    private void moveLaserSpeed(Rect frame) {
        // A laserLineTop of 0 means not yet placed, so the first call starts the laser at
        // frame.top. Moving the frame later does not reset a placed laser, but the wrap below
        // brings it back once it reaches frame.bottom.
        if (laserLineTop == 0) {
            laserLineTop = frame.top;
        }
        // Example with laserMoveSpeed 15 and a frame 450 high: 30 steps about 50 ms apart make
        // roughly a 1.5 s sweep before wrapping. The postInvalidateDelayed below asks for the next
        // onDraw 50 ms later, limited to the frame plus POINT_SIZE, and that call keeps the
        // animation looping.
        laserLineTop += laserMoveSpeed;
        if (laserLineTop >= frame.bottom) {
            laserLineTop = frame.top;
        }
        if (animationDelay == 0) {
            animationDelay = (int) (laserMoveSpeed * 2000.0f / (frame.bottom - frame.top));
        }
        // 只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(50, frame.left - POINT_SIZE,
                frame.top - POINT_SIZE, frame.right + POINT_SIZE,
                frame.bottom + POINT_SIZE);
    }

    private void drawText(Canvas canvas) {

        // x centers the text on the screen width from ViewUtil, not on the frame. y is the text
        // baseline, placed drawTextMargin below frame.bottom or above frame.top, so above the
        // frame the gap equals the margin, while below it the glyph height uses up part of the
        // gap.
        int textWidth = getTextWidth(textPaint, drawText);
        float x = ViewUtil.screen_w(mContext) / 2 - textWidth / 2;
        float y = 0;
        if (drawTextGravityBottom) {
            y = frame.bottom + drawTextMargin;
        } else {
            y = frame.top - drawTextMargin;
        }
        canvas.drawText(drawText, x, y, textPaint);
    }

    /**
     * 获取文字的宽度
     *
     * @param paint 要画在Canvas上的文字的画笔
     * @param str   要画在Canvas上的文字
     * @return 返回文字的宽度
     */
    private int getTextWidth(Paint paint, String str) {
        // Sums each character's width rounded up, so the result can slightly exceed the string's
        // measured width. Null or empty text gives 0.
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    /**
     * 获得扫描框的Rect
     *
     * @return
     */
    public Rect getFrame() {
        // Returns the live Rect, not a copy, so a caller that changes it moves the drawn frame.
        return frame;
    }

    /**
     * Builds a square of its own size, ViewUtil.y(mContext, 510), centered on the screen width and
     * sharing only frame.top with the drawn frame. CaptureView uses it for the camera crop, so
     * setFrameWidth does not change the crop size, while setFrameTopMargin moves the crop through
     * the shared top.
     */
    public Rect getFrame2() {
        int width  = ViewUtil.y(mContext,510);
        int top = frame.top;
        int left = ViewUtil.screen_w(mContext) / 2 - width / 2;
        return new Rect(left,top,left+width,top+width);
    }


    //------------------  option   ------------------

    /**
     * 设置扫描框的大小
     */
    public void setFrameWidth(int frameSize) {
        // Rebuilds the frame centered on both axes, so an earlier setFrameTopMargin is lost.
        // Nothing is invalidated here, so the change shows on the next draw.
        frameSize = ViewUtil.x(mContext, frameSize);
        int top = ViewUtil.screen_h(mContext) / 2 - frameSize / 2;
        int left = ViewUtil.screen_w(mContext) / 2 - frameSize / 2;
        frame = new Rect(left, top, left + frameSize, top + frameSize);
    }


    /**
     * 设置扫描框的上边距
     */
    public void setFrameTopMargin(int margin) {
        // Keeps the frame height and its left and right edges and only moves it vertically,
        // editing the existing Rect in place.
        int frameTopMargin = ViewUtil.y(mContext, margin);
        int frameHeight = frame.bottom - frame.top;
        frame.top = frameTopMargin;
        frame.bottom = frameTopMargin + frameHeight;
    }

    /**
     * Sets the laser animation's color to the given color.
     *
     * @param laserColor the color to apply
     */
    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
        laserPaint.setColor(laserColor);
    }

    /**
     * Sets the laser line's height to the given pixel size.
     *
     * @param laserLineHeight the height in pixels
     */
    public void setLaserLineHeight(int laserLineHeight) {
        // Takes effect at the next draw because nothing is invalidated here; the corner length and
        // width setters behave the same way.
        this.laserHeight = ViewUtil.y(getContext(), laserLineHeight);
    }

    /**
     * Sets the laser scanning frame's bound color to the given color.
     *
     * @param laserFrameBoundColor the color to apply
     */
    public void setCornerColor(int laserFrameBoundColor) {
        this.cornerColor = laserFrameBoundColor;
        cornerPaint.setColor(laserFrameBoundColor);
    }

    /**
     * Sets the length of the edges of the laser scanning frame's corners.
     *
     * @param laserFrameCornerLength the corner edges' length in pixels
     */
    public void setCornerLength(int laserFrameCornerLength) {
        this.cornerLength = ViewUtil.y(getContext(), laserFrameCornerLength);
    }

    /**
     * Sets the width of the strokes used to draw the laser scanning frame's corners.
     *
     * @param laserFrameCornerWidth the stroke width in pixels
     */
    public void setCornerWidth(int laserFrameCornerWidth) {
        this.cornerWidth = ViewUtil.y(getContext(), laserFrameCornerWidth);
    }

    /**
     * draw text string
     * @param drawText text draw
     * @param drawTextSize 文字大小
     * @param drawTextColor 文字颜色
     * @param drawTextBootom 是否居上或居下
     * @param textMargin 距离scanner rect的距离
     */
    public void setDrawText(String drawText, int drawTextSize, int drawTextColor, 
                            boolean drawTextBootom, int textMargin){
        // Empty text, a size of 0 or less, color 0 and a margin of 0 or less each keep the current
        // value, which CaptureView's shorter setDrawText overloads rely on. The bottom flag is
        // always applied, so (null, 0, 0, true, 0) only moves the text below the frame.
        if(!TextUtils.isEmpty(drawText)) this.drawText = drawText;
        if(drawTextSize > 0)this.drawTextSize = ViewUtil.y(getContext(),drawTextSize);
        if(drawTextColor != 0)this.drawTextColor = drawTextColor;
        this.drawTextGravityBottom = drawTextBootom;
        if(textMargin > 0)this.drawTextMargin = ViewUtil.y(getContext(),textMargin);
        textPaint.setTextSize(this.drawTextSize);
        textPaint.setColor(this.drawTextColor);

    }

    /**
     *  draw text textview color
     */
    public void setDrawTextColor(int drawTextColor){
        if(drawTextColor != 0)this.drawTextColor = drawTextColor;
        textPaint.setColor(this.drawTextColor);
    }

    /**
     * draw text size of textview
     * @param drawTextSize
     */
    public void setDrawTextSize(int drawTextSize){
        // Converts the size through ViewUtil.font, whereas setDrawText converts it through
        // ViewUtil.y, so the same number can give different sizes through the two paths.
        if(drawTextSize > 0)this.drawTextSize = ViewUtil.font(getContext(),drawTextSize);
        textPaint.setTextSize(this.drawTextSize);
    }

    /**
     * 显示或隐藏laser
     * @param showLaser
     */
    public void setShowLaser(boolean showLaser) {
        // invalidate triggers onDraw, which restarts the laser loop when the flag is true. Setting
        // it false stops the loop, because onDraw then schedules no further frame.
        this.showLaser = showLaser;
        invalidate();
    }

    public void showLaserDelay(long millis) {
        // Removing the pending runnable first means repeated calls restart the countdown instead
        // of stacking reveals.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, millis);
    }


}
