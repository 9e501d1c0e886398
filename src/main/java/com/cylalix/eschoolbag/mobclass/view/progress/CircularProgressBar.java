/*
 * Draws a 270-degree arc inside a square centred in the view and turns it by moving its start
 * angle on every frame. Each onDraw asks for the next frame while the view is visible, so the
 * drawing itself keeps the animation running without a separate animator.
 */
package com.cylalix.eschoolbag.mobclass.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading ring: an arc that keeps turning while the view is shown.
 */
public class CircularProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private float startAngle = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#47a3e6"));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's outline, so it is inset by half its width to stay
        // inside the view: a 4 dp stroke at density 2 is 8 px wide and is inset 4 px.
        float half = paint.getStrokeWidth() / 2;
        // For a 200 x 100 view the side is 100, and the square's left edge is (200 - 100) / 2 + 4
        // = 54.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(rect, startAngle, 270, false, paint);
        // When the view is not visible no new frame is requested, and the turning resumes on the
        // view's next draw.
        if (getVisibility() == VISIBLE) {
            // About one turn per second at 60 frames.
            startAngle = (startAngle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
