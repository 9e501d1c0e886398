/*
 * Lets the user set how many questions of each of five kinds an answer sheet has, plus a
 * time-limit value, then sends the sheet and opens the settings screen. Five counters with minus
 * and plus buttons share a cap of 100 questions in total, and each change re-checks the start
 * button through startStatus. A popup list picks the limit held in min. Pressing start turns the
 * counters and min into an AnswerCardInfo of numbered question groups, serializes it as a
 * StartAnswerSheet command and passes it to sendData. Only a true result lets mHandler close this
 * screen and start AnswerCardSettingActivity with the card.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendAnswerCardConfig;
import com.cylalix.eschoolbag.mobclass.ui.answercard.AnswerCardInfo;
import com.cylalix.eschoolbag.mobclass.ui.answercard.MinAdapter;
import com.cylalix.eschoolbag.mobclass.ui.answercard.MinInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerCardCreateActivity extends BaseActivity
{
    private Context mContext;

    private BackView viewback;

    private TextView tvTitle;

    private View viewTitle;

    private LinearLayout select_lyt;

    private TextView min_tv;

    /**
     * Arrow beside the time-limit row. Its Integer tag records which way the arrow was last
     * turned: 1 after the up animation, 0 after the down animation. The select_lyt click handler
     * reads the tag to decide whether to close or open detailed_pop.
     */
    private ImageView detailed_imgbtn;

    private TextView objective_tv;

    private TextView essay_tv;

    private ImageView sub_a_img;

    private ImageView add_a_img;

    private TextView a_num_textview;

    private ImageView sub_b_img;

    private ImageView add_b_img;

    private TextView b_num_textview;

    private ImageView sub_c_img;

    private ImageView add_c_img;

    private TextView c_num_textview;

    private ImageView sub_d_img;

    private ImageView add_d_img;

    private TextView d_num_textview;

    private ImageView sub_e_img;

    private ImageView add_e_img;

    private TextView e_num_textview;

    private Button answer_start;

    private PopupWindow detailed_pop;

    private ListView poplist;

    private MinAdapter popAdapter;

    /**
     * Time-limit choices for the popup, filled in initSpinnerPop. The adapter shows them in list
     * order, so an item-click position indexes straight into this list.
     */
    private ArrayList<MinInfo> popdata = new ArrayList<MinInfo>();

    private Animation spinner_up;

    private Animation spinner_down;

    /**
     * Limit value copied into AnswerCardInfo.setLimitTime. It starts at 0, matching the first
     * popup entry, which is why min_tv starts with the unlimited label.
     */
    private int min = 0;

    /**
     * Question counts per group default to 4, 4, 2, 0 and 0, a total of 10. Minus buttons keep
     * each count at 0 or more. Plus buttons only add while the sum of all five is below 100, so
     * the sum never passes 100.
     */
    private int radioNum = 4;

    private int multiNum = 4;

    private int judgeNum = 2;

    private int fillNum = 0;

    private int essayNum = 0;

    private WaitingDialog waitingDialog;

    /**
     * Built fresh on each start press and read later by mHandler when it hands the card to the
     * next screen, so the click and the queued message share it.
     */
    private AnswerCardInfo answerCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The findViewById calls that fill the view fields only resolve once this layout is set.
        setContentView(R.layout.activity_answercard_create);
        EventAgent.onEvent(EventID.ANSWERCARD);
    }

    @Override
    protected void initView()
    {
        mContext = this;

        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        select_lyt = (LinearLayout) findViewById(R.id.select_lyt);
        min_tv = (TextView) findViewById(R.id.min_tv);
        detailed_imgbtn = (ImageView) findViewById(R.id.detailed_imgbtn);

        // Tag 1 together with the up animation marks the popup as closed, so the first select_lyt
        // click takes the opening branch.
        detailed_imgbtn.setTag(1);
        spinner_up = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_up);
        spinner_down = AnimationUtils.loadAnimation(mContext, R.anim.spinner_rotate_down);
        detailed_imgbtn.startAnimation(spinner_up);

        objective_tv = (TextView) findViewById(R.id.objective_tv);
        essay_tv = (TextView) findViewById(R.id.essay_tv);

        objective_tv.setVisibility(View.GONE);
        essay_tv.setVisibility(View.GONE);

        sub_a_img = (ImageView) findViewById(R.id.sub_a_img);
        add_a_img = (ImageView) findViewById(R.id.add_a_img);
        a_num_textview = (TextView) findViewById(R.id.a_num_textview);
        a_num_textview.setText(radioNum + "");
        sub_b_img = (ImageView) findViewById(R.id.sub_b_img);
        add_b_img = (ImageView) findViewById(R.id.add_b_img);
        b_num_textview = (TextView) findViewById(R.id.b_num_textview);
        b_num_textview.setText(multiNum + "");
        sub_c_img = (ImageView) findViewById(R.id.sub_c_img);
        add_c_img = (ImageView) findViewById(R.id.add_c_img);
        c_num_textview = (TextView) findViewById(R.id.c_num_textview);
        c_num_textview.setText(judgeNum + "");
        sub_d_img = (ImageView) findViewById(R.id.sub_d_img);
        add_d_img = (ImageView) findViewById(R.id.add_d_img);
        d_num_textview = (TextView) findViewById(R.id.d_num_textview);
        sub_e_img = (ImageView) findViewById(R.id.sub_e_img);
        add_e_img = (ImageView) findViewById(R.id.add_e_img);
        e_num_textview = (TextView) findViewById(R.id.e_num_textview);

        answer_start = (Button) findViewById(R.id.answer_start);

        // Shows the label that matches min = 0, the first popup choice.
        min_tv.setText(getString(R.string.unlimited));

        // Sets the start button for the starting total. With the defaults that total is 10, so the
        // button begins enabled.
        startStatus();

        viewback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        select_lyt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e(TAG, "select_lyt.....................");
                // Tag 0 means the arrow is down and the popup open, so this click turns the arrow
                // up and closes the popup. Any other tag turns it down and opens the popup below
                // the row, offset 60 pixels right and 2 pixels down. The null checks let clicks
                // work even before initSpinnerPop has built the popup.
                if ((Integer) detailed_imgbtn.getTag() == 0)
                {
                    detailed_imgbtn.startAnimation(spinner_up);
                    detailed_imgbtn.setTag(1);
                    if (detailed_pop != null && detailed_pop.isShowing())
                    {
                        detailed_pop.dismiss();
                    }
                }
                else
                {
                    detailed_imgbtn.startAnimation(spinner_down);
                    detailed_imgbtn.setTag(0);
                    if (detailed_pop != null && !detailed_pop.isShowing())
                    {
                        detailed_pop.showAsDropDown(v, 60, 2);
                    }
                }
            }
        });

        sub_a_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A count already at 0 stays at 0. startStatus then disables start if every count
                // is 0.
                if (radioNum > 0)
                {
                    radioNum--;
                    a_num_textview.setText(radioNum + "");
                }
                startStatus();
            }
        });

        add_a_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cap tests the total before adding. At 99 one more is allowed and the total
                // becomes 100; after that every plus button leaves its count unchanged.
                if (radioNum + multiNum + judgeNum + fillNum + essayNum < 100)
                {
                    radioNum++;
                    a_num_textview.setText(radioNum + "");
                }
                startStatus();
            }
        });

        sub_b_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (multiNum > 0)
                {
                    multiNum--;
                    b_num_textview.setText(multiNum + "");
                }
                startStatus();
            }
        });

        add_b_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (radioNum + multiNum + judgeNum + fillNum + essayNum < 100)
                {
                    multiNum++;
                    b_num_textview.setText(multiNum + "");
                }
                startStatus();
            }
        });

        sub_c_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (judgeNum > 0)
                {
                    judgeNum--;
                    c_num_textview.setText(judgeNum + "");
                }
                startStatus();
            }
        });

        add_c_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (radioNum + multiNum + judgeNum + fillNum + essayNum < 100)
                {
                    judgeNum++;
                    c_num_textview.setText(judgeNum + "");
                }
                startStatus();
            }
        });

        sub_d_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (fillNum > 0)
                {
                    fillNum--;
                    d_num_textview.setText(fillNum + "");
                }
                startStatus();
            }
        });

        add_d_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (radioNum + multiNum + judgeNum + fillNum + essayNum < 100)
                {
                    fillNum++;
                    d_num_textview.setText(fillNum + "");
                }
                startStatus();
            }
        });

        sub_e_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (essayNum > 0)
                {
                    essayNum--;
                    e_num_textview.setText(essayNum + "");
                }
                startStatus();
            }
        });

        add_e_img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (radioNum + multiNum + judgeNum + fillNum + essayNum < 100)
                {
                    essayNum++;
                    e_num_textview.setText(essayNum + "");
                }
                startStatus();
            }
        });

        answer_start.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new card is built on each press, so pressing again never adds to an earlier
                // card.
                answerCardInfo = new AnswerCardInfo();
                answerCardInfo.setLimitTime(min);

                List<AnswerCardInfo.QuestionGroups> questionGroupsList = new ArrayList<AnswerCardInfo.QuestionGroups>();

                // 选择题; question numbers run on across all groups
                int order = 0;
                if (radioNum > 0)
                {
                    // A kind whose count is 0 gets no group at all. The list therefore holds only
                    // groups that have questions, always in the order radio, multi, judge, fill,
                    // essay.
                    AnswerCardInfo.QuestionGroups single = new AnswerCardInfo.QuestionGroups();
                    single.setGroupType(0);
                    // The radioNum group gets type 0, 4 options and weight 2. Each of its
                    // questions starts with an empty answer list and null answer images.
                    single.setOptionNum(4);
                    single.setWeight(2);
                    single.setQuestionItemCount(radioNum);

                    List<AnswerCardInfo.QuestionGroups.Questions> singleQuestionsList = new ArrayList<AnswerCardInfo.QuestionGroups.Questions>();
                    for (int i = 0; i < radioNum; i++)
                    {
                        AnswerCardInfo.QuestionGroups.Questions question = new AnswerCardInfo.QuestionGroups.Questions();
                        question.setAnswers(new ArrayList<String>());
                        question.setAnswerImgs(null);
                        // order is raised before use, so numbering starts at 1 and runs on through
                        // every group. For counts 4, 4, 2, 1, 0 the questions are numbered 1–4,
                        // 5–8, 9–10 and 11.
                        order++;
                        question.setOrder(order);
                        singleQuestionsList.add(question);
                    }
                    single.setQuestions(singleQuestionsList);
                    questionGroupsList.add(single);
                }

                if (multiNum > 0)
                {
                    AnswerCardInfo.QuestionGroups multi = new AnswerCardInfo.QuestionGroups();
                    // Same shape as the radioNum group except for type 1.
                    multi.setGroupType(1);
                    multi.setOptionNum(4);
                    multi.setWeight(2);
                    multi.setQuestionItemCount(multiNum);

                    List<AnswerCardInfo.QuestionGroups.Questions> multiQuestionsList = new ArrayList<AnswerCardInfo.QuestionGroups.Questions>();
                    for (int i = 0; i < multiNum; i++)
                    {
                        AnswerCardInfo.QuestionGroups.Questions question = new AnswerCardInfo.QuestionGroups.Questions();
                        question.setAnswers(new ArrayList<String>());
                        question.setAnswerImgs(null);
                        order++;
                        question.setOrder(order);
                        multiQuestionsList.add(question);
                    }
                    multi.setQuestions(multiQuestionsList);
                    questionGroupsList.add(multi);
                }

                if (judgeNum > 0)
                {
                    AnswerCardInfo.QuestionGroups judge = new AnswerCardInfo.QuestionGroups();
                    judge.setGroupType(2);
                    // This group has 2 options instead of 4; the rest matches the first two
                    // groups.
                    judge.setOptionNum(2);
                    judge.setWeight(2);
                    judge.setQuestionItemCount(judgeNum);
                    List<AnswerCardInfo.QuestionGroups.Questions> judgeQuestionsList = new ArrayList<AnswerCardInfo.QuestionGroups.Questions>();
                    for (int i = 0; i < judgeNum; i++)
                    {
                        AnswerCardInfo.QuestionGroups.Questions question = new AnswerCardInfo.QuestionGroups.Questions();
                        question.setAnswers(new ArrayList<String>());
                        question.setAnswerImgs(null);
                        order++;
                        question.setOrder(order);
                        judgeQuestionsList.add(question);
                    }
                    judge.setQuestions(judgeQuestionsList);
                    questionGroupsList.add(judge);
                }

                if (fillNum > 0)
                {
                    AnswerCardInfo.QuestionGroups blank = new AnswerCardInfo.QuestionGroups();
                    blank.setGroupType(3);
                    blank.setOptionNum(4);
                    blank.setWeight(2);
                    blank.setQuestionItemCount(fillNum);
                    List<AnswerCardInfo.QuestionGroups.Questions> blankQuestionsList = new ArrayList<AnswerCardInfo.QuestionGroups.Questions>();
                    for (int i = 0; i < fillNum; i++)
                    {
                        AnswerCardInfo.QuestionGroups.Questions question = new AnswerCardInfo.QuestionGroups.Questions();
                        // Each question in this group starts with a list of four empty answer
                        // strings rather than an empty list.
                        ArrayList<String> answers = new ArrayList<String>();
                        answers.add("");
                        answers.add("");
                        answers.add("");
                        answers.add("");
                        question.setAnswers(answers);
                        question.setAnswerImgs(null);
                        order++;
                        question.setOrder(order);
                        blankQuestionsList.add(question);
                    }
                    blank.setQuestions(blankQuestionsList);
                    questionGroupsList.add(blank);
                }

                if (essayNum > 0)
                {
                    // Last group: type 4, no options and weight 10. Each question holds one empty
                    // answer string and an empty, non-null image list.
                    AnswerCardInfo.QuestionGroups subject = new AnswerCardInfo.QuestionGroups();
                    subject.setGroupType(4);
                    subject.setOptionNum(0);
                    subject.setWeight(10);
                    subject.setQuestionItemCount(essayNum);
                    List<AnswerCardInfo.QuestionGroups.Questions> subjectQuestionsList = new ArrayList<AnswerCardInfo.QuestionGroups.Questions>();
                    for (int i = 0; i < essayNum; i++)
                    {
                        AnswerCardInfo.QuestionGroups.Questions question = new AnswerCardInfo.QuestionGroups.Questions();
                        ArrayList<String> answers = new ArrayList<String>();
                        answers.add("");
                        question.setAnswers(answers);
                        question.setAnswerImgs(new ArrayList<String>());
                        order++;
                        question.setOrder(order);
                        subjectQuestionsList.add(question);
                    }
                    subject.setQuestions(subjectQuestionsList);
                    questionGroupsList.add(subject);
                }

                answerCardInfo.setQuestionGroups(questionGroupsList);
                SendAnswerCardConfig answerCardConfig = new SendAnswerCardConfig();
                answerCardConfig.setConfig(answerCardInfo);

                // The card is wrapped in SendAnswerCardConfig and serialized together with the
                // StartAnswerSheet command. Only a true result from sendData moves on. Otherwise
                // the screen stays as it is and start can be pressed again.
                if (sendData(GsonUtils.getByte(CommandProtocol.StartAnswerSheet, answerCardConfig)))
                {
                    // Posting to mHandler puts the screen change on the message queue, so it runs
                    // after this click handler has returned.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });

        // The popup is built only after all listeners are set. The select_lyt handler skips a null
        // detailed_pop, so earlier clicks only swap the arrow.
        initSpinnerPop();

    }

    private void startStatus()
    {
        // Start is enabled exactly when at least one question is configured. Every counter button
        // calls this after its change, whether or not the count moved.
        if (radioNum + multiNum + judgeNum + fillNum + essayNum > 0)
        {
            answer_start.setEnabled(true);
        }
        else
        {
            answer_start.setEnabled(false);
        }
    }

    /**
     * Created as a field initializer, so it is tied to the looper of the thread that constructs
     * the activity. Message 0 is the only case handled.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                // This screen is finished before the next one starts, so it is left off the back
                // stack. The card goes under key AnswerCardInfo inside a Bundle stored as the
                // extra named bundle, and the receiver must unpack it in that same nested way.
                AnswerCardCreateActivity.this.finish();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("AnswerCardInfo", answerCardInfo);
                Log.e(TAG,"################  answerCardInfo.getQuestionGroups().size():"
                        +answerCardInfo.getQuestionGroups().size());
                intent.putExtra("bundle", bundle);
                intent.setClass(AnswerCardCreateActivity.this, AnswerCardSettingActivity.class);
                startActivity(intent);

            }
        }

    };

    private void initSpinnerPop()
    {

        // Each entry pairs a limit value (0, 3, 5 or 10) with its label. The first entry matches
        // the initial min.
        popdata.add(new MinInfo(0, mContext.getString(R.string.unlimited)));
        popdata.add(new MinInfo(3, mContext.getString(R.string.min_three)));
        popdata.add(new MinInfo(5, mContext.getString(R.string.min_five)));
        popdata.add(new MinInfo(10, mContext.getString(R.string.min_ten)));

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popview = inflater.inflate(R.layout.detailed_pop, null);

        detailed_pop = new PopupWindow(mContext);

        detailed_pop.setContentView(popview);

        detailed_pop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);

        detailed_pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        poplist = (ListView) popview.findViewById(R.id.namelist);
        popAdapter = new MinAdapter(mContext, popdata);
        poplist.setAdapter(popAdapter);
        poplist.setSelection(0);
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Choosing an entry updates the label, the stored limit and the adapter's
                // highlighted row. It does not close the popup.
                min_tv.setText(popdata.get(position).getDsp());
                min = popdata.get(position).getMin();
                popAdapter.setSelect(position);
            }
        });
        // While the popup is shown it takes focus for keys and touches. Whichever way it closes,
        // the dismiss listener below runs.
        detailed_pop.setFocusable(true);
        detailed_pop.setOutsideTouchable(false);
        detailed_pop.setBackgroundDrawable(new BitmapDrawable());

        detailed_pop.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                // After the four entries added above, popdata is never empty here, so the arrow
                // stays visible. The other branch applies only to an empty list.
                if (popdata.size() > 0)
                {
                    detailed_imgbtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    detailed_imgbtn.setVisibility(View.GONE);
                    if (detailed_pop != null)
                    {
                        if (detailed_pop.isShowing())
                        {
                            detailed_pop.dismiss();
                        }
                    }
                }
                // Resets the arrow state to match the closed popup
                select_lyt.performClick();
            }
        });
    }

    /**
     * No parameters are read; the screen works only from its field defaults.
     */
    @Override
    protected void initParams()
    {

    }

    @Override
    protected void resetViewSize()
    {
        // The cast assumes the title view's layout parameters are LinearLayout ones. The title
        // height and the two font sizes (base values 34 and 32) are scaled by ViewUtil. This needs
        // viewTitle, tvTitle and min_tv already found.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        lp.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(lp);
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        min_tv.setTextSize(ViewUtil.font(mInstance, 32));
    }

    /**
     * Any non-null Bundle delivered through the event bus closes this screen, handled on the main
     * thread. A null one is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle)
    {
        if (bundle != null)
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Falls through to the default back behaviour, which the back view's click also triggers.
        super.onBackPressed();
    }

}
