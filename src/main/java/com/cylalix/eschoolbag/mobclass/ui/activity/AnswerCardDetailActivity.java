/*
 * Shows the live results of an answer-sheet session: a timer, the finished and total counts, the
 * average right rate, and two swipeable lists, one with a row per student and one with a row per
 * question. The first data is read from SocketClientHandler.answerCardDetailInfo. After that, each
 * AnswerCardDetailInfo posted on the event bus replaces the stats and the list contents. A
 * self-reposting runnable drives timeHandler every 500 ms, counting up from startTime or down to
 * it depending on TimingState. The stop button first sends an end command and turns into a close
 * button; closing, like confirming the back dialog, sends a close command and finishes only if the
 * send succeeds.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientHandler;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.OptionDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answercard.OptionStudentDetailAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.TimeFromat;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state is shared between the event handlers and the two Handlers. All of them run on the
 * main thread, because the subscribers use ThreadMode.MAIN and the Handlers are created on the
 * activity's thread.
 */
public class AnswerCardDetailActivity extends BaseActivity {
    private Context mContext;
    private BackView viewback;
    private View viewTitle;
    private TextView tvTitle;
    private ImageView detailed_imgbtn;
    private TextView name_textview;
    private TextView time_textview;
    private TextView voted_num_textview;
    private TextView novote_num_textview;
    private TextView avg_right_rate_textview;
    /**
     * Its text doubles as a mode flag: the click listener compares it with R.string.close to
     * decide between ending and closing the session.
     */
    Button answer_stop;  //结束答题

    private TabHost mTabHost = null;
    private TabWidget mTabWidget = null;

    private ViewPager viewPager = null;
    /**
     * Holds the two pre-inflated pages, student list then question list. The pager adapter serves
     * these same views instead of inflating new ones.
     */
    private List<View> viewContainter = new ArrayList<View>();  //view数组
    private ViewPagerAdapter viewPagerAdapter = null;

    private ListView student_listview;
    private ListView question_listview;
    OptionStudentDetailAdapter optionStudentDetailAdapter;
    OptionDetailAdapter optionDetailAdapter;

    private CommonDialog mCommonHintDialog;
    private WaitingDialog waitingDialog;

    AnswerCardDetailInfo answerCardDetailInfo;

    /**
     * Backing list handed to optionStudentDetailAdapter. The item click listener indexes it by row
     * position, so it must stay in the same order as the adapter's rows.
     */
    List<AnswerCardDetailInfo.StudentsBean> studentsBeans = new ArrayList<AnswerCardDetailInfo.StudentsBean>();
    List<AnswerCardDetailInfo.QuestionsBean> questionsBeans = new ArrayList<AnswerCardDetailInfo.QuestionsBean>();

    /**
     * Its meaning depends on TimingState: in count-up mode it is the moment counting began, and in
     * countdown mode it is the deadline. Zero means not yet set.
     */
    private long startTime = 0;
    /**
     * Last value in milliseconds computed by timeHandler: elapsed time when counting up, remaining
     * time when counting down.
     */
    private long countTime = 0;

