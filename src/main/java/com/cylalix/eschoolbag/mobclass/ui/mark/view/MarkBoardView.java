/*
 * A toolbar for annotating pages, built as a RelativeLayout that inflates its own layout. It
 * switches between a main bar, a pen-color strip, a spotlight-shape strip, an undo/clear box and a
 * page-count label. Button clicks update selected states and the remembered pen and light indexes,
 * then report to one OnMarkClickListener. Opening the pen or light strip plays a two-stage
 * animator set that first fades the main bar content and then resizes the outer bar while the
 * strip slides in; closing plays the reverse. The four animator sets are built on first use and
 * reused, and each close method does nothing while its matching open set is running.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

/**
 * Every child view is held in a field that initView fills once from the inflated layout. The click
 * handlers, sizing code and animators all read these fields, so they must be assigned before
 * anything else runs.
 */
public class MarkBoardView extends RelativeLayout {
    /**
     * Used only as the log tag for the per-frame width messages in the animators.
     */
    private final String TAG = "MarkBoardView";

    private Context mContext;
    private View rootView;
    /* 批注控制 */
    private View layoutPencil;
    private View layoutPencilMain;
    private ImageView ivMarkSend;
    private ImageView ivMarkPencil;
    private ImageView ivMarkLight;
    private ImageView ivMarkLaser;
    /**
     * Shows "position/pages" text. Clicking it calls onExpand and then hides it.
     */
    private TextView tvMarkExpand;
    /* 笔颜色控制 */
    private View layoutPencilColor;
    private ImageView ivBack;
    private ImageView ivRed;
    private ImageView ivBlue;
    private ImageView ivGreen;
    private ImageView ivWhite;
    private ImageView ivBlack;
    /* 聚光灯控制 */
    private View layoutLightShape;
    private ImageView ivLightBack;
    private ImageView ivCircle;
    private ImageView ivRect;

    /* 操作按钮 */
    private View layoutCancel;
    private ImageView ivCancel;
    private ImageView ivClear;
    /* 动画 */
    private AnimatorSet animatorSetStart;
    private AnimatorSet animatorSetEnd;
    private AnimatorSet animatorSetLightStart;
    private AnimatorSet animatorSetLightEnd;

    /**
     * pencilIndex follows the listener's color codes: 1 red, 2 blue, 3 green, 4 white, 5 black.
     * lightIndex is 0 for the rectangle and 1 for the circle. The default values are used only to
     * seed the indexes.
     */
    private int defaultPencil = 1; //默认笔
    private int pencilIndex = defaultPencil; //选择的笔
    private int defaultLight = 0; //默认点光源
    private int lightIndex = defaultLight; //选择的点光源

    public MarkBoardView(Context context) {
        this(context, null);
    }

