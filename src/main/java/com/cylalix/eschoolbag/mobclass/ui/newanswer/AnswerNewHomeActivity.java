/*
 * Home screen of the answer feature, with one tile that starts a new answer and one that opens
 * past records. It also listens for DetailInfo events. When exactly one AnswerDetailInfo arrives
 * while isJump is true, flush opens AnswerNewDetailActivity with a detailType chosen from that
 * info's answer state. isJump is cleared before this screen starts another screen and set again in
 * onResume, so events that arrive while another screen covers this one open nothing. Leaving by
 * either back path sends the CloseClassAnswer command.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.DetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerNewHomeActivity extends BaseActivity implements View.OnClickListener {

    private View viewTitle;

    private BackView viewback;
    private TextView tvTitle;

    private LinearLayout layoutAnswer;
    private LinearLayout layoutRecord;

    private WaitingDialog waitingDialog;

    /**
     * Holds the latest event's infos. newAnswer refills this list in place, and flush reads it and
     * passes all of it on to the detail screen.
     */
    ArrayList<AnswerDetailInfo> answerDetailInfos = new ArrayList<AnswerDetailInfo>();
    AnswerDetailInfo currentAnswerDetailInfo;
    private String classAnswerId;
    /**
     * True while this screen is in front. newAnswer only copies incoming infos and calls flush
     * while it is set.
     */
    public boolean isJump = true;

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answernew_home);
        EventAgent.onEvent(EventID.ANSWERTIMES);
    }

    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);

        layoutAnswer = findViewById(R.id.layout_answer);
        layoutRecord = findViewById(R.id.layout_record);

        // Both tiles share one corner radius, scaled by ViewUtil.x from 16, in a darker pressed
        // colour and a lighter resting colour.
        int radius = ViewUtil.x(mInstance, 16);
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        // The negated attribute matches the not-pressed state. StateListDrawable uses the first
        // state set that matches, so the pressed entry has to stay first.
        sld.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));

        // Each tile gets its own StateListDrawable, since a drawable follows the state of the view
        // it is drawn on. One shared drawable would show both tiles as pressed when either one is
        // touched.
        StateListDrawable sld1 = new StateListDrawable();
        sld1.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        sld1.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));

        layoutAnswer.setBackgroundDrawable(sld);
        layoutRecord.setBackgroundDrawable(sld1);

        // The back arrow goes through onBackPressed, so it also sends the close command.
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layoutAnswer.setOnClickListener(this);
        layoutRecord.setOnClickListener(this);
    }


    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));

        ViewUtil.size_y(mInstance, 320, 300, layoutAnswer);
        ViewUtil.size_y(mInstance, 120, 120, findViewById(R.id.iv_vote));
        ViewUtil.font(mInstance, 42, (TextView) findViewById(R.id.tv_vote));
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, (TextView) findViewById(R.id.tv_vote));

        ViewUtil.size_y(mInstance, 320, 300, layoutRecord);
        ViewUtil.size_y(mInstance, 124, 124, findViewById(R.id.iv_record));
        ViewUtil.font(mInstance, 42, (TextView) findViewById(R.id.tv_record));
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, (TextView) findViewById(R.id.tv_record));
    }

    @Override
    public void onClick(View v) {
        // The two ids are distinct, so at most one branch runs. isJump is cleared before
        // startActivity so a DetailInfo event that arrives while the next screen is shown cannot
        // also open a detail screen.
        if(v.getId() == R.id.layout_answer ) {
            isJump = false;
            startActivity(new Intent(mInstance, AnswerNewActivity.class));
        }
        if(v.getId() == R.id.layout_record ) {
            isJump = false;
            startActivity(new Intent(mInstance, AnswerNewRecordActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen turns automatic jumps on again.
        isJump = true;
    }

    /**
     * flush acts only when the list holds exactly one info, so an empty list or a list of several
     * leaves the screen as it is. Answer state 1 opens the detail screen with detailType 2, state
     * 2 with detailType 3, and any other state does nothing. The whole list travels under the key
     * VoteDetailInfo.class.getSimpleName(), and the receiving screen has to read that same key.
     */
    public void flush() {
        if (answerDetailInfos.size() == 1) {
            currentAnswerDetailInfo = answerDetailInfos.get(0);


            classAnswerId = currentAnswerDetailInfo.getClassAnswerId();
            Intent intent;
            // Any exception from reading the state or starting the activity is printed and then
            // dropped, so the screen stays put.
            try {
                switch (currentAnswerDetailInfo.getAnswerState()) {
                    case 1:
                        isJump = false;
                        intent = new Intent();
                        intent.setClass(mInstance, AnswerNewDetailActivity.class);
                        intent.putExtra("detailType", 2);
                        intent.putExtra(VoteDetailInfo.class.getSimpleName(), answerDetailInfos);
                        startActivity(intent);
                        break;
                    case 2:
                        isJump = false;
                        intent = new Intent();
                        intent.setClass(mInstance, AnswerNewDetailActivity.class);
                        intent.putExtra("detailType", 3);
                        intent.putExtra(VoteDetailInfo.class.getSimpleName(), answerDetailInfos);
                        startActivity(intent);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newAnswer(DetailInfo detailInfo) {

        // The local list shadows the field. A null list, or an event that arrives while isJump is
        // false, is ignored and the previous field contents stay.
        ArrayList<AnswerDetailInfo> answerDetailInfos = detailInfo.getInfos();
        if (answerDetailInfos != null && isJump) {
            this.answerDetailInfos.clear();
            this.answerDetailInfos.addAll(answerDetailInfos);
            flush();
        }
    }

    // Closes this screen when an "exit" event is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String action) {
        // The isEmpty check comes first, so a null or empty action never reaches equals.
        if (!TextUtil.isEmpty(action) && action.equals("exit")) {
            finish();
        }
    }


    /**
     * Message 2 dismisses the waiting dialog, but only if it exists and is showing. Any other
     * message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. The serialized CloseClassAnswer command is passed
        // to sendData.
        sendData(GsonUtils.getByte(CommandProtocol.CloseClassAnswer));
    }
}
