package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab label: while selected, the text takes the colour set with setColor and a line of that colour
 * is drawn under it. Unselected, the text is grey and there is no line.
 */
public class UnderLineTextView extends TextView {

    private int color = Color.WHITE;
    private int normalColor = Color.parseColor("#999999");
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.FILL);
        updateColor();
    }

    public void setColor(int color) {
        this.color = color;
        updateColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateColor();
    }

    private void updateColor() {
        setTextColor(isSelected() ? color : normalColor);
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The line is as wide as the text, centred, and 3 px per density unit high.
            float textWidth = getPaint().measureText(getText().toString());
            float lineHeight = 3 * getResources().getDisplayMetrics().density;
            float left = (getWidth() - textWidth) / 2;
            canvas.drawRect(left, getHeight() - lineHeight, left + textWidth, getHeight(), linePaint);
        }
    }
}
