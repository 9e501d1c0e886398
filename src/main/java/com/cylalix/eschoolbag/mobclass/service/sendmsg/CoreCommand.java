/*
 * Sends student monitoring, screen lock and unique view commands as Gson bytes over
 * BaseCommand.sendData. Request methods carry SendRequest("1"), and response methods carry
 * SendResponse with the running and to-start module numbers the caller passes. demoResponse opens
 * the monitoring screen only when the send succeeds, and vieResponse may send a stop command
 * before its response.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.content.Context;
import android.content.Intent;

import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.ui.activity.AllStudentMonitoringActivity;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;

/**
 * <p>
 * 学生监控、锁屏等操作协议
 * </p>
 */
public class CoreCommand extends BaseCommand {

    /**
     * 发送打开学生监控的命令
     */
    public void demoRequest() {
        sendData(GsonUtils.getByte(CommandProtocol.StartStudentScreenMonitor,
                new SendRequest("1")));
    }

    /**
     * 发送打开学生监控的响应，成功后打开监控页面
     */
    public void demoResponse(Context mContext,
                             final int RunningModule, final int ToStartModule) {
        boolean isSend = sendData(GsonUtils.getByte(
                CommandProtocol.StartStudentScreenMonitor,
                new SendResponse("1", RunningModule, ToStartModule)));
        if (isSend) {
            // No Intent flags are added, so mContext should be an Activity for startActivity to
            // work.
            Intent intent = new Intent(mContext, AllStudentMonitoringActivity.class);
            mContext.startActivity(intent);
        } else {
            CCLog.d("学生监控打开失败");
        }
    }

    /**
     * 锁屏
     */
    public void lock() {
        // Only the command code is sent, with no params, and the send result is ignored.
        sendData(GsonUtils.getByte(CommandProtocol.LockStudentScreen));
    }

    /**
     * 解锁屏
     */
    public void lockEnd() {
        sendData(GsonUtils.getByte(CommandProtocol.RestoreStudentScreen));
    }

    /**
     * 发送StartUniqueView的请求
     */
    public boolean vieRequest() {
        return sendData(GsonUtils.getByte(
                CommandProtocol.StartUniqueView, new SendRequest("1")));
    }

    /**
     * 发送StartUniqueView的响应
     */
    public boolean vieResponse(final int RunningModule, final int ToStartModule) {
        // When isLow255() is true, StopUniqueAnswer goes out first; its result is ignored, and
        // only the StartUniqueView response decides the return value.
        if (NewVersion.isLow255()) {
            sendData(GsonUtils.getByte(
                    CommandProtocol.StopUniqueAnswer));
        }

        return sendData(GsonUtils.getByte(
                CommandProtocol.StartUniqueView,
                new SendResponse("1", RunningModule, ToStartModule)));
    }
}
