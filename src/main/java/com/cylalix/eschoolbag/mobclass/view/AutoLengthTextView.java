/*
 * Shrinks the text size until the current text fits on one line inside the view's width minus its
 * horizontal padding. The size set at inflation is the upper bound and 10 px is the lower bound.
 * refitText steps down from the upper bound one pixel at a time, measuring with a separate Paint.
 * It runs whenever the text or the width changes.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 动态填充满一行的TextView，内容宽度达到控件上限后，自动缩小字体直至一行填满空间
 */
public class AutoLengthTextView extends TextView {

    private static float DEFAULT_MAX_TEXT_SIZE = 20f;
    private static float DEFAULT_MIN_TEXT_SIZE = 10f;

    /**
     * A copy of the view's paint used only for measuring, so trial sizes don't alter the paint
     * that draws the text.
     */
    private Paint testPaint;

    private float maxTextSize;
    private float minTextSize;

    public AutoLengthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        testPaint = new Paint();
        testPaint.set(this.getPaint());

        maxTextSize = this.getTextSize();
        // A starting size at or below the 10 px floor would leave no room to shrink, so 20 px is
        // used instead.
        if (maxTextSize <= DEFAULT_MIN_TEXT_SIZE) {
            maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        }
        minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }

    /**
     * 计算大小
     *
     * @param text      文字
     * @param textWidth 控件宽度
     */
    private void refitText(String text, int textWidth) {
        if (textWidth > 0) {
            int availableWidth = textWidth - this.getPaddingLeft()
                    - this.getPaddingRight();
            float trySize = maxTextSize;

            testPaint.setTextSize(trySize);
            // Each pass lowers the size by 1 px and measures again. Reaching the minimum ends the
            // search, so text that is too long even at the minimum stays at the minimum size.
            while ((trySize > minTextSize)
                    && (testPaint.measureText(text) > availableWidth)) {
                trySize -= 1;
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                testPaint.setTextSize(trySize);
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // getWidth is 0 before the first layout, and refitText then does nothing; onSizeChanged
        // fits the text once a width exists.
        refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(this.getText().toString(), w);
        }
    }

}
