/*
 * Builds a horizontal back button in code: a fixed-size icon followed by a text label, centred on
 * a background drawable. The icon resource and the text colour come from the back_view styled
 * attributes, with fallbacks to the default drawable and colour resources. They are read in the
 * constructor before initView creates the children. setPressed forwards the pressed state to both
 * children so that their state-dependent drawables and colours follow the container.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 返回
 */
public class BackView extends LinearLayout {

    private final String TAG = "BackView";
    private int default_drawable = R.drawable.icon_back_white_mob;
    private int default_color = R.color.color_ffffff;

    private int drawable_2 = 0;
    private int color_2 = default_color;

    private ImageView ivBack;
    private TextView tvBack;


    public BackView(Context context) {
        this(context, null);
    }

    public BackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = getResources();
        // All three constructors end up here. The attribute values are read into fields before
        // initView uses them, and the array is recycled only after both reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.back_view, defStyleAttr, 0);
        color_2 = typedArray.getColor(R.styleable.back_view_mColor, res.getColor(default_color));
        drawable_2 = typedArray.getResourceId(R.styleable.back_view_mDrawable, default_drawable);

        Log.i(TAG, "BackView: color = " + color_2 + " drawable = " + drawable_2);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.drawable_black33);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Padding, icon size and margin are all passed through ViewUtil.x rather than given as raw
        // pixels.
        setPadding(ViewUtil.x(getContext(), 22),
                0,
                ViewUtil.x(getContext(), 22),
                0);

        ivBack = new ImageView(getContext());
        ivBack.setAdjustViewBounds(true);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = ViewUtil.x(getContext(), 42);
        layoutParams.height = ViewUtil.x(getContext(), 42);
        layoutParams.rightMargin = ViewUtil.x(getContext(), 8);
        ivBack.setLayoutParams(layoutParams);

        ivBack.setImageResource(drawable_2);

        addView(ivBack);

        tvBack = new TextView(getContext());
        tvBack.setText(R.string.back);
        tvBack.setTextColor(color_2);
        tvBack.setTextSize(ViewUtil.font(getContext(), 32));
        addView(tvBack);
    }

    /**
     * Replaces the label that initView sets from the back string resource.
     */
    public void setText(String content) {
        tvBack.setText(content);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Log.i(TAG, "setPressed: pressed=" + pressed);
        // The child fields stay null until initView assigns them, so a pressed-state call that
        // arrives earlier must skip them.
        if (ivBack != null) {
            ivBack.setPressed(pressed);
        }
        if (tvBack != null) {
            tvBack.setPressed(pressed);
        }
    }
}
