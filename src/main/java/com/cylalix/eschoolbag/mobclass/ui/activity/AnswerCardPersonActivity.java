/*
 * Shows one student's answer card as a list of that student's answers. initView builds the list
 * from the intent, and an AnswerCardDetailInfo event can replace it later. The intent supplies the
 * student's index ("postion"), the name for the title and a nested "bundle" holding the answers.
 * Both paths hide the answer header when no answer has a type of 2 or less. The event handler also
 * keeps copies of the event's student and question entries, and the handler field turns message 0
 * into a switch to VoteDetailActivity.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.PersonAnswerDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单个学生答卷详情
 */

public class AnswerCardPersonActivity extends BaseActivity {

    private BackView viewback;
    private View viewTitle;
    private TextView tvTitle;
    private ListView listview;
    private Context mContext;
    private WaitingDialog waitingDialog;
    PersonAnswerDetailAdapter personAnswerDetailAdapter;
    /**
     * Starts empty but is replaced by the list read from the intent in initView.
     */
    List<AnswerCardDetailInfo.StudentsBean.QuestionAnswersBean> questionAnswersBeans = new ArrayList<>();
    /**
     * Rebuilt from each AnswerCardDetailInfo event and indexed by postion to choose this student's
     * answers.
     */
    List<AnswerCardDetailInfo.StudentsBean> studentsBeans = new ArrayList<>();
    List<AnswerCardDetailInfo.QuestionsBean> questionsBeans = new ArrayList<>();
    AnswerCardDetailInfo answerCardDetailInfo;
    /**
     * Index of this student within the event's students list, read from the "postion" extra, which
     * defaults to 0.
     */
    int postion;
    String name;
    private TextView answer_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answercard_person);
    }

    @Override
    protected void initView() {
        mContext = this;
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        answer_tv = (TextView) findViewById(R.id.answer_tv);
        listview = (ListView) findViewById(R.id.listview);
        personAnswerDetailAdapter = new PersonAnswerDetailAdapter(mContext);
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra key is spelled "postion", so a sender must use that exact key.
        postion = getIntent().getIntExtra("postion", 0);
        name = getIntent().getStringExtra("name");
        // The title is the student's name followed by the who_answer_card string.
        tvTitle.setText(name + getString(R.string.who_answer_card));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The answers arrive as a serialized ArrayList under "questionAnswersBeans" inside the
        // nested "bundle" extra.
        questionAnswersBeans = (ArrayList<AnswerCardDetailInfo.StudentsBean.QuestionAnswersBean>)
                bundle.getSerializable("questionAnswersBeans");
        if (questionAnswersBeans != null) {
            // The header stays visible if at least one answer has a type of 2 or less. For
            // example, types [3, 4] hide it and types [1, 5] keep it.
            boolean hasText = false;
            for (int i = 0; i < questionAnswersBeans.size(); i++) {
                int type = questionAnswersBeans.get(i).getType();
                if (type <= 2) {
                    hasText = true;
                }
            }
            if (!hasText) {
                // INVISIBLE hides the header but keeps its layout space, so the list does not
                // shift up.
                answer_tv.setVisibility(View.INVISIBLE);
            }
        }
        personAnswerDetailAdapter.setDatas(questionAnswersBeans);
        listview.setAdapter(personAnswerDetailAdapter);

    }

    @Override
    protected void initParams() {

    }

    /**
     * Sizes the ListView to show every row at once: the measured row heights plus one divider
     * between each pair of rows. For example, 3 rows of 100px with 2px dividers give 300 + 2×2 =
     * 304.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a fresh row for each
            // measurement.
            View listItem = listAdapter.getView(i, null, listView);
            // Measure specs of 0 are UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }

    @Override
    protected void resetViewSize() {
        // The cast requires the title's parent to be a LinearLayout.
        LinearLayout.LayoutParams titleLp = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        titleLp.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(titleLp);

        // A base size of 34 is scaled for the device by ViewUtil.font.
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    /**
     * ThreadMode.MAIN runs this on the UI thread, so it can update views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerCardDetailInfo answerCardDetailInfo) {
        Log.e(TAG, "onEventMainThread: " + answerCardDetailInfo.toString());
        if (answerCardDetailInfo != null) {
            this.answerCardDetailInfo = answerCardDetailInfo;
            if (answerCardDetailInfo.getStudents() == null) {
                Log.e(TAG, "answerCardDetailInfo.getStudents()==null ");
            } else {
                // Cleared first so that repeated events replace the list rather than add to it.
                studentsBeans.clear();
                for (int i = 0; i < answerCardDetailInfo.getStudents().size(); i++) {
                    // Each copy carries only the name, progress, right percentage and answers list
                    // from the event's entry.
                    AnswerCardDetailInfo.StudentsBean studentsBean = new AnswerCardDetailInfo.StudentsBean();
                    studentsBean.setStuName(answerCardDetailInfo.getStudents().get(i).getStuName());
                    studentsBean.setProgress(answerCardDetailInfo.getStudents().get(i).getProgress());
                    studentsBean.setRightPercent(answerCardDetailInfo.getStudents().get(i).getRightPercent());
                    studentsBean.setQuestionAnswers(answerCardDetailInfo.getStudents().get(i).getQuestionAnswers());
                    studentsBeans.add(studentsBean);
                }
                Log.e(TAG, studentsBeans.size() + " @@@@@@@@@@@@@@ " + studentsBeans.toString());

                // This applies the same type rule to the event data. The header is shown or
                // hidden here to match the event's answers.
                if(postion < studentsBeans.size() && studentsBeans.get(postion).getQuestionAnswers()!=null){
                    boolean hasText = false;
                    for (int i = 0; i < studentsBeans.get(postion).getQuestionAnswers().size(); i++) {
                        int type = studentsBeans.get(postion).getQuestionAnswers().get(i).getType();
                        if (type <= 2) {
                            hasText = true;
                        }
                    }
                    // Unlike initView, this can also make the header visible again when the new
                    // answers need it.
                    answer_tv.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
                }
                // If postion is out of range, the adapter keeps the answers it showed before.
                if (postion < studentsBeans.size()) {
                    personAnswerDetailAdapter.setDatas(studentsBeans.get(postion).getQuestionAnswers());
                }
            }
            if (answerCardDetailInfo.getQuestions() == null) {
                Log.e(TAG, "answerCardDetailInfo.getQuestions()==null ");
            } else {
                // Holds each question's type, answer rate and right percentage, rebuilt from
                // scratch on every event.
                questionsBeans.clear();
                for (int i = 0; i < answerCardDetailInfo.getQuestions().size(); i++) {
                    AnswerCardDetailInfo.QuestionsBean questionsBean = new AnswerCardDetailInfo.QuestionsBean();
                    questionsBean.setType(answerCardDetailInfo.getQuestions().get(i).getType());
                    questionsBean.setAnswerRate(answerCardDetailInfo.getQuestions().get(i).getAnswerRate());
                    questionsBean.setRightPercent(answerCardDetailInfo.getQuestions().get(i).getRightPercent());
                    questionsBeans.add(questionsBean);
                }
                Log.e(TAG, questionsBeans.size() + " @@@@@@@@@@@@@@ " + questionsBeans.toString());
            }

        }
    }

    /**
     * Bundle events are received here but cause no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle b) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 closes this screen, then opens VoteDetailActivity with detailType 0.
                // Any other message code is ignored.
                case 0:
                    finish();
                    startActivity(new Intent(mInstance, VoteDetailActivity.class).putExtra("detailType", 0));
                    break;
            }
        }
    };

}
