/*
 * Scales pixel sizes from a 750 x 1334 portrait design onto the current screen and writes them
 * into a view's LayoutParams, margins, padding or text size. Each public method picks one scale
 * rule for its values and then hands the scaled pixels to setSize, setListSize, setMargins or
 * View.setPadding. The scale rules read the screen size fresh from DisplayMetrics on every call,
 * so results follow the current orientation. The writers treat a scaled value of 0 or less as
 * "leave unchanged" for sizes, but pass margins and padding through as they are.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 按设计稿尺寸（竖屏 designW x designH 像素）缩放界面。
 * x 按屏宽缩放，y 按屏高缩放，fit_x 取两者中较小的比例（保证放得下），
 * landscape_x 用于横屏界面：屏宽对应设计稿的长边 designH。
 * size/margins/padding 系列把设计值换算后写到 View 上；size 中宽或高为 0 表示保持原值。
 * font 返回字号（sp），可直接给 TextView.setTextSize。
 */
public class ViewUtil {
    /**
     * Design width in pixels; x and fit_x divide by it, and so do the landscape rules for the
     * screen height.
     */
    private static final int designW = 750;
    /**
     * Not final, so a change here alters every later y, fit_x, landscape_x and font_landscape_x
     * result.
     */
    public static int designH = 1334;

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int screen_w(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screen_h(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The int product is divided as a float and then rounded; e.g. on a 1080-wide screen x(100) =
     * round(100 * 1080 / 750) = 144.
     */
    public static int x(Context context, int value) {
        return Math.round(value * screen_w(context) / (float) designW);
    }

    /**
     * E.g. on a 1920-high screen y(100) = round(192000 / 1334) = round(143.93) = 144.
     */
    public static int y(Context context, int value) {
        return Math.round(value * screen_h(context) / (float) designH);
    }

    /**
     * Using the smaller ratio keeps a scaled box inside both screen dimensions; on a 1200 x 1920
     * screen the ratios are 1.6 and 1.439, so fit_x(100) = 144.
     */
    public static int fit_x(Context context, int value) {
        float scale = Math.min(screen_w(context) / (float) designW, screen_h(context) / (float) designH);
        return Math.round(value * scale);
    }

    /**
     * Here the screen width is paired with the design's long side; on a 1920-wide landscape screen
     * landscape_x(100) = round(143.93) = 144.
     */
    public static int landscape_x(Context context, int value) {
        return Math.round(value * screen_w(context) / (float) designH);
    }

    /**
     * Landscape counterpart of fit_x: width against designH, height against designW, smaller ratio
     * wins.
     */
    private static int fit_landscape_x(Context context, int value) {
        float scale = Math.min(screen_w(context) / (float) designH, screen_h(context) / (float) designW);
        return Math.round(value * scale);
    }

    /**
     * Adding 0.5 before the int cast rounds a positive result to the nearest pixel; e.g. 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /**
     * 设计稿高度换算后的 dp 值
     */
    public static int y_dp(Context context, int value) {
        // Rounds twice, first to pixels in y and then to dp.
        return Math.round(y(context, value) / metrics(context).density);
    }

    /**
     * 标题栏高度（设计稿 100 像素高）
     */
    public static int titleHeight(Context context) {
        return y(context, 100);
    }

    public static void titleHeight(Context context, View view) {
        // Width 0 tells setSize to keep the view's current width.
        setSize(view, 0, titleHeight(context));
    }

    /**
     * 字号：设计稿像素按屏宽缩放后换成 sp
     */
    public static int font(Context context, int value) {
        // E.g. on a 1080-wide screen with scaledDensity 3, font(28) = round(40 / 3) = 13 sp, since
        // x(28) = 40.
        return Math.round(x(context, value) / metrics(context).scaledDensity);
    }

    public static void font(Context context, int value, TextView view) {
        view.setTextSize(font(context, value));
    }

    public static void font_landscape_x(Context context, int value, TextView view) {
        // Same as font but scaled with the landscape rule.
        view.setTextSize(Math.round(landscape_x(context, value) / metrics(context).scaledDensity));
    }

    /**
     * A design value of 0 scales to 0, so that side keeps its current size.
     */
    public static void size(Context context, int w, int h, View view) {
        setSize(view, x(context, w), y(context, h));
    }

    public static void size_x(Context context, int w, int h, View view) {
        setSize(view, x(context, w), x(context, h));
    }

    public static void size_y(Context context, int w, int h, View view) {
        setSize(view, y(context, w), y(context, h));
    }

    public static void size_fit_x(Context context, int w, int h, View view) {
        setSize(view, fit_x(context, w), fit_x(context, h));
    }

    public static void size_landscape_x(Context context, int w, int h, View view) {
        setSize(view, landscape_x(context, w), landscape_x(context, h));
    }

    public static void size_fit_landscape_x(Context context, int w, int h, View view) {
        setSize(view, fit_landscape_x(context, w), fit_landscape_x(context, h));
    }

    /**
     * 列表项的宽高（按屏宽缩放），列表项还没有 LayoutParams 时新建 AbsListView.LayoutParams
     */
    public static void list_size(Context context, int w, int h, View view) {
        // Goes through setListSize so that a row not yet attached gets AbsListView.LayoutParams,
        // the type a list row needs.
        setListSize(view, x(context, w), x(context, h));
    }

    public static void list_size_y(Context context, int w, int h, View view) {
        setListSize(view, y(context, w), y(context, h));
    }

    /**
     * 铺满屏幕
     */
    public static void match(Context context, View view) {
        // Writes the screen's pixel size, not MATCH_PARENT, so the view ignores its parent's
        // bounds.
        setSize(view, screen_w(context), screen_h(context));
    }

    /**
     * Horizontal margins follow the screen width and vertical ones the screen height.
     */
    public static void margins(Context context, int l, int t, int r, int b, View view) {
        setMargins(view, x(context, l), y(context, t), x(context, r), y(context, b));
    }

    public static void margins_x(Context context, int l, int t, int r, int b, View view) {
        setMargins(view, x(context, l), x(context, t), x(context, r), x(context, b));
    }

    public static void margins_y(Context context, int l, int t, int r, int b, View view) {
        setMargins(view, y(context, l), y(context, t), y(context, r), y(context, b));
    }

    public static void margins_fit_x(Context context, int l, int t, int r, int b, View view) {
        setMargins(view, fit_x(context, l), fit_x(context, t), fit_x(context, r), fit_x(context, b));
    }

    public static void margins_fit_landscape_x(Context context, int l, int t, int r, int b, View view) {
        setMargins(view, fit_landscape_x(context, l), fit_landscape_x(context, t), fit_landscape_x(context, r),
                fit_landscape_x(context, b));
    }

    /**
     * Unlike the size and margin methods, the padding ones have no null check, so view must not be
     * null.
     */
    public static void padding(Context context, int l, int t, int r, int b, View view) {
        view.setPadding(x(context, l), y(context, t), x(context, r), y(context, b));
    }

    public static void padding_x(Context context, int l, int t, int r, int b, View view) {
        view.setPadding(x(context, l), x(context, t), x(context, r), x(context, b));
    }

    public static void padding_y(Context context, int l, int t, int r, int b, View view) {
        view.setPadding(y(context, l), y(context, t), y(context, r), y(context, b));
    }

    public static void padding_fit_x(Context context, int l, int t, int r, int b, View view) {
        view.setPadding(fit_x(context, l), fit_x(context, t), fit_x(context, r), fit_x(context, b));
    }

    /**
     * A null view is ignored; a view without LayoutParams gets new MarginLayoutParams with
     * WRAP_CONTENT for each non-positive side.
     */
    private static void setSize(View view, int w, int h) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(w > 0 ? w : ViewGroup.LayoutParams.WRAP_CONTENT,
                    h > 0 ? h : ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Only positive values overwrite, so 0 keeps the existing width or height.
            if (w > 0) {
                lp.width = w;
            }
            if (h > 0) {
                lp.height = h;
            }
        }
        // Setting the params again makes the view request a new layout, which plain field writes
        // would not.
        view.setLayoutParams(lp);
    }

    /**
     * Same rule as setSize, but a missing LayoutParams starts as full width and wrapped height
     * before the positive values are applied.
     */
    private static void setListSize(View view, int w, int h) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (w > 0) {
            lp.width = w;
        }
        if (h > 0) {
            lp.height = h;
        }
        view.setLayoutParams(lp);
    }

    /**
     * Margins are set only when the params are MarginLayoutParams or missing; any other params
     * type is left untouched and the margins are not applied.
     */
    private static void setMargins(View view, int l, int t, int r, int b) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(l, t, r, b);
            view.setLayoutParams(lp);
        } else if (lp == null) {
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.setMargins(l, t, r, b);
            view.setLayoutParams(mlp);
        }
    }
}
