/*
 * Lets the teacher manage group scoring from the phone. initView builds a score list whose footer
 * has add and remove buttons. It seeds one zero score for each distinct group id among the current
 * class students, sets the removal minimum to that group count (at least 1), and sends
 * OpenGroupAwards. Adding or removing a group sends its order and also changes the adapter
 * locally. An EventGroupAwards from the bus replaces both the list and the minimum. Leaving
 * through the title back arrow or the back key sends CloseGroupAwards.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.command.EventGroupAwards;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendGroupIndex;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ScoreAdapter;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoringActivity extends BaseActivity {

    private View viewTitle;
    private View viewBack;
    private TextView tvTitle;
    private ListView lvScore;
    private ScoreAdapter scoreAdapter;
    private View addView;
    private View removeView;
    /**
     * Lowest number of groups the remove button allows. Every place that sets it clamps it to at
     * least 1.
     */
    private int MinGroupCount =1;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewBack = findViewById(R.id.view_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close order is sent before finishing, so the other side leaves group-awards
                // mode.
                sendOrder(CommandProtocol.CloseGroupAwards);
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);

        lvScore = (ListView) findViewById(R.id.lv_score);
        scoreAdapter = new ScoreAdapter(mInstance);

        View footView = LayoutInflater.from(mInstance).inflate(R.layout.view_foot_score, null);
        addView = footView.findViewById(R.id.iv_add);
        removeView = footView.findViewById(R.id.iv_remove);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) addView.getLayoutParams();
        // Footer button sizes are scaled from design units with ViewUtil.x: 334 by 220 for each
        // button, plus a 12-unit gap before the remove button.
        layoutParams1.height = ViewUtil.x(mInstance, 220);
        layoutParams1.width = ViewUtil.x(mInstance, 334);
        addView.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) removeView.getLayoutParams();
        layoutParams2.height = ViewUtil.x(mInstance, 220);
        layoutParams2.width = ViewUtil.x(mInstance, 334);
        layoutParams2.leftMargin = ViewUtil.x(mInstance, 12);
        removeView.setLayoutParams(layoutParams2);

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count above 14 means 15 rows already exist. With 14 rows an add is allowed and
                // makes 15; at 15 the toast is shown instead.
                if (scoreAdapter.getCount() > 14) {
                    showToast(getString(R.string.only_add_maximum_15_teams));
                } else {
                    sendOrder(CommandProtocol.AddOneGroup);
                    // The new row with score 0 is added locally right away rather than waiting for
                    // a reply.
                    scoreAdapter.addData(0);
                    lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
                    // Scrolls to the new last row, then by an extra scaled offset so the footer
                    // buttons stay in view.
                    lvScore.smoothScrollByOffset(ViewUtil.x(mInstance, 346));

                }
            }
        });

        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                // If the students fall into 4 groups, MinGroupCount is 4, and removing while 4
                // rows are shown only shows the toast.
                if(MinGroupCount>=1&&scoreAdapter.getCount()==MinGroupCount){
                    showToast(String.format(getString(R.string.group_num_cannot_less_then),MinGroupCount));
                    return;
                }

                }
                catch (Exception e){

                }

                // Removal always takes the last row and is skipped when the list is empty.
                if (scoreAdapter.getCount() > 0) {
                    scoreAdapter.deleteData(scoreAdapter.getCount() - 1);
                    sendOrder(CommandProtocol.RemoveOneGroup);
                }

            }
        });
        lvScore.addFooterView(footView);

        if (scoreAdapter.getCount() == 15)
            addView.setVisibility(View.INVISIBLE);

        lvScore.setAdapter(scoreAdapter);

        List<Integer> list = new ArrayList<>();

        // Groups are keyed by gId, and the first name seen for each id is kept. Students in groups
        // g1, g1 and g2 give two entries and the score list [0, 0].
        for (ClassHeartBeatStudentBean classHeartBeatStudentBean : AppData.getData().getCurrentClassStudents()
                ) {
            String gId=classHeartBeatStudentBean.getgId();

            // one entry per distinct group id
            if(!groupInfos.containsKey(gId)) {
                groupInfos.put(gId,classHeartBeatStudentBean.getgName());
                list.add(0);
            }
        }
        // The assignment takes the number of distinct groups. When there are no students it falls
        // back to 1.
        if ((MinGroupCount = groupInfos.size()) < 1)
            MinGroupCount = 1;
        scoreAdapter.setData(list);
        lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
        lvScore.smoothScrollByOffset(ViewUtil.x(mInstance, 346));

        sendOrder(CommandProtocol.OpenGroupAwards);
    }

    /**
     * Being a field initializer, this map exists from construction, before initView fills it.
     */
    Map<String,String> groupInfos = new HashMap<>();

    @Override
    protected void resetViewSize() {
        // The cast assumes the title view sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoring);
        EventAgent.onEvent(EventID.SCORETIMES);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGroupAwards eventGroupAwards) {
        if (eventGroupAwards != null) {
            // Both the minimum and the whole score list come from the event. A minimum below 1 is
            // raised to 1.
            MinGroupCount = eventGroupAwards.getMinGroupCount();
            if(MinGroupCount<1) MinGroupCount=1;
            scoreAdapter.setData(eventGroupAwards.getGroupAwardsList());
            lvScore.smoothScrollToPosition(scoreAdapter.getCount() - 1);
            lvScore.smoothScrollByOffset(ViewUtil.x(mInstance, 346));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The close order is sent after the default back handling.
        sendOrder(CommandProtocol.CloseGroupAwards);
    }

    private void sendOrder(int order) {
        sendData(GsonUtils.getByte(order));
    }

    private void sendAddOrDecrease(int order, int index, int award) {
        // Packs the group index and award into a SendGroupIndex payload attached to the order.
        sendData(GsonUtils.getByte(order, new SendGroupIndex(index, award)));
    }
}
