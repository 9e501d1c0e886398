/*
 * Lists the students who chose one option of one question. The answer info and the question and
 * option indices come in as intent extras. flush turns each student id of that option into a row
 * with the student's name from AppData and hands the rows to OptionsListAdapter. A later
 * DetailInfo event replaces the info with the first element of the event's list and rebuilds the
 * rows. A tap on the right-hand title text also rebuilds them, with rapid repeat taps filtered
 * out.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer;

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
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.adapter.OptionsListAdapter;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.AnswerDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.newanswer.bean.DetailInfo;
import com.cylalix.eschoolbag.teachercontroller.util.ButtonClickutil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerNewOptionsInfoActivity extends BaseActivity {

    private BackView viewback;
    private TextView tvTitle;
    private View viewTitle;

    private TextView tvRight;

    private ListView options_listview;
    private OptionsListAdapter mlistAdapter;

    ArrayList<AnswerDetailInfo> answerDetailInfos = new ArrayList<AnswerDetailInfo>();
    private AnswerDetailInfo currentAnswerDetailInfo;

    /**
     * Both indices default to 0 when the matching extra is absent.
     */
    private int questionIndex = 0,optionsIndex = 0;

    /**
     * This list is reused for every rebuild. flush clears it before refilling, so rows never pile
     * up across refreshes.
     */
    private List<ClassHeartBeatStudentBean> mStudentBean = new ArrayList<ClassHeartBeatStudentBean>();

    @Override
    protected void initParams() {
        currentAnswerDetailInfo = (AnswerDetailInfo) getIntent().getSerializableExtra(AnswerDetailInfo.class.getSimpleName());
        questionIndex = getIntent().getIntExtra("questionIndex", 0);
        optionsIndex = getIntent().getIntExtra("optionsIndex",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vote_optionsinfo);

    }

    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        viewback = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        TextView groupNameTv = findViewById(R.id.tv_group_name);

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters out taps that come too quickly one after another, so a
                // burst of taps rebuilds the list only once.
                if (!ButtonClickutil.isFastDoubleClick()) {
                    refreshData();
                }
            }
        });

        options_listview = (ListView) findViewById(R.id.options_listview);
        mlistAdapter = new OptionsListAdapter(this);
        options_listview.setAdapter(mlistAdapter);

        // The heading shows the title of the chosen option, located through questionIndex and then
        // optionsIndex.
        groupNameTv.setText(currentAnswerDetailInfo.getQuestions().get(questionIndex).getOptions().get(optionsIndex).getTitle());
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

    /**
     * flush already passes the rows to the adapter through setDatas. notifyDataSetChanged then
     * asks the list view to redraw.
     */
    private void refreshData(){
        flush();
        mlistAdapter.notifyDataSetChanged();
    }

    public void flush() {
        // Once an event list has arrived, its first element wins over the info from the intent.
        // Until then the intent's info is used.
        if(answerDetailInfos != null && answerDetailInfos.size() > 0){
            currentAnswerDetailInfo = answerDetailInfos.get(0);
        }
        if(currentAnswerDetailInfo != null){
            AnswerDetailInfo.Questions questions = currentAnswerDetailInfo.getQuestions().get(questionIndex);
            mStudentBean.clear();
            // Section numbers are given out per option id, in the order the ids are first seen.
            // Only one option is walked, so every row gets section 0. For example, option ids [3,
            // 7] under id "A": the first row stores A→0 and the second row reads back 0.
            Map<String, Long > mapOptions = new HashMap<String,Long>();
            long section = 0;
            // Every option index is visited, but only the one equal to optionsIndex adds rows.
            for(int index = 0; index < questions.getOptions().size(); index++){

                if(index == optionsIndex){
                    for(int j = 0; j < questions.getOptions().get(index).getStudentIds().size(); j++){
                        // student ids are 1-based, the name lookup is 0-based
                        int studentId = questions.getOptions().get(index).getStudentIds().get(j) -1;
                        // For example, student id 3 becomes index 2, and getSNameByIndex(2)
                        // supplies the name.
                        String sName = AppData.getData().getSNameByIndex(studentId);
                        String optionId = questions.getOptions().get(index).getId();
                        String optionTitle = questions.getOptions().get(index).getTitle();
                        // The first constructor argument is passed as an empty string. The name
                        // and the option's id and title fill the rest.
                        ClassHeartBeatStudentBean classHeartBeatStudentBean = new ClassHeartBeatStudentBean("",sName,optionId,optionTitle);
                        Log.e(TAG,"mapOptions.get(optionId):"+mapOptions.get(optionId));
                        if(mapOptions.get(optionId) == null){
                            classHeartBeatStudentBean.setSection(section);
                            mapOptions.put(optionId,section);
                            section++;
                        }
                        else{
                            classHeartBeatStudentBean.setSection(mapOptions.get(optionId));
                        }
                        mStudentBean.add(classHeartBeatStudentBean);
                    }
                }
            }
            Log.e(TAG,mStudentBean.toString());
            mlistAdapter.setDatas(mStudentBean);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newAnswer(DetailInfo detailInfo) {

        ArrayList<AnswerDetailInfo> answerDetailInfos = detailInfo.getInfos();
        // An event with a null list leaves the current info and rows unchanged.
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
