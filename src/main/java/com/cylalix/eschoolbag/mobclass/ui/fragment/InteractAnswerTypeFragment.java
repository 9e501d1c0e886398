/*
 * Lets the user pick an answer mode and an answer count, keeps the mode buttons and the counter in
 * step with those two values, and reports each change made here to the hosting
 * InteractAnswerActivity. The three mode buttons and the plus/minus counter all go through
 * setType. setType stores the mode, redraws through setData, then calls send_answerMode with the
 * current mode and count. setAnswerType and setAnswerCount change the stored values and redraw
 * without sending anything. setData derives every selection and enable state from answerType and
 * answerCount alone, so it can be rerun at any time, as onResume does.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class InteractAnswerTypeFragment extends JFragment {

    private InteractAnswerActivity mActivity;
    private View layoutType;
    private TextView tvType;
    private View layoutCount;
    private TextView tvCount;
    private TextView tvCountSub;
    private TextView tvCountAdd;
    /**
     * Counter value. The plus and minus handlers keep it between 2 and 6. It starts at 4, and
     * tapping a mode button resets it to 4 or 2.
     */
    private int answerCount = 4; //答案个数
    /**
     * Mode code read by setData: 1 or 2 highlights btnNum, 3 or 4 highlights btnLetter, 5
     * highlights btnJudge. The default of 2 therefore opens with the number button selected.
     */
    private int answerType = 2; //答题方式
    private View layoutButton;
    private Button btnLetter;
    private Button btnNum;
    private Button btnJudge;
    private Button btnAnswer;

    public static InteractAnswerTypeFragment newInstance(Context context) {
        return new InteractAnswerTypeFragment();
    }

    @Override
    public void initData() {

    }

    @Override
    public int initRootView() {
        return R.layout.fragment_interact_answer_type;
    }

    @Override
    public void bindWidget(View view) {
        // This cast means the fragment works only inside InteractAnswerActivity; any other host
        // throws ClassCastException here.
        mActivity = (InteractAnswerActivity) getBaseActivity();
        layoutType = findViewById(R.id.layout_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        layoutCount = findViewById(R.id.layout_answer_count);
        tvCount = (TextView) findViewById(R.id.tv_answer_count);
        tvCountSub = (TextView) findViewById(R.id.tv_answer_count_sub);
        tvCountAdd = (TextView) findViewById(R.id.tv_answer_count_add);
        layoutButton = findViewById(R.id.layout_button);
        btnLetter = (Button) findViewById(R.id.btn_letter);
        btnNum = (Button) findViewById(R.id.btn_num);
        btnJudge = (Button) findViewById(R.id.btn_judge);
        btnAnswer = (Button) findViewById(R.id.btn_answer);

        // Each cast below assumes the view's parent in the layout file is the RelativeLayout or
        // LinearLayout named. Changing a parent type in the XML makes the matching cast fail at
        // runtime.
        RelativeLayout.LayoutParams llParams1 = (RelativeLayout.LayoutParams) layoutType.getLayoutParams();
        llParams1.topMargin = ViewUtil.y(mActivity, 80);
        layoutType.setLayoutParams(llParams1);

        tvType.setTextSize(ViewUtil.font(mActivity, 32));

        LinearLayout.LayoutParams llParams2 = (LinearLayout.LayoutParams) layoutButton.getLayoutParams();
        llParams2.topMargin = ViewUtil.y(mActivity, 42);
        layoutButton.setLayoutParams(llParams2);

        // The three mode buttons share one size and one font so they render as equal squares. Only
        // the first two get a right margin, so there is no gap after the last one.
        int size = ViewUtil.x(mActivity, 176);
        int font = ViewUtil.font(mActivity, 40);
        LinearLayout.LayoutParams llParams3 = (LinearLayout.LayoutParams) btnLetter.getLayoutParams();
        llParams3.width = size;
        llParams3.height = size;
        llParams3.rightMargin = ViewUtil.x(mActivity, 51);
        btnLetter.setLayoutParams(llParams3);
        btnLetter.setTextSize(font);

        LinearLayout.LayoutParams llParams4 = (LinearLayout.LayoutParams) btnNum.getLayoutParams();
        llParams4.width = size;
        llParams4.height = size;
        llParams4.rightMargin = ViewUtil.x(mActivity, 51);
        btnNum.setLayoutParams(llParams4);
        btnNum.setTextSize(font);

        LinearLayout.LayoutParams llParams5 = (LinearLayout.LayoutParams) btnJudge.getLayoutParams();
        llParams5.width = size;
        llParams5.height = size;
        btnJudge.setLayoutParams(llParams5);
        btnJudge.setTextSize(font);

        RelativeLayout.LayoutParams llParams6 = (RelativeLayout.LayoutParams) layoutCount.getLayoutParams();
        llParams6.topMargin = ViewUtil.y(mActivity, 80);
        llParams6.width = ViewUtil.y(mActivity, 300);
        llParams6.height = ViewUtil.y(mActivity, 100);
        layoutCount.setLayoutParams(llParams6);

        tvCount.setTextSize(ViewUtil.font(mActivity, 40));
        tvCountSub.setTextSize(ViewUtil.font(mActivity, 40));
        tvCountAdd.setTextSize(ViewUtil.font(mActivity, 40));

        RelativeLayout.LayoutParams llParams7 = (RelativeLayout.LayoutParams) btnAnswer.getLayoutParams();
        llParams7.width = ViewUtil.x(mActivity, 360);
        llParams7.height = ViewUtil.x(mActivity, 120);
        llParams7.bottomMargin = ViewUtil.y(mActivity, 312);
        btnAnswer.setLayoutParams(llParams7);
        btnAnswer.setTextSize(ViewUtil.font(mActivity, 46));
    }

    @Override
    public void initWidget() {
        // Letter mode resets the count to 4 and sends mode 4. setType already redraws through
        // setData, so the text and enable calls after it set the same state again.
        btnLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerCount = 4;
                setType(4);
                tvCount.setText(answerCount + "");

                tvCountAdd.setEnabled(true);
                tvCountSub.setEnabled(true);
            }
        });
        btnNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerCount = 4;
                setType(2);
                tvCount.setText(answerCount + "");

                tvCountAdd.setEnabled(true);
                tvCountSub.setEnabled(true);
            }
        });
        // Judge mode fixes the count at 2 and sends mode 5. setData's case 5 leaves both counter
        // buttons disabled, so the count cannot change until another mode is picked.
        btnJudge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerCount = 2;
                setType(5);
                tvCount.setText(answerCount + "");

                tvCountAdd.setEnabled(false);
                tvCountSub.setEnabled(false);
            }
        });
        // Starting is left entirely to the activity, which reads nothing from this fragment
        // through this call.
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startAnswer();
            }
        });

        // Shows the starting count before any tap.
        tvCount.setText("" + answerCount);
        tvCountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound of 6. From 5, a tap gives 6 and disables plus; a further tap returns
                // here without change.
                if (answerCount > 5)
                    return;
                answerCount = answerCount + 1;
                tvCount.setText(answerCount + "");
                if (answerCount > 5) {
                    tvCountAdd.setEnabled(false);
                    tvCountSub.setEnabled(true);
                } else {
                    tvCountAdd.setEnabled(true);
                    tvCountSub.setEnabled(true);
                }
                // Resends the unchanged mode together with the new count. setData then recomputes
                // the enable states, overriding the ones just set above.
                setType(answerType);
            }
        });
        tvCountSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound of 2. From 3, a tap gives 2 and disables minus.
                if (answerCount < 3)
                    return;
                answerCount = answerCount - 1;
                tvCount.setText(answerCount + "");
                if (answerCount < 3) {
                    tvCountAdd.setEnabled(true);
                    tvCountSub.setEnabled(false);
                } else {
                    tvCountAdd.setEnabled(true);
                    tvCountSub.setEnabled(true);
                }
                setType(answerType);
            }
        });
    }

    /**
     * Order matters: the mode is stored and the views redrawn before the activity is told, so
     * send_answerMode receives the new answerType along with the current answerCount.
     */
    public void setType(int type) {
        setAnswerType(type);
        setData();
        mActivity.send_answerMode(answerType, answerCount);
    }

    /**
     * Unlike setType, this does not call send_answerMode.
     */
    public void setAnswerType(int type) {
        answerType = type;
        setData();
    }

    /**
     * Changes only the stored count and the display; the activity is not notified.
     */
    public void setAnswerCount(int count) {
        answerCount = count;
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Clears all selections and disables both counter buttons, then turns on only what the current
     * mode allows. For modes 1 to 4 the bounds mirror the click handlers: a count of 6 enables
     * only minus, 2 enables only plus, and 3 to 5 enables both. Mode 5 shows the count with both
     * buttons off. Any other mode leaves everything cleared. The catch covers calls made before
     * bindWidget assigns the views, where the first setSelected would throw NullPointerException.
     */
    private void setData() {
        try {
            btnLetter.setSelected(false);
            btnNum.setSelected(false);
            btnJudge.setSelected(false);
            tvCountAdd.setEnabled(false);
            tvCountSub.setEnabled(false);
            switch (answerType) {
                case 1:
                case 2:
                    btnNum.setSelected(true);
                    tvCount.setText(answerCount + "");
                    if (answerCount > 5) {
                        tvCountSub.setEnabled(true);
                    } else if (answerCount < 3) {
                        tvCountAdd.setEnabled(true);
                    } else {
                        tvCountAdd.setEnabled(true);
                        tvCountSub.setEnabled(true);
                    }
                    break;
                case 3:
                case 4:
                    btnLetter.setSelected(true);
                    tvCount.setText(answerCount + "");
                    if (answerCount > 5) {
                        tvCountSub.setEnabled(true);
                    } else if (answerCount < 3) {
                        tvCountAdd.setEnabled(true);
                    } else {
                        tvCountAdd.setEnabled(true);
                        tvCountSub.setEnabled(true);
                    }
                    break;
                case 5:
                    btnJudge.setSelected(true);
                    tvCount.setText(answerCount + "");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
