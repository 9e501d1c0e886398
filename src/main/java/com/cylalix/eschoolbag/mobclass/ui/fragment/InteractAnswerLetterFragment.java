/*
 * Runs one round of a lettered-choice answer inside an InteractAnswerActivity, with up to six
 * buttons for the letters A to F. bindWidget sizes the views through ViewUtil, and initWidget
 * wires the listeners. Each letter tap toggles its button and at once sends all selected letters
 * through mActivity.sendAnswer. The activity's state comes back through setAnswerTimes,
 * setCurrAnswerTimes, setAnswerCount and checkResult, and setData repaints from those fields, also
 * on onResume. The isCompare flag is shared by the compare button, sendAnswer and the answer-again
 * button, and it keeps the compare label in step with the last status sent.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStatus;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class InteractAnswerLetterFragment extends JFragment {

    private View layoutType, layoutButton1, layoutButton2,layoutAnswerNum;
    private Button btnAnswer1, btnAnswer2, btnAnswer3, btnAnswer4, btnAnswer5, btnAnswer6,btnAnswer,btnCompare;
    private TextView tvType,tvAnswerNumTitle, tvAnswerNum;

    private InteractAnswerActivity mActivity;

    /**
     * setData writes this to tvAnswerNum, but the curAnswerTimes branch writes the same view right
     * after it, so the visible number comes from curAnswerTimes.
     */
    private int answerTimes = 0;
    /**
     * Shown as the answer count and also used as the limit for the answer-again button, which
     * refuses once this reaches 3.
     */
    private int curAnswerTimes = 0;
    /**
     * Number of leading buttons that setData leaves enabled. With the default 4, A to D stay
     * usable and E and F are disabled.
     */
    private int answerCount = 4;
    /**
     * Letters to show as selected on the next setData. When it is empty, every button is cleared.
     */
    private String result = "";
     /**
      * True while the compare view has been opened with status 1 and not yet closed or reset.
      */
     private boolean isCompare = false;

    /**
     * The context argument is not used, and each call returns a new, unconfigured fragment.
     */
    public static InteractAnswerLetterFragment newInstance(Context context) {
        return new InteractAnswerLetterFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initData() {

    }

    @Override
    public int initRootView() {
        return R.layout.fragment_interact_answer_letter;
    }

    @Override
    public void bindWidget(View contentView) {
        // This cast throws ClassCastException unless the hosting activity is an
        // InteractAnswerActivity, and every later call to mActivity depends on it.
        mActivity = (InteractAnswerActivity) getBaseActivity();
        layoutType = findViewById(R.id.layout_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        layoutButton1 = findViewById(R.id.layout_button1);
        layoutButton2 = findViewById(R.id.layout_button2);
        btnAnswer1 = (Button) findViewById(R.id.btn_answer1);
        btnAnswer2 = (Button) findViewById(R.id.btn_answer2);
        btnAnswer3 = (Button) findViewById(R.id.btn_answer3);
        btnAnswer4 = (Button) findViewById(R.id.btn_answer4);
        btnAnswer5 = (Button) findViewById(R.id.btn_answer5);
        btnAnswer6 = (Button) findViewById(R.id.btn_answer6);
        btnAnswer = (Button) findViewById(R.id.btn_answer);
        layoutAnswerNum = findViewById(R.id.layout_answer_num);
        tvAnswerNumTitle = (TextView) findViewById(R.id.tv_title_answer_num);
        tvAnswerNum = (TextView) findViewById(R.id.tv_answer_num);
        btnCompare = (Button) findViewById(R.id.btn_compare);
        //单选多选的辨别块
        RelativeLayout.LayoutParams lpType = (RelativeLayout.LayoutParams) layoutType.getLayoutParams();
        lpType.topMargin = ViewUtil.y(mActivity, 80);
        layoutType.setLayoutParams(lpType);
        tvType.setTextSize(ViewUtil.font(mActivity, 32));

        LinearLayout.LayoutParams lpButton = (LinearLayout.LayoutParams) layoutButton1.getLayoutParams();
        lpButton.topMargin = ViewUtil.y(mActivity, 42);
        layoutButton1.setLayoutParams(lpButton);

        // All six letter buttons share one width, height and font, so they are square and the same
        // size. Buttons 3 and 6 get no right margin, while the rest get a gap of 51.
        int btnWh = ViewUtil.x(mActivity, 176);
        int fontBtn = ViewUtil.font(mActivity, 40);
        LinearLayout.LayoutParams lpButtonA1 = (LinearLayout.LayoutParams) btnAnswer1.getLayoutParams();
        lpButtonA1.width = btnWh;
        lpButtonA1.height = btnWh;
        lpButtonA1.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer1.setLayoutParams(lpButtonA1);
        btnAnswer1.setTextSize(fontBtn);

        LinearLayout.LayoutParams lpButtonA2 = (LinearLayout.LayoutParams) btnAnswer2.getLayoutParams();
        lpButtonA2.width = btnWh;
        lpButtonA2.height = btnWh;
        lpButtonA2.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer2.setLayoutParams(lpButtonA2);
        btnAnswer2.setTextSize(fontBtn);

        LinearLayout.LayoutParams lpButtonA3 = (LinearLayout.LayoutParams) btnAnswer3.getLayoutParams();
        lpButtonA3.width = btnWh;
        lpButtonA3.height = btnWh;
        btnAnswer3.setLayoutParams(lpButtonA3);
        btnAnswer3.setTextSize(fontBtn);

        LinearLayout.LayoutParams lpButton2 = (LinearLayout.LayoutParams) layoutButton2.getLayoutParams();
        lpButton2.topMargin= ViewUtil.x(mActivity, 51);
        layoutButton2.setLayoutParams(lpButton2);

        LinearLayout.LayoutParams lpButtonA4 = (LinearLayout.LayoutParams) btnAnswer4.getLayoutParams();
        lpButtonA4.width = btnWh;
        lpButtonA4.height = btnWh;
        lpButtonA4.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer4.setLayoutParams(lpButtonA4);
        btnAnswer4.setTextSize(fontBtn);

        LinearLayout.LayoutParams lpButtonA5 = (LinearLayout.LayoutParams) btnAnswer5.getLayoutParams();
        lpButtonA5.width = btnWh;
        lpButtonA5.height = btnWh;
        lpButtonA5.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer5.setLayoutParams(lpButtonA5);
        btnAnswer5.setTextSize(fontBtn);

        LinearLayout.LayoutParams lpButtonA6 = (LinearLayout.LayoutParams) btnAnswer6.getLayoutParams();
        lpButtonA6.width = btnWh;
        lpButtonA6.height = btnWh;
        btnAnswer6.setLayoutParams(lpButtonA6);
        btnAnswer6.setTextSize(fontBtn);

        // The casts to RelativeLayout or LinearLayout params must match each view's parent in the
        // layout XML, or they throw at bind time.
        RelativeLayout.LayoutParams lpAButton = (RelativeLayout.LayoutParams) btnAnswer.getLayoutParams();
        lpAButton.width = ViewUtil.x(mActivity, 360);
        lpAButton.height = ViewUtil.x(mActivity, 120);
        lpAButton.bottomMargin = ViewUtil.y(mActivity, 312);
        btnAnswer.setLayoutParams(lpAButton);
        btnAnswer.setTextSize(ViewUtil.font(mActivity,46));


        //答题次数
        RelativeLayout.LayoutParams lpAnswerNum = (RelativeLayout.LayoutParams) layoutAnswerNum.getLayoutParams();
        lpAnswerNum.height=ViewUtil.x(mActivity, 200);
        layoutAnswerNum.setLayoutParams(lpAnswerNum);
        ViewUtil.font(mActivity,30,tvAnswerNumTitle);
        ViewUtil.font(mActivity,30,tvAnswerNum);


        //查看对比
        RelativeLayout.LayoutParams lpCompare = (RelativeLayout.LayoutParams) btnCompare.getLayoutParams();
        lpCompare.width=ViewUtil.x(mActivity, 207);
        lpCompare.height=ViewUtil.x(mActivity, 70);
        btnCompare.setLayoutParams(lpCompare);
        btnCompare.setTextSize(ViewUtil.font(mActivity, 24));

    }

    @Override
    public void initWidget() {

        // Every tap sends the full current selection, deselections included, so clearing the last
        // selected button sends an empty string.
        btnAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer1.setSelected(!btnAnswer1.isSelected());
                sendAnswer();
            }
        });
        btnAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer2.setSelected(!btnAnswer2.isSelected());
                sendAnswer();
            }
        });
        btnAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer3.setSelected(!btnAnswer3.isSelected());
                sendAnswer();
            }
        });
        btnAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer4.setSelected(!btnAnswer4.isSelected());
                sendAnswer();
            }
        });
        btnAnswer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer5.setSelected(!btnAnswer5.isSelected());
                sendAnswer();
            }
        });
        btnAnswer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer6.setSelected(!btnAnswer6.isSelected());
                sendAnswer();
            }
        });
        // The main button always reads as "answer again" in this fragment and never submits a
        // selection, because letter taps already send.
        btnAnswer.setText(R.string.answer_again);
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked against curAnswerTimes: after setCurrAnswerTimes(3) a tap
                // only shows a toast. Below 3, the compare state is reset before restartAnswer so
                // the label does not stay on "close".
                if (curAnswerTimes >= 3) {
                    toast(R.string.answer_maxnum);
                } else {

                    btnCompare.setText(R.string.view_compare);
                    isCompare = false ;

                    mActivity.restartAnswer();
                }
            }
        });

        btnCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped only after the send, so the first tap sends status 1 and
                // shows the close label, and the second tap sends status 2 and restores the view
                // label.
                if(isCompare ){

                    btnCompare.setText(R.string.view_compare);
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare,
                            new SendStatus(2)));
                }else {
                    btnCompare.setText(R.string.close_compare);
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare,
                            new SendStatus(1)));
                }

                isCompare = !isCompare ;

            }
        });

    }

    public void sendAnswer() {

        // Changing an answer closes compare locally by resetting the label and the flag, but no
        // CheckAnswerCompare status is sent from here.
        if(isCompare){
            isCompare = false ;
            btnCompare.setText(R.string.view_compare);
        }

        // Letters are appended in fixed A to F order, whatever order they were tapped in.
        // Selecting C and then A sends "AC".
        StringBuffer sb = new StringBuffer();
        if (btnAnswer1.isSelected()) {
            sb.append("A");
        }
        if (btnAnswer2.isSelected()) {
            sb.append("B");
        }
        if (btnAnswer3.isSelected()) {
            sb.append("C");
        }
        if (btnAnswer4.isSelected()) {
            sb.append("D");
        }
        if (btnAnswer5.isSelected()) {
            sb.append("E");
        }
        if (btnAnswer6.isSelected()) {
            sb.append("F");
        }

        mActivity.sendAnswer(sb.toString());

    }

    /**
     * Each setter except setAnswerCount repaints at once through setData.
     */
    public void setAnswerTimes(int num) {
        answerTimes = num;
        setData();
    }

    public void setCurrAnswerTimes(int num) {
        curAnswerTimes = num;
        setData();
    }

    /**
     * No repaint happens here, so a new count takes effect only on the next setData, for example
     * from checkResult or onResume.
     */
    public void setAnswerCount(int num) {
        answerCount = num;

    }

    /**
     * Replaces the selection with the given letters and repaints. This overwrites any taps that
     * the string does not contain.
     */
    public void checkResult(String answer) {
        result = answer;
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints from the stored fields on resume, so values set while the fragment was not
        // showing still appear.
        setData();
    }

    private void setData() {
        // Before bindWidget has run the views are null, so the resulting NullPointerException is
        // caught below and only printed.
        try {
            Log.d(TAG, "setData: answerTimes=" + answerTimes + " curAnswerTimes=" + curAnswerTimes
                    + " result=" + result);
            // Both branches write tvAnswerNum, and the second block decides what is shown. A value
            // of 0 is displayed as "1".
            if (answerTimes == 0) {
                tvAnswerNum.setText("1");
            } else {
                tvAnswerNum.setText("" + answerTimes);
            }
            if (curAnswerTimes == 0) {
                tvAnswerNum.setText("1");
            } else {
                tvAnswerNum.setText("" + curAnswerTimes);
            }
            // Every button is first re-enabled and cleared, so the selection after setData
            // reflects only result, and the enabled state reflects only answerCount.
            btnAnswer1.setEnabled(true);
            btnAnswer2.setEnabled(true);
            btnAnswer3.setEnabled(true);
            btnAnswer4.setEnabled(true);
            btnAnswer5.setEnabled(true);
            btnAnswer6.setEnabled(true);

            btnAnswer1.setSelected(false);
            btnAnswer2.setSelected(false);
            btnAnswer3.setSelected(false);
            btnAnswer4.setSelected(false);
            btnAnswer5.setSelected(false);
            btnAnswer6.setSelected(false);

            // This is a substring test on uppercase letters, so "BD" selects buttons 2 and 4, and
            // lowercase letters select nothing.
            if (result.indexOf("A") >= 0) {
                btnAnswer1.setSelected(true);
            }
            if (result.indexOf("B") >= 0) {
                btnAnswer2.setSelected(true);
            }
            if (result.indexOf("C") >= 0) {
                btnAnswer3.setSelected(true);
            }
            if (result.indexOf("D") >= 0) {
                btnAnswer4.setSelected(true);
            }
            if (result.indexOf("E") >= 0) {
                btnAnswer5.setSelected(true);
            }
            if (result.indexOf("F") >= 0) {
                btnAnswer6.setSelected(true);
            }

            // A count of n disables buttons n+1 to 6, and 0 disables all six. A value of 6 or
            // more, or a negative one, matches no case and leaves all six enabled. Selection is
            // applied before this, so a disabled button can still show as selected.
            switch (answerCount) {
                case 0:
                    btnAnswer1.setEnabled(false);
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 1:
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 2:
                    btnAnswer3.setEnabled(false);
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 3:
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 4:
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 5:
                    btnAnswer6.setEnabled(false);
                    break;
            }
        } catch (Exception e) {
            // Failures are only printed, leaving the views partly updated with no error passed to
            // the caller.
            e.printStackTrace();
        }
    }

}
