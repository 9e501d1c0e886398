/*
 * Runs as a started Android service promoted to the foreground with a notification on a
 * high-importance channel. A static isRunning flag, set by startService and cleared by stopService
 * and onDestroy, is also the loop condition of the inner ConnectThread. While the flag holds, that
 * thread checks the SocketClient singleton every 5 s and, when it reports no connection, connects
 * its socket and marks it connected. Socket, address and connection state all live in that
 * singleton, not in this service.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientAddress;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientState;
import com.cylalix.count.util.CCLog;

import java.net.Socket;

public class NetManagerService extends Service {

    private static String TAG = "NetManagerService";

    /**
     * Static, so it is shared across the service instance, the static start/stop helpers and
     * ConnectThread.
     */
    private static boolean isRunning = false;

    private Socket runningSocket;

    ConnectThread connectThread;

    /**
     * Doubles as the notification channel id, while startForeground uses the int 1001 as the
     * notification id.
     */
    private String notificationId = "1001";
    private String notificationName = "mobclass";

    NetManagerService netManagerService;

    private NotificationManager notificationManager;

    public static void startService(Context context){
        CCLog.e(TAG,"startService...........  ");
        context.startService(new Intent(context, NetManagerService.class));
        // The flag is set when the start is requested, before onCreate has run.
        isRunning = true;
    }

    public static void  stopService(Context context){
        CCLog.e(TAG,"stopService...........  ");
        try{
            Intent intent = new Intent(context, NetManagerService.class);
            context.stopService(intent);
            isRunning = false;
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"onCreate...........");
        netManagerService = this;

        Log.d(TAG,"onStartCommand()");
        try{
            // Any failure in channel or foreground setup is caught and logged, so the service
            // keeps running without foreground status.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist from Android O on, and a notification there must name one, hence the
            // same guard in getNotification.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }
            startForeground(1001, getNotification());

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"Notification:   "+e.toString());
        }

    }

    /**
     * 获取前台服务的Notification
     */
    private Notification getNotification() {
        // Builds the notification that startForeground shows; the channel id is attached only on O
        // and later, where onCreate created the channel.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.main_projection) // 必须设置图标
                .setContentTitle(getString(R.string.app_mob_name))// 标题
                .setContentText(getString(R.string.background_keep));//正文
        // 设置 Notification ChannelId
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }

    /**
     * destroy the service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy............");
        // Passing true also removes the notification from the status bar.
        stopForeground(true); // true 从状态栏删除通知
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Retries the SocketClient connection in a loop; it owns no socket itself and works through
     * the singleton on each step.
     */
    private class ConnectThread extends Thread{
        @Override
        public void run() {
            super.run();
            CCLog.d(TAG, "run: ConnectThread "+isRunning);
            // Reads the static flag on each pass, so stopService or onDestroy ends the loop after
            // the current sleep.
            while (isRunning){
                CCLog.e(TAG, "while  isRunning......."+isRunning+"   "+SocketClient.getClient().isConnected());
                if(!SocketClient.getClient().isConnected()) {
                    CCLog.e(TAG, "run: ConnectThread.......");
                    try {
                        SocketClientAddress socketClientAddress = SocketClient.getClient().getSocketClientAddress();

                        // Thread.interrupted clears the flag it reads, so a pending interrupt ends
                        // the thread here once and is not seen again.
                        if (Thread.interrupted()) { // Clears interrupted status!

                            return;
                        }
                        // Blocks for at most the address's connection timeout; a timeout or
                        // refusal is an exception handled by the catch below.
                        SocketClient.getClient().getRunningSocket().connect(
                                socketClientAddress.getInetSocketAddress(),
                                socketClientAddress.getConnectionTimeout());

                        // The read timeout reuses the connection timeout value.
                        SocketClient.getClient().getRunningSocket().setSoTimeout(socketClientAddress.getConnectionTimeout());
                        SocketClient.getClient().getRunningSocket().setKeepAlive(true);

                        if (Thread.interrupted()) { // Clears interrupted status!

                            return;
                        }

                        // State is set to Connected and the last-receive time is stamped with the
                        // connect moment before listeners are told through onConnected.
                        SocketClient.getClient().setState(SocketClientState.Connected, "ser");
                       SocketClient.getClient().setLastRecvMessageTime(System.currentTimeMillis());

                        SocketClient.getClient().onConnected(TAG+"  173");


                    } catch (Exception e) {

                        e.printStackTrace();
                        CCLog.e(TAG, "connect failed:  " + e.toString());
                        // Any failure in address lookup, connect or setup resets the client
                        // through disconnect so the next pass retries from scratch.
                        SocketClient.getClient().disconnect();

                    }
                }
                try {
                    // The 5 s pause runs whether or not a connect was attempted; an interrupt
                    // during it is caught and the loop goes on.
                    sleep(5000);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

    }

}