    public MarkBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The layout is inflated with no parent, so addView gives rootView RelativeLayout default
        // parameters; initViewSize depends on that when it casts them. initView must run before
        // initViewSize because the sizing code reads the fields it assigns.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_mark_board, null);
        addView(rootView);
        initView();
        initViewSize();
    }

    public void resetSize(int rootPaddingLeft, int rootPaddingTop) {
    }

    /**
     * 是否有批注动作,画笔激活或者垃圾桶显示
     */
    public boolean isPencil() {
        // True while the pen button is selected or the undo box is visible. The close animation
        // keeps the undo box visible until it ends, so this stays true for the whole close.
        return ivMarkPencil.isSelected() || layoutCancel.getVisibility() == View.VISIBLE;
    }

    public boolean isLaser() {
        return ivMarkLaser.isSelected();
    }

    /**
     * Only acts when a pen action is active. endPencilAnim may itself report onPencil(false) and
     * clear the pen selection. The lines after it then deselect and report again, so a listener
     * can receive onPencil(false) twice. If the open animation is still running, endPencilAnim
     * returns early, but the pen is still deselected and reported here.
     */
    public void reset() {
        boolean pencil = isPencil();
        if (pencil) {
            endPencilAnim();
            ivMarkPencil.setSelected(!pencil);
            if (onMarkClickListener != null) {
                onMarkClickListener.onPencil(!pencil);
            }
        }
    }

    public int getPencilIndex() {
        return pencilIndex;
    }

    private OnMarkClickListener onMarkClickListener;

    public void setOnMarkClickListener(OnMarkClickListener onMarkClickListener) {
        this.onMarkClickListener = onMarkClickListener;
    }

    /**
     * Showing the whole toolbar also reveals the page label, but only when no pen action is
     * active. While the pen strip is open, the label stays as the animations left it.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (!isPencil()) {
                tvMarkExpand.setVisibility(VISIBLE);
            }
        }
    }

    public void setTvMarkExpandVisible(int visibility) {
        tvMarkExpand.setVisibility(visibility);
    }

    /**
     * position is zero-based. For example, position 0 with 5 pages gives "1/5".
     */
    public void setPages(int pages, int position) {
        tvMarkExpand.setText((position + 1) + "/" + pages);
    }

    private void initView() {
        /* 批注控制 */
        layoutPencil = rootView.findViewById(R.id.layout_pencil);
        // All three containers (the bar, the label and the undo box) get a RoundDrawable
        // background.
        layoutPencil.setBackgroundDrawable(new RoundDrawable());
        layoutPencilMain = rootView.findViewById(R.id.layout_pencil_main);
        ivMarkSend = rootView.findViewById(R.id.iv_mark_send);
        ivMarkPencil = rootView.findViewById(R.id.iv_mark_pencil);
        ivMarkLight = rootView.findViewById(R.id.iv_mark_spotlight);
        ivMarkLaser = rootView.findViewById(R.id.iv_mark_laser);
        /* 笔颜色控制 */
        layoutPencilColor = rootView.findViewById(R.id.layout_pencil_color);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivRed = rootView.findViewById(R.id.iv_red);
        ivBlue = rootView.findViewById(R.id.iv_blue);
        ivGreen = rootView.findViewById(R.id.iv_green);
        ivWhite = rootView.findViewById(R.id.iv_white);
        ivBlack = rootView.findViewById(R.id.iv_black);
        /* 聚光灯控制 */
        layoutLightShape = rootView.findViewById(R.id.layout_light_shape);
        ivLightBack = rootView.findViewById(R.id.iv_light_back);
        ivCircle = rootView.findViewById(R.id.iv_circle);
        ivRect = rootView.findViewById(R.id.iv_rect);
        /* 默认 */
        tvMarkExpand = rootView.findViewById(R.id.tv_mark_expand);
        tvMarkExpand.setBackgroundDrawable(new RoundDrawable());
        // The label starts hidden. It appears through setVisibility(VISIBLE),
        // setTvMarkExpandVisible or the pen animations.
        tvMarkExpand.setVisibility(INVISIBLE);

        /* 操作按钮 */
        layoutCancel = rootView.findViewById(R.id.layout_cancel);
        layoutCancel.setBackgroundDrawable(new RoundDrawable());
        ivCancel = rootView.findViewById(R.id.iv_mark_cancel);
        ivClear = rootView.findViewById(R.id.iv_mark_clear);
        // The undo box starts hidden, which together with the unselected pen makes isPencil false
        // at start.
        layoutCancel.setVisibility(INVISIBLE);
        ivMarkPencil.setSelected(false);
        ivRed.setSelected(false);
        ivBlue.setSelected(false);
        ivGreen.setSelected(false);
        ivWhite.setSelected(false);
        ivBlack.setSelected(false);

        // Applies the starting indexes. pencilIndex 1 selects red and sets the red pen icon;
        // lightIndex 0 selects the rectangle.
        setPencilType(pencilIndex);
        setLightType(lightIndex);

        ivMarkPencil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the pen button. Only turning it on runs the open animation. Turning it
                // off here just updates state and the listener; the strip is closed by ivBack,
                // reset or endPencilAnim.
                boolean selected = !ivMarkPencil.isSelected();
                ivMarkPencil.setSelected(selected);
                if (onMarkClickListener != null) {
                    onMarkClickListener.onPencil(selected);
                    // The boolean is sent first, then the current color, so the listener learns
                    // the color on every toggle.
                    onMarkClickListener.onPencil(pencilIndex);
                }
                if (selected) {
                    startPencilAnim();
                    // Turning the pen on clears the laser button's selection, but the listener is
                    // not sent onLaser(false).
                    ivMarkLaser.setSelected(false);
                }
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores back while the open animation runs, so the close cannot overlap the
                // open.
                if (animatorSetStart != null && animatorSetStart.isRunning()) return;
                if (onMarkClickListener != null) {
                    // Reports here even when endPencilAnim returns early. When it does not return
                    // early, endPencilAnim reports onPencil(false) a second time.
                    onMarkClickListener.onPencil(false);
                }
                endPencilAnim();
            }
        });
        ivMarkSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMarkClickListener != null) {
                    onMarkClickListener.onSend();
                }
            }
        });
        ivMarkLight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same toggle as the pen button, but for the spotlight: on sends onLight(true)
                // and then the current shape, and opens the shape strip.
                boolean selected = !ivMarkLight.isSelected();
                ivMarkLight.setSelected(selected);
                if (onMarkClickListener != null) {
                    onMarkClickListener.onLight(selected);
                    onMarkClickListener.onLight(lightIndex);
                }
                if (selected) {
                    startLightAnim();
                    ivMarkLaser.setSelected(false);
                }
            }
        });
        ivMarkLaser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The laser only toggles its own state and reports it. It plays no animation and
                // leaves the pen and light selections untouched.
                boolean selected = !ivMarkLaser.isSelected();
                ivMarkLaser.setSelected(selected);
                if (onMarkClickListener != null) {
                    onMarkClickListener.onLaser(selected);
                }
            }
        });

        tvMarkExpand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMarkClickListener != null) {
                    onMarkClickListener.onExpand();
                }
                // The label hides itself after asking the listener to expand.
                tvMarkExpand.setVisibility(INVISIBLE);
            }
        });
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMarkClickListener != null) {
                    onMarkClickListener.onUndo();
                }
            }
        });

        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMarkClickListener != null) {
                    onMarkClickListener.onClear();
                }
            }
        });

        ivRed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each color handler only acts when the color changes, so clicking red while red
                // is already selected sends nothing. Otherwise it updates the icons and reports
                // the new index.
                if (pencilIndex != 1) {
                    pencilIndex = 1;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
            }
        });
        ivBlue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pencilIndex != 2) {
                    pencilIndex = 2;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
            }
        });
        ivGreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pencilIndex != 3) {
                    pencilIndex = 3;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
            }
        });
        ivWhite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pencilIndex != 4) {
                    pencilIndex = 4;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
            }
        });
        ivBlack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pencilIndex != 5) {
                    pencilIndex = 5;
                    setPencilType(pencilIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onPencil(pencilIndex);
                    }
                }
            }
        });

        ivLightBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same guard as ivBack: closing is ignored while the light open animation
                // runs.
                if (animatorSetLightStart != null && animatorSetLightStart.isRunning()) return;
                if (onMarkClickListener != null) {
                    onMarkClickListener.onLight(false);
                }
                endLightAnim();
            }
        });
        ivCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Circle is index 1 and rectangle is index 0, matching the codes in the listener
                // interface; repeat clicks on the current shape are ignored.
                if (lightIndex != 1) {
                    lightIndex = 1;
                    setLightType(lightIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onLight(lightIndex);
                    }
                }
            }
        });
        ivRect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lightIndex != 0) {
                    lightIndex = 0;
                    setLightType(lightIndex);
                    if (onMarkClickListener != null) {
                        onMarkClickListener.onLight(lightIndex);
                    }
                }
            }
        });
    }

    private void initViewSize() {
        // The root bar is as wide as the screen and 80 design units high, scaled with ViewUtil.y
        // like the other sizes here.
        int height = ViewUtil.y(mContext, 80);
        // This cast works because rootView received RelativeLayout default parameters from
        // addView.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        linearParams.width = ViewUtil.screen_w(mContext);
        linearParams.height = height;
        rootView.setLayoutParams(linearParams);

        // These are design units. 380 is the bar width the light animations start from and return
        // to, 260 is the light-strip width, and 480 is the pen-strip width. The pen animations run
        // the bar between 387 and 480 units.
        int layoutWidth = 380;
        int layoutHeight = 80;
        int colorWidth = 480;

        int lightWidth = 260;
        int cancelWidth = 216;

        /* 批注控制 */
        ViewUtil.size_y(mContext, layoutWidth, 0, layoutPencil);

        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivMarkPencil);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkPencil);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkPencil);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivMarkLight);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLight);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLight);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivMarkLaser);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLaser);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLaser);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivMarkSend);
        ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkSend);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkSend);
        // The label is 1.625 times the button height, which is 130 by 80 design units.
        ViewUtil.size_y(mContext, (int) (layoutHeight * 1.625f), layoutHeight, tvMarkExpand);
        ViewUtil.font_landscape_x(mContext, 32, tvMarkExpand);
        /* 笔颜色控制 */
        ViewUtil.size_y(mContext, colorWidth, 0, layoutPencilColor);

        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivBack);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBack);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivRed);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivRed);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivBlue);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBlue);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivGreen);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivGreen);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivWhite);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivWhite);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivBlack);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBlack);
        /* 聚光灯控制 */
        ViewUtil.size_y(mContext, lightWidth, 0, layoutLightShape);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivLightBack);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivLightBack);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivCircle);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivCircle);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivRect);
        ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivRect);
        // The right margin leaves 20 units after the last shape button.
        ViewUtil.margins_y(mContext, 0, 0, 20, 0, ivRect);
        /* 操作按钮 */
        ViewUtil.size_y(mContext, cancelWidth, layoutHeight, layoutCancel);
        // The undo box is 216 units wide with 40 units of padding on each side, which leaves room
        // for the two 80-unit buttons.
        ViewUtil.padding_y(mContext, 40, 0, 40, 0, layoutCancel);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivCancel);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivCancel);
        ViewUtil.size_y(mContext, layoutHeight, layoutHeight, ivClear);
        ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivClear);
    }

    /**
     * Clears all five color buttons, then selects the one for i and swaps the pen icon to match. A
     * value outside 1..5 leaves every color unselected and the icon unchanged.
     */
    private void setPencilType(int i) {
        //都不显示
        ivRed.setSelected(false);
        ivBlue.setSelected(false);
        ivGreen.setSelected(false);
        ivWhite.setSelected(false);
        ivBlack.setSelected(false);

        switch (i) {
            case 1:
                ivRed.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_red);
                break;
            case 2:
                ivBlue.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_blue);
                break;
            case 3:
                ivGreen.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_green);
                break;
            case 4:
                ivWhite.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_white);
                break;
            case 5:
                ivBlack.setSelected(true);
                ivMarkPencil.setImageResource(R.drawable.mark_pencil_black);
                break;
        }
    }

    /**
     * Index 0 selects the rectangle; every other value falls through to the circle.
     */
    private void setLightType(int i) {
        //都不显示
        ivCircle.setSelected(false);
        ivRect.setSelected(false);

        switch (i) {
            case 0:
                ivRect.setSelected(true);
                break;
            default://暂时默认圆
                ivCircle.setSelected(true);
                break;
        }
    }

    /**
     * ----------------------------------editview开始----------------------------------------------------------
     */
    private void startPencilAnim() {
        // Before the animation starts, the label is shown at full alpha so stage one can fade it
        // out. The color strip and undo box are made visible at alpha 0 so stage two can fade them
        // in.
        tvMarkExpand.setVisibility(View.VISIBLE);
        tvMarkExpand.setAlpha(1);

        layoutPencilColor.setVisibility(View.VISIBLE);
        layoutPencilColor.setAlpha(0);

        layoutCancel.setVisibility(View.VISIBLE);
        layoutCancel.setAlpha(0);

        if (animatorSetStart == null) {
            //更改背景
            ObjectAnimator animator_layoutPencilMain = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1, 0);

            // The bar widens from 387 to 480 scaled units. Each frame writes the value into
            // layoutPencil's params, which triggers a relayout.
            ValueAnimator animator_pencil_width = ValueAnimator.ofInt(ViewUtil.y(mContext, 387), ViewUtil.y(mContext, 480));
            animator_pencil_width.setInterpolator(new LinearInterpolator());
            animator_pencil_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    linearParams.width = (int) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(linearParams);
                }
            });

            ObjectAnimator animator_tvMarkExpand = ObjectAnimator.ofFloat(tvMarkExpand, "alpha", 1, 0);

            //一个
            AnimatorSet set1 = new AnimatorSet();
            // Stage one fades the main content and the page label out together.
            set1.playTogether(animator_layoutPencilMain, animator_tvMarkExpand);
            set1.setDuration(100);

            // The strip starts shifted left by its own 480-unit width and slides to its resting
            // place while fading in. The undo box fades in at the same time.
            ObjectAnimator animator_pencil_color_left = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", -ViewUtil.y(mContext, 480), 0);
            ObjectAnimator animator_pencil_color_alpha = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 0, 1);
            ObjectAnimator animator_pencil_cancel_alpha = ObjectAnimator.ofFloat(layoutCancel, "alpha", 0, 1);

            //二个
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(animator_pencil_width, animator_pencil_color_left, animator_pencil_color_alpha, animator_pencil_cancel_alpha);
            set2.setDuration(100);

            //第一个、第二仨

            animatorSetStart = new AnimatorSet();
            animatorSetStart.playSequentially(set1, set2);
            // AnimatorSet.setDuration applies to every child, so each stage's 100 ms becomes 200
            // ms and the whole open takes about 400 ms.
            animatorSetStart.setDuration(200);
            animatorSetStart.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After opening, the main content and label are hidden and the undo box stays
                    // visible, so isPencil reports true.
                    layoutPencilMain.setVisibility(View.INVISIBLE);
                    tvMarkExpand.setVisibility(View.INVISIBLE);
                    layoutCancel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animatorSetStart.start();
    }

    public void endPencilAnim() {
        // The three guards are: do nothing while the open animation runs; do nothing when there is
        // no pen action to close; and do nothing while a close is already running or started.
        if (animatorSetStart != null) if (animatorSetStart.isRunning()) return;
        if (!ivMarkPencil.isSelected() && layoutCancel.getVisibility() != View.VISIBLE) {
            return;
        }
        if (animatorSetEnd != null) {
            if (animatorSetEnd.isRunning() || animatorSetEnd.isStarted()) return;
        }
        //隐藏editview
        if (onMarkClickListener != null) {
            onMarkClickListener.onPencil(false);
        }
        // The pen is deselected before the animation, but the undo box is kept visible until the
        // close ends.
        ivMarkPencil.setSelected(false);
        layoutCancel.setVisibility(View.VISIBLE);
        layoutCancel.setAlpha(1);
        tvMarkExpand.setVisibility(View.VISIBLE);

        layoutCancel.setAlpha(0);
        // The main content is made visible at alpha 0 so the second stage can fade it back in.
        layoutPencilMain.setVisibility(View.VISIBLE);
        layoutPencilMain.setAlpha(0);

        if (animatorSetEnd == null) {
            // The exact reverse of the open width, narrowing the bar from 480 to 387 scaled units.
            ValueAnimator animator_pencil_width = ValueAnimator.ofInt(ViewUtil.y(mContext, 480), ViewUtil.y(mContext, 387));
            animator_pencil_width.setInterpolator(new LinearInterpolator());
            animator_pencil_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    linearParams.width = (int) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(linearParams);
                }
            });

            ObjectAnimator animator_pencil_color_left = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", 0, -ViewUtil.y(mContext, 480));
            ObjectAnimator animator_pencil_color_alpha = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 1, 0);
            ObjectAnimator animator_pencil_cancel_alpha = ObjectAnimator.ofFloat(layoutCancel, "alpha", 1, 0);
            ObjectAnimator animator_tvMarkExpand = ObjectAnimator.ofFloat(tvMarkExpand, "alpha", 0, 1);

            //一个
            AnimatorSet set1 = new AnimatorSet();
            // Stage one runs together: the strip slides out left and fades, the undo box fades
            // out, the label fades in and the bar narrows.
            set1.playTogether(animator_pencil_color_left, animator_pencil_color_alpha, animator_pencil_cancel_alpha, animator_tvMarkExpand, animator_pencil_width);
            set1.setDuration(100);
            ObjectAnimator animator_layoutPencilMain = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0, 1);

            //二个
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(animator_layoutPencilMain);
            set2.setDuration(100);

            //第一个、第二仨
            animatorSetEnd = new AnimatorSet();
            animatorSetEnd.playSequentially(set1, set2);
            animatorSetEnd.setDuration(200);
            animatorSetEnd.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding the undo box at the end is what makes isPencil return false once the
                    // close completes.
                    tvMarkExpand.setVisibility(View.VISIBLE);
                    layoutCancel.setVisibility(View.INVISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animator animation) {}
                @Override
                public void onAnimationStart(Animator animation) {}
            });
        }
        animatorSetEnd.start();
    }

    /**
     * Unlike the pen, no label or undo box is involved. The shape strip is shown at alpha 0 so it
     * can fade in. There is no guard here; the light button's click handler is the only caller.
     */
    private void startLightAnim() {
        layoutLightShape.setVisibility(View.VISIBLE);
        layoutLightShape.setAlpha(0);

        if (animatorSetLightStart == null) {
            //更改背景
            ObjectAnimator animator_layoutPencilMain = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1, 0);

            // The bar narrows from 380 to 260 scaled units so it matches the shape strip's width.
            ValueAnimator animator_width = ValueAnimator.ofInt(ViewUtil.y(mContext, 380), ViewUtil.y(mContext, 260));
            animator_width.setInterpolator(new LinearInterpolator());
            animator_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    linearParams.width = (int) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(linearParams);
                }
            });
            //一个
            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(animator_layoutPencilMain);
            set1.setDuration(100);

            ObjectAnimator animator_light_shape_left = ObjectAnimator.ofFloat(layoutLightShape, "translationX", -ViewUtil.y(mContext, 260), 0);
            ObjectAnimator animator_light_shape_alpha = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 0, 1);

            //二个
            AnimatorSet set2 = new AnimatorSet();
            // Stage two resizes the bar while the shape strip slides in from 260 units left and
            // fades in; stage one has already faded the main content.
            set2.playTogether(animator_width, animator_light_shape_left, animator_light_shape_alpha);
            set2.setDuration(100);

            //第一个、第二仨
            animatorSetLightStart = new AnimatorSet();
            animatorSetLightStart.playSequentially(set1, set2);
            animatorSetLightStart.setDuration(200);
            animatorSetLightStart.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the main content is hidden at the end; the shape strip stays on screen.
                    layoutPencilMain.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animatorSetLightStart.start();
    }

    /**
     * Returns while the light open animation runs, when the light is not selected, or while a
     * close is already running. Only when none of these hold does it report onLight(false) and
     * deselect.
     */
    public void endLightAnim() {
        if (animatorSetLightStart != null && animatorSetLightStart.isRunning()) {
            return;
        }
        if (!ivMarkLight.isSelected()) {
            return;
        }
        if (animatorSetLightEnd != null) {
            if (animatorSetLightEnd.isRunning() || animatorSetLightEnd.isStarted()) return;
        }
        //隐藏shapeview
        if (onMarkClickListener != null) {
            onMarkClickListener.onLight(false);
        }
        ivMarkLight.setSelected(false);

        // The main content is made visible at alpha 0 so the second stage can fade it in.
        layoutPencilMain.setVisibility(View.VISIBLE);
        layoutPencilMain.setAlpha(0);

        if (animatorSetLightEnd == null) {
            // Widens the bar back from 260 to 380 scaled units in stage one, alongside the strip
            // sliding out.
            ValueAnimator animator_width = ValueAnimator.ofInt(ViewUtil.y(mContext, 260), ViewUtil.y(mContext, 380));
            animator_width.setInterpolator(new LinearInterpolator());
            animator_width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) layoutPencil.getLayoutParams();
                    linearParams.width = (int) animation.getAnimatedValue();
                    layoutPencil.setLayoutParams(linearParams);
                }
            });

            ObjectAnimator animator_light_shape_left = ObjectAnimator.ofFloat(layoutLightShape, "translationX", 0, -ViewUtil.y(mContext, 260));
            ObjectAnimator animator_light_shape_alpha = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 1, 0);

            //一个
            AnimatorSet set1 = new AnimatorSet();
            set1.playTogether(animator_light_shape_left, animator_light_shape_alpha, animator_width);
            set1.setDuration(100);
            ObjectAnimator animator_layoutPencilMain = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0, 1);

            //二个
            AnimatorSet set2 = new AnimatorSet();
            set2.playTogether(animator_layoutPencilMain);
            set2.setDuration(100);

            //第一个、第二仨
            animatorSetLightEnd = new AnimatorSet();
            animatorSetLightEnd.playSequentially(set1, set2);
            animatorSetLightEnd.setDuration(200);
            // Nothing runs at the end, so the shape strip is left visible but at alpha 0 and
            // shifted 260 units left until the next open resets it.
            animatorSetLightEnd.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animatorSetLightEnd.start();
    }

    /**
     * Callbacks fired by the toolbar. When the pen or light is toggled on or off, the boolean
     * overload is called first and the int overload follows with the current index.
     */
    public interface OnMarkClickListener {
        void onSend();

        void onPencil(boolean selected);

        void onLight(boolean selected);

        void onPencil(int type);//1红,2蓝,3绿,4白,5黑

        void onLight(int type);//0矩形,1圆形

        void onLaser(boolean selected);

        void onExpand();

        void onUndo();

        void onClear();
    }
}
