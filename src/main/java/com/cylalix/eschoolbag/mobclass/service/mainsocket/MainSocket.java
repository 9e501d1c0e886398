/*
 * Wraps the shared SocketClient instance for the link to the control terminal. One lazily created
 * MainSocket chooses the server address from AppData, sets encryption, connects, and relays
 * SocketClient's connection, data and error events to a DataCallback registered on it. Sending,
 * state queries and the reconnect count all delegate straight to SocketClient.getClient().
 * release() and disconnect() clear the static instance, so the next getSocket() builds a fresh one
 * with no callback set.
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientAddress;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientState;
import com.cylalix.count.util.CCLog;

/**
 * Socket 与控制终端通信
 *
 */
public class
MainSocket {

    /**
     * Cleared to null by release() and disconnect() and recreated by getSocket(). A reference kept
     * from before still works, since its methods all go to SocketClient.getClient().
     */
    public static MainSocket mainSocket;
    private final String TAG = "MainSocket";
    /**
     * Checked for null inside each relay at event time, so it may be set before or after
     * startConnect.
     */
    public DataCallback dataCallback=null;

    public MainSocket() {
    }

    public void setDataCallback(DataCallback dataCallback)
    {
        this.dataCallback=dataCallback;
    }

    public boolean isConnected() {
        return SocketClient.getClient().isConnected();
    }


    public SocketClientState state() {
        return SocketClient.getClient().state;
    }

    /**
     * Synchronized so that two threads calling it at once cannot each create an instance.
     */
    public static synchronized MainSocket getSocket() {
        if (mainSocket == null) {
            mainSocket = new MainSocket();
        }
        return mainSocket;
    }

    public void setReconnectNum(int reconnectNum) {
        SocketClient.getClient().setReconnectCount(reconnectNum);
    }

    /*******************************************************************
     * 连接服务器
     ******************************************************************/

    public void startConnect() {
        // Chooses the target before connecting. With a connect type above 0 and a scanned code
        // present, it uses the forward server's ip and port. Otherwise the ip comes from the
        // scanned code, else the current class ip, else the current class's classIp when that is
        // empty, and the port is chosen by remoteControlObjetType.
        CCLog.d("开始连接控制移动讲台");

        String ip = "";
        int port = 0;

        //连接教室正向服务器
        if (AppData.getData().getConnectType() > 0 && AppData.getData().getScanCodeBean()!=null) {

            ip = AppData.getData().getScanCodeBean().getForwardsvrip();
            port = AppData.getData().getScanCodeBean().getForwardsvrport();
        } else {
            //连接内网服务器


            if(AppData.getData().getScanCodeBean()!=null){
                CCLog.e("MainSocket","SocketClientHandler    scancode "+AppData.getData().getScanCodeBean().toString());
                ip = AppData.getData().getScanCodeBean().getIp();
            }else {
                ip = AppData.getData().getCurrentClassIP();
                if (TextUtils.isEmpty(ip)) {
                    ip = AppData.getData().getCurrentClass().getClassIp();
                }
            }

            // Types 0 and 1 use the current class's remote-control command port and type 2 uses
            // AppData's own. Any other value leaves port at 0, which is passed to
            // SocketClientAddress as is.
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);

            //连接学生机
            if (remoteControlObjetType == 0 || remoteControlObjetType == 1) {
                port = AppData.getData().getCurrentClass().getRemoteControlCommandListenPort();
            }

            //连接电子黑板
            if (remoteControlObjetType == 2) {
                port = AppData.getData().getRemoteControlCommandListenPort();
                Log.i(TAG, "getRemoteControlCommandListenPort:" + port);
            }

        }

        Log.e(TAG, "ip:" + ip + "   port:" + port);
        Log.e(TAG, "" + AppData.getData().getCurrentClass());
        // The encryption mode is decided from the current class in both the forward and
        // inner-network cases, and is set on the client before connect() is called.
        boolean encrypt = SocketUtils.isAppDESVersion(AppData.getData().getCurrentClass());
        Log.e(TAG, "isEncrypt:" + encrypt);
        SocketClient.getClient().setEncrypt(encrypt);


        SocketClient.getClient().setSocketClientAddress(new SocketClientAddress(ip, port, 10000));
        SocketClient.getClient().connect();
        // The relay is registered after connect() has been called. Each method forwards to
        // dataCallback only when one is set, and onConnected passes a fixed tag string.
        SocketClient.getClient().setDataCallback(new SocketClient.DataCallback() {
            @Override
            public void onConnected() {
                Log.d(TAG, "onConnected..................");
                if(dataCallback!=null)
                {
                    dataCallback.onConnected("MainSocket 94");
                }

            }

            @Override
            public void onListenerBack(String dataStr) {
                Log.d(TAG, "onListenerBack..................");
                if(dataCallback!=null)
                {
                    dataCallback.onListenerBack(dataStr);
                }
            }

            @Override
            public void onError(String dataStr) {
                Log.e(TAG, "onError.................." + dataStr);
                if(dataCallback!=null)
                {
                    dataCallback.onError(dataStr);
                }
            }
        });
    }

    /**
     * Logs and releases CCLog, then disconnects on the calling thread and clears the static
     * instance. CCLog failures are caught, so the disconnect still runs.
     */
    public void release() {

        try {
            CCLog.d("结束控制移动讲台");
            CCLog.d("**********************************");
            CCLog.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SocketClient.getClient().disconnect(true);
        mainSocket = null;
    }

    //在单独线程中断开socket
    public void disconnect() {
        // Unlike release(), the disconnect runs on the thread returned by getDisConnectThread()
        // and CCLog is not released. If starting that thread throws, the exception is printed and
        // the static instance is left in place.
        try {
            CCLog.d("结束控制移动讲台");
            CCLog.d("**********************************");
            SocketClient.getClient().getDisConnectThread().start();

            mainSocket = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean sendData(byte[] data) {

        return SocketClient.getClient().sendCommand(data);
    }

    public boolean sendDataSynchronous(int cmd, byte[] data) {

        return SocketClient.getClient().sendData_Synchronous(cmd, data, " mainsocket 132");
    }




    /**
     * True only when the application info exists and its flags have the FLAG_DEBUGGABLE bit set;
     * the & isolates that one bit.
     */
    public boolean isDebug(Context context) {
        return (context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }


    public interface DataCallback{

        void onConnected(String tag);

        void onListenerBack(String dataStr);

        void onError(String dataStr);
    }

}
