/*
 * Runs the teacher side of an interactive answering session. initView sends OpenStudentAnswer,
 * then StudentAnswer events from the event bus overwrite the session state, and init() picks a
 * screen by answer state and feeds it the round totals, option count, current round and that
 * round's right answer. Screens are five lazily created fragments swapped by showFragment, which
 * hides rather than removes them. Public methods switch screens or send commands built by
 * GsonUtils.getByte through sendData, and both the back arrow and the system back key go through a
 * confirmation dialog that closes the session before finishing.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentAnswer;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.model.command.CheckAnswer;
import com.cylalix.eschoolbag.mobclass.service.model.command.SetQuestionType;
import com.cylalix.eschoolbag.mobclass.service.model.command.SetResult;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerJudgeFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerLetterFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerNumFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnswerTypeFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.InteractAnsweringFragment;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 互动答题
 */
public class InteractAnswerActivity extends BaseActivity {
    private static final String TAG = InteractAnswerActivity.class.getName();

    @Override
    protected void initParams() {

    }

    private View viewTitle;
    private TextView tvTitle;
    private BackView view_back;
    /**
     * Each screen fragment is created on first use and then reused, so its state survives
     * switching away and back.
     */
    private InteractAnswerTypeFragment answerTypeFragment;
    private InteractAnsweringFragment answeringFragment;
    private InteractAnswerNumFragment answerNumFragment;
    private InteractAnswerLetterFragment answerLetterFragment;
    private InteractAnswerJudgeFragment answerJudgeFragment;
    /**
     * The fragment on screen, null until the first showFragment; showFragment hides it on the next
     * switch and init() chooses which setters to call from its class.
     */
    private JFragment currFragment;

