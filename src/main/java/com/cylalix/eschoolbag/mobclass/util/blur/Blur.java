/*
 * Keeps one blurred, darkened snapshot of a window in a static field shared by every caller. The
 * snapshot is drawn at one eighth of the window size, blurred with two box passes and tinted
 * before it is stored. Each display call wraps that same bitmap in a new drawable, so all views
 * showing it share one bitmap.
 */
package com.cylalix.eschoolbag.mobclass.util.blur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 毛玻璃背景：initBlur 截下当前界面并模糊，随后打开的界面或对话框用 display 把它设为背景，
 * 关闭时 release 释放。没有截图时 display 用半透明黑色背景。
 */
public class Blur {
    /**
     * Downscale factor; a 1080 x 1920 decor view gives a 135 x 240 bitmap, which keeps the blur
     * cheap and adds softness when it is stretched back.
     */
    private static final int SCALE = 8;
    /**
     * Applied at one-eighth size, a radius of 4 averages 9 pixels, about 72 screen pixels.
     */
    private static final int RADIUS = 4;
    private static Bitmap sBlurBitmap;

    public static void initBlur(Activity activity) {
        // Clearing first means a capture that bails out below leaves no older snapshot behind.
        release();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() / SCALE;
        int h = decor.getHeight() / SCALE;
        // A decor view not yet laid out, or narrower than SCALE pixels, yields 0 here and no
        // bitmap is made.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the full-size view draw itself into the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        boxBlur(bitmap, RADIUS);
        // 压暗一些，前景文字更清楚
        new Canvas(bitmap).drawColor(Color.argb(0x66, 0, 0, 0));
        sBlurBitmap = bitmap;
    }

    public static void display(Context context, View view) {
        if (view == null) {
            return;
        }
        if (sBlurBitmap != null && !sBlurBitmap.isRecycled()) {
            view.setBackground(new BitmapDrawable(context.getResources(), sBlurBitmap));
        } else {
            view.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        }
    }

    /**
     * 只放开引用，不 recycle：仍在显示的背景可能还用着这张图
     */
    public static void release() {
        sBlurBitmap = null;
    }

    /**
     * 横竖两遍均值模糊
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        // The first pass runs along rows (step 1, rows w apart) from src into dst; the second runs
        // along columns (step w, columns 1 apart) back into src, which is then written to the
        // bitmap.
        blurPass(src, dst, w, h, radius, 1, w);
        blurPass(dst, src, h, w, radius, w, 1);
        bitmap.setPixels(src, 0, w, 0, 0, w, h);
    }

    /**
     * 沿一个方向模糊：每条线 length 个点，点间步长 step，线间步长 lineStep
     */
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends and n counts only the samples taken; at
                // i = 0 with radius 4, five pixels are averaged.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // An unsigned shift so the alpha byte is read as 0..255 and not sign-extended.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel average.
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
