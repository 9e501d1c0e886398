/*
 * Draws a round gauge whose lower part is filled with water up to a level set by the progress,
 * where 0 is empty and 100 is full. The water is a polygon with a sine-shaped top edge, clipped to
 * the circle, and the border ring is drawn over it. While the view is VISIBLE, each onDraw moves
 * the wave phase forward and asks for the next frame, so the wave keeps moving with no separate
 * timer.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress gauge filled with moving water: the water level rises with setProgressValue
 * (0 to 100) and its surface waves while the view is shown.
 */
public class WaveLoadingView extends View {

    private int progressValue = 0;
    /**
     * Wave phase in radians, kept in [0, 2π) by the modulo in onDraw.
     */
    private float waveShift = 0;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path wavePath = new Path();
    private Path circlePath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#9cccf2"));
        // The ring stroke is 2 dp wide.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(Color.parseColor("#47a3e6"));
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The radius is inset by the full stroke width so the ring stays inside the view. For
        // example, 200x100 px at density 2 gives a stroke of 4 and a radius of 50 - 4 = 46.
        float radius = Math.min(w, h) / 2f - borderPaint.getStrokeWidth();
        float cx = w / 2f;
        float cy = h / 2f;

        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circlePath);

        // Water level: 0 leaves the circle empty, 100 fills it.
        float level = cy + radius - 2 * radius * progressValue / 100f;
        // At 0 and 100 the surface is flat, so no crest shows in an empty circle and no trough
        // shows in a full one. Otherwise, with radius 46, the amplitude is about 3.8 px.
        float amplitude = progressValue == 0 || progressValue == 100 ? 0 : radius / 12;
        // One whole sine period spans the circle's diameter.
        float waveLength = 2 * radius;
        wavePath.reset();
        // The polygon starts at the bottom-left corner, traces the surface every 4 px, then goes
        // down to the bottom-right corner. Filling it covers everything below the surface, and the
        // clip trims it to the circle.
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / waveLength) + waveShift;
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        // The clip is restored before the ring is drawn, so the ring is not cut off.
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        // Frames are requested only while the view is VISIBLE. Once hidden, the loop stops until
        // the next invalidate.
        if (getVisibility() == VISIBLE) {
            waveShift = (float) ((waveShift + 0.1) % (2 * Math.PI));
            postInvalidateOnAnimation();
        }
    }
}
