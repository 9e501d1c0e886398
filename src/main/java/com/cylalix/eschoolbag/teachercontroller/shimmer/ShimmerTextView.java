/*
 * Paints the text with a moving LinearGradient while shimmering is on. Shimmer sets the mode and
 * the gradient offset through package-private setters, and each setter invalidates the view.
 * onDraw installs the shader on the text paint before the normal TextView drawing runs. The
 * gradient is cached and rebuilt only after a size change or when the text colour changes.
 */
package com.cylalix.eschoolbag.teachercontroller.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字上有一道亮光扫过的 TextView；亮光的位置由 Shimmer 通过 setGradientX 推动。
 */
public class ShimmerTextView extends TextView {

    /**
     * Cached shader; null means it must be rebuilt at the next draw while shimmering.
     */
    private LinearGradient mGradient;
    private final Matrix mMatrix = new Matrix();
    /**
     * Horizontal offset of the gradient in pixels, applied through mMatrix at draw time.
     */
    private float mGradientX;
    private boolean mShimmering;
    /**
     * The text colour the cached gradient was built with; each draw compares it with the current
     * text colour.
     */
    private int mPrimaryColor;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setShimmering(boolean shimmering) {
        mShimmering = shimmering;
        if (!shimmering) {
            // onDraw only ever sets the shader and never clears it, so it must be removed here or
            // the paint would keep the gradient after shimmering stops.
            getPaint().setShader(null);
        }
        invalidate();
    }

    void setGradientX(float gradientX) {
        mGradientX = gradientX;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient's length depends on the width, so a resize drops it and the next draw
        // rebuilds it.
        mGradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShimmering && getWidth() > 0) {
            if (mGradient == null || mPrimaryColor != getCurrentTextColor()) {
                mPrimaryColor = getCurrentTextColor();
                // The band runs from x = -width to 0, with the text colour at both ends and white
                // at the midpoint. CLAMP keeps the text colour outside the band. Example: a width
                // of 200 puts white at x = -100 before translation.
                mGradient = new LinearGradient(-getWidth(), 0, 0, 0,
                        new int[]{mPrimaryColor, 0xFFFFFFFF, mPrimaryColor},
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            }
            // The shift moves the white point to mGradientX - width/2. Example: 300 with a width
            // of 200 puts it at x = 200.
            mMatrix.setTranslate(mGradientX, 0);
            mGradient.setLocalMatrix(mMatrix);
            getPaint().setShader(mGradient);
        }
        super.onDraw(canvas);
    }
}
