/*
 * Confirm dialog for ending a screen share. OK sends a StopStudentScreenShare command through the
 * static TeacherControllerActivity.mService. Only when that send succeeds does it broadcast the
 * com.android.student.demon action with the dialog's context. Cancel, back or an outside touch
 * just close the dialog.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.TeacherControllerActivity;
import com.cylalix.eschoolbag.teachercontroller.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;

public class StopDemonDialog extends Dialog implements View.OnClickListener

{

    private Context mContext;

    private TextView mHideText;

    private TextView mOk;

    private TextView mCancle;

    public StopDemonDialog(Context context)
    {

        super(context, R.style.Theme_Light_FullScreenDialogAct);

        mContext = context;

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

        // Fixed prompt; this dialog has no setter for its text.
        mHideText.setText("确定结束分享?");

        mOk.setOnClickListener(this);

        mCancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            // Both OK and cancel dismiss the dialog here.
            case R.id.dialog_tv_ok:
                // Reads the activity's static service, which must be non-null when OK is tapped;
                // the command carries no data and is sent as Gson JSON bytes.
                boolean result = TeacherControllerActivity.mService.sendData(new Gson().toJson(
                        new CommandData(CommandProtocol.StopStudentScreenShare, null)).getBytes());
                if (result)
                {
                    Intent mIntent = new Intent();

                    mIntent.setAction("com.android.student.demon");

                    // The intent carries only the action, so receivers get no extras.
                    mContext.sendBroadcast(mIntent);
                }
                // Runs after the send and any broadcast, so the dialog stays up until sendData
                // returns.
                dismiss();
                break;

            case R.id.dialog_tv_cancle:
                dismiss();
                
                break;

            default:
                break;
        }
    }

}
