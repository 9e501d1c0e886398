/*
 * Shows the list of vote records fetched over the command channel. Each resume posts a request,
 * the reply arrives as an EventBus list event that refills the shared list, refreshes the adapter
 * and closes the waiting dialog opened in initView. Tapping a row opens VoteDetailActivity for
 * that record, and isJump keeps replies from being applied while that screen is in front. Going
 * back sends CloseStudentVote, and an "exit" string event closes the screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.VoteRecordAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteRecordActivity extends BaseActivity {

    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;

    /**
     * The same list instance is handed to the adapter, and the click listener indexes into it, so
     * list positions match the rows shown.
     */
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
    private VoteRecordAdapter adapter;
    private ListView record_listview;

    private WaitingDialog waitingDialog;
    /**
     * Cleared when a row opens the detail screen and set again in onResume, so record lists that
     * arrive meanwhile are ignored.
     */
    public boolean isJump = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_record);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {

        // Shown before any data request; it stays up until a list arrives and message 2 dismisses
        // it.
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        waitingDialog.show();

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        record_listview = (ListView) findViewById(R.id.record_listview);
        adapter = new VoteRecordAdapter(this);
        adapter.setDatas(voteDetailInfos);
        record_listview.setAdapter(adapter);

        record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                isJump = false;
                Intent intent = new Intent();
                intent.setClass(mInstance, VoteDetailActivity.class);
                intent.putExtra("detailType", 4);
                // The position indexes voteDetailInfos, the list the adapter displays.
                intent.putExtra("voteId", voteDetailInfos.get(position).getClassVoteId());
                startActivity(intent);
            }
        });

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // The cast assumes the title view sits in a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle
                .getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    public void flush() {
        // An empty result is handed over as well, so no stale rows remain.
        adapter.setDatas(voteDetailInfos);
    }

    /**
     * A Handler built without a Looper binds to the thread constructing the activity, so posted
     * requests and dismiss messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://关闭等待的loading框
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    break;

            }
        }
    };

    Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Only sends the request; the reply is not read here but comes back through the list
            // event handler below.
            if (sendData(GsonUtils.getByte(CommandProtocol.GetVoteRecordList)))
                mHandler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isJump = true;
        // Posting on every resume reloads the records when returning from the detail screen.
        mHandler.post(requestDataRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> voteDetailInfos) {
        // Null lists, and lists arriving while isJump is false, are dropped and leave the dialog
        // showing.
        if (voteDetailInfos != null && isJump) {
            //防止多次加载，先清空集合
            this.voteDetailInfos.clear();
            // The contents are copied in, not the reference replaced, because the adapter and
            // click listener hold this list instance.
            this.voteDetailInfos.addAll(voteDetailInfos);
            flush();
            mHandler.sendEmptyMessage(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the exact string "exit" closes the screen; any other string event is ignored.
        if (!TextUtil.isEmpty(event) && event.equals("exit")) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close command goes out after super.onBackPressed has begun finishing the activity.
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentVote));

    }
}
