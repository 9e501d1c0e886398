/*
 * Lets the teacher pick groups of the current class as vote options, set how many votes each voter
 * has (1 to 5) and whether the vote is anonymous, then start it. The options are built once in
 * initView from the class students, one per distinct group id, and handed to GroupVoteAdapter,
 * which reports the selected count to the title's right text. On start the selection is packed
 * into a SendVoteConfig and sent as StartStudentVote. If the send succeeds, mHandler closes this
 * page and opens VoteDetailActivity with detailType 0.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteConfig;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.GroupVoteAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteGroupActivity extends BaseActivity {
    private Context mContext;
    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle;
    private TextView tvRight;
    private GridView groupGridView;
    private GroupVoteAdapter groupVoteAdapter;
    private WaitingDialog waitingDialog;
    /**
     * Group options shown in the grid; stays empty if building them throws.
     */
    private ArrayList<VoteMemberInfo> gInfos = new ArrayList<>();
    private TextView poll_num_textview;
    private ImageView sub_poll_img;
    private ImageView add_poll_img;
    /**
     * Votes each voter may cast, kept between 1 and 5 by the minus and plus buttons; the count
     * text always mirrors it.
     */
    private int pollNum = 1;
    private CheckBox checbox_anonymous;
    private Button vote_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_group);
        mContext = this;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        groupGridView = (GridView) findViewById(R.id.gv_group);
        poll_num_textview = (TextView) findViewById(R.id.poll_num_textview);
        sub_poll_img = (ImageView) findViewById(R.id.sub_poll_img);
        add_poll_img = (ImageView) findViewById(R.id.add_poll_img);
        checbox_anonymous = (CheckBox) findViewById(R.id.checbox_anonymous);
        vote_start = (Button) findViewById(R.id.vote_start);

        // The right title text counts selected groups and starts at 0 before the adapter reports
        // anything.
        tvRight.setText("0" + getString(R.string.random_group));
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        groupVoteAdapter = new GroupVoteAdapter(this);

        // Groups go into a local list that is added to gInfos only after the loop, so an exception
        // during the loop leaves gInfos empty.
        try {
            List<VoteMemberInfo> groupInfos = new ArrayList<VoteMemberInfo>();
            Map<String, String> maps = new HashMap<String, String>();
            List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();

            /**
             * 重复的gId，跳过
             */
            for (ClassHeartBeatStudentBean classHeartBeatStudentBean : students) {

                String gId = classHeartBeatStudentBean.getgId();

                // The first student seen for each group id supplies that group's name; later
                // students with the same id add nothing.
                if (!maps.containsKey(gId) && maps.get(gId) == null)
                {
                    maps.put(gId, classHeartBeatStudentBean.getgName());
                    groupInfos.add(new VoteMemberInfo(gId, classHeartBeatStudentBean.getgName(), 2, false));

                }
            }
            gInfos.addAll(groupInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }

        groupVoteAdapter.setDatas(gInfos);
        groupGridView.setAdapter(groupVoteAdapter);

        groupVoteAdapter.setOnSelectStateListener(new GroupVoteAdapter.OnSelectStateListener() {
            @Override
            public void onSelectNum(int count) {
                Log.e(TAG, "eeeeeeee^^^^^^^^^^^^^^^^^^ count:" + count);
                tvRight.setText(""+count+mContext.getString(R.string.random_group));
            }
        });

        sub_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower limit 1: at 1 the minus button does nothing.
                if ((pollNum-1) < 1) {
                    return;
                }
                pollNum = pollNum - 1;
                poll_num_textview.setText(""+pollNum);
            }
        });
        add_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //5个上限
                if ((pollNum+1) > 5) {
                    return;
                }

                pollNum = pollNum + 1;
                poll_num_textview.setText(""+pollNum);
            }
        });
        vote_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VoteMemberInfo> mlist = groupVoteAdapter.getSelectedDatas();
                // At least one group must be selected; otherwise a toast asks for one and nothing
                // is sent.
                if (mlist.size() < 1) {
                    Toast.makeText(mContext, getString(R.string.vote_toast), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The checkbox value is flipped with XOR below: checked gives 1 and sends vote
                // model 0, unchecked sends 1.
                int voteModel = checbox_anonymous.isChecked() ? 1:0;

                SendVoteConfig config = new SendVoteConfig();
                VoteInfo voteInfo = new VoteInfo();
                // Board count 0 and vote type 2 are fixed for every vote started from this page.
                voteInfo.setBoardCount(0);
                voteInfo.setVoteModel(voteModel^1);
                voteInfo.setVoteType(2);

                // The vote limit is parsed from the count text, which holds pollNum, so it is
                // always between 1 and 5.
                voteInfo.setLimitVoteCount(Integer.parseInt(poll_num_textview.getText().toString()));

                ArrayList<VoteInfo.VoteDsp> listVoteInfo = new ArrayList<VoteInfo.VoteDsp>();

                // Each selected group becomes a VoteDsp with its id, name and 0; the inner class
                // needs an enclosing VoteInfo instance to be created.
                for (int i = 0;i < mlist.size();i++) {
                    if (mlist.get(i).isSelected()) {
                        String gId = mlist.get(i).getId();
                        String gName = mlist.get(i).getName();
                        VoteInfo voteInfo1 = new VoteInfo();
                        listVoteInfo.add(voteInfo1.new VoteDsp(gId, gName, 0));
                    }
                }

                voteInfo.setVoteInfo(listVoteInfo);
                config.setConfig(voteInfo);
                Log.e("eeeeeeeeeee","gson:"+new Gson().toJson(new CommandData(CommandProtocol.StartStudentVote, config)));
                // The page moves on only if the command was sent; otherwise it stays so the
                // teacher can press start again.
                if (sendData(GsonUtils.getByte(CommandProtocol.StartStudentVote, config)))
                    mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Message 0 closes this page and opens the live result page with detailType 0.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    startActivity(new Intent(mInstance,VoteDetailActivity.class).putExtra("detailType",0));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        params.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(params);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    /**
     * Any non-null Bundle posted on EventBus closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle extras) {
        if (extras != null) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
