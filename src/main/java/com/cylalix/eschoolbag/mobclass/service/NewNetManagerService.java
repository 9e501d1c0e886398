/*
 * Runs as a started Android service that keeps a class heartbeat going and listens for network
 * changes. onCreate builds a ClassHeartBeatManager and starts its thread, then registers a
 * NetChangeReceiver for connectivity and Wi-Fi broadcasts with this service as its listener, whose
 * callbacks do nothing. onDestroy unregisters the receiver and stops the heartbeat thread. A
 * static isRunning flag tracks the life of the service.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.ClassHeartBeatManager;
import com.cylalix.eschoolbag.mobclass.service.receiver.NetChangeReceiver;
import com.cylalix.count.util.CCLog;

public class NewNetManagerService extends Service implements NetChangeReceiver.OnNetChangeListener {

    private final String TAG = "NewNetManagerService";


    /**
     * Set by startService and onCreate and cleared by onDestroy; stopService itself leaves it
     * alone.
     */
    private static boolean isRunning = false;

    NewNetManagerService netManagerService;


    private ClassHeartBeatManager classHeartBeatManager;

    private NetChangeReceiver mNetChangeReceiver;


    public static void startService(Context context){
        Intent i = new Intent(context, NewNetManagerService.class);
        context.startService(i);
        isRunning = true;
    }

    public static void  stopService(Context context){
        Log.e("NewNetManagerService","stopService");
        try{
            Intent i = new Intent(context, NewNetManagerService.class);
            context.stopService(i);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "onCreate");

        netManagerService = this;


        // The manager is built before startClassHeartBeat, whose null check would otherwise skip
        // starting it.
        classHeartBeatManager = new ClassHeartBeatManager(this);
        startClassHeartBeat();

        /**
         * 网络监听相关
         */
        mNetChangeReceiver = new NetChangeReceiver();
        mNetChangeReceiver.setOnNetChangeListener(this);

        CCLog.d("start NewNetManagerService...");

        // Listens for general connectivity changes plus Wi-Fi network-state and Wi-Fi on/off
        // changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络变化监听
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// wifi状态监听
        // Each registration must be undone in onDestroy, or the receiver stays bound to a
        // destroyed service.
        registerReceiver(mNetChangeReceiver, filter);

        NewNetManagerService.isRunning = true;

    }

    /**
     * Empty: network changes reach the service but trigger no action.
     */
    @Override
    public void onNetOn() {

    }

    @Override
    public void onNetOff() {

    }

    /**
     * destroy the service
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NewNetManagerService", "onDestroy");

        // The null check skips unregistering when onCreate never created the receiver.
        if (mNetChangeReceiver!=null){
            unregisterReceiver(mNetChangeReceiver);

        }

        // Ends the heartbeat thread, which would otherwise outlive the service.
        stopAllThread();

        NewNetManagerService.isRunning = false;


    }




    public void startClassHeartBeat(){
        Log.d(TAG, "startClassHeartBeat");
         if (classHeartBeatManager!=null){
            classHeartBeatManager.startThread();
         }
    }


    public void stopClassHeartBeat(){
        if (classHeartBeatManager!=null){
            classHeartBeatManager.stopThread();
        }
    }


    /**
     * 停止所有的线程
     */
    public void stopAllThread(){
        stopClassHeartBeat();//停止心跳

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Keeps the default start mode of Service; no intent extras are read.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


}
