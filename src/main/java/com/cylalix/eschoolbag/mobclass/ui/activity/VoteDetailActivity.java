/*
 * Shows the live or recorded result of a class vote and lets the teacher stop, restart, push to
 * the board or close it, sending each action as a CommandProtocol command through sendData. The
 * static detailType, read from the launching intent in initView, picks the starting state: types 0
 * and 2 run an elapsed-time clock, 1 and 4 request a stored record by voteId and wait, 2 and 3
 * take the result list from the intent. Results arrive through onEventMainThread or the intent and
 * land in voteDetailInfos, and flush copies the single entry into the pager adapter, counters and
 * clock. timeHandler and recordTimeRunnable drive the clock, and mHandler closes the waiting
 * dialog once data arrives.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.PointView;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.ViewPagerAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.SendVoteInfoRequest;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.SendVoteQuestionId;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.TimeFromat;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteDetailActivity extends BaseActivity {
    private WaitingDialog waitingDialog;

    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;

    private TextView time_textview;
    private TextView voted_num_textview;
    private TextView novote_num_textview;

    /**
     * 投票详情页类型，默认0
     */
    public static int detailType = 0;


    /**
     * Row holding reset, push and close; types 0 and 2 and vote_reset hide it, and vote_stop shows
     * it after a successful send.
     */
    LinearLayout bottom_lyt;
    private RelativeLayout pager_layout;
    private ViewPager viewPager;
    private PointView pointView;
    private ViewPagerAdapter adapter;
    private ImageView previous_img;
    private ImageView next_img;
    /**
     * Set from the intent in requestDataRunnable or from the result's class vote id in flush;
     * vote_reset sends it with the restart request.
     */
    private String voteId;

    /**
     * Starts as an empty VoteDetailInfo so the adapter and the next arrow have an object before
     * any result arrives; flush replaces it with the single received entry.
     */
    VoteDetailInfo currentVoteDetailInfo;
    /**
     * Result list; flush reads it only when it holds exactly one entry.
     */
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<VoteDetailInfo>();

    Button vote_stop;
    Button vote_reset;
    Button vote_push;
    Button vote_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        // Overwrites the static detailType, which every instance shares; vote_stop and vote_reset
        // change it again, and flush reads it to decide how the clock is set.
        detailType = getIntent().getIntExtra("detailType",0);
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        time_textview = (TextView) findViewById(R.id.time_textview);
        voted_num_textview = (TextView) findViewById(R.id.voted_num_textview);
        novote_num_textview = (TextView) findViewById(R.id.novote_num_textview);
        RelativeLayout next_lyt = (RelativeLayout)findViewById(R.id.next_lyt);

        pager_layout = (RelativeLayout) findViewById(R.id.pager_layout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pointView = (PointView) findViewById(R.id.point_view);
        previous_img = (ImageView) findViewById(R.id.previous_img);
        next_img = (ImageView) findViewById(R.id.next_img);

        vote_stop = (Button) findViewById(R.id.vote_stop);
        bottom_lyt = (LinearLayout) findViewById(R.id.bottom_lyt);
        vote_reset = (Button) findViewById(R.id.vote_reset);
        vote_push = (Button) findViewById(R.id.vote_push);
        vote_close = (Button) findViewById(R.id.vote_close);

        // Counters show 0 until flush fills them from a result; each number is wrapped in a
        // colored font tag and rendered through Html.fromHtml.
        String votedStr = String.format(getString(R.string.vote_voted),"<font color='#8bdf7d'>"+"0"+"</font>");
        voted_num_textview.setText(Html.fromHtml(votedStr));
        String unVoteStr = String.format(getString(R.string.vote_no_vote),"<font color='#e60012'>"+"0"+"</font>");
        novote_num_textview.setText(Html.fromHtml(unVoteStr));
        adapter = new ViewPagerAdapter(this);
        // The adapter reports the question count for the page dots and each page change, and
        // pointChange then asks for that question's details.
        adapter.setonPageListener(new ViewPagerAdapter.OnPageListener() {
            @Override
            public void onPageNum(int count) {
                pointView.setCount(count);
            }

            @Override
            public void onPageChange(int index) {
                pointChange(index);
                pointView.setIndex(index);
            }
        });
        previous_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() > 0)
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
            }
        });
        next_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last question index, e.g. with 3 questions the arrow does nothing
                // while page 2 is shown.
                if (viewPager.getCurrentItem() < currentVoteDetailInfo.getQuestions().size()-1)
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        });
        currentVoteDetailInfo = new VoteDetailInfo();
        adapter.setData(currentVoteDetailInfo);
        viewPager.setAdapter(adapter);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        next_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole result list to VotePersonInfoActivity as a serializable extra
                // keyed by the VoteDetailInfo class name.
                startActivity(new Intent(mInstance,VotePersonInfoActivity.class)
                .putExtra(VoteDetailInfo.class.getSimpleName(), voteDetailInfos));

            }
        });

        vote_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "vote_stop........." );
                // Marks the page as a stopped vote, freezes the clock at the moment of the press
                // and stops its reposting.
                detailType = 1;
                countTime = System.currentTimeMillis() - startTime;
                time_textview.setText(TimeFromat.sec2Time((int)countTime / 1000));
                timeHandler.removeCallbacks(recordTimeRunnable);
                // The stop button gives way to the bottom row only if the send succeeds; flush
                // runs either way.
                if (sendData(GsonUtils.getByte(CommandProtocol.StopStudentVote)))
                {
                    vote_stop.setVisibility(View.GONE);
                    bottom_lyt.setVisibility(View.VISIBLE);
                }
                flush();
            }
        });
        vote_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays until the new result list reaches onEventMainThread, which
                // sends message 2 to mHandler.
                waitingDialog.show();
                detailType = 0;
                sendData(GsonUtils.getByte(CommandProtocol.StudentVoteAgain, new SendVoteInfoRequest(voteId)));

                bottom_lyt.setVisibility(View.GONE);
                vote_stop.setVisibility(View.VISIBLE);
                // The clock restarts from zero at the press.
                startTime = System.currentTimeMillis();
                timeHandler.post(recordTimeRunnable);
            }
        });
        vote_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the result to go to the board and closes the page with finish, so the
                // CloseStudentVote sent by onBackPressed is not sent here.
                sendData(GsonUtils.getByte(CommandProtocol.VoteMapToBoard));
                finish();

            }
        });
        vote_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the string exit on the default EventBus before leaving; onBackPressed then
                // also sends CloseStudentVote.
                EventBus.getDefault().post("exit");
                onBackPressed();
            }
        });

        // Type 0 is a vote in progress: the clock starts and any result list the socket handler
        // already holds is used.
        if (detailType == 0) {
            bottom_lyt.setVisibility(View.GONE);
            timeHandler.post(recordTimeRunnable);

            // The socket handler's list object itself is taken, not a copy, so later clear and
            // addAll in onEventMainThread change that list too.
            if (SocketClientHandler.tempVoteDetailInfos != null)
                voteDetailInfos = SocketClientHandler.tempVoteDetailInfos;

            flush();

        } else if (detailType == 1) {
            // Types 1 and 4 load a stored record: the waiting dialog shows and the record is
            // requested by the intent's voteId.
            vote_stop.setVisibility(View.GONE);
            waitingDialog.show();
            mHandler.post(requestDataRunnable);
        } else if (detailType == 2) {
            // Type 2 reads the result list from the intent and hides the bottom row; flush then
            // sets the clock from the vote's start seconds.
            bottom_lyt.setVisibility(View.GONE);

            voteDetailInfos = (ArrayList<VoteDetailInfo>)getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());

            flush();

        } else if (detailType == 3) {
            // Type 3 also reads the list from the intent but keeps the bottom row, and flush shows
            // the start seconds as a fixed time.
            vote_stop.setVisibility(View.GONE);

            voteDetailInfos = (ArrayList<VoteDetailInfo>)getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());

            flush();
        } else if (detailType == 4) {
            vote_stop.setVisibility(View.GONE);
            waitingDialog.show();
            mHandler.post(requestDataRunnable);
        }
    }

    /**
     * Wall-clock milliseconds that the shown elapsed time is counted from.
     */
    private long startTime = 0;
    /**
     * Last computed elapsed milliseconds; flush treats a value under 1000 as a clock that has not
     * yet run a full second.
     */
    private long countTime = 0;
    /**
     * Index of the page whose question details were last requested; page 0 counts as already
     * requested.
     */
    private int point = 0;
    /**
     * Message 1 recomputes elapsed time; the int cast happens before the division, so e.g. 65400
     * ms shows as 65 seconds.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 更新时间显示
                countTime = System.currentTimeMillis() - startTime;
                time_textview.setText(TimeFromat.sec2Time((int)countTime / 1000));
            }
        }
    };

    /**
     * Reposts itself every 500 ms until vote_stop or onDestroy removes it. The shown second lags
     * real time by at most about half a second.
     */
    Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(1);
            timeHandler.postDelayed(recordTimeRunnable, 500);
        }
    };

    /**
     * Requests a question's details only when the page index differs from the last one, so
     * repeated callbacks for the same page send nothing; e.g. moving from page 0 to 2 sends
     * question 2's id and stores 2.
     */
    private void pointChange(int position) {
        if (this.point == position) {
            return;
        }
        this.point = position;
        sendData(GsonUtils.getByte(CommandProtocol.GetVoteQuesitonInfo, new SendVoteQuestionId(currentVoteDetailInfo.getQuestions().get(point).getId())));
    }

    @Override
    protected void resetViewSize() {
        // Title height and font sizes come from ViewUtil scaling, and the pager area is set to
        // full width and 320 dp high.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        params.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(params);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) pager_layout.getLayoutParams();
        params2.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params2.height = ViewUtil.dip2px(mInstance, 320);
        pager_layout.setLayoutParams(params2);
    }

    /**
     * Only message 2 has an action: it closes the waiting dialog once a result list has arrived.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (waitingDialog != null && waitingDialog.isShowing())
                        waitingDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads voteId from the intent and asks the socket for that vote's record; the answer comes
     * back through onEventMainThread.
     */
    Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            voteId = getIntent().getStringExtra("voteId");
            if (sendData(GsonUtils.getByte(CommandProtocol.GetVoteRecordInfo, new SendVoteInfoRequest(voteId))))
            {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Acts only when exactly one result is held, so with none or several nothing changes; it
     * copies the result's class vote id into voteId, feeds the adapter and sets the counters.
     */
    public void flush() {
        if (voteDetailInfos.size() == 1)
        {
            currentVoteDetailInfo = voteDetailInfos.get(0);

            voteId = currentVoteDetailInfo.getClassVoteId();
            adapter.setData(currentVoteDetailInfo);
            if (detailType == 2) {
                // For type 2 the clock is backdated by the vote's start seconds, e.g. 90 makes it
                // show 90 seconds at once, but only while under a second has been counted, so a
                // running clock is not moved back.
                if (countTime < 1000) {
                    startTime = System.currentTimeMillis() - currentVoteDetailInfo.getStartSeconds() * 1000;
                }

                timeHandler.post(recordTimeRunnable);
            }

            // Types 3 and 4 show the start seconds as a fixed time without running the clock.
            if (detailType == 3 || detailType == 4) {
                time_textview.setText(TimeFromat.sec2Time(currentVoteDetailInfo.getStartSeconds()));
            }

            Log.e(TAG, "currentVoteDetailInfo.getVotedNum():" +currentVoteDetailInfo.getVotedNum() + "   currentVoteDetailInfo.getUnvotedNum():" + currentVoteDetailInfo.getUnvotedNum());
            String votedStr = String.format(getString(R.string.vote_voted),"<font color='#8bdf7d'>"+currentVoteDetailInfo.getVotedNum()+"</font>");
            voted_num_textview.setText(Html.fromHtml(votedStr));
            String unVoteStr = String.format(getString(R.string.vote_no_vote),"<font color='#e60012'>"+currentVoteDetailInfo.getUnvotedNum()+"</font>");
            novote_num_textview.setText(Html.fromHtml(unVoteStr));
        }
    }

    /**
     * Receives result lists posted on EventBus on the main thread, ignoring null; the entries are
     * copied into the existing field list, then the view is refreshed and the waiting dialog
     * closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<VoteDetailInfo> voteDetailInfos) {

        if (voteDetailInfos != null) {
            this.voteDetailInfos.clear();
            this.voteDetailInfos.addAll(voteDetailInfos);

            flush();
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending clock posts so the runnable stops reposting itself once the page is
        // gone.
        timeHandler.removeCallbacks(recordTimeRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Each back press, including those from the title back, right text and close buttons,
        // sends CloseStudentVote after the page closes.
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentVote));

    }

}
