/*
 * A Drawable that fills its bounds with one colour as a plain rectangle, a pill-shaped rounded
 * rectangle or a centred circle. setBounds caches the size and the corner or circle radius, and
 * draw picks the shape from the current type, so bounds must be set before the first draw. Colour
 * and type can be changed at any time, and each change requests a redraw.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundDrawable extends Drawable {
    private Paint mPaint;
    private TYPE default_type = TYPE.RoundRect;
    private int default_color = Color.parseColor("#4c000000");

    public enum TYPE {
        RECT, RoundRect, CIRCLE
    }

    private TYPE type;
    private int color;


    private int width;
    private int height;
    private float radius;

    private RectF rectF;

    /**
     * type and color are still unset at this point, so the defaults, a rounded rectangle in
     * translucent black, are always applied; the other constructors then overwrite them.
     */
    public RoundDrawable() {
        if (type == null) {
            this.type = default_type;
        }
        if (color == 0) {
            this.color = default_color;
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
    }

    public RoundDrawable(int color) {
        this();
        setColor(color);
        setType(default_type);
    }

    public RoundDrawable(TYPE type, int color) {
        this();
        setColor(color);
        setType(type);
    }

    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setType(TYPE type){
        this.type = type;
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.width = right - left;
        this.height = bottom - top;
        Log.i("RoundDrawable", "setBounds: width="+width+" height="+height);
        // The rectangle starts at 0,0 rather than at left and top, so shapes are drawn from the
        // canvas origin.
        rectF = new RectF(0, 0, width, height);
        // Half the shorter side with integer division: bounds of 100 by 61 give 30, so RoundRect
        // gets fully rounded ends and CIRCLE the largest circle that fits.
        radius = width > height ? height / 2 : width / 2;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        switch (type) {
            case RECT:
                canvas.drawRect(rectF, mPaint);
                break;
            case RoundRect:
                canvas.drawRoundRect(rectF, radius, radius, mPaint);
                break;
            case CIRCLE:
                canvas.drawCircle(width / 2, height / 2, radius, mPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // A later setColor replaces this alpha, because Paint.setColor takes the alpha from the
        // colour.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent regardless of the colour's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
