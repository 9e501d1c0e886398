/*
 * Shows the history of class answer sessions as a list and opens one in a detail screen when it is
 * tapped. Each time the screen resumes, it sends a GetAnswerRecordList command through sendData.
 * The reply arrives as a DetailInfo event, is copied into answerDetailInfos and handed to
 * AnswerNewRecordAdapter, and a handler message then dismisses the waiting dialog shown at start.
 * The isJump flag is cleared on a tap and set again on resume, so replies that arrive while the
 * detail screen is opening do not rewrite the list. Leaving with back also sends CloseClassAnswer.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer;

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
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter.AnswerNewRecordAdapter;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.DetailInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答题历史记录列表
 */
public class AnswerNewRecordActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvRight;
    private View viewTitle;
    private BackView viewback;
    private WaitingDialog waitingDialog;
    private AnswerNewRecordAdapter adapter;
    private ListView record_listview;
    /**
     * Rows in the activity's own order. The click handler indexes this list by list position,
     * which matches the adapter because the adapter keeps a copy in the same order.
     */
    ArrayList<AnswerDetailInfo> answerDetailInfos = new ArrayList();
    public boolean isJump = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answernew_record);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        // The dialog stays up until the first applied reply posts message 2 to mHandler.
        waitingDialog.show();
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView)findViewById(R.id.view_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvRight = (TextView)findViewById(R.id.tv_right);
        record_listview = (ListView) findViewById(R.id.record_listview) ;
        adapter = new AnswerNewRecordAdapter(this);
        adapter.setDatas(answerDetailInfos);
        record_listview.setAdapter(adapter);
        record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing the flag before starting the detail screen makes newAnswer drop any
                // list reply until onResume sets it back.
                isJump = false;
                Intent intent = new Intent();
                intent.setClass( mInstance,AnswerNewDetailActivity.class);
                // The detail screen gets type 4 and, as voteId, the class answer id of the tapped
                // record.
                intent.putExtra("detailType", 4);
                intent.putExtra("voteId",answerDetailInfos.get(i).getClassAnswerId());
                startActivity(intent);
            }
        });
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // Reads viewTitle, tvTitle and tvRight, so initView must have found them first.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        params.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(params);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 2 is acted on; the code 1 sent after a successful request passes through
            // without effect.
            if (msg.what == 2) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        }
    };

    public void flush(){
        // On an empty reply the adapter is handed the cleared list as well, so no rows remain.
        if(answerDetailInfos.size()>0){
            adapter.setDatas(answerDetailInfos);
        } else {
            adapter.setDatas(answerDetailInfos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isJump = true;//如果为否，返回又跳入了
        // Posting queues the request on the main-thread handler. Because it runs on every resume,
        // the list is requested again after coming back from the detail screen.
        mHandler.post(requestDataRunnable);
    }

    Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Message 1 is sent only when sendData reports success.
            if (sendData(GsonUtils.getByte(CommandProtocol.GetAnswerRecordList))) {
                mHandler.sendEmptyMessage(1);
            }

        }
    };
    /*
    * 获取答题历史记录列表
    *
    * */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newAnswer(DetailInfo detailInfo) {
        ArrayList<AnswerDetailInfo> myArray = detailInfo.getInfos();
        // A null list or a cleared isJump leaves both the current rows and the waiting dialog as
        // they are.
        if (myArray != null && isJump) {
            // Clear and addAll keep the same list object that the click listener reads, instead of
            // replacing it.
            answerDetailInfos.clear();
            answerDetailInfos.addAll(myArray);
            flush();
            mHandler.sendEmptyMessage(2);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String s) {
        /*EventBus 接收到 exit 消息时关闭页面*/
        if (!TextUtil.isEmpty(s)) {
            // Any other non-empty string is ignored.
            if (s.equals("exit")) {
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed, so the command goes out while the activity is finishing.
        sendData(GsonUtils.getByte(CommandProtocol.CloseClassAnswer));
    }
}
