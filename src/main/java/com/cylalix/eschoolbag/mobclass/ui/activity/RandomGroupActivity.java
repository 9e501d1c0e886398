/*
 * Shows the current class's groups in a grid of at most three columns and runs a random pick of
 * students across those groups. handleGroupData fills groupBeanList with one entry per distinct
 * group id, and the grid and the resetViewSize layout read that list. Pressing start clears
 * earlier picks, disables the button, sets every group to status 1 and sends the start command.
 * Each RandomGroupData event records the picked student, updates the adapter and re-enables the
 * button once the adapter reports all picks finished. Opening the screen sends OpenGroupPickPerson
 * and going back sends CloseGroupPickPerson.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.ui.adapter.RandomGroupAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.HonorCommentActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.NoTouchGridView;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RandomGroupActivity extends BaseActivity {

    /**
     * Praise button. It starts hidden and is shown by onEventMainThread only when
     * NewVersion.isLow261() is false.
     */
    private ImageView praise_img;
    private RelativeLayout resume_lyt;

    private View viewRoot, viewbgDown, viewTitle, viewbg;
    private RandomGroupAdapter groupAdapter;
    private NoTouchGridView gvRandom;
    private TextView tvRandom, btnClose;
    /**
     * Holds one entry per distinct group id, in the order each id is first seen among the
     * students. The column count, the adapter data and the row count in resetViewSize all read it.
     */
    private List<GroupBean> groupBeanList = new ArrayList<>();
    private BackView view_back;
    /**
     * Holds the student ids from pick results whose group is in groupBeanList. It is cleared at
     * each new start and handed to HonorCommentActivity by the praise button.
     */
    ArrayList<String> selectId = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_group);
        EventAgent.onEvent(EventID.GROUPPICK);
    }

    @Override
    protected void initParams() {
        // groupBeanList must be filled before initView runs, because initView reads its size for
        // the column count and passes it to the adapter.
        handleGroupData();
    }

    @Override
    protected void initView() {
        viewRoot = findViewById(R.id.layout_root);
        Blur.display(mInstance, viewRoot);

        viewbg = findViewById(R.id.layout_bg);
        viewbgDown = findViewById(R.id.view_bg_down);

        gvRandom = (NoTouchGridView) findViewById(R.id.gv_random);
        tvRandom = (TextView) findViewById(R.id.tv_random);
        resume_lyt = (RelativeLayout) findViewById(R.id.resume_lyt);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        // Stays hidden until the first pick result arrives.
        praise_img.setVisibility(View.GONE);
        btnClose = (TextView) findViewById(R.id.btn_close);
        view_back = (BackView) findViewById(R.id.view_back);
        viewTitle = findViewById(R.id.layout_title);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvRandom.setText(R.string.random_start);
        tvRandom.setEnabled(true);
        // The grid has as many columns as groups, capped at three. For example, 2 groups give 2
        // columns and 5 groups give 3 columns; with no groups the count is 0.
        gvRandom.setNumColumns(groupBeanList.size() <= 3 ? groupBeanList.size() : 3);
        groupAdapter = new RandomGroupAdapter(mInstance);
        groupAdapter.setData(groupBeanList);
        gvRandom.setAdapter(groupAdapter);
        tvRandom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled before the command is sent, so no new round can start
                // until onEventMainThread sees every pick finished. All statuses are set to 1 so
                // each group shows as in progress.
                selectId.clear();
                tvRandom.setEnabled(false);
                groupAdapter.setAllStatus(1);
                sendData(GsonUtils.getByte(CommandProtocol.GroupStartAllPick));
            }
        });


        // Announces that the pick screen is open. onBackPressed sends the matching close command.
        sendData(GsonUtils.getByte(CommandProtocol.OpenGroupPickPerson));


        // Pressed and enabled share the same green, while disabled uses a lighter green, so the
        // locked state during a round is visible.
        StateListDrawable state = new StateListDrawable();
        state.addState(new int[]{android.R.attr.state_pressed}, new RoundDrawable(Color.parseColor("#4bab41")));
        state.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_enabled}, new RoundDrawable(Color.parseColor("#4bab41")));
        state.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_enabled}, new RoundDrawable(Color.parseColor("#83cd78")));
        tvRandom.setBackgroundDrawable(state);

        StateListDrawable listDrawable = new StateListDrawable();
        GradientDrawable drawable = new GradientDrawable();
        // The radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left. The
        // zeros keep the top corners square and the 99s round the bottom corners.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, 99, 99, 99, 99});
        drawable.setColor(Color.parseColor("#ccdfdfdf"));
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        // The same drawable serves both states, so the bar does not change when pressed.
        listDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
        viewbgDown.setBackgroundDrawable(listDrawable);

        praise_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the comment screen only after at least one student has been picked.
                if (selectId.size() > 0) {
                    Log.e("eee", "selectId:" + selectId.toString());
                    HonorCommentActivity.launch(mInstance, selectId, false);
                }

            }
        });
    }

    /**
     * Handles one pick result on the main thread. On newer versions it shows the praise button,
     * relabels the start button and widens the bottom bar from 420 to 600 design units. It
     * reapplies the same sizes on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RandomGroupData groupData) {
        if (NewVersion.isLow261()) {
            praise_img.setVisibility(View.GONE);
        } else {
            praise_img.setVisibility(View.VISIBLE);
            tvRandom.setText(R.string.rest_random_start);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewbgDown.getLayoutParams();
            layout.width = ViewUtil.fit_x(mInstance, 600);
            layout.height = ViewUtil.fit_x(mInstance, 70);
            viewbgDown.setLayoutParams(layout);
            RelativeLayout.LayoutParams layouts = (RelativeLayout.LayoutParams) tvRandom.getLayoutParams();
            layouts.width = ViewUtil.fit_x(mInstance, 320);
            layouts.height = ViewUtil.fit_x(mInstance, 125);

            layouts.leftMargin = ViewUtil.fit_x(mInstance, 0);
            layouts.bottomMargin = ViewUtil.fit_x(mInstance, 10);
            tvRandom.setLayoutParams(layouts);
            tvRandom.setTextSize(ViewUtil.font(mInstance, 36));
            RelativeLayout.LayoutParams layoutuu = (RelativeLayout.LayoutParams) praise_img.getLayoutParams();
            layoutuu.width = ViewUtil.fit_x(mInstance, 125);
            layoutuu.height = ViewUtil.fit_x(mInstance, 125);
            layoutuu.rightMargin = ViewUtil.fit_x(mInstance, 40);
            layoutuu.bottomMargin = ViewUtil.fit_x(mInstance, 20);
            praise_img.setLayoutParams(layoutuu);
        }

        // A student is recorded only when the event's group id matches a known group, and the
        // break adds at most one id per event.
        for (GroupBean bean : groupBeanList) {
            if (bean.getGroupId().equals(groupData.getGroupID())) {
                selectId.add(groupData.getStudentID());
                break;
            }
        }
        if (groupAdapter != null) {
            groupAdapter.setStatus(groupData);
        }
        // Re-enables the button only if a start press disabled it and the adapter now reports
        // every group finished.
        if (!tvRandom.isEnabled()) {
            if (groupAdapter.isAllPickFinish()) {
                tvRandom.setEnabled(true);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Blur.release();
    }

    /**
     * The close button also routes here, so both exits send the close command.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.CloseGroupPickPerson));
    }

    /**
     * Builds the group list from the current class students and keeps the first name seen for each
     * group id. For example, students in groups A, B, A, C yield A, B, C. When there is no student
     * list it returns without clearing groupBeanList.
     */
    private void handleGroupData() {
        Map<String, String> mapGroup = new HashMap<>();
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();

        if (students == null) {
            return;
        }
        groupBeanList.clear();
        for (ClassHeartBeatStudentBean beat : students) {
            String gId = beat.getgId();
            if (!mapGroup.containsKey(gId)) {
                mapGroup.put(gId, beat.getgName());
                groupBeanList.add(new GroupBean(gId, beat.getgName()));
            }
        }
    }

    @Override
    protected void resetViewSize() {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewTitle.getLayoutParams();
        layout.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layout);


        // Counts grid rows by rounding up n/3. For example, 7 groups give 7/3 = 2, and the
        // remainder 1 makes 3 rows.
        int sum = groupBeanList.size() / 3;
        if (groupBeanList.size() % 3 > 0) {
            sum++;
        }

        RelativeLayout.LayoutParams lprt = (RelativeLayout.LayoutParams) viewbg.getLayoutParams();
        lprt.width = ViewUtil.fit_x(mInstance, 690);
        lprt.topMargin = ViewUtil.fit_x(mInstance, 24);
        // Sets the card height from the row count in design units before scaling. One row gives
        // 300, two rows give 448, and three rows give 648. With no groups the sum is 0, so the
        // else branch sets a height of 0.
        if (sum == 1) {
            lprt.height = ViewUtil.fit_x(mInstance, 300 * sum);
        } else if (sum == 2) {
            lprt.height = ViewUtil.fit_x(mInstance, 224 * sum);
        } else {
            lprt.height = ViewUtil.fit_x(mInstance, 216 * sum);
        }


        viewbg.setLayoutParams(lprt);
        viewbg.setPadding(ViewUtil.fit_x(mInstance, 25), ViewUtil.fit_x(mInstance, 42), ViewUtil.fit_x(mInstance, 25), ViewUtil.fit_x(mInstance, 25));

        ViewUtil.size_fit_x(mInstance, 690, 164, resume_lyt);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 0, resume_lyt);

        // The bottom bar starts at 420 units wide; onEventMainThread widens it to 600 once results
        // arrive.
        RelativeLayout.LayoutParams mLprt = (RelativeLayout.LayoutParams) viewbgDown.getLayoutParams();
        mLprt.width = ViewUtil.fit_x(mInstance, 420);
        mLprt.height = ViewUtil.fit_x(mInstance, 70);
        viewbgDown.setLayoutParams(mLprt);

        RelativeLayout.LayoutParams lpst = (RelativeLayout.LayoutParams) tvRandom.getLayoutParams();
        lpst.width = ViewUtil.fit_x(mInstance, 320);
        lpst.height = ViewUtil.fit_x(mInstance, 125);

        lpst.leftMargin = ViewUtil.fit_x(mInstance, 0);
        lpst.rightMargin = ViewUtil.fit_x(mInstance, 10);
        lpst.bottomMargin = ViewUtil.fit_x(mInstance, 20);
        tvRandom.setLayoutParams(lpst);
        tvRandom.setTextSize(ViewUtil.font(mInstance, 36));

        // These are the praise button's initial margins; onEventMainThread replaces the right
        // margin with 40.
        RelativeLayout.LayoutParams lpssrt = (RelativeLayout.LayoutParams) praise_img.getLayoutParams();
        lpssrt.width = ViewUtil.fit_x(mInstance, 125);
        lpssrt.height = ViewUtil.fit_x(mInstance, 125);
        lpssrt.leftMargin = ViewUtil.fit_x(mInstance, 0);
        lpssrt.rightMargin = ViewUtil.fit_x(mInstance, 20);
        lpssrt.bottomMargin = ViewUtil.fit_x(mInstance, 20);
        praise_img.setLayoutParams(lpssrt);

        gvRandom.setHorizontalSpacing(ViewUtil.fit_x(mInstance, 18));
        gvRandom.setVerticalSpacing(ViewUtil.fit_x(mInstance, 18));

        ViewUtil.size_fit_x(mInstance, 254, 133, btnClose);
        ViewUtil.margins_fit_x(mInstance, 0, 0, 0, 52, btnClose);
        ViewUtil.font(mInstance, 38, btnClose);


    }


}
