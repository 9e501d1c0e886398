/*
 * Runs a student quick-answer round from the teacher's side. Tapping start sends a start or
 * once-again command to the service, spins a loading image and counts down 3, 2, 1 on a Handler.
 * It then shows that answering is under way. When the winner is known, other code calls
 * stopQuickAnswer through the static instance, which posts the name to the UI and re-enables
 * start. Leaving by the back key or the back button sends a stop command.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.util.BitmapUtil;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;

public class QuickAnswerActivity extends BaseActivity implements View.OnClickListener {

    private TextView mStartTv;
    private TextView mBottomTv;
    private ImageView mStartBgImage;
    private ImageView mLoadBgIv;
    /**
     * Countdown value shown on the start button; reset to 3 on every start.
     */
    private int maxTime = 3;
    private Handler mHandler = new Handler();
    /**
     * True when no round is running; it blocks further starts until stopQuickAnswer sets it again.
     */
    private boolean isFinish = true;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so an
     * older instance's destroy cannot clear a newer one.
     */
    public static QuickAnswerActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_quick_answer);
        initView();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(runnable);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        View top_comm = findViewById(R.id.quick_answer_top);
        LinearLayout mBack = (LinearLayout) top_comm.findViewById(R.id.left_back);
        TextView center_title = (TextView) top_comm.findViewById(R.id.center_title);
        center_title.setText(R.string.student_quick_answer);
        mBack.setOnClickListener(this);
        mStartTv = (TextView) findViewById(R.id.start);
        mLoadBgIv = (ImageView) findViewById(R.id.load_bg);
        mBottomTv = (TextView) findViewById(R.id.bottom_tv);
        mStartBgImage = (ImageView) findViewById(R.id.start_bg_iv);
        mStartTv.setOnClickListener(this);
    }

    /**
     * 按下返回键时, 发送停止抢答命令
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes the activity first; the stop command is still sent
        // afterwards.
        sendOrder(CommandProtocol.StopUniqueAnswer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.start://点击发起抢答按钮
            if (isFinish) {
                isFinish = false;
                // The label reads the start string only before the first round. Afterwards it
                // shows a winner's name, so later taps send UniqueAnswerOnceAgain.
                if (getString(R.string.start).equals(mStartTv.getText().toString())) {
                    sendOrder(CommandProtocol.StartUniqueAnswer);
                } else {
                    sendOrder(CommandProtocol.UniqueAnswerOnceAgain);
                }
                Bitmap quickLoad = BitmapUtil.readBitMap(this, R.drawable.loading_quick);
                mLoadBgIv.setImageBitmap(quickLoad);
                mLoadBgIv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate));
                maxTime = 3;
                mStartTv.setText("" + maxTime);
                // Removing pending callbacks before posting keeps a single countdown chain
                // running.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 750);
            } else {
                LogUtil.i("抢权过程中");
            }
            break;
        case R.id.left_back://点击退出按钮
            sendOrder(CommandProtocol.StopUniqueAnswer);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 发送指令
     *
     * @param order 指令字
     */
    private void sendOrder(int order) {
        // Commands go out only when the service is set; otherwise they are dropped silently. The
        // payload is null, so only the command code is sent.
        if (TeacherControllerActivity.mService != null) {
            TeacherControllerActivity.mService.sendData(new Gson().toJson(new CommandData(order, null)).getBytes());
        }
    }

    /**
     * 学生抢答完成后, 通过此方法将最快抢答人展示出来
     *
     * @param name 最快学生名称
     */
    public void stopQuickAnswer(final String name) {
        // May be called off the UI thread, so view changes are posted to mHandler, which was
        // created on the UI thread with the activity. Removing runnable stops a countdown still in
        // progress.
        isFinish = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(runnable);
                mStartTv.setTextSize(40);
                mStartTv.setText(name);
                mBottomTv.setVisibility(View.VISIBLE);
                mStartBgImage.setVisibility(View.INVISIBLE);
                mLoadBgIv.clearAnimation();
                mStartBgImage.clearAnimation();
                mLoadBgIv.setBackgroundResource(R.drawable.load_quick_normal);
            }
        });
    }
    /**
     *  抢答计时器
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the start tap shows 3. After 750 ms this shows 2, and after 1500 ms 1. After
            // 2250 ms maxTime reaches 0, and the in-progress text and alpha animation appear,
            // ending the chain.
            maxTime--;
            if (maxTime > 0) {
                mStartTv.setText(maxTime + "");
                mHandler.postDelayed(this, 750);
            } else {
                mStartTv.setText("抢答中...");
                mStartTv.setTextSize(30);
                mHandler.removeCallbacks(runnable);
                mStartBgImage.setVisibility(View.VISIBLE);
                mStartBgImage.startAnimation(AnimationUtils.loadAnimation(QuickAnswerActivity.this, R.anim.anim_alpha));
            }
        }
    };
}
