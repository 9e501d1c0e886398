/*
 * Lays the letters out in equal rows and maps a touch's height to a row by the same proportion.
 * The chosen row index, held in choose, highlights that letter in onDraw and suppresses repeat
 * callbacks while the finger stays in one row. setA_Z resets it so the highlight never indexes an
 * old array.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of index letters beside a list. Touching or sliding over a letter reports it once per
 * change, so the list can jump to the first entry under it.
 */
public class SideBar extends View {

    /**
     * Default set: 26 letters plus "#" as the last row; a null or empty set draws nothing and
     * passes touches on to View.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int textColor = Color.parseColor("#999999");
    /**
     * Highlighted row, or -1 for none; onTouchEvent only stores indices inside letters.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the letters shown, e.g. only the initials that occur in the list.
     */
    public void setA_Z(String[] letters) {
        this.letters = letters;
        choose = -1;
        invalidate();
    }

    /**
     * Text colour as a colour string such as "#f5f5f5".
     */
    public void setColor(String color) {
        textColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            return;
        }
        int width = getWidth();
        // Integer row height: 540 px over 27 letters gives 20 px rows, and text is 80% of the
        // smaller of row height and width, here 16 px once the view is 20 px wide.
        int singleHeight = getHeight() / Math.max(letters.length, 1);
        float textSize = Math.min(singleHeight * 0.8f, width * 0.8f);
        for (int i = 0; i < letters.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(textSize);
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : textColor);
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // Baseline half a text size below the row centre, so the glyph looks centred: row 5
            // gives 100 + 10 + 8 = 118.
            float y = singleHeight * i + singleHeight / 2f + textSize / 2f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters == null || letters.length == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // A touch at y = 105 on a 540 px view with 27 letters gives 105 / 540 * 27 = 5.25,
        // truncated to 5, "F".
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                // A finger slid past either end yields an out-of-range index, which is ignored, so
                // the last letter stays chosen.
                if (index != choose && index >= 0 && index < letters.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Consuming ACTION_DOWN keeps the gesture's move events coming here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
