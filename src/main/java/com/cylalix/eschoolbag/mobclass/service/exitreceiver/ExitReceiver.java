/*
 * Counts alarm ticks on which the socket client reports no connection. After 20 such ticks in a
 * row, it cancels the polling alarm and stops the network manager service, unless screen recording
 * is on. On API 19 and up, each tick re-arms the one-shot alarm through ExitUtils, so not
 * re-arming is what ends the polling.
 */
package com.cylalix.eschoolbag.mobclass.service.exitreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.NewNetManagerService;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.count.util.CCLog;

/**
 * 此类用于接收我们定时发出的广播，当连续多次心跳时socket都未连接时，结束轮询并停止服务。
 */

public class ExitReceiver extends BroadcastReceiver {
    /**
     * Static, so the tally of consecutive misses survives across the fresh receiver instance the
     * system creates for each broadcast; a connected tick resets it to zero.
     */
    public static int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        CCLog.d("ExitReceiver", "onReceive: 收到心跳 count=" + count + " systym time=" + System.currentTimeMillis());
        //在这里判断socket是否仍然连接,如果已断开则计数，累计到上限后结束轮询。

        if (!SocketClient.getClient().isConnected()) {
            CCLog.d("ExitReceiver", "onReceive: 收到心跳 程序在后台运行");
            count++;
            //连续20次心跳socket都未连接时，结束轮询
            if (count == 20) {
                count = 0;
                // While recording, reaching the limit only restarts the tally and keeps polling
                // alive instead of shutting down.
                if (ScreenBroadcastService.isRecordOn){//录屏进行中
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        ExitUtils.setAlarmTime(context);
                    }
                    return;
                }
                ExitUtils.stopPolling(context);
                NewNetManagerService.stopService(context);
                return;
            }
        } else {
            CCLog.d("ExitReceiver", "onReceive: 收到心跳 程序在前台运行");
            count = 0;
        }

        //API 19以上使用setWindow，每次收到广播后需要重新设置下一次闹钟。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ExitUtils.setAlarmTime(context);
        }
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
