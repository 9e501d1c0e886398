/*
 * Shows the vote home screen with four tiles (vote, person, group, record), each opening its own
 * activity, and reacts to vote lists and "exit" strings posted through EventBus. The isJump flag
 * gates incoming vote lists: it is cleared whenever this screen starts another activity and set
 * again in onResume, so lists are only acted on while this screen is in front. When a received
 * list holds exactly one vote in state 1 or 2, flush opens VoteDetailActivity with detailType 2 or
 * 3. Pressing back sends CloseStudentVote through sendData, and OpenVote sends OpenStudentAnswer,
 * adding module fields when the intent carries a MutualBean.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投票的首页
 */
public class VoteHomeActivity extends BaseActivity implements View.OnClickListener {

    //region 控件
    private View viewTitle;//标题部分
    private BackView viewback;//返回键
    private TextView tvTitle;//标题

    private LinearLayout layoutVote;
    private ImageView ivVote;
    private TextView tvVote;

    private LinearLayout layoutPerson;
    private ImageView ivPerson;
    private TextView tvPerson;

    private LinearLayout layoutGroup;
    private ImageView ivGroup;
    private TextView tvGroup;

    private LinearLayout layoutRecord;
    private ImageView ivRecord;
    private TextView tvRecord;
    private WaitingDialog waitingDialog;
    //endregion 控件

    //region 变量
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();//投票信息
    /**
     * The single vote that flush takes from voteDetailInfos when the list holds exactly one entry.
     */
    VoteDetailInfo currentVoteDetailInfo;
    private String voteId;

    /**
     * Gates onEventMainThread(ArrayList): it is cleared just before this activity starts another
     * screen, so vote lists arriving meanwhile neither overwrite voteDetailInfos nor trigger a
     * second redirect; onResume sets it back to true.
     */
    public boolean isJump = true;//是否可以跳转

    //endregion 变量