    /**
     * Written from the server data and read on every tick of timeHandler, so a new event switches
     * the timer mode on the next tick.
     */
    private int TimingState = 0;//0正计时，1倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answercard_detail);
        // mInstance comes from BaseActivity. The dialog is built here so that showexitdialog can
        // reuse one instance.
        mCommonHintDialog = new CommonDialog(mInstance);
    }

    @Override
    protected void onDestroy() {
        // recordTimeRunnable re-posts itself forever. Without both removals it would keep ticking
        // and touching views after the activity is gone.
        timeHandler.removeCallbacks(recordTimeRunnable);
        timeHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        mContext = this;
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle = findViewById(R.id.layout_title);
        viewback = findViewById(R.id.view_back);
        tvTitle = findViewById(R.id.tv_title);
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        detailed_imgbtn = (ImageView) findViewById(R.id.detailed_imgbtn);
        time_textview = (TextView) findViewById(R.id.time_textview);
        voted_num_textview = (TextView) findViewById(R.id.voted_num_textview);
        novote_num_textview = (TextView) findViewById(R.id.novote_num_textview);
        avg_right_rate_textview = (TextView) findViewById(R.id.avg_right_rate_textview);
        name_textview = (TextView) findViewById(R.id.name_textview);

        answer_stop = (Button) findViewById(R.id.answer_stop);
        // State value 2 passed by the caller makes the button start as a close button, the same
        // value that testState uses below to freeze the timer.
        answer_stop.setEnabled(true);

        try {
            if (getIntent().getIntExtra("state", 0) == 2) {
                answer_stop.setText(R.string.close);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        initMyTabHost();   //初始化tabhost菜单栏

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initViewPagerContainter();
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps tabs and pages in sync in both directions. Swiping selects the matching tab, and
        // the header label switches between the student-name and question-number captions.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTabWidget.setCurrentTab(position);
                mTabHost.setCurrentTab(position);
                if (position == 0) {
                    name_textview.setText(R.string.answer_name);
                } else {
                    name_textview.setText(R.string.answercard_num);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {//点击切换
            @Override
            public void onTabChanged(String tabId) {
                // These ids must match the tab specs created in initMyTabHost; any other id leaves
                // the page unchanged.
                if (tabId.equals("tab1")) {
                    viewPager.setCurrentItem(0);
                } else if (tabId.equals("tab2")) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        detailed_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, AnswerCardSettingActivity.class);
                startActivity(intent);
            }
        });

        answer_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the session is ended, a click stops the local timer and sends
                // EndAnswerSheet. Only after sendData reports success does mHandler relabel the
                // button as close. Once relabelled, the next click sends CloseAnswerSheet and
                // finishes the activity if that send succeeds.
                if (!answer_stop.getText().equals(getString(R.string.close))) {
                    timeHandler.removeCallbacks(recordTimeRunnable);
                    if (sendData(GsonUtils.getByte(CommandProtocol.EndAnswerSheet))) {
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    boolean sendData = sendData(GsonUtils.getByte(CommandProtocol.CloseAnswerSheet));
                    Log.e(TAG, "close..." + sendData);
                    if (sendData) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        });

    }

    @Override
    protected void resetViewSize() {
        // Assumes the title view sits in a LinearLayout, since the cast would fail with any other
        // parent. Height and text size are scaled through ViewUtil, with 34 as the base font
        // value.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    /**
     * 初始化tabhost菜单栏
     */
    public void initMyTabHost() {
        // setup() must be called before addTab when the TabHost is found by id rather than hosted
        // by a TabActivity.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mTabWidget = mTabHost.getTabWidget();    //获取该tabhost组件中的tabwidget组件

        LayoutInflater inflater = getLayoutInflater();  //获取该activity的默认系统布局填充器

        //将R.layout.tabwidget_layout布局设置为第一个标签的内容
        View childview1 = inflater.inflate(R.layout.tabwidget_layout, null);
        TextView tablelable1 = (TextView) childview1.findViewById(R.id.tab_lable);
        LinearLayout rightline = (LinearLayout) childview1.findViewById(R.id.rightline);
        // The first tab shows its right divider and the second its left one, so one shared divider
        // appears between the two tabs.
        rightline.setVisibility(View.VISIBLE);
        tablelable1.setText("学生列表");

        //将R.layout.tabwidget_layout布局设置为第二个标签的内容
        View childview2 = inflater.inflate(R.layout.tabwidget_layout, null);
        TextView tablelable2 = (TextView) childview2.findViewById(R.id.tab_lable);
        LinearLayout leftline = (LinearLayout) childview2.findViewById(R.id.leftline);
        leftline.setVisibility(View.VISIBLE);
        tablelable2.setText("题目列表");

        // Tab ids "tab1" and "tab2" are the strings the tab-change listener matches to pager
        // positions 0 and 1.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.tab1).setIndicator(childview1));
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.tab2).setIndicator(childview2));
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPagerContainter() {
        //学生列表布局:第1个Page
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout, null);

        // Both pages inflate the same layout, so each page's list and label are looked up inside
        // its own inflated view.
        TextView dsp_textview1 = (TextView) view1.findViewById(R.id.dsp_textview);

        student_listview = (ListView) view1.findViewById(R.id.practice_listview);

        dsp_textview1.setText("student");

        //题目列表布局:第2个Page
        View view2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.viewpager_layout, null);

        TextView dsp_textview2 = (TextView) view2.findViewById(R.id.dsp_textview);

        question_listview = (ListView) view2.findViewById(R.id.practice_listview);

        dsp_textview2.setText("question");

        // Order matters: index 0 is the student page and index 1 the question page, which the page
        // and tab listeners assume.
        viewContainter.add(view1);//数据添加viewpager
        viewContainter.add(view2);

        ViewPagerinitData();
    }

    /**
     * ViewPager数据显示
     */

    public void ViewPagerinitData() {
        // Set only on the first call, so a later call does not reset a timer that is already
        // running.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        answerCardDetailInfo = SocketClientHandler.answerCardDetailInfo;
        if (answerCardDetailInfo != null) {
            Log.e(TAG, "answerCardDetailInfo!=null");
            Log.e(TAG, answerCardDetailInfo.toString());
            if (answerCardDetailInfo.isCanEditAnswer()) {
                detailed_imgbtn.setVisibility(View.VISIBLE);
            } else {
                detailed_imgbtn.setVisibility(View.GONE);
            }
            // Test state 2 freezes the display at the server's second count and relabels the stop
            // button; no timer loop is started.
            if (answerCardDetailInfo.getTestState() == 2) {
                time_textview.setText(TimeFromat.sec2Time(answerCardDetailInfo.getStartSeconds()));
                answer_stop.setText(R.string.close);
            } else {
                TimingState = answerCardDetailInfo.getTimingState();
                if (TimingState == 0) {      //正计时0，倒计时1
                    // In count-up mode the start moment is derived from server seconds only while
                    // fewer than 1000 ms have been counted locally. Example: 45 server seconds
                    // gives startTime = now - 45000, so the first tick shows 45 seconds.
                    if (countTime < 1000) {
                        startTime = System.currentTimeMillis() - answerCardDetailInfo.getStartSeconds() * 1000;
                    }

                } else if (TimingState == 1) {
                    // In countdown mode startTime becomes a deadline. Example: 90 server seconds
                    // gives now + 90000, and 30 seconds later a tick computes 60000 ms remaining.
                    startTime = System.currentTimeMillis() + answerCardDetailInfo.getStartSeconds() * 1000;
                }
                timeHandler.post(recordTimeRunnable);
            }


            // The count is wrapped in an HTML font tag before formatting, and Html.fromHtml turns
            // the tag into colored text in the view.
            String str = String.format(getString(R.string.question_answered), "<font " + "color='#8bdf7d'" + ">" + answerCardDetailInfo.getFinishedNum() + "</font>");
            voted_num_textview.setText(Html.fromHtml(str));

            String no_answer_str = String.format(getString(R.string.question_no_answer), "<font " + "color='#e60012'" + ">" + answerCardDetailInfo.getTotalNum() + "</font>");
            novote_num_textview.setText(Html.fromHtml(no_answer_str));
            // A missing average is shown as "--" instead of leaving the previous text.
            if (answerCardDetailInfo.getAverageRightPercent() != null) {
                avg_right_rate_textview.setText(answerCardDetailInfo.getAverageRightPercent());
            } else {
                avg_right_rate_textview.setText("--");
            }

        } else {
            Log.e(TAG, "answerCardDetailInfo==null");
        }
        optionStudentDetailAdapter = new OptionStudentDetailAdapter(mContext);

        // Each student is copied into a new bean field by field. The list is not cleared here,
        // unlike in the event handler, so repeated calls would append rows.
        if (answerCardDetailInfo != null) {
            Log.e(TAG, "answerCardDetailInfo:" + answerCardDetailInfo.toString());
            if (answerCardDetailInfo != null && answerCardDetailInfo.getStudents() != null) {
                for (int i = 0; i < answerCardDetailInfo.getStudents().size(); i++) {
                    AnswerCardDetailInfo.StudentsBean studentsBean = new AnswerCardDetailInfo.StudentsBean();
                    studentsBean.setStuId(answerCardDetailInfo.getStudents().get(i).getStuId());
                    studentsBean.setStuName(answerCardDetailInfo.getStudents().get(i).getStuName());
                    studentsBean.setProgress(answerCardDetailInfo.getStudents().get(i).getProgress());
                    studentsBean.setRightPercent(answerCardDetailInfo.getStudents().get(i).getRightPercent());
                    studentsBean.setQuestionAnswers(answerCardDetailInfo.getStudents().get(i).getQuestionAnswers());
                    studentsBeans.add(studentsBean);
                }
            } else {
                // A null student list is reported through InterfaceException, and the adapter is
                // then given the empty list.
                InterfaceException.getInstance().customizeExceptionReport("答题卡数据内容异常。。。");
            }
        }
        Log.e(TAG, "studentsBeans:" + studentsBeans.size() + "   $$$$  " + studentsBeans.toString());
        optionStudentDetailAdapter.setDatas(studentsBeans);
        student_listview.setAdapter(optionStudentDetailAdapter);

        student_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The extras go out under the keys "bundle", "questionAnswersBeans", "postion" and
                // "name", exactly as spelled here. The receiving screen has to read the same keys.
                Intent intent = new Intent();
                intent.setClass(mContext, AnswerCardPersonActivity.class);
                Bundle bundle = new Bundle();
                Log.e("eeeeeeeeeeeeeee", studentsBeans.get(position).toString());
                Log.e("eeeeeeeeeeeeeee", studentsBeans.get(position).getQuestionAnswers().toString());
                bundle.putSerializable("questionAnswersBeans", studentsBeans.get(position).getQuestionAnswers());
                intent.putExtra("bundle", bundle);
                intent.putExtra("postion", position);
                intent.putExtra("name", studentsBeans.get(position).getStuName());
                startActivity(intent);
            }
        });


        optionDetailAdapter = new OptionDetailAdapter(mContext);
        // Only the question type, answer rate and right percent are copied into each question row;
        // other question fields do not reach the adapter.
        if (answerCardDetailInfo != null && answerCardDetailInfo.getQuestions() != null) {
            for (int i = 0; i < answerCardDetailInfo.getQuestions().size(); i++) {
                AnswerCardDetailInfo.QuestionsBean questionsBean = new AnswerCardDetailInfo.QuestionsBean();
                questionsBean.setType(answerCardDetailInfo.getQuestions().get(i).getType());
                Log.e(TAG, "  c $$$$  " + i);
                questionsBean.setAnswerRate(answerCardDetailInfo.getQuestions().get(i).getAnswerRate());
                questionsBean.setRightPercent(answerCardDetailInfo.getQuestions().get(i).getRightPercent());
                Log.e(TAG, answerCardDetailInfo.getQuestions().get(i).getAnswerRate() + "  A $$$$  " + answerCardDetailInfo.getQuestions().get(i).getRightPercent());
                questionsBeans.add(questionsBean);
            }
        } else {
            InterfaceException.getInstance().customizeExceptionReport("答题卡数据内容异常 2。。。");
        }

        Log.e(TAG, "questionsBeans:" + questionsBeans.size() + "  B $$$$  " + questionsBeans.toString());
        optionDetailAdapter.setDatas(questionsBeans);
        question_listview.setAdapter(optionDetailAdapter);
    }

    /**
     * Any non-null Bundle posted on the event bus closes this screen, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle data) {
        if (data != null) {
            finish();
        }

    }

    /**
     * Only this exact string triggers a refresh. It redraws the student rows from the adapter's
     * current data without rebuilding studentsBeans.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String voterPerson) {
        if (!TextUtils.isEmpty(voterPerson) && voterPerson.equals("学生信息更新")) {
            optionStudentDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles each server update. It refreshes the timer, the stats and both lists, then stores
     * the update as the current answerCardDetailInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerCardDetailInfo answerCardDetailInfos) {
        Log.e(TAG, "onEventMainThread: " + answerCardDetailInfos.toString());
        if (answerCardDetailInfos != null) {
            // Ending the test stops the timer loop and drops any queued tick first, so a late tick
            // cannot overwrite the frozen time.
            if (answerCardDetailInfos.getTestState() == 2) {
                timeHandler.removeCallbacks(recordTimeRunnable);
                timeHandler.removeMessages(1);
                time_textview.setText(TimeFromat.sec2Time(answerCardDetailInfos.getStartSeconds()));
                answer_stop.setText(R.string.close);
            } else {
                TimingState = answerCardDetailInfos.getTimingState();
                if (TimingState == 0) {      //正计时0，倒计时1
                    if (countTime < 1000) {
                        startTime = System.currentTimeMillis() - answerCardDetailInfos.getStartSeconds() * 1000;
                    }

                } else if (TimingState == 1) {
                    startTime = System.currentTimeMillis() + answerCardDetailInfos.getStartSeconds() * 1000;
                }
                // keep a single timer loop running
                timeHandler.removeCallbacks(recordTimeRunnable);
                timeHandler.post(recordTimeRunnable);
            }
            String str = String.format(getString(R.string.question_answered), "<font " + "color='#8bdf7d'" + ">" + answerCardDetailInfos.getFinishedNum() + "</font>");
            voted_num_textview.setText(Html.fromHtml(str));
            // This update formats the total with R.string.answer_sum_person, whereas the first
            // load uses R.string.question_no_answer for the same view.
            String no_answer_str = String.format(getString(R.string.answer_sum_person), "<font " + "color='#e60012'" + ">" + answerCardDetailInfos.getTotalNum() + "</font>");
            novote_num_textview.setText(Html.fromHtml(no_answer_str));

            if (answerCardDetailInfos.getAverageRightPercent() != null) {
                avg_right_rate_textview.setText(answerCardDetailInfos.getAverageRightPercent());
            } else {
                avg_right_rate_textview.setText("--");
            }
            answerCardDetailInfo = answerCardDetailInfos;

            // Both lists are cleared and refilled in place, so the adapters keep their existing
            // list objects. A null list leaves the previous rows on screen.
            if (answerCardDetailInfo.getStudents() != null) {
                studentsBeans.clear();
                for (int i = 0; i < answerCardDetailInfo.getStudents().size(); i++) {
                    AnswerCardDetailInfo.StudentsBean studentsBean = new AnswerCardDetailInfo.StudentsBean();
                    studentsBean.setStuId(answerCardDetailInfo.getStudents().get(i).getStuId());
                    studentsBean.setStuName(answerCardDetailInfo.getStudents().get(i).getStuName());
                    studentsBean.setProgress(answerCardDetailInfo.getStudents().get(i).getProgress());
                    studentsBean.setRightPercent(answerCardDetailInfo.getStudents().get(i).getRightPercent());
                    studentsBean.setQuestionAnswers(answerCardDetailInfo.getStudents().get(i).getQuestionAnswers());
                    studentsBeans.add(studentsBean);
                }
                Log.e(TAG, studentsBeans.size() + " @@@@@@@@@@@@@@ " + studentsBeans.toString());
                optionStudentDetailAdapter.setDatas(studentsBeans);
            } else {
                Log.e(TAG, "answerCardDetailInfo.getStudents()==null ");
            }
            if (answerCardDetailInfo.getQuestions() != null) {
                questionsBeans.clear();
                for (int i = 0; i < answerCardDetailInfo.getQuestions().size(); i++) {
                    AnswerCardDetailInfo.QuestionsBean questionsBean = new AnswerCardDetailInfo.QuestionsBean();
                    questionsBean.setType(answerCardDetailInfo.getQuestions().get(i).getType());
                    questionsBean.setAnswerRate(answerCardDetailInfo.getQuestions().get(i).getAnswerRate());
                    questionsBean.setRightPercent(answerCardDetailInfo.getQuestions().get(i).getRightPercent());
                    questionsBeans.add(questionsBean);
                }
                Log.e(TAG, questionsBeans.size() + " @@@@@@@@@@@@@@ " + questionsBeans.toString());
                optionDetailAdapter.setDatas(questionsBeans);
            } else {
                Log.e(TAG, "answerCardDetailInfo.getQuestions()==null ");
            }

        }
    }

    /**
     * Message 0 turns the stop button into an enabled close button. Message 1 finishes the
     * activity. Both are sent only after a successful send.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                answer_stop.setText(R.string.close);
                answer_stop.setEnabled(true);
            }
            if (msg.what == 1) {
                finish();
            }

        }
    };

    /**
     * Serves the views from viewContainter. Each page object is its own view, which is why
     * isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        //viewpager中的组件数量
        @Override
        public int getCount() {
            return viewContainter.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed view stays in viewContainter, so instantiateItem can add the same
            // instance back later.
            container.removeView(viewContainter.get(position));
        }

        //判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        //添加当前位置的组件
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewContainter.get(position));
            return viewContainter.get(position);
        }
    }

    /**
     * Each message 1 recomputes countTime and shows it in whole seconds. Example: 125500 ms
     * becomes 125 seconds, because the division drops the fraction.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (TimingState == 0) {
                    countTime = System.currentTimeMillis() - startTime;
                    time_textview.setText(TimeFromat.sec2Time((int) (countTime) / 1000));
                } else if (TimingState == 1) {
                    countTime = startTime - System.currentTimeMillis();
                    // Once the deadline has passed, the display stays at "00:00" instead of
                    // showing a negative time.
                    if (countTime > 0) {
                        time_textview.setText(TimeFromat.sec2Time((int) (countTime) / 1000));
                    } else {
                        time_textview.setText("00:00");
                    }
                }
            }
        }
    };

    /**
     * Sends one tick and schedules itself again after 500 ms. The loop ends only when
     * removeCallbacks runs, as on test end, on stop, and in onDestroy.
     */
    Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            timeHandler.sendEmptyMessage(1);
            timeHandler.postDelayed(recordTimeRunnable, 500);
        }
    };

    @Override
    public void onBackPressed() {
        showexitdialog();
    }

    public void showexitdialog() {
        // Any waiting dialog is dismissed first so it does not stay up over the exit prompt.
        waitingDialog.dismiss();
        mCommonHintDialog.setMessage(getString(R.string.exit_answer));
        mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                // If CloseAnswerSheet cannot be sent, the confirm does nothing and the activity
                // stays open.
                if (sendData(GsonUtils.getByte(CommandProtocol.CloseAnswerSheet))) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
        mCommonHintDialog.show();
    }
}
