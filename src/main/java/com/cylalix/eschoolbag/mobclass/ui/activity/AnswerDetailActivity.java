/*
 * Shows a live view of one class answer round: an elapsed-time counter, option buttons, per-option
 * bars, a right-answer rate and answered/unanswered counts. The round data comes from the static
 * SocketClientHandler.answerResultInfo at start and from AnswerResultInfo events afterwards, and
 * each new value goes through flush() to rebuild the shared answerResultInfos list that feeds both
 * adapters. Taps send commands back through sendData: marking right options (SetAnswer), stopping
 * or restarting the round (StopAnswer, AnswerAgain) and closing it (CloseAnswer). The timer is a
 * self-reposting Runnable that startTime drives, and flush(), the stop button and onDestroy start
 * or cancel it.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SetResult;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerOptionInfoAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.adapter.AnswerResultAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.TimeFromat;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;
import com.cylalix.eschoolbag.mobclass.view.HorizontalListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答题 详情
 */
public class AnswerDetailActivity extends BaseActivity {


    /**
     * Wall-clock millisecond base for the counter, so elapsed time is now minus startTime; state 2
     * back-dates it by the server's elapsed seconds.
     */
    private long startTime = 0;
    /**
     * Last computed elapsed milliseconds; flush() reads it to tell whether the counter has already
     * run for at least a second.
     */
    private long countTime = 0;

