/*
 * Schedules, re-arms and cancels the wake-up alarm that delivers broadcasts to ExitReceiver. All
 * three methods build the same PendingIntent (same receiver, request code 0, no flags), so a new
 * alarm replaces the pending one and cancel finds it. startPolling must run first. On API 19 and
 * up, ExitReceiver calls setAlarmTime after each tick because setWindow fires only once.
 */
package com.cylalix.eschoolbag.mobclass.service.exitreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

public class ExitUtils {
    //定时轮询的时间间隔//用于广播条件判断 这里默认为半分钟
    public static long intervalMillis = 1000 * 30;


    public static void startPolling(Context context) {
        try {
            Log.i("ExitUtils", "startPolling: 开始轮询闹钟");
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent ServerIntent = new Intent(context, ExitReceiver.class);//广播接收者
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, ServerIntent, 0);
            //开始时间
            long triggerAtTime = SystemClock.elapsedRealtime();
            Log.i("ExitUtils", "startPolling: triggerAtTime=" + triggerAtTime);
            Log.i("ExitUtils", "startPolling: SDK_INT" + Build.VERSION.SDK_INT);
            //API 19以上使用AlarmManager的setWindow方法，在19以下仍然使用setRepeating方法。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The third argument of setWindow is a window length, not a period, so this first
                // alarm fires once, somewhere between now and 30 seconds from now.
                manager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intervalMillis, pendingIntent);
            } else {
                // Below API 19 the alarm repeats every interval on its own until stopPolling
                // cancels it.
                manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intervalMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void stopPolling(Context context) {
        try {
            Log.i("ExitUtils", "stopPolling: 结束轮询闹钟");
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent ServerIntent = new Intent(context, ExitReceiver.class);//广播接收者
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, ServerIntent, 0);
            //取消相同意图的警报
            manager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAlarmTime(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ExitReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        //系统启动到现在毫秒数
        long triggerAtTime = SystemClock.elapsedRealtime() + intervalMillis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, intervalMillis, pendingIntent);
        }

    }
}