    //答题的状态
    private int answerState;
    //答题的类型
    private int answerType;
    //选项个数
    private int answerCount;
    //答案次数 例如abcd abcd
    private int answerTimes;
    //当前答题的次数
    private int CurrentAnswerTimes;
    //正确的答案
    private List<String> RightAnswerList = null;
    /**
     * Right answer for the current round, filled by init(); empty string when the list has no
     * entry for that round.
     */
    private String result = null;
    private boolean isReplay = false;
    /**
     * One dialog created in initView and reused; closeDialog replaces its title, message and
     * callback on each show.
     */
    private CommonDialog mCommonHintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interact_answer);
    }

    @Override
    protected void initView() {
        viewTitle = findViewById(R.id.layout_title);
        tvTitle = findViewById(R.id.tv_title);
        view_back = (BackView) findViewById(R.id.view_back);
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        mCommonHintDialog = new CommonDialog(this);
        // Sends the open command as soon as the views are found; later screens are chosen from
        // StudentAnswer events.
        OpenAnswer();

        EventAgent.onEvent(EventID.ANSWERTIMES);
    }



    /**
     * Only stores the type; send_startAnswer and changeFragment read it later, and the next
     * StudentAnswer event overwrites it.
     */
    public void setAnswerType(int type) {
        this.answerType = type;
    }

    /**
     * 答题类型选择完成
     */
    public void startAnswer() {
        // Sends StartStudentAnswer with the current answerType, so setAnswerType must be called
        // first when the type was chosen locally.
        setAnsweringFragment();
        send_startAnswer();
    }

    public void restartAnswer(){
        // Same screen as startAnswer, but sends StudentAnswerAgain with no payload.
        setAnsweringFragment();
        send_resetAnswer();
    }

    /**
     * 切换答案选项
     */
    public void changeFragment() {
        // Types 1 and 2 share the number screen, 3 and 4 the letter screen, 5 the judge screen;
        // any other value leaves the current fragment showing.
        switch (answerType) {
            case 1:
                setAnswerNumFragment();
                break;
            case 2:
                setAnswerNumFragment();
                break;
            case 3:
                setAnswerLetterFragment();
                break;
            case 4:
                setAnswerLetterFragment();
                break;
            case 5:
                setAnswerJudgeFragment();
                break;
        }
    }

    public void setAnswerTypeFragment() {
        if (answerTypeFragment == null) answerTypeFragment = InteractAnswerTypeFragment.newInstance(mInstance);
        showFragment(answerTypeFragment);
    }

    public void setAnsweringFragment() {
        if (answeringFragment == null) answeringFragment = InteractAnsweringFragment.newInstance(mInstance);
        showFragment(answeringFragment);
    }

    public void setAnswerLetterFragment() {
        if (answerLetterFragment == null) answerLetterFragment = InteractAnswerLetterFragment.newInstance(mInstance);
        showFragment(answerLetterFragment);
    }

    public void setAnswerNumFragment() {
        if (answerNumFragment == null) answerNumFragment = InteractAnswerNumFragment.newInstance(mInstance);
        showFragment(answerNumFragment);
    }

    public void setAnswerJudgeFragment() {
        if (answerJudgeFragment == null) answerJudgeFragment = InteractAnswerJudgeFragment.newInstance(mInstance);
        showFragment(answerJudgeFragment);
    }

    /**
     * 显示在界面
     *
     * @param fragment
     */
    private void showFragment(JFragment fragment) {
        // Showing the fragment already on screen is a no-op, so repeated events with the same
        // state commit no transaction.
        if(currFragment==fragment) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        if (currFragment != null) {//需要将正在显示的fragment先隐藏起来
            // Hiding instead of removing keeps the previous fragment added, so returning to it
            // takes the show branch below.
            mFragmentTransaction.hide(currFragment);
        }
        //然后判断 此Fragment是否已经被add到中
        if (!fragment.isAdded()) {
            mFragmentTransaction.add(R.id.content_layout, fragment).commit();
        } else {
            //如果被add过，那么只需要显示即可
            mFragmentTransaction.show(fragment).commit();
        }
        // Updated right away, before the committed transaction runs, so init() can dispatch on the
        // new fragment in the same call.
        currFragment = fragment;
    }


    @Override
    protected void resetViewSize() {
        // Assumes the title bar sits in a LinearLayout; another parent would make this cast throw.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        layoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(layoutParams);

        // setTextSize(float) treats the value from ViewUtil.font as sp.
        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
    }

    /**********************************answer***********************************/
    public void OpenAnswer() {
        Log.i(TAG, "OpenAnswer()");
        // The MutualBean extra is optional: with it the open command carries a SendResponse with
        // the running and to-start modules, without it the command is sent alone. Either way only
        // a failed send is shown to the user, by toast.
        MutualBean resultBean = (MutualBean) getIntent().getSerializableExtra("MutualBean");
        if (resultBean != null) {
            boolean sendSuccess = sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer,
                    new SendResponse("1", resultBean.RunningModule, resultBean.ToStartModule)));
            if (sendSuccess) {
                Log.i(TAG, "OpenAnswer() success");
            } else {
                showToast(getString(R.string.start_answer_error));
            }
        } else {
            boolean sendSuccess = sendData(GsonUtils.getByte(CommandProtocol.OpenStudentAnswer));
            if (sendSuccess) {
                Log.i(TAG, "OpenAnswer() success");
            } else {
                showToast(getString(R.string.start_answer_error));
            }
        }
    }

    /**
     * 发送答案给学生机
     *
     * @param result
     */
    public void sendAnswer(String result) {
        // Tags the answer with the round number CurrentAnswerTimes taken from the last
        // StudentAnswer event.
        Log.i(TAG, CurrentAnswerTimes + "result..." + result);
        Log.i(TAG, new SetResult(CurrentAnswerTimes, result).toString());
        sendData(GsonUtils.getByte(CommandProtocol.SetStudentAnswer, new SetResult(CurrentAnswerTimes, result)));
    }

    /**
     * 发送答案类型设置类型, 选项个数
     *
     * @param type
     * @param optionCount 选项个数
     */
    public void send_answerMode(int type, int optionCount) {
        Log.i(TAG, new SetQuestionType(type, optionCount).toString());
        // Sends the question type together with the option count, unlike send_startAnswer which
        // sends the type alone.
        sendData(GsonUtils.getByte(CommandProtocol.SetAnswerMode, new SetQuestionType(type, optionCount)));
    }

    /**
     * 发送当前答题次数
     *
     * @param currentAnswerTime 当前答题次数
     */
    public void send_CurrentAnswerTime(int currentAnswerTime) {
        sendData(GsonUtils.getByte(CommandProtocol.CheckStudentAnswerCount, new CheckAnswer(currentAnswerTime)));
    }

    /**
     * 开始答题
     */
    public void send_startAnswer() {
        sendData(GsonUtils.getByte(CommandProtocol.StartStudentAnswer, new SetQuestionType(answerType)));
    }

    /**
     * 停止答题
     */
    public void send_stopAnswer() {
        sendData(GsonUtils.getByte(CommandProtocol.StopStudentAnswer));
    }

    /**
     * 重新答题
     */
    public void send_resetAnswer() {
        sendData(GsonUtils.getByte(CommandProtocol.StudentAnswerAgain));
    }

    /**
     * 关闭答题
     */
    public void send_closeAnswer() {
        // Sends the same command that confirming the quit dialog sends, but does not finish the
        // activity.
        sendData(GsonUtils.getByte(CommandProtocol.CloseStudentAnswer));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the fragment transactions and view updates in init() run on
     * the UI thread. A null event is ignored; otherwise every state field is replaced before
     * init() runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StudentAnswer studentAnswer) {
        if (studentAnswer != null) {
            Log.i(TAG, "studentAnswer " + studentAnswer.toString());
            answerState = studentAnswer.getAnswerState();
            answerTimes = studentAnswer.getAnswerSumTimes();
            answerType = studentAnswer.getQuestionTypes();
            answerCount = studentAnswer.getOptionCount();
            CurrentAnswerTimes = studentAnswer.getCurrentAnswerTimes();
            RightAnswerList = studentAnswer.getRightAnswerList();
            init();
            Log.i(TAG, "接收到Service中互动答题的命令" + answerType);
        }
    }

    /**
     * 根据状态刷新界面
     */
    private void init() {
        Log.i(TAG, "answerState..." + answerState);
        // State 1 shows the type picker, 2 the answering screen, 3 the option screen for
        // answerType; any other state keeps the current fragment but still refreshes it below.
        switch (answerState) {
            case 1:
                //答题类型选择
                setAnswerTypeFragment();
                break;
            case 2:
                setAnsweringFragment();
                break;
            case 3:
                changeFragment();
                break;
        }
        Log.i(TAG, "answerType..." + answerType);
        // Rounds count from 1: with CurrentAnswerTimes 2 and a list of A, B, C the result is B. A
        // null list, round 0 or a round past the list's end throws, and the catch turns that into
        // an empty result.
        try {
            result = RightAnswerList.get(CurrentAnswerTimes - 1);
        } catch (Exception e) {
            result = "";
        }
        Log.i(TAG, "answerState..." + answerTimes + "  CurrentAnswerTimes..." + CurrentAnswerTimes + " result=" + result);
        // Letter and number screens get totals, option count, round and answer; the judge screen
        // gets no option count, and the type picker only gets answerType.
        if (currFragment != null) {
            Log.i(TAG, "init: currFragment.getName"+currFragment.getClass().getSimpleName());
            //重新设置界面
            if (currFragment instanceof InteractAnswerLetterFragment) {
                ((InteractAnswerLetterFragment) currFragment).setAnswerTimes(answerTimes);
                ((InteractAnswerLetterFragment) currFragment).setAnswerCount(answerCount);
                ((InteractAnswerLetterFragment) currFragment).setCurrAnswerTimes(CurrentAnswerTimes);
                ((InteractAnswerLetterFragment) currFragment).checkResult(result);
            } else if (currFragment instanceof InteractAnswerNumFragment) {
                ((InteractAnswerNumFragment) currFragment).setAnswerTimes(answerTimes);
                ((InteractAnswerNumFragment) currFragment).setAnswerCount(answerCount);
                ((InteractAnswerNumFragment) currFragment).setCurrAnswerTimes(CurrentAnswerTimes);
                ((InteractAnswerNumFragment) currFragment).checkResult(result);
            } else if (currFragment instanceof InteractAnswerJudgeFragment) {
                ((InteractAnswerJudgeFragment) currFragment).setAnswerTimes(answerTimes);
                ((InteractAnswerJudgeFragment) currFragment).setCurrAnswerTimes(CurrentAnswerTimes);
                ((InteractAnswerJudgeFragment) currFragment).checkResult(result);
            } else if (currFragment instanceof InteractAnswerTypeFragment) {
                ((InteractAnswerTypeFragment) currFragment).setAnswerType(answerType);
                ((InteractAnswerTypeFragment) currFragment).setAnswerType(answerType);

            }
        }else Log.i(TAG, "init: currFragment is null");
    }



    @Override
    public void onBackPressed() {
        closeDialog();
    }

    public void closeDialog() {
        // The dialog title is the teacher name stored in preferences under teacherName.
        String name = PreferencesUtil.getStringData(this, "teacherName");
        mCommonHintDialog.setTitleMsg(name);
        mCommonHintDialog.setMessage(getString(R.string.make_sure_quit_answer));
        mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                // On confirm the close command is sent and the activity finishes whether or not
                // the send succeeded.
                sendData(GsonUtils.getByte(CommandProtocol.CloseStudentAnswer));
                finish();
            }
        });

        mCommonHintDialog.show();
    }

}
