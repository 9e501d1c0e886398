/*
 * Screen shown while answering is running. It has a toggle that opens or closes the submission
 * detail and a button that stops answering. The flag isOpenDetail decides which status is sent
 * under CheckAnswerDetail (1 to open, 2 to close) and which label the toggle shows next. Stopping
 * first closes an open detail, so the close status goes out before the activity's send_stopAnswer
 * and changeFragment.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStatus;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class InteractAnsweringFragment extends JFragment {

    private InteractAnswerActivity mActivity;
    private Button btnDetail;
    private Button btnAnswer;

    /**
     * True after status 1 has been sent with no status 2 since. Both click handlers flip it only
     * after sending.
     */
    private boolean isOpenDetail = false;

    public static InteractAnsweringFragment newInstance(Context context) {
        return new InteractAnsweringFragment();
    }

    @Override
    public void initData() {

    }

    @Override
    public int initRootView() {
        return R.layout.fragment_interact_answer_ing;
    }

    @Override
    public void bindWidget(View view) {
        // The host must be InteractAnswerActivity, or this cast throws.
        mActivity = (InteractAnswerActivity) getBaseActivity();
        btnDetail = (Button) findViewById(R.id.btn_detail);
        btnAnswer = (Button) findViewById(R.id.btn_answer);

        RelativeLayout.LayoutParams llParams1 = (RelativeLayout.LayoutParams) btnDetail.getLayoutParams();
        llParams1.width = ViewUtil.x(mActivity, 401);
        llParams1.height = ViewUtil.x(mActivity, 401);
        llParams1.topMargin = ViewUtil.y(mActivity, 184);
        btnDetail.setLayoutParams(llParams1);
        btnDetail.setTextSize(ViewUtil.font(mActivity, 66));

        RelativeLayout.LayoutParams llParams2 = (RelativeLayout.LayoutParams) btnAnswer.getLayoutParams();
        llParams2.width = ViewUtil.x(mActivity, 360);
        llParams2.height = ViewUtil.x(mActivity, 120);
        llParams2.bottomMargin = ViewUtil.y(mActivity, 312);
        btnAnswer.setLayoutParams(llParams2);
        btnAnswer.setTextSize(ViewUtil.font(mActivity, 46));
    }

    @Override
    public void initWidget() {
        btnDetail.setBackgroundResource(R.drawable.ic_stu_rank_detail2);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            //查看提交详情
            @Override
            public void onClick(View view) {
                // When the detail is open, the label reverts and status 2 is sent; otherwise
                // status 1 is sent and the label offers closing. The flag is flipped after
                // sending, so it matches the last status sent.
                if (isOpenDetail) {
                    btnDetail.setText(R.string.view_submit_detail);
                    toast(getString(R.string.close_submit_detail));
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerDetail, new SendStatus(2)));
                } else {
                    btnDetail.setText(R.string.close_submit_detail2);
                    toast(getString(R.string.view_submit_detail2));
                    //发送查看详情
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerDetail, new SendStatus(1)));
                }
                isOpenDetail = !isOpenDetail;
            }
        });

        btnAnswer.setText(R.string.stop_answer);
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the close status before stopping, so no open detail request remains when
                // answering ends. It also resets the flag and the label, so a later visit starts
                // closed.
                if (isOpenDetail) {
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerDetail, new SendStatus(2)));
                    isOpenDetail = !isOpenDetail;
                    btnDetail.setText(R.string.view_submit_detail);
                }
                mActivity.send_stopAnswer();
                mActivity.changeFragment();
            }
        });
    }
}
