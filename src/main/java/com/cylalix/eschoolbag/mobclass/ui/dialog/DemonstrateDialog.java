/*
 * Asks the teacher to confirm sharing one student's screen, using CommonDialog's message and
 * callback. On confirm it dismisses and sends the StartStudentScreenShare command with the student
 * id. Only if sendData reports success does it open AllStudentMonitoringShareActivity with the
 * name and id and post a "finish" Bundle on the default EventBus.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentId;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringShareActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 教师学生屏幕同屏时弹的对话框
 */

public class DemonstrateDialog extends CommonDialog {

    private String name = "";
    private String studentId;

    /**
     * Both values are stored before initView(), because the message text and the confirm handler
     * read them.
     */
    public DemonstrateDialog(Context context, String stuName, String stuId) {
        super(context);
        Log.d("DemonstrateDialog","DemonstrateDialog: stuName="+stuName+" stuId="+stuId);
        this.name = stuName;
        this.studentId = stuId;
        initView();
    }

    private void initView() {

        // The student name fills the format placeholder of the share_demo string.
        setMessage(String.format(mContext.getString(R.string.share_demo), name));
        setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                dismiss();
                //向教室发送开始学生屏幕同屏共享的指令
                if ( sendData(  GsonUtils.getByte(CommandProtocol.StartStudentScreenShare, new SendStudentId(studentId)))) {

                    Intent intent = new Intent(mContext, AllStudentMonitoringShareActivity.class);
                    intent.putExtra("stuName", name);
                    intent.putExtra("stuId", studentId);
                    mContext.startActivity(intent);

                    // Posted as a plain Bundle, so only EventBus subscribers that take a Bundle
                    // receive it, and they must check the "msg" key to recognise it.
                    Bundle bd = new Bundle();
                    bd.putString("msg","finish");
                    //通过EventBus发送finish消息
                    EventBus.getDefault().post(bd);
                }
            }
        });
    }

}
