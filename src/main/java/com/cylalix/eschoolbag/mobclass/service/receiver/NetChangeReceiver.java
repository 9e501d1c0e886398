/*
 * Listens for broadcasts and, whatever the action, reads the current Wi-Fi NetworkInfo from
 * ConnectivityManager, logs it, and tells the registered OnNetChangeListener whether Wi-Fi is
 * connected. onNetOn fires only for the CONNECTED state, and every other state fires onNetOff.
 * With no listener set, the receiver only logs.
 */
package com.cylalix.eschoolbag.mobclass.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 *<p>
 * 网络状态改变监听接收类
 *</p>
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        this.listener = listener;
    }

    private OnNetChangeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        Log.e("aaa", "onReceive..........");
        StringBuffer sb = new StringBuffer();
        //接收网络变化的广播
        sb.append("action:");
        sb.append(intent.getAction());
        Log.e("aaa", sb.toString());
        // The same buffer is reused for the next log line, so it is emptied first.
        sb.setLength(0);
        //获取联网管理对象
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络状态信息
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Devices without a Wi-Fi network type give null here, and then no listener call is made.
        if (wifiInfo == null) {
            return;
        }
        //NetworkInfo.State.CONNECTED表示连上
        NetworkInfo.State state = wifiInfo.getState();
        // States such as CONNECTING or DISCONNECTED count as not connected and lead to onNetOff.
        boolean isConnected = NetworkInfo.State.CONNECTED == state;
        sb.append("mNetChangeReceiver isConnected-")
                .append(isConnected)
                .append(",state-")
                .append(state)
                .append(",TypeName-")
                .append(wifiInfo.getTypeName());
        Log.e("aaa", sb.toString());
        sb.setLength(0);
        if (isConnected) {
            //wifi连通，通知监听者
            Log.i("aaa", "start..........");
            if (listener != null) {
                listener.onNetOn();
            }
        } else {
            //wifi断开，通知监听者
            Log.i("aaa", "exit..........");
            if (listener != null) {
                Log.i("aaa", "listener != null exit..........");
                listener.onNetOff();
            }
        }
    }

    /**
     * Callback pair driven by onReceive: one of the two runs for each received broadcast that
     * finds Wi-Fi info.
     */
    public interface OnNetChangeListener {
        void onNetOn();

        void onNetOff();
    }
}