    //region Android方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_home);
        EventAgent.onEvent(EventID.VOTE);
    }
    //endregion Android方法

    //region 加载布局
    @Override
    protected void initView() {

        // mHandler dismisses this dialog when a message with what == 2 arrives.
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        //标题部分
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);


        layoutVote = (LinearLayout) findViewById(R.id.layout_vote);
        ivVote = (ImageView) findViewById(R.id.iv_vote);
        tvVote = (TextView) findViewById(R.id.tv_vote);

        layoutPerson = (LinearLayout) findViewById(R.id.layout_person);
        ivPerson = (ImageView) findViewById(R.id.iv_person);
        tvPerson = (TextView) findViewById(R.id.tv_person);

        layoutGroup = (LinearLayout) findViewById(R.id.layout_group);
        ivGroup = (ImageView) findViewById(R.id.iv_group);
        tvGroup = (TextView) findViewById(R.id.tv_group);

        layoutRecord = (LinearLayout) findViewById(R.id.layout_record);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        tvRecord = (TextView) findViewById(R.id.tv_record);


        // Corner radius scaled from a 16-unit design value by ViewUtil.x and shared by all four
        // tile backgrounds.
        int radius = ViewUtil.x(mInstance, 16);
        // Each tile gets its own StateListDrawable: #3c414e while pressed, #4A505F otherwise. A
        // state list uses the first entry that matches, so the pressed entry is added before the
        // not-pressed one.
        StateListDrawable Vote = new StateListDrawable();
        Vote.addState(new int[]{android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        Vote.addState(new int[]{-android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));

        StateListDrawable person = new StateListDrawable();
        person.addState(new int[]{android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        person.addState(new int[]{-android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));

        StateListDrawable group = new StateListDrawable();
        group.addState(new int[]{android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        group.addState(new int[]{-android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));

        StateListDrawable record = new StateListDrawable();
        record.addState(new int[]{android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radius));
        record.addState(new int[]{-android.R.attr.state_pressed},
                new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radius));

        layoutVote.setBackgroundDrawable(Vote);
        layoutPerson.setBackgroundDrawable(person);
        layoutGroup.setBackgroundDrawable(group);
        layoutRecord.setBackgroundDrawable(record);


        // The back arrow goes through onBackPressed, so tapping it also sends the CloseStudentVote
        // command.
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All four tiles share this activity's onClick, which dispatches on the view id.
        layoutVote.setOnClickListener(this);
        layoutPerson.setOnClickListener(this);
        layoutGroup.setOnClickListener(this);
        layoutRecord.setOnClickListener(this);


    }

    @Override
    protected void initParams() {

    }


    //重置view 的尺寸
    @Override
    protected void resetViewSize() {
        //标题部分
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        // The cast requires the title view's parent to be a LinearLayout; its height comes from
        // ViewUtil.titleHeight.
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));

        // Each tile is sized 320 by 300 design units; the person and record icons are 124 units
        // square, the other two icons 120.
        ViewUtil.size_y(mInstance, 320, 300, layoutVote);
        ViewUtil.size_y(mInstance, 120, 120, ivVote);
        ViewUtil.font(mInstance, 42, tvVote);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvVote);

        ViewUtil.size_y(mInstance, 320, 300, layoutPerson);
        ViewUtil.size_y(mInstance, 124, 124, ivPerson);
        ViewUtil.font(mInstance, 42, tvPerson);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvPerson);

        ViewUtil.size_y(mInstance, 320, 300, layoutGroup);
        ViewUtil.size_y(mInstance, 120, 120, ivGroup);
        ViewUtil.font(mInstance, 42, tvGroup);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvGroup);

        ViewUtil.size_y(mInstance, 320, 300, layoutRecord);
        ViewUtil.size_y(mInstance, 124, 124, ivRecord);
        ViewUtil.font(mInstance, 42, tvRecord);
        ViewUtil.margins_y(mInstance, 0, 16, 0, 0, tvRecord);
    }

    //endregion 加载布局

    //region 初始化数据 和方法

    public void OpenVote() {
        Log.i(TAG, "OpenVote()");
        // MutualBean is an optional extra. When it is present, the command carries a SendResponse
        // built from "1", RunningModule and ToStartModule; otherwise OpenStudentAnswer is sent
        // with no body. In both branches a false return from sendData shows the start_answer_error
        // toast.
        MutualBean mutualBean = (MutualBean) getIntent().getSerializableExtra("MutualBean");
        if (mutualBean != null) {
            if (sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer, new SendResponse("1", mutualBean.RunningModule, mutualBean.ToStartModule)))) {
                Log.i(TAG, "OpenAnswer() success");
            } else {
                showToast(getString(R.string.start_answer_error));
            }
        } else {
            if (sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer))) {
                Log.i(TAG, "OpenAnswer() success");
            } else {
                showToast(getString(R.string.start_answer_error));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each check is a separate if, and each clears isJump before starting its activity, so
        // vote lists that arrive while the next screen opens are ignored here.
        if (v.getId() == R.id.layout_vote) {
            isJump = false;
            startActivity(new Intent(mInstance, VoteActivity.class));
        }
        if (v.getId() == R.id.layout_person) {
            isJump = false;
            startActivity(new Intent(mInstance, VotePersonActivity.class));
        }
        if (v.getId() == R.id.layout_group) {
            isJump = false;
            startActivity(new Intent(mInstance, VoteGroupActivity.class));
        }
        if (v.getId() == R.id.layout_record) {
            isJump = false;
            startActivity(new Intent(mInstance, VoteRecordActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen turns automatic redirection from received vote lists back on.
        isJump = true;
    }

    // 只有一条投票信息时，根据投票状态跳转到详情页
    public void flush() {
        // Redirects only when exactly one vote is present; with zero or several votes the user
        // stays on the tiles. For example, one vote in state 2 opens VoteDetailActivity with
        // detailType 3, while a state other than 1 or 2 does nothing.
        if (voteDetailInfos.size() == 1) {
            currentVoteDetailInfo = voteDetailInfos.get(0);
            voteId = currentVoteDetailInfo.getClassVoteId();
            // Any exception from reading the state or starting the activity is only printed, which
            // leaves the user on this screen.
            try {
                int voteState = currentVoteDetailInfo.getVoteState();
                if (voteState == 1) {
                    // isJump is cleared before startActivity so that a repeated list delivered
                    // before this activity pauses cannot start a second detail screen.
                    isJump = false;
                    Intent intent1 = new Intent();
                    intent1.setClass(mInstance, VoteDetailActivity.class);
                    intent1.putExtra("detailType", 2);
                    // The whole one-element list is passed as the extra, keyed by VoteDetailInfo's
                    // simple class name.
                    intent1.putExtra(VoteDetailInfo.class.getSimpleName(), voteDetailInfos);
                    startActivity(intent1);

                }
                if (voteState == 2) {
                    isJump = false;
                    Intent intent = new Intent();
                    intent.setClass(mInstance, VoteDetailActivity.class);
                    intent.putExtra("detailType", 3);
                    intent.putExtra(VoteDetailInfo.class.getSimpleName(), voteDetailInfos);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    //endregion 初始化数据 和方法

    //region Android方法
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close command is sent after super.onBackPressed, and the result of sendData is
        // ignored.
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentVote));
    }
    //endregion Android方法

    /**
     * 消息订阅事件方法
     */
    //region

    /**
     * 接收投票信息
     *
     * @param tempVoteDetailInfos 投票信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ArrayList<VoteDetailInfo> tempVoteDetailInfos) {
        // A null list is ignored. While isJump is false the list is dropped entirely, and
        // voteDetailInfos keeps its previous contents.
        if (tempVoteDetailInfos != null) {
            if (isJump) {
                voteDetailInfos.clear();
                voteDetailInfos.addAll(tempVoteDetailInfos);
                flush();
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 2 is handled; other messages are ignored.
            if (msg.what == 2) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        }
    };

    /**
     * 收到 "exit" 时关闭页面
     *
     * @param event 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Empty strings and any string other than "exit" are ignored.
        if (!TextUtil.isEmpty(event)) {
            if (event.equals("exit")) {
                finish();
            }
        }
    }
    //endregion
}
