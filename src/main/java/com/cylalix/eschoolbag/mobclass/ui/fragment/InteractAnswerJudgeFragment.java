/*
 * Shows a right/wrong judging screen inside InteractAnswerActivity, scales its views, and passes
 * the chosen answer to the activity as the text "对" or "错". The host activity supplies the answer
 * counts and the checked result through setters. Each setter reruns setData to redraw the count
 * label and the selected button, and onResume does the same. A re-answer button asks the activity
 * to restart until three answers are reached. A compare button toggles a comparison view by
 * sending CheckAnswerCompare commands, with isCompare tracking which state the label shows.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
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

public class InteractAnswerJudgeFragment extends JFragment {

    /**
     * Set in bindWidget by casting the host, so the fragment must be attached to
     * InteractAnswerActivity or the cast throws.
     */
    private InteractAnswerActivity mActivity;
    private View layoutType, layoutButton, layoutAnswerNum;
    private TextView tvType, tvAnswerNumTitle, tvAnswerNum;
    private Button btnRight, btnError, btnAnswer, btnCompare;
    private boolean isCompare = false;
    private int answerTimes = 0;
    /**
     * Compared against 3 to limit re-answers, and shown in the count label.
     */
    private int curAnswerTimes = 0;
    private int answerCount = 2;
    private String result = "";


    public static InteractAnswerJudgeFragment newInstance(Context mContext) {
        return new InteractAnswerJudgeFragment();
    }


    @Override
    public int initRootView() {
        return R.layout.fragment_interact_answer_judge;
    }


    @Override
    public void bindWidget(View rootView) {

        mActivity = (InteractAnswerActivity) getBaseActivity();

        layoutType = findViewById(R.id.layout_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        layoutButton = findViewById(R.id.layout_button);
        btnRight = (Button) findViewById(R.id.btn_answer_right);
        btnError = (Button) findViewById(R.id.btn_answer_error);

        btnAnswer = (Button) findViewById(R.id.btn_answer);

        layoutAnswerNum = findViewById(R.id.layout_answer_num);
        tvAnswerNumTitle = (TextView) findViewById(R.id.tv_title_answer_num);
        tvAnswerNum = (TextView) findViewById(R.id.tv_answer_num);
        btnCompare = (Button) findViewById(R.id.btn_compare);


        // The sizes below are design values scaled by ViewUtil for the screen. Both judge buttons
        // share wtoh, so they stay square.
        RelativeLayout.LayoutParams params_layoutType = (RelativeLayout.LayoutParams) layoutType.getLayoutParams();
        params_layoutType.topMargin = ViewUtil.y(mActivity, 220);
        layoutType.setLayoutParams(params_layoutType);
        tvType.setTextSize(ViewUtil.font(mActivity, 32));

        LinearLayout.LayoutParams params_layoutButton = (LinearLayout.LayoutParams) layoutButton.getLayoutParams();
        params_layoutButton.topMargin = ViewUtil.y(mActivity, 42);
        layoutButton.setLayoutParams(params_layoutButton);

        int wtoh = ViewUtil.x(mActivity, 176);
        int fontsize = ViewUtil.font(mActivity, 40);

        LinearLayout.LayoutParams params_Right = (LinearLayout.LayoutParams) btnRight.getLayoutParams();
        params_Right.width = wtoh;
        params_Right.height = wtoh;
        params_Right.rightMargin = ViewUtil.x(mActivity, 51);
        btnRight.setLayoutParams(params_Right);
        btnRight.setTextSize(fontsize);
        LinearLayout.LayoutParams params_Error = (LinearLayout.LayoutParams) btnError.getLayoutParams();
        params_Error.width = wtoh;
        params_Error.height = wtoh;
        btnError.setLayoutParams(params_Error);
        btnError.setTextSize(fontsize);

        RelativeLayout.LayoutParams params_button = (RelativeLayout.LayoutParams) btnAnswer.getLayoutParams();
        params_button.width = ViewUtil.x(mActivity, 360);
        params_button.height = ViewUtil.x(mActivity, 120);
        params_button.bottomMargin = ViewUtil.y(mActivity, 312);
        btnAnswer.setLayoutParams(params_button);

        btnAnswer.setTextSize(ViewUtil.font(mActivity, 46));

        int hheight = ViewUtil.x(mActivity, 200);
        RelativeLayout.LayoutParams params_layoutAnswerNum = (RelativeLayout.LayoutParams) layoutAnswerNum.getLayoutParams();
        params_layoutAnswerNum.height = hheight;
        layoutAnswerNum.setLayoutParams(params_layoutAnswerNum);
        ViewUtil.font(mActivity, 30, tvAnswerNumTitle);
        ViewUtil.font(mActivity, 30, tvAnswerNum);


        RelativeLayout.LayoutParams params_compare = (RelativeLayout.LayoutParams) btnCompare.getLayoutParams();
        params_compare.width = ViewUtil.x(mActivity, 207);
        params_compare.height = ViewUtil.x(mActivity, 70);
        btnCompare.setLayoutParams(params_compare);
        btnCompare.setTextSize(ViewUtil.font(mActivity, 24));
    }


    @Override
    public void initWidget() {

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Acts only when the button is not already selected, so tapping the chosen button
                // again sends nothing. The selection becomes exclusive before sendAnswer reads it.
                if (!btnRight.isSelected()) {
                    btnRight.setSelected(!btnRight.isSelected());
                    btnError.setSelected(!btnRight.isSelected());
                    sendAnswer();
                }
            }
        });

        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!btnError.isSelected()) {
                    btnError.setSelected(!btnError.isSelected());
                    btnRight.setSelected(!btnError.isSelected());
                    sendAnswer();
                }
            }
        });

        btnAnswer.setText(R.string.answer_again);
        btnAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Restart is allowed while curAnswerTimes is 0, 1 or 2; at 3 or more, only a toast
                // shows. Compare mode is turned off locally first.
                if (curAnswerTimes < 3) {
                    btnCompare.setText(R.string.view_compare);
                    isCompare = false;
                    mActivity.restartAnswer();
                } else {
                    toast(getString(R.string.answer_maxnum));
                }

            }
        });

        btnCompare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Status 2 is sent when turning comparison off and status 1 when turning it on.
				// The label always names the next action.
				if (isCompare) {
					btnCompare.setText(R.string.view_compare);
					sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(2)));
				} else {
					btnCompare.setText(R.string.close_compare);
					sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(1)));
				}
				isCompare = !isCompare;
			}
		});

    }


    @Override
    public void initData() {

    }


    public void sendAnswer() {

        // Only the local flag and label are reset here; no CheckAnswerCompare command is sent.
        if (isCompare) {
            isCompare = false;
            btnCompare.setText(R.string.view_compare);
        }

        // If neither button is selected this sends "错"; the click handlers always select one
        // before calling.
        if (btnRight.isSelected()) {
            mActivity.sendAnswer("对");
        } else {
            mActivity.sendAnswer("错");
        }
    }


    public void setAnswerTimes(int time) {
        answerTimes = time;
        setData();
    }

    public void setCurrAnswerTimes(int time) {
        curAnswerTimes = time;
        setData();
    }


    public void checkResult(String result) {
        this.result = result;
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }


    private void setData() {
        try {
            // The text set in this block is overwritten by the next one, so the label ends up
            // showing curAnswerTimes, with 0 shown as 1.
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

            // Both buttons are cleared, then the one whose character appears in result is
            // selected. "对" is checked first, so a result holding both selects right, and one
            // holding neither leaves both cleared.
            btnRight.setSelected(false);
            btnError.setSelected(false);
            if (result.indexOf("对") >= 0) {
                btnRight.setSelected(true);
                btnError.setSelected(false);
            } else if (result.indexOf("错") >= 0) {
                btnRight.setSelected(false);
                btnError.setSelected(true);
            } else {
                btnRight.setSelected(false);
                btnError.setSelected(false);
            }
        } catch (Exception e) {
            // Exceptions, such as from a null result passed to checkResult or from views not yet
            // bound, are printed, and the rest of the refresh is skipped.
            e.printStackTrace();
        }
    }

}
