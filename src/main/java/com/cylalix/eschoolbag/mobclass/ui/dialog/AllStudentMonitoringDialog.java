/*
 * Asks the user to confirm showing one student, naming them in the message. On confirm it sends a
 * SwitchSelectedStudentToBigType command carrying the student's id through CommonDialog's
 * sendData, and opens the student's details screen only if that send succeeds.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.content.Intent;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SendStudentId;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringDetailsActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

public class AllStudentMonitoringDialog extends CommonDialog {

    private String name;
    private String studentId;

    public AllStudentMonitoringDialog(Context context, String name, String studentId) {
        super(context);

        this.name = name;
        this.studentId = studentId;

        // setView must run after both fields are set, because the message is formatted with name
        // at once.
        setView();
    }

    /**
     * 设置ui
     */
    private void setView() {
        setMessage(String.format(mContext.getString(R.string.confirm_demo), name));
        setOnCommonCallback(new CommonCallback() {
            @Override
            public void onConfirm() {
                // The details screen opens only when sendData returns true, carrying the name and
                // id as the stuName and stuId extras.
                if (sendData(GsonUtils.getByte(CommandProtocol.SwitchSelectedStudentToBigType,
                        new SendStudentId(studentId)))) {
                    Intent intent = new Intent(mContext, AllStudentMonitoringDetailsActivity.class);
                    intent.putExtra("stuName", name);
                    intent.putExtra("stuId", studentId);
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