    private View viewTitle;
    private BackView viewback;
    private TextView tvTitle, tvRight;
    private WaitingDialog waitingDialog;
    private TextView time_textview, answered_num_textview, noanswer_num_textview, right_rate;
    private RelativeLayout next_lyt;
    private HorizontalListView horizontalListView;
    private ListView listView;
    Button answer_stop;
    /**
     * Display rows rebuilt from answerResultInfo on each refresh, shared by both adapters and
     * edited in place when options are toggled.
     */
    ArrayList<AnswerOptionInfo> answerResultInfos = new ArrayList<>();
    AnswerOptionInfoAdapter optionsAdapter;
    AnswerResultAdapter adapter;
    AnswerResultInfo answerResultInfo;
    /**
     * Static value read from the launching Intent, defaulting to 0 when the extra is absent.
     */
    public static int detailType;
    /**
     * Redraws the counter on message 1; the long is cast to int before the division, so 65,400 ms
     * gives 65 seconds, which sec2Time then formats.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countTime = System.currentTimeMillis() - startTime;
                    time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Sends the redraw message, then reposts itself every 500 ms until removeCallbacks or
     * onDestroy stops the chain.
     */
    Runnable recordTimeRunnable = new Runnable() {
        public void run() {
            timeHandler.sendEmptyMessage(1);
            timeHandler.postDelayed(recordTimeRunnable, 500);
        }
    };
    /**
     * Message 2 closes the waiting dialog if it is showing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        // startTime starts at 0 on a new instance, so this seeds the counter when the screen is
        // created.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }
    /**
     * Question type cached from the last flush(); the answer-again path reads it to decide whether
     * option names need mapping for type 5.
     */
    public int AnswerType = 3;
    @Override
    protected void initView() {
        // Missing extra yields 0.
        detailType = getIntent().getIntExtra("detailType", 0);

        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvRight = (TextView) findViewById(R.id.tv_right);
        time_textview = (TextView) findViewById(R.id.time_textview);
        next_lyt = (RelativeLayout) findViewById(R.id.next_lyt);

        answered_num_textview = (TextView) findViewById(R.id.answered_num_textview);
        noanswer_num_textview = (TextView) findViewById(R.id.noanswer_num_textview);

        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        listView = (ListView) findViewById(R.id.listview);
        right_rate = (TextView) findViewById(R.id.right_rate);
        answer_stop = (Button) findViewById(R.id.vote_stop);

        optionsAdapter = new AnswerOptionInfoAdapter(this);
        adapter = new AnswerResultAdapter(this);
        horizontalListView.setAdapter(optionsAdapter);
        listView.setAdapter(adapter);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Types 1, 3 and 5 behave like radio buttons: the tapped option flips and all
                // others are cleared, so tapping the current right option leaves none marked.
                // Other types flip only the tapped option.
                int modelType = answerResultInfo.getAnswerType();
                // types 1, 3 and 5 allow only one right option
                if (modelType == 1
                        || modelType == 3
                        || modelType == 5) {
                    for (int j = 0; j < answerResultInfos.size(); j++) {
                        if (j == position) {
                            answerResultInfos.get(position).setRightOption(!answerResultInfos.get(position).isRightOption());
                        } else {
                            answerResultInfos.get(j).setRightOption(false);
                        }
                    }
                } else {
                    answerResultInfos.get(position).setRightOption(!answerResultInfos.get(position).isRightOption());
                }
                // Both adapters receive the same list, so the option buttons and the result rows
                // show the same right flags.
                optionsAdapter.setDatas(answerResultInfos);
                adapter.setDatas(answerResultInfos);
                // Concatenates the names of every option now marked right in list order, e.g. A
                // and C marked give "AC"; if none are marked the string stays empty.
                String rightOptions = "";
                for (int j = 0; j < answerResultInfos.size(); j++) {
                    Log.e(TAG, "sendData...........@@" +answerResultInfos.get(j).toString());
                    if (answerResultInfos.get(j).isRightOption()) {
                        rightOptions += answerResultInfos.get(j).getOptionName();
                        // For type 5 the display names are localized right/wrong strings, so the
                        // whole value is replaced by the fixed literal 对 or 错 rather than appended
                        // to.
                        if (modelType == 5 && getString(R.string.right).equals(answerResultInfos.get(j).getOptionName())) {
                            rightOptions = "对";
                        } else if (modelType == 5 && getString(R.string.wrong).equals(answerResultInfos.get(j).getOptionName())) {
                            rightOptions = "错";
                        }
                    }
                }
                // Sends the new right options with the current answer round count as SetAnswer.
                sendData(GsonUtils.getByte(CommandProtocol.SetAnswer,new SetResult(answerResultInfo.getAnswerTimes(),rightOptions)));
            }
        });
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
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(AnswerResultInfo.class.getSimpleName(), answerResultInfo);
                intent.setClass(mInstance, AnswerPersonDetailActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the per-option detail only when someone picked that option; the position
                // matches getOptionsArr because answerResultInfos is built in that same order.
                if (answerResultInfo != null && !answerResultInfo.getOptionsArr().get(position).getStudentIds().isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(mInstance, AnswerOptionDetailActivity.class);
                    intent.putExtra("optionsIndex", position);
                    intent.putExtra(AnswerResultInfo.class.getSimpleName(), answerResultInfo);
                    mInstance.startActivity(intent);
                }
            }
        });

        answer_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "vote_stop.........");
                // The button text is the mode flag: the stop text means the round is running,
                // anything else means it offers a new round.
                if (answer_stop.getText().equals(getString(R.string.stop))) {
                    countTime = System.currentTimeMillis() - startTime;
                    time_textview.setText(TimeFromat.sec2Time((int) countTime / 1000));
                    timeHandler.removeCallbacks(recordTimeRunnable);
                    // A new round is offered only while the answer count is below 3; otherwise the
                    // button is hidden. A null answerResultInfo also hides it.
                    if(answerResultInfo!=null&&answerResultInfo.getAnswerTimes()<3)
                    {
                        answer_stop.setText(R.string.answer_again);
                        answer_stop.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                    }else{
                        answer_stop.setVisibility(View.GONE);

                    }
                    sendData(GsonUtils.getByte(CommandProtocol.StopAnswer));
                } else {
                    // Restarting resets the counter to zero before the timer chain is posted
                    // again.
                    startTime = System.currentTimeMillis();
                    answer_stop.setText(R.string.stop);
                    answer_stop.setBackgroundResource(R.drawable.answer_stop_bg);
                    sendData(GsonUtils.getByte(CommandProtocol.AnswerAgain));
                    timeHandler.post(recordTimeRunnable);
                    if (answerResultInfo != null) {
                        // Rebuilds the rows with zero submissions while keeping each option's
                        // right flag, since the new round has no answers yet. Only the list
                        // adapter is refreshed here, not the option buttons.
                        answerResultInfos.clear();
                        for (int j = 0; j < answerResultInfo.getOptionsArr().size(); j++) {
                            AnswerOptionInfo answerOptionInfo = answerResultInfo.getOptionsArr().get(j);
                            String optionName = answerOptionInfo.getOptionName();

                            if(AnswerType == 5){
                                if(optionName.equals("1")){
                                    optionName = getString(R.string.right);
                                }else{
                                    optionName = getString(R.string.wrong);
                                }
                                Log.e(TAG, "sendData...........##" + optionName);
                            }
                            boolean toptionIsRight = answerOptionInfo.isRightOption();
                            // Class size is submitted plus unsubmitted students, the denominator
                            // used for each row's share.
                            int total = answerResultInfo.getSubmittedStudentIdsArr().size() + answerResultInfo.getUnSubmitStudentIdsArr().size();
                            answerResultInfos.add(new AnswerOptionInfo(optionName, toptionIsRight, 0, total));
                        }
                        // The rate label resets to 0 until new results arrive.
                        String right_Rate = String.format(getString(R.string.right_rate), "<font color='#b1b1b1'>0" + "</font>");
                        right_rate.setText(Html.fromHtml(right_Rate + "%"));//默认是0
                        adapter.setDatas(answerResultInfos);
                    }
                }
            }
        });

        // Takes whatever result the socket handler already holds; if it is null, flush() changes
        // nothing and the screen waits for an event.
        answerResultInfo = SocketClientHandler.answerResultInfo;
        flush();
    }


    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle
                .getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));

    }

    /**
     * Recomputes every displayed value from answerResultInfo: timer mode and button by answer
     * state, the rows, the right rate and both counts. It does nothing when answerResultInfo is
     * null.
     */
    public void flush() {

       if (answerResultInfo != null) {
            Log.e("eeeeeeeee", answerResultInfo.toString());

            Log.e("eeeeeeeee", "answerResultInfo.getAnswerState():"+answerResultInfo.getAnswerState());
            Log.e("eeeeeeeee", "answerResultInfo.getAnswerStartSeconds():"+answerResultInfo.getAnswerStartSeconds());
           Log.e("eeeeeeeee", "TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds():"+ TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds()));
           AnswerType = answerResultInfo.getAnswerType();
           // States 0 and 1 restart the counter from now; 2 resumes it; 3 freezes it at the
           // server's seconds. Other states leave timer and button as they are.
           switch (answerResultInfo.getAnswerState()){
               case 0:
               case 1:
                    startTime = System.currentTimeMillis();
                   timeHandler.post(recordTimeRunnable);
                   break;
               case 2:
                   // Only a counter that has shown under a second is re-based on the server's
                   // elapsed seconds, e.g. 90 seconds puts startTime 90,000 ms in the past. A
                   // counter already running keeps its own time.
                   if(countTime<1*1000) {
                       startTime = System.currentTimeMillis() - answerResultInfo.getAnswerStartSeconds() * 1000;
                   }
                   timeHandler.post(recordTimeRunnable);
                   answer_stop.setText(R.string.stop);
                   answer_stop.setBackgroundResource(R.drawable.answer_stop_bg);
                   break;
               // Stopped state: the counter shows the server's elapsed seconds instead of local
               // time, and the button rule matches the one in the stop handler.
               case 3:
                   timeHandler.removeCallbacks(recordTimeRunnable);
                   time_textview.setText(TimeFromat.sec2Time(answerResultInfo.getAnswerStartSeconds()));
                   answer_stop.setText(R.string.answer_again);
                   if(answerResultInfo!=null&&answerResultInfo.getAnswerTimes()<3)
                   {
                       answer_stop.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                   }else{
                       answer_stop.setVisibility(View.GONE);
                   }
                   break;

           }
            // Each row holds the option's display name, right flag, submitter count and class
            // size.
            answerResultInfos.clear();
            for (int j = 0; j < answerResultInfo.getOptionsArr().size(); j++) {
                AnswerOptionInfo answerOptionInfo = answerResultInfo.getOptionsArr().get(j);
                String optionName = answerOptionInfo.getOptionName();

                // Type 5 options are named "1" or something else; "1" shows the localized right
                // text and every other value shows the wrong text.
                if(AnswerType == 5){
                    if(optionName.equals("1")){
                        optionName = getString(R.string.right);
                    }else{
                        optionName = getString(R.string.wrong);
                    }
                    Log.e(TAG, "sendData...........##" + optionName);
                }
                boolean toptionIsRight = answerOptionInfo.isRightOption();
                int submitCount = answerOptionInfo.getStudentIds().size();
                int total = answerResultInfo.getSubmittedStudentIdsArr().size() + answerResultInfo.getUnSubmitStudentIdsArr().size();
                answerResultInfos.add(new AnswerOptionInfo(optionName, toptionIsRight, submitCount, total));
            }

            //判断正确率
            List<Integer> rightOptionStudents = new ArrayList<>();
            List<Integer> wrongOptionStudents = new ArrayList<>();
            // A student counts as right only if they chose every right option and no wrong one.
            // The first right option seeds the set, each later one intersects it, and wrong
            // choices are removed.
            boolean isFirstRightOption = true;
            for (int j = 0; j < answerResultInfo.getOptionsArr().size(); j++) {
                Log.e("eeeeeeeeeeeeee",answerResultInfo.getOptionsArr().get(j).getOptionName()+"   "+answerResultInfo.getOptionsArr().get(j).isRightOption());
                // Example: right options A{1,2,3} and C{2,3}, wrong B{3}; the set becomes {1,2,3},
                // then {2,3}, then {2}.
                if (answerResultInfo.getOptionsArr().get(j).isRightOption()) {
                    if (rightOptionStudents.size() == 0 && isFirstRightOption) {
                        rightOptionStudents.addAll(answerResultInfo.getOptionsArr().get(j).getStudentIds());
                        isFirstRightOption = false;
                    } else if (answerResultInfo.getOptionsArr().get(j).getStudentIds().size() == 0) {
                        rightOptionStudents.clear();
                        break;
                    }else{
                        rightOptionStudents.retainAll(answerResultInfo.getOptionsArr().get(j).getStudentIds());
                    }
                } else {
                    // Wrong choosers accumulate across options, and any already in the right set
                    // are removed right away.
                    wrongOptionStudents.addAll(answerResultInfo.getOptionsArr().get(j).getStudentIds());
                    if (rightOptionStudents.size() > 0) {
                        for (int k = 0; k < wrongOptionStudents.size(); k++) {
                            if(rightOptionStudents.contains(wrongOptionStudents.get(k))){
                                Log.e("eeee"," B..............rightIds.remove.........."+wrongOptionStudents.get(k));
                                rightOptionStudents.remove((Integer) wrongOptionStudents.get(k));

                            }
                        }

                    }
                }
            }

            // Also removes wrong choosers seen before the right set was seeded, since the removal
            // loop above runs only while the set is non-empty.
            rightOptionStudents.removeAll(wrongOptionStudents);

            //计算正确率
            if(rightOptionStudents.size() >0 ){
                // Rate is right students times 100 over class size, rounded half-up to one
                // decimal, e.g. 3 of 7 gives 42.857, which shows as 42.9.
                double rate = new BigDecimal((double) rightOptionStudents.size() * 100 / (
                        (double) (answerResultInfo.getUnSubmitStudentIdsArr().size() + answerResultInfo.getSubmittedStudentIdsArr().size()))).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                String right_Rate = String.format(getString(R.string.right_rate), "<font color='#b1b1b1'>" + rate + "</font>");
                right_rate.setText(Html.fromHtml(right_Rate + "%"));
            }else{
                String right_Rate = String.format(getString(R.string.right_rate), "<font color='#b1b1b1'>" + 0 + "</font>");
                right_rate.setText(Html.fromHtml(right_Rate + "%"));//默认是0
            }


            optionsAdapter.setDatas(answerResultInfos);
            adapter.setDatas(answerResultInfos);

            //已答人数
            String answerText = String.format(getString(R.string.question_answered), "<font color='#8bdf7d'>" + answerResultInfo.getSubmittedStudentIdsArr().size() + "</font>");
            // Answered count is shown in green and unanswered in red, both inserted as HTML into
            // the localized templates.
            answered_num_textview.setText(Html.fromHtml(answerText));
            String answerTextNo = String.format(getString(R.string.question_no_answer), "<font color='#e60012'>" + answerResultInfo.getUnSubmitStudentIdsArr().size() + "</font>");
            noanswer_num_textview.setText(Html.fromHtml(answerTextNo));
        }
    }

    /**
     * Runs on the main thread via EventBus, so a pushed result can update views directly; null
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AnswerResultInfo event) {
        if (event != null) {// 接收响应数据
            answerResultInfo = event;
            flush();
        }
    }

    /**
     * The string "exit" closes the screen; empty strings and any other text are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if(!TextUtil.isEmpty(event)) {
            if (event.equals("exit")) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // CloseAnswer is sent after the default back handling, whether it came from the back key
        // or either title button.
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.CloseAnswer));
    }

    @Override
    protected void onDestroy() {
        // Clears the 500 ms repost chain and any pending redraw, so the counter stops touching
        // views after the screen is destroyed.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
