/*
 * Shows the students who answered or did not answer in a grid, switched by two tabs. The list of
 * answer infos comes from the intent, and a DetailInfo event replaces it. flush gathers student
 * ids from every info, question and option. Ids in a question's last option count as not answered,
 * and all other ids count as answered. The ids become 0-based positions and are matched against
 * AppData's current class students. A student who appears in both groups is listed only as
 * answered. The grid's list is cleared and refilled in place, and the adapter is then notified.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter.PersonInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.DetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerNewPersonInfoActivity extends BaseActivity {

    private View viewTitle;
    private TextView tvTitle;
    private TextView tvRight;

    private TextView votedTv, unVotedTv;

    private PersonInfoAdapter adapter;

    private WaitingDialog waitingDialog;

    /**
     * The adapter gets this object once, in initView. flush refills this same list rather than
     * replacing it.
     */
    private List<VoteMemberInfo> personList = new ArrayList<VoteMemberInfo>();
    private ArrayList<AnswerDetailInfo> answerDetailInfos = new ArrayList<AnswerDetailInfo>();


    public static final int TYPE_VOTED = 1;
    public static final int TYPE_UNVOTED = 2;

    /**
     * Picks which group flush shows. It starts with the answered group and is changed only by the
     * two tabs.
     */
    private int type = TYPE_VOTED;

    @Override
    protected void initParams() {
        // Replaces the empty default list with the intent's list. If the extra is absent the field
        // becomes null, and flush then does nothing.
        answerDetailInfos = (ArrayList<AnswerDetailInfo>) getIntent().getSerializableExtra(AnswerDetailInfo.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_personinfo);

    }

    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        BackView viewback = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        votedTv = findViewById(R.id.tv_voted);
        unVotedTv = findViewById(R.id.tv_unvoted);
        GridView gvName = (GridView) findViewById(R.id.gv_names);

        tvTitle.setText(getString(R.string.answer_record));
        votedTv.setText(getString(R.string.answered));
        unVotedTv.setText(getString(R.string.no_answer));

        votedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answered tab is highlighted and the other tab reset before the grid is
                // rebuilt for the new type.
                votedTv.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                unVotedTv.setBackgroundResource(R.color.transparent);
                votedTv.setTextColor(Color.parseColor("#1d1f22"));
                unVotedTv.setTextColor(Color.parseColor("#ffffff"));
                type = TYPE_VOTED;
                flush();
            }
        });

        unVotedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                votedTv.setBackgroundResource(R.color.transparent);
                unVotedTv.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                votedTv.setTextColor(Color.parseColor("#ffffff"));
                unVotedTv.setTextColor(Color.parseColor("#1d1f22"));
                type = TYPE_UNVOTED;
                flush();
            }
        });

        adapter = new PersonInfoAdapter(this);
        adapter.setDatas(personList);
        gvName.setAdapter(adapter);
        flush();
    }

    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));

        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    private void flush() {
        // A null or empty list leaves the grid as it was.
        if(answerDetailInfos != null && answerDetailInfos.size() >= 1) {
            List<VoteMemberInfo> voted_Infos = new ArrayList<VoteMemberInfo>();
            List<VoteMemberInfo> unvoted_Infos = new ArrayList<VoteMemberInfo>();

            List<Integer> voteStuentIds = new ArrayList<>();
            List<Integer> unvoteStuentIds = new ArrayList<>();
            // Ids are collected across all infos and all of their questions. A student can appear
            // several times and in both groups.
            for (int i = 0; i < answerDetailInfos.size(); i++) {
                AnswerDetailInfo currentAnswerDeatailInfo = answerDetailInfos.get(i);
                if(currentAnswerDeatailInfo != null) {
                    for (int j = 0; j < currentAnswerDeatailInfo.getQuestions().size(); j++) {
                        for (int k = 0; k < currentAnswerDeatailInfo.getQuestions().get(j).getOptions().size(); k++) {
                            Log.i(TAG, "currentAnswerDeatailInfo.getQuestions().get(i).getOptions().get(j).getStudentIds():" + currentAnswerDeatailInfo.getQuestions().get(j).getOptions().get(k).getStudentIds().size() +" & "+currentAnswerDeatailInfo.getQuestions().get(j).getOptions().get(k).getStudentIds().toString());
                          // the last option of a question holds the students who did not answer
                          if(k != currentAnswerDeatailInfo.getQuestions().get(j).getOptions().size() - 1){
                            voteStuentIds.addAll(currentAnswerDeatailInfo.getQuestions().get(j).getOptions().get(k).getStudentIds());
                          }else{
                            unvoteStuentIds.addAll(currentAnswerDeatailInfo.getQuestions().get(j).getOptions().get(k).getStudentIds());
                          }
                        }
                    }
                }

            }
            Log.e(TAG,"voteStuentIds.size():"+voteStuentIds.size());
            // The maps work as sets keyed by id minus one, so duplicates collapse. For example,
            // answered ids [1, 4, 4] give the keys {0, 3}.
            Map<Integer, Integer> votedMap = new HashMap<>();
            for (int i = 0; i < voteStuentIds.size(); i++) {
                // A null id fails when it is unboxed for the subtraction. The exception is caught
                // and that id is skipped.
                try {
                    votedMap.put(voteStuentIds.get(i)-1, voteStuentIds.get(i)-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Map<Integer, Integer> unvotedMap = new HashMap<>();
            for (int i = 0; i < unvoteStuentIds.size(); i++) {
                try {
                    unvotedMap.put(unvoteStuentIds.get(i)-1, unvoteStuentIds.get(i)-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Position i in the current class list is compared with the keys, so key 3 picks the
            // fourth student. Rows come out in class order.
            for (int i = 0; i < AppData.getData().getCurrentClassStudents().size(); i++) {
                ClassHeartBeatStudentBean bean = AppData.getData().getCurrentClassStudents().get(i);
                if (votedMap.get(i) != null) {
                    voted_Infos.add(new VoteMemberInfo(bean.getsId(), bean.getsName(), 0, false));
                }
            }
            for (int i = 0; i < AppData.getData().getCurrentClassStudents().size(); i++) {
                ClassHeartBeatStudentBean bean = AppData.getData().getCurrentClassStudents().get(i);
                // A student who left one question unanswered but answered another is kept out of
                // the unanswered group. For example, key 3 in both maps gives only an answered
                // row.
                if (unvotedMap.get(i) != null && votedMap.get(i) == null) {
                    unvoted_Infos.add(new VoteMemberInfo(bean.getsId(), bean.getsName(), 0, false));
                }
            }
            Log.e(TAG,"voted_Infos.size():"+voted_Infos.size()+"   novote_Infos.size()"+unvoted_Infos.size());
            // The shared list is emptied before the chosen group is added. Switching tabs
            // therefore shows only that group.
            personList.clear();
            if (type == TYPE_VOTED) {
                personList.addAll(voted_Infos);
            } else {
                personList.addAll(unvoted_Infos);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newAnswer(DetailInfo detailInfo) {

        // A null event list leaves the current infos and the grid unchanged.
        ArrayList<AnswerDetailInfo> answerDetailInfos = detailInfo.getInfos();
        if (answerDetailInfos != null) {
            this.answerDetailInfos.clear();
            this.answerDetailInfos.addAll(answerDetailInfos);
            flush();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
