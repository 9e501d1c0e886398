/*
 * Confirm dialog that asks whether to run a vote again and changes views owned by the caller. On
 * OK it dismisses, resets the replay image and sends an InteractiveVoteOnceAgain command as Gson
 * JSON bytes through the given NetManagerService. Only if sendData reports success are the answer
 * and result icons reset, the answer selection layout hidden and the answer icon shown. Cancel
 * only dismisses and resets the replay image.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;

public class RePlayDialog extends Dialog implements View.OnClickListener

{

    private Context mContext;

    private TextView mHideText;

    private TextView mOk;

    private TextView mCancle;

    private ImageView mImageView;

    private ImageView icon_answer;

    private ImageView iv_show_result;

    private boolean isShowResult = false;

    private LinearLayout answer_select_layout;

    private NetManagerService mService;

    /**
     * The view arguments are kept by reference and changed on click, so they must belong to the
     * screen still shown; none may be null, since the OK path uses all of them.
     */
    public RePlayDialog(Context context, ImageView imageView, NetManagerService service, ImageView iv_answer_details, ImageView iv_show_result, boolean isShowResult, LinearLayout answer_select_layout)
    {

        super(context, R.style.Theme_Light_FullScreenDialogAct);

        mContext = context;

        mImageView = imageView;

        mService = service;

        this.icon_answer = iv_answer_details;

        this.iv_show_result = iv_show_result;

        this.isShowResult = isShowResult;

        this.answer_select_layout = answer_select_layout;

        setContentView(R.layout.dialog_hint);

        initView();

        setCancelable(true);

        setCanceledOnTouchOutside(true);

    }

    private void initView()
    {

        mHideText = (TextView) findViewById(R.id.dialog_hint);

        mOk = (TextView) findViewById(R.id.dialog_tv_ok);

        mCancle = (TextView) findViewById(R.id.dialog_tv_cancle);

        mHideText.setText(R.string.isreplay);

        mOk.setOnClickListener(this);

        mCancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.dialog_tv_ok:
                dismiss();

                mImageView.setImageResource(R.drawable.icon_replay_normal);

                // The command has no payload: CommandData with null data is serialised by Gson and
                // encoded with the platform default charset by getBytes().
                boolean mResult = mService.sendData(new Gson().toJson(
                        new CommandData(CommandProtocol.InteractiveVoteOnceAgain, null)).getBytes());

                // When the send fails, the other views keep their state and only the replay image
                // has changed.
                if (mResult)
                {

                    icon_answer.setImageResource(R.drawable.icon_answer);

                    iv_show_result.setImageResource(R.drawable.icon_show_result);

                    answer_select_layout.setVisibility(View.GONE);

                    icon_answer.setVisibility(View.VISIBLE);

                    isShowResult = true;

                }

                break;
                
            case R.id.dialog_tv_cancle:
                dismiss();

                // The replay image is reset here as on OK; a back or outside-touch cancel skips
                // onClick and leaves it unchanged.
                mImageView.setImageResource(R.drawable.icon_replay_normal);
                
                break;

            default:

                break;
        }
    }

}
