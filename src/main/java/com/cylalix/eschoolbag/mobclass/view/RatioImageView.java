/*
 * An ImageView that keeps its measured width and derives its height from a ratioX:ratioY
 * proportion, read from XML attributes or set in code; the default 0:0 leaves the normal ImageView
 * measurement untouched.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * 具备宽高比例的ImageView
 */
public class RatioImageView extends ImageView {
    private float ratioX = 0;
    private float ratioY = 0;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ratio_imageview);
        ratioX = array.getFloat(R.styleable.ratio_imageview_ratiox, 0);
        ratioY = array.getFloat(R.styleable.ratio_imageview_ratioy, 0);
        array.recycle();
    }

    public void setRatio(float x, float y) {
        ratioX = x;
        ratioY = y;
        // Only invalidates, so the new ratio takes effect when onMeasure next runs, for example
        // after a layout request.
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        if(ratioX!=0||ratioY!=0){
            // Width is kept and height scaled: ratioX 16, ratioY 9 and a measured width of 320
            // give a height of 180.
            float height = width / ratioX * ratioY;
            setMeasuredDimension((int) width, (int) height);
        }
    }
}
