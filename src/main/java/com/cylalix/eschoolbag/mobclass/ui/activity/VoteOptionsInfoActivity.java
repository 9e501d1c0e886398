/*
 * Lists the students who chose one option of one question in a vote. initParams reads the vote,
 * the question index and the option index from the intent; initView shows the option's title and
 * fills the list through flush. Vote lists later posted through EventBus replace the stored list,
 * and flush then prefers their first entry over the intent's vote. The refresh text runs flush
 * again without waiting for an event. Each chosen student id is turned into a name through AppData
 * and wrapped in a ClassHeartBeatStudentBean for OptionsListAdapter.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.OptionsListAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看选择某个投票选项的学生
 */
public class VoteOptionsInfoActivity extends BaseActivity {

    //region 控件
    private View viewTitle;//标题部分
    private BackView viewback;//返回
    private TextView tvTitle;//标题
    private TextView tvRight;//刷新
    private ListView options_listview;
    private OptionsListAdapter mlistAdapter;
    //endregion 控件

    //region 数据
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();//投票信息
    //endregion 数据

    //region 变量
    private VoteDetailInfo currentVoteDetailInfo;
    /**
     * Which question of the vote is shown; defaults to 0 when the intent lacks the extra.
     */
    private int questionIndex = 0;
    /**
     * Position of the option within that question's options; defaults to 0.
     */
    private int optionsIndex = 0;

    //endregion 变量

    //region Android方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vote_optionsinfo);
    }
    //endregion Android方法

    //region 加载布局
    @Override
    protected void initParams() {
        // initView dereferences this vote and both indices, so they must be set before it runs.
        currentVoteDetailInfo = (VoteDetailInfo) getIntent().getSerializableExtra(VoteDetailInfo.class.getSimpleName());
        questionIndex = getIntent().getIntExtra("questionIndex", 0);
        optionsIndex = getIntent().getIntExtra("optionsIndex", 0);
    }

    @Override
    protected void initView() {
        //标题部分
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);

        TextView tv_group_name = (TextView) findViewById(R.id.tv_group_name);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters rapid repeated taps, so a burst of taps refreshes only
                // once.
                if (!ButtonClickutil.isFastDoubleClick()) {
                    refreshData();
                }

            }
        });

        options_listview = (ListView) findViewById(R.id.options_listview);
        mlistAdapter = new OptionsListAdapter(this);
        options_listview.setAdapter(mlistAdapter);

        // Neither index is range-checked; the title is read directly at the positions given in the
        // intent.
        tv_group_name.setText(currentVoteDetailInfo.getQuestions().get(questionIndex).getOptions().get(optionsIndex).getTitle());
        flush();
    }

    //重置view 的尺寸
    @Override
    protected void resetViewSize() {
        //标题部分
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }
    //endregion 加载布局

    //region 初始化数据 和方法

    private void refreshData() {
        // Rebuilds the rows from the most recent stored vote and then tells the list view to
        // redraw.
        flush();
        mlistAdapter.notifyDataSetChanged();
    }

    /**
     * Cleared and refilled on each flush; the same list instance is handed to the adapter each
     * time.
     */
    private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<ClassHeartBeatStudentBean>();

    public void flush() {
        // A vote list received from EventBus takes precedence: its first element replaces the
        // current vote. Before any event arrives, the vote from the intent is used.
        if (voteDetailInfos != null && voteDetailInfos.size() > 0) {
            currentVoteDetailInfo = voteDetailInfos.get(0);
        }
        if (currentVoteDetailInfo != null) {
            VoteDetailInfo.Questions questions = currentVoteDetailInfo.getQuestions().get(questionIndex);
            mStudentBean.clear();
            Map<String, Long> mapOptions = new HashMap<>();
            long optionsPosition = 0;
            for (int i = 0; i < questions.getOptions().size(); i++) {
                // Only the option at optionsIndex contributes rows; every other option is skipped.
                if (i == optionsIndex) {
                    //根据选项id 获取选择该选项的学生
                    for (int j = 0; j < questions.getOptions().get(i).getStudentIds().size(); j++) {
                        // Student ids are treated as 1-based positions, so id 3 looks up the name
                        // at index 2.
                        int posi = questions.getOptions().get(i).getStudentIds().get(j) - 1;
                        // The student id is left empty; only the name, option id and option title
                        // are filled in.
                        String studentid = "";
                        String studentname = AppData.getData().getSNameByIndex(posi);
                        String optionId = questions.getOptions().get(i).getId();
                        String title = questions.getOptions().get(i).getTitle();
                        ClassHeartBeatStudentBean studentBean = new ClassHeartBeatStudentBean(studentid, studentname, optionId, title);
                        Log.e(TAG, "mapOptions.get(optionId):" + mapOptions.get(optionId));
                        // mapOptions assigns each distinct option id a section number in order of
                        // first appearance. Because only one option is read, every student here
                        // gets section 0.
                        if (mapOptions.get(optionId) == null) {
                            studentBean.setSection(optionsPosition);
                            mapOptions.put(optionId, optionsPosition);
                            optionsPosition++;
                        } else {
                            studentBean.setSection(mapOptions.get(optionId));
                        }
                        mStudentBean.add(studentBean);
                    }
                }
            }
            Log.e(TAG, mStudentBean.toString());
            mlistAdapter.setDatas(mStudentBean);

        }

    }
    //endregion 初始化数据 和方法

    //region Android方法
    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        // Unlike the home screen there is no isJump gate: every non-null list replaces the stored
        // one and rebuilds the rows.
        if (tempVoteDetailInfos != null) {
            voteDetailInfos.clear();
            voteDetailInfos.addAll(tempVoteDetailInfos);
            flush();
        }
    }


    //endregion
}
