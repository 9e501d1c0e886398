/*
 * A timer screen that drives a count-down or count-up timer shown elsewhere by sending command
 * codes through sendData, while its own views only mirror that state. onCreate sends OpenTimerView
 * and restores the last count-down length, and initView wires the mode tabs and the start,
 * full-screen and reset buttons. Four boolean fields (mode, started, paused, full screen) are
 * shared by every handler, and each button reads them to pick which command to send and which icon
 * to show. The minute and second hands only spin for show while the timer runs. A stop event
 * received through EventBus returns the controls to their idle state.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventTimer;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendTime;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.pickerview.ControllerImpl;
import com.cylalix.eschoolbag.mobclass.view.pickerview.IController;
import com.cylalix.eschoolbag.mobclass.view.pickerview.TimePickerView;
import com.cylalix.eschoolbag.mobclass.view.pickerview.config.PickerConfig;
import com.cylalix.eschoolbag.mobclass.view.pickerview.data.Type;
import com.cylalix.eschoolbag.mobclass.view.pickerview.view.TimeWheel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimerActivity extends BaseActivity {

    private View viewRoot;
    private View layoutTimer;
    private View layoutMode;
    private TextView tvCountDown;
    private TextView tvCountUp;
    private TimePickerView timePickerView;
    private View layoutAnim;
    private View viewDial;
    private View viewMin;
    private View viewSec;
    private View layoutButton;
    private View viewMax;
    private View viewStart;
    private View viewReset;
    private TextView btnClose;

    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;

    /**
     * isCountDown selects the mode. In count-down mode a pause sets isCountPaused and keeps
     * isCountStarted true, while count-up mode pauses by clearing isCountStarted and never sets
     * isCountPaused.
     */
    private boolean isCountDown = true;
    private boolean isCountStarted = false;
    private boolean isCountPaused = false;
    /**
     * Tracks whether full screen was requested. When true, the full-screen button stays enabled
     * even while idle or paused, so the user can always leave full screen.
     */
    private boolean isCountMax = false;

    private AnimatorSet animCountDonw;
    private TimeWheel mTimeWheel;
    /**
     * Count-down length in seconds, so the default 180 is three minutes. It is overwritten from
     * preferences and on each successful count-down start.
     */
    private int checkTime = 180;
    PickerConfig mPickerConfig;
    IController mIController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        EventAgent.onEvent(EventID.TIMERTIMES);

        sendOrder(CommandProtocol.OpenTimerView);

        // Only a non-zero stored value replaces the default, so a stored 0 leaves checkTime at
        // 180.
        if(PreferencesUtil.getIntData(TimerActivity.this,"checkTime") != 0){
            checkTime = PreferencesUtil.getIntData(TimerActivity.this,"checkTime");
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Both the close button and the title back view route here, so every exit sends
        // CloseCountdownTimer after the activity starts finishing.
        super.onBackPressed();
        sendOrder(CommandProtocol.CloseCountdownTimer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the blur set up in initView and drops Glide's in-memory bitmaps, which hold the
        // dial and hand images loaded by display.
        Blur.release();
        Glide.get(mInstance).clearMemory();
    }

    /**
     * Sends only the command code, serialised by GsonUtils, with no payload.
     */
    private void sendOrder(int type) {
        sendData(GsonUtils.getByte(type));
    }
    /**
     * Splits seconds into minutes and remaining seconds, e.g. 200 becomes SendTime(0, 3, 20), and
     * sends it with the OpenCountdownTimer command.
     */
    private void OpenCountdownTimer(int time) {
        SendTime send = new SendTime<>(0,time/60,time%60);
        sendData(GsonUtils.getByte(CommandProtocol.OpenCountdownTimer,send));
    }

    @Override
    protected void initParams() {}

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);
        layoutTimer = findViewById(R.id.layout_timer);
        layoutMode = findViewById(R.id.layout_mode);
        tvCountDown = (TextView) findViewById(R.id.tv_timer_countdown);
        tvCountUp = (TextView) findViewById(R.id.tv_timer_countup);
        timePickerView = (TimePickerView) findViewById(R.id.time_view);
        layoutAnim = findViewById(R.id.layout_anim);
        viewDial = findViewById(R.id.view_timer_dial);
        viewMin = findViewById(R.id.view_timer_min);
        viewSec = findViewById(R.id.view_timer_sec);
        layoutButton = findViewById(R.id.layout_button);
        viewMax = findViewById(R.id.view_timer_max);
        viewStart = findViewById(R.id.view_timer_start);
        viewReset = findViewById(R.id.view_timer_reset);
        btnClose=(TextView)findViewById(R.id.btn_close);

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        display(viewMin, R.drawable.drawable_timer_m);
        display(viewSec, R.drawable.drawable_timer_s);

        mPickerConfig=new PickerConfig();
        // The picker is built with the HOURS_MINS type. The start handler reads its two wheels as
        // minutes and tens of seconds.
        mPickerConfig.mType=Type.HOURS_MINS;

        mIController=new ControllerImpl(mPickerConfig);

        // The cast depends on mIController being the ControllerImpl created just above; assigning
        // another IController would throw ClassCastException here.
        mTimeWheel = new TimeWheel((ControllerImpl) mIController,timePickerView,mPickerConfig);


        tvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing, so a running timer is not
                // stopped by a repeat tap.
                if (!isCountDown) {
                    isCountDown = true;
                    setCountMode(isCountDown);
                }
            }
        });

        tvCountUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCountDown) {
                    isCountDown = false;
                    setCountMode(isCountDown);
                }
            }
        });

        // Each hand turns 359 degrees per cycle and repeats forever: the minute hand takes 10 s
        // per turn, the second hand 3 s. This set is not started here. startAnim cancels and
        // replaces it, so it gives pauseAnim and stopAnim a non-null set to cancel.
        ObjectAnimator animMin = ObjectAnimator.ofFloat(viewMin, "rotation", viewMin.getRotation(), viewMin.getRotation() + 359);
        animMin.setRepeatCount(ValueAnimator.INFINITE);
        animMin.setDuration(10000);

        ObjectAnimator animSec = ObjectAnimator.ofFloat(viewSec, "rotation", viewSec.getRotation(), viewSec.getRotation() + 359);
        animSec.setRepeatCount(ValueAnimator.INFINITE);
        animSec.setDuration(3000);

        animCountDonw = new AnimatorSet();
        animCountDonw.playTogether(animMin, animSec);
        animCountDonw.setInterpolator(new LinearInterpolator());

        viewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start button is a three-way toggle. In count-down mode it starts, pauses or
                // resumes. In count-up mode it only alternates between running and paused.
                if (isCountDown) {
                    if (!isCountStarted) {
                        // Minutes count 60 s and the second wheel counts 10 s per step, e.g.
                        // minute 3 and second 2 give 3*60 + 2*10 = 200 seconds.
                        int time = mTimeWheel.getCurrentMinute()*60+mTimeWheel.getCurrentSecond()*10;
                        // A zero duration sends nothing and only shows a toast, leaving all flags
                        // unchanged.
                        if(time>0){
                            checkTime = time;
                            PreferencesUtil.setIntData(mInstance, "checkTime", checkTime);
                            // The duration is sent first and CountdownTimerResume second, so the
                            // receiver has the length before it starts running.
                            OpenCountdownTimer(checkTime);
                            sendOrder(CommandProtocol.CountdownTimerResume);
                            viewStart.setBackgroundResource(R.drawable.timer_pause);
                            isCountStarted = true;
                            startAnim();
                            viewMax.setEnabled(true);
                            // Hides the picker and shows the spinning dial while the count-down
                            // runs.
                            setCountDownMode(true);
                        }else{
                            showToast(getString(R.string.countdown_time_zero));
                        }
                    } else {
                        if (isCountPaused) {
                            sendOrder(CommandProtocol.CountdownTimerResume);
                            isCountPaused = false;
                            startAnim();
                            viewStart.setBackgroundResource(R.drawable.timer_pause);
                            viewMax.setEnabled(true);
                            setCountDownMode(true);
                        } else {
                            sendOrder(CommandProtocol.CountdownTimerPause);
                            isCountPaused = true;
                            pauseAnim();
                            viewStart.setBackgroundResource(R.drawable.timer_start);
                            // A paused timer disables the full-screen button unless full screen is
                            // already on, so the user can still get out of it.
                            if(!isCountMax){
                                viewMax.setEnabled(false);
                            }else{
                                viewMax.setEnabled(true);
                            }
                        }
                    }
                } else {
                    if (!isCountStarted) {
                        sendOrder(CommandProtocol.PositiveTimerResume);
                        viewStart.setBackgroundResource(R.drawable.timer_pause);
                        isCountStarted = true;
                        startAnim();
                        viewMax.setEnabled(true);
                    } else{
                        sendOrder(CommandProtocol.PositiveTimerPause);
                        viewStart.setBackgroundResource(R.drawable.timer_start);
                        // Count-up pause clears isCountStarted, so the next press takes the start
                        // branch and sends PositiveTimerResume again.
                        isCountStarted = false;
                        pauseAnim();
                        if(!isCountMax){
                            viewMax.setEnabled(false);
                        }else{
                            viewMax.setEnabled(true);
                        }
                    }
                }

            }
        });

        viewMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is chosen from the current state before the flag is flipped: full
                // screen sends TimerNormalScreen, otherwise TimerFullScreen.
                if(isCountMax){
                    sendOrder(CommandProtocol.TimerNormalScreen);
                }else{
                    sendOrder(CommandProtocol.TimerFullScreen);
                }
                isCountMax=!isCountMax;
                setCountMaxMode(isCountMax);
            }
        });

        viewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset cancels the spin and sets both hands back to 0 degrees, unlike a pause,
                // which leaves them where they stopped.
                stopAnim();
                if(isCountDown){
                    // Only count-down mode brings the picker back. Count-up mode has no picker and
                    // keeps the dial visible.
                    setCountDownMode(false);
                }
                isCountStarted = false;
                isCountPaused = false;
                if(!isCountMax){
                    viewMax.setEnabled(false);
                }
                viewStart.setBackgroundResource(R.drawable.timer_start);
                // CountdownTimerStop is sent in both modes. No separate count-up stop command
                // exists in this code.
                sendOrder(CommandProtocol.CountdownTimerStop);

            }
        });

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        isCountDown = true;
        // At this point no timer is started and full screen is off, so this call only styles the
        // tabs and views and sends no command.
        setCountMode(isCountDown);
    }

    /**
     * New animators start from the hands' current rotation, so resuming after a pause continues
     * from where pauseAnim left the hands. The old set is cancelled first so that two sets never
     * drive the same views.
     */
    private void startAnim() {
        ObjectAnimator animMin = ObjectAnimator.ofFloat(viewMin, "rotation", viewMin.getRotation(), viewMin.getRotation() + 359);
        animMin.setRepeatCount(ValueAnimator.INFINITE);
        animMin.setDuration(10000);
        ObjectAnimator animSec = ObjectAnimator.ofFloat(viewSec, "rotation", viewSec.getRotation(), viewSec.getRotation() + 359);
        animSec.setRepeatCount(ValueAnimator.INFINITE);
        animSec.setDuration(3000);
        if (animCountDonw != null) {
            animCountDonw.cancel();
        }
        animCountDonw = new AnimatorSet();
        animCountDonw.playTogether(animMin, animSec);
        animCountDonw.setInterpolator(new LinearInterpolator());
        animCountDonw.start();
    }

    /**
     * Cancelling leaves the hands at their current angle. The callers set the full-screen button's
     * state again right after this call, so their choice is the one that stays.
     */
    private void pauseAnim() {
        if (animCountDonw != null) {
            animCountDonw.cancel();
        }
        if(isCountStarted){
            viewMax.setEnabled(true);
        }else{
            viewMax.setEnabled(false);
        }
    }

    private void stopAnim() {
        if (animCountDonw != null) {
            animCountDonw.cancel();
        }
        // Rotations go back to 0 so the next startAnim begins from the upright position.
        viewMin.setRotation(0);
        viewSec.setRotation(0);
    }

    /**
     * The parameter shadows the field of the same name. Switching modes in either direction stops
     * a running timer, leaves full screen, clears every flag and resets the hands, so the new mode
     * always starts idle.
     */
    private void setCountMode(boolean isCountDown) {
        if (isCountDown) {
            tvCountDown.setBackgroundResource(R.drawable.drawable_timer_small);
            tvCountDown.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvCountUp.setBackgroundResource(R.drawable.transparent);
            tvCountUp.setTextColor(getResources().getColor(R.color.color_A4B8AD));
            display(viewDial, R.drawable.drawable_timer_countdown);
            // The stop and normal-screen commands are sent before the flags are cleared, because
            // the checks read the old state.
            if (isCountStarted) {
                sendOrder(CommandProtocol.CountdownTimerStop);
            }
            if (isCountMax) {
                sendOrder(CommandProtocol.TimerNormalScreen);
            }
            isCountStarted = false;
            isCountPaused = false;
            setCountDownMode(isCountStarted);
            viewStart.setBackgroundResource(R.drawable.timer_start);
            isCountMax = false;
            setCountMaxMode(isCountMax);
            stopAnim();
        } else {
            tvCountUp.setBackgroundResource(R.drawable.drawable_timer_small);
            tvCountUp.setTextColor(getResources().getColor(R.color.color_ffffff));
            tvCountDown.setBackgroundResource(R.drawable.transparent);
            tvCountDown.setTextColor(getResources().getColor(R.color.color_A4B8AD));
            // Count-up shows the dial instead of the picker right away, since it has no duration
            // to choose.
            display(viewDial, R.drawable.drawable_timer_countup);
            if (isCountStarted) {
                sendOrder(CommandProtocol.CountdownTimerStop);
            }
            if (isCountMax) {
                sendOrder(CommandProtocol.TimerNormalScreen);
            }
            isCountStarted = false;
            isCountPaused = false;
            setCountUp();
            viewStart.setBackgroundResource(R.drawable.timer_start);
            isCountMax = false;
            setCountMaxMode(isCountMax);
            stopAnim();
        }
    }

    /**
     * Swaps the icon to match the state: timer_min while in full screen, timer_max otherwise. The
     * button is enabled only while a timer runs unpaused, and the final check re-enables it
     * whenever full screen is on.
     */
    private void setCountMaxMode(boolean isMax) {
        if (isMax) {
            viewMax.setBackgroundResource(R.drawable.timer_min);
        } else {
            viewMax.setBackgroundResource(R.drawable.timer_max);
        }
        if(isCountStarted){
            if(isCountPaused){
                viewMax.setEnabled(false);
            }else{
                viewMax.setEnabled(true);
            }
        }else{
            viewMax.setEnabled(false);
        }
        if(isMax){
            viewMax.setEnabled(true);
        }
    }

    /**
     * The parameter shadows the field, so visibility follows the argument, not the stored flag.
     * INVISIBLE keeps each hidden view's layout space, so swapping the picker and dial does not
     * move the buttons.
     */
    private void setCountDownMode(boolean isCountStarted) {
        if(isCountStarted){
            layoutAnim.setVisibility(View.VISIBLE);
            timePickerView.setVisibility(View.INVISIBLE);
        }else{
            layoutAnim.setVisibility(View.INVISIBLE);
            timePickerView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Same effect as setCountDownMode(true), used for count-up, which never shows the picker.
     */
    private void setCountUp() {
            layoutAnim.setVisibility(View.VISIBLE);
            timePickerView.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void resetViewSize() {
        RelativeLayout.LayoutParams layoutTitle = (RelativeLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutTitle.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutTitle);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));


        RelativeLayout.LayoutParams layoutTimerParams = (RelativeLayout.LayoutParams) layoutTimer.getLayoutParams();
        // The timer block is 676 by 700 design units. The full-screen and reset buttons are 172
        // units square and sit on either side of the 262-unit start button.
        layoutTimerParams.width = ViewUtil.fit_x(mInstance, 676);
        layoutTimerParams.height = ViewUtil.fit_x(mInstance, 700);
        layoutTimerParams.topMargin = ViewUtil.fit_x(mInstance, 52);
        layoutTimer.setLayoutParams(layoutTimerParams);

        RelativeLayout.LayoutParams layoutModeParams = (RelativeLayout.LayoutParams) layoutMode.getLayoutParams();
        layoutModeParams.width = ViewUtil.fit_x(mInstance, 454);
        layoutModeParams.height = ViewUtil.fit_x(mInstance, 114);
        layoutModeParams.topMargin = ViewUtil.fit_x(mInstance, 36);
        layoutMode.setLayoutParams(layoutModeParams);

        RelativeLayout.LayoutParams countDownParams = (RelativeLayout.LayoutParams) tvCountDown.getLayoutParams();
        countDownParams.width = ViewUtil.fit_x(mInstance, 224);
        countDownParams.height = ViewUtil.fit_x(mInstance, 104);
        countDownParams.leftMargin = ViewUtil.fit_x(mInstance, 2);
        tvCountDown.setLayoutParams(countDownParams);
        tvCountDown.setTextSize(ViewUtil.font(mInstance, 32));

        RelativeLayout.LayoutParams countUpParams = (RelativeLayout.LayoutParams) tvCountUp.getLayoutParams();
        countUpParams.width = ViewUtil.fit_x(mInstance, 224);
        countUpParams.height = ViewUtil.fit_x(mInstance, 104);
        countUpParams.rightMargin = ViewUtil.fit_x(mInstance, 2);
        tvCountUp.setLayoutParams(countUpParams);
        tvCountUp.setTextSize(ViewUtil.font(mInstance, 32));

        RelativeLayout.LayoutParams pickerParams = (RelativeLayout.LayoutParams) timePickerView.getLayoutParams();
        pickerParams.height = ViewUtil.fit_x(mInstance, 360);
        pickerParams.topMargin = ViewUtil.fit_x(mInstance, 58);
        timePickerView.setLayoutParams(pickerParams);


        RelativeLayout.LayoutParams layoutAnimParams = (RelativeLayout.LayoutParams) layoutAnim.getLayoutParams();
        layoutAnimParams.width = ViewUtil.fit_x(mInstance, 474);
        layoutAnimParams.height = ViewUtil.fit_x(mInstance, 474);
        layoutAnimParams.topMargin = ViewUtil.fit_x(mInstance, 38);
        layoutAnim.setLayoutParams(layoutAnimParams);

        RelativeLayout.LayoutParams layoutButtonParams = (RelativeLayout.LayoutParams) layoutButton.getLayoutParams();
        layoutButtonParams.width = ViewUtil.fit_x(mInstance, 676);
        layoutButtonParams.height = ViewUtil.fit_x(mInstance, 290);
        layoutButton.setLayoutParams(layoutButtonParams);

        RelativeLayout.LayoutParams buttonMaxParams = (RelativeLayout.LayoutParams) viewMax.getLayoutParams();
        buttonMaxParams.width = ViewUtil.fit_x(mInstance, 172);
        buttonMaxParams.leftMargin = ViewUtil.fit_x(mInstance, 20);
        buttonMaxParams.bottomMargin = ViewUtil.fit_x(mInstance, 66);
        buttonMaxParams.height = ViewUtil.fit_x(mInstance, 172);
        viewMax.setLayoutParams(buttonMaxParams);

        RelativeLayout.LayoutParams buttonStartParams = (RelativeLayout.LayoutParams) viewStart.getLayoutParams();
        buttonStartParams.width = ViewUtil.fit_x(mInstance, 262);
        buttonStartParams.height = ViewUtil.fit_x(mInstance, 262);
        buttonStartParams.bottomMargin = ViewUtil.fit_x(mInstance, 20);
        viewStart.setLayoutParams(buttonStartParams);

        RelativeLayout.LayoutParams buttonResetParams = (RelativeLayout.LayoutParams) viewReset.getLayoutParams();
        buttonResetParams.width = ViewUtil.fit_x(mInstance, 172);
        buttonResetParams.height = ViewUtil.fit_x(mInstance, 172);
        buttonResetParams.rightMargin = ViewUtil.fit_x(mInstance, 20);
        buttonResetParams.bottomMargin = ViewUtil.fit_x(mInstance, 66);
        viewReset.setLayoutParams(buttonResetParams);
        //退出
        ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 38, btnClose);


    }

    /**
     * Loads a drawable resource through Glide as a Bitmap and sets it as the view's background in
     * the listener. submit() runs the load without a view target, so the listener is the only
     * place the result is applied.
     */
    private void display(final View view, int rid) {
        Log.i(TAG, "display: view=" + view);
        Glide.with(mInstance)
                .asBitmap()
                .load(rid)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        view.setBackgroundDrawable(new BitmapDrawable(resource));
                        // Returning false from either callback lets Glide go on with its default
                        // handling. A failed load leaves the view's background unchanged.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                }).submit();
    }

    /**
     * EventBus delivers this on the main thread, so the view calls are on the UI thread. Null
     * events and events where isStop() is false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventTimer timer) {
        if(timer != null && timer.isStop()){
            // Applies the same reset as the reset button but sends no CountdownTimerStop, since
            // the stop is reported to this screen rather than requested by it.
            stopAnim();
            if(isCountDown){
                setCountDownMode(false);
            }
            isCountStarted = false;
            isCountPaused = false;
            // Full screen is left as it is, and the button stays enabled while full screen is on
            // so the user can still exit it.
            if(!isCountMax){
                viewMax.setEnabled(false);
            }
            viewStart.setBackgroundResource(R.drawable.timer_start);
        }
    }
}
