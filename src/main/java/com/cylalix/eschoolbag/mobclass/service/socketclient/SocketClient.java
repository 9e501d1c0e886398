/*
 * Keeps one shared TCP connection from this device to a classroom peer and runs it in one of two
 * framings, chosen by AppData's connect type. Type 0 sends 4-byte length-prefixed text,
 * DES-encrypted when required. Type 1 wraps protobuf forward messages in a binary header and talks
 * to a relay room. connect and the retry path start ConnectThread; its success reposts onConnected
 * to the main looper, which starts ReceiveThread and a two-second heartbeat timer. Send failures,
 * idle timeouts and read errors lead to reconnect or disconnect, and DisconnectThread tears
 * everything down, then either retries or settles in Disconnected. changeModel switches mode and
 * arms MainSocket callbacks that feed mHandler, which turns message codes into EventReconnect
 * events.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.cylalix.count.Count;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConnectStatus;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventOffline;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventReconnect;
import com.cylalix.eschoolbag.mobclass.model.protobuf.Mobiledesk;
import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.mobclass.service.MessagePacket;
import com.cylalix.eschoolbag.mobclass.service.NetManagerService;
import com.cylalix.eschoolbag.mobclass.service.NumberByteUtil;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.SocketUtils;
import com.cylalix.eschoolbag.mobclass.service.model.ScanRevData;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DateUtil;
import com.cylalix.eschoolbag.mobclass.util.Gzip;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton through getClient, so the socket, worker threads, retry
 * counters and room identifiers below are shared by every caller.
 */
public class SocketClient {

    private String TAG = "SocketClient";
    private static SocketClient client;

    /**
     * Static frame counter for type-1 frames. getClient seeds it once with a random value from 0
     * to 9999, and each sender pre-increments it, so a seed of 42 gives the first frame id 43.
     */
    private static int msgId;
    /**
     * Reused buffer for each 28-byte type-1 header read by ReceiveThread and overwritten on every
     * frame. Byte 9 holds the command, bytes 4 to 7 the message id and bytes 24 to 27 the body
     * length.
     */
    private static byte[] protocolHeader = new byte[28];
    /**
     * Scratch copy of header bytes 24 to 27, decoded into the body length of the current type-1
     * frame.
     */
    private static byte[] bodyLen = new byte[4];
    /**
     * Compared by identity in the isXxx checks. setState is the path that also posts the matching
     * EventBus events.
     */
    public SocketClientState state;
    /**
     * Read by ConnectThread for host, port and timeout, so it has to be set before connect. The
     * failure report also reads it.
     */
    private SocketClientAddress socketClientAddress;

    /**
     * Created lazily by getRunningSocket and set back to null after each close, so the next
     * connect gets a fresh Socket. A closed Java Socket cannot be connected again.
     */
    private Socket runningSocket;
    /**
     * Created lazily and dropped in onConnected, DisconnectThread and stopComm, so each attempt
     * can get a new Thread. A Thread can be started only once.
     */
    private ConnectThread connectThread;
    private DisconnectThread disConnectThread;
    private ReceiveThread receiveThread;
    /**
     * Unlike the worker threads, the timer is only cancelled on teardown and never dropped;
     * onConnected restarts the same CountDownTimer instance.
     */
    private HeartBeatThread heartBeat;

    private DataCallback dataCallback = null;

    private FileUploadCallback fileUploadCallback = null;
    private MarkCallback markCallback = null;
    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
    public void setFileUploadCallback(FileUploadCallback fileUploadCallback) {
        this.fileUploadCallback = fileUploadCallback;
    }
    public void setMarkCallback(MarkCallback markCallback) {
        this.markCallback = markCallback;
    }
    /**
     * When true, or when the remote control object type is 2, LAN command payloads are
     * DES-encrypted in sendCommand and received frames are decrypted in handlerResult.
     */
    private boolean isEncrypt = true;
    /**
     * Stays at -1 until the first connect, which keeps ReceiveThread's 20-second idle check off.
     * It is refreshed on connect, on every received frame and after each successful
     * sendDataAsynchronous.
     */
    private long lastRecvMessageTime = -1;

    /**
     * Retry budget used by DisconnectThread: with 3, retries run while reconnectNum is 1, 2 or 3,
     * and the fourth consecutive failure gives up. ConnectThread resets reconnectNum to 0 on
     * success.
     */
    private int reconnectCount = 3; // 网络重连次数
    private int reconnectNum = 0;

    /**
     * onTink checks sendFailedNum against this before incrementing it. With 5, failed heartbeats
     * one to six only count, and the seventh in a row calls reconnect. Any successful send resets
     * the count to 0.
     */
    private int sendFailedCount = 5;
    private int sendFailedNum=0;
    /**
     * Holds the time field of the most recent type-1 heartbeat reply, taken in handlerResult case
     * 10.
     */
    public long  lastHeartbeatTime=0;
    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance. msgId is
     * seeded only when that instance is created.
     */
    public static synchronized SocketClient getClient() {
        if (client == null) {
            client = new SocketClient();
            Random r = new Random();
            msgId = r.nextInt(10000);
        }
        return client;
    }
    /**
     * 建立连接
     */
    public void connect() {
        CCLog.d(TAG, "connect: start");
        // Ignores repeated calls while a connection exists or is in progress. Setting Connecting
        // before the thread starts makes a second call return here.
        if (isConnected() || isConnecting())
            return;
        setState(SocketClientState.Connecting,"154");
        try {
            getConnectThread().start();
            NetManagerService.startService(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            CCLog.d(e.toString());
        }
    }

    private boolean forceDisconnect;

    /**
     * 断开连接
     */
    public void disconnect(boolean... params) {
        if (isDisconnected()) {
            return;
        }
        try {
            // forceDisconnect is rewritten on every call, so a later disconnect without arguments
            // clears an earlier forced flag.
            if (params != null && params.length > 0 && params[0]) {
                // after user tap some button the connection need to disonnect but do no need to
                // reconnect
                forceDisconnect = params[0];
            } else {
                forceDisconnect = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d(TAG, "disconnect>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" +
                    ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + forceDisconnect);
            getDisConnectThread().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the state Reconnecting before calling disconnect, so DisconnectThread ends in its
     * retry branch instead of settling in Disconnected. The check makes overlapping calls wait for
     * the retry already under way.
     */
    private void reconnect(String src) {
        Log.d(TAG, "reconnect: start>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + src);
        if (isReconnecting())
            return;
        setState(SocketClientState.Reconnecting,"160 "+src);
        disconnect();
    }

    public boolean isConnected() {
        return state == SocketClientState.Connected;
    }

    public boolean isDisconnected() {
        return state == SocketClientState.Disconnected;
    }

    public boolean isConnecting() {
        return state == SocketClientState.Connecting;
    }

    public boolean isReconnecting() {
        return state == SocketClientState.Reconnecting;
    }

    public SocketClientState getState() {
        return state;
    }

    /**
     * Any state other than Connected, including Connecting and Reconnecting, posts EventOffline
     * and a false EventConnectStatus. Connected posts only a true EventConnectStatus. src is used
     * only in the log line.
     */
    public void setState(SocketClientState status,String src) {
        Log.d(TAG, "setState: " + status+"   dsp:"+src);

        this.state = status;
        if (status == SocketClientState.Connected) {
            EventBus.getDefault().post(new EventConnectStatus(true));
        } else {
            EventBus.getDefault().post(new EventOffline(true));
            EventBus.getDefault().post(new EventConnectStatus(false));
        }
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public SocketClientAddress getSocketClientAddress() {
        return this.socketClientAddress;
    }

    public void setSocketClientAddress(SocketClientAddress socketClientAddress) {
        this.socketClientAddress = socketClientAddress;
    }

    /**
     * Never returns null: after a teardown has cleared the field, the next call hands back a new,
     * unconnected Socket.
     */
    public Socket getRunningSocket() {
        if (this.runningSocket == null) {
            this.runningSocket = new Socket();
        }
        return this.runningSocket;
    }

    public void setRunningSocket(Socket socket) {
        this.runningSocket = socket;
    }

    public ConnectThread getConnectThread() {
        if (connectThread == null) {
            connectThread = new ConnectThread();
            CCLog.d("connectThread is null");
        } else {
            CCLog.d("connectThread is not null , isAlive=" + connectThread.isAlive());
        }
        return connectThread;
    }

    public void setConnectThread(ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    public DisconnectThread getDisConnectThread() {
        if (disConnectThread == null) {
            disConnectThread = new DisconnectThread();
        }
        return this.disConnectThread;
    }

    public void setDisConnectThread(DisconnectThread disConnectThread) {
        this.disConnectThread = disConnectThread;
    }

    public ReceiveThread getReceiveThread() {
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
        }
        return this.receiveThread;
    }

    public void setReceiveThread(ReceiveThread receiveThread) {
        this.receiveThread = receiveThread;
    }

    /**
     * Duration Long.MAX_VALUE with a 2000 ms interval means onTick, and so onTink, fires every two
     * seconds for as long as the timer is not cancelled.
     */
    public HeartBeatThread getHeartBeat() {
        if (heartBeat == null) {
            heartBeat = new HeartBeatThread(Long.MAX_VALUE, 2000);
        }
        return heartBeat;
    }

    public void setHeartBeat(HeartBeatThread heartBeat) {
        this.heartBeat = heartBeat;
    }

    /**
     * Can be called from ConnectThread or from mHandler. Off the main thread it reposts itself to
     * the main looper and returns, so the heartbeat timer is created and started there and its
     * ticks run on the main thread.
     */
    public void onConnected(String src) {
        Log.d(TAG, "onConnected  setOnWanConnectThreadListener....................src:" + src);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.d(TAG, "onConnected...................." + Looper.myLooper());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onConnected(TAG + "  334");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "onConnected: " + e.toString());
                    }

                }
            });

            return;
        }

        // In type-1 mode the caller's callback is told before the state changes. In type 0 the
        // client-type packet below goes through sendData, which refuses to send until the state is
        // Connected, so setState has to come first.
        if (dataCallback != null && AppData.getData().getConnectType() == 1) {
            Log.d(TAG, "setOnWanConnectThreadListener onConnected>>>> ");
            dataCallback.onConnected();
        }
        setState(SocketClientState.Connected, "309");
        // 提交客户端类型
        if (AppData.getData().getConnectType() == 0)
            this.sendData(SocketClientPacket.getPacketConnect());

        // getReceiveThread and getHeartBeat return fresh instances after a teardown. An exception
        // here is logged only, leaving the state Connected.
        try {
            getReceiveThread().start();
            getHeartBeat().start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "onConnected 2: "+e.toString());
        }

        // 记住上次连接
        Gson gson = new Gson();

        String classSuperBean = gson.toJson(AppData.getData().getCurrentClass());
        // Over WAN the class only comes with the room's answer, after this; the JSON above is "null" then.
        Log.d(TAG, "onConnected setip...................."+classSuperBean);
        // lastscanCodeBean is cleared on every connect and refilled only in type-1 mode below, so
        // after a LAN connect it stays empty.
        PreferencesUtil.setStringData(AppContext.getContext(), "classSuperBean", classSuperBean);
        PreferencesUtil.setStringData(AppContext.getContext(), "lastconnected", DateUtil.getCurDateString());
        PreferencesUtil.setStringData(AppContext.getContext(), "lastscanCodeBean", "");

        Log.d(TAG, "save classSuperBean..........."+classSuperBean);

        if (AppData.getData().getConnectType() == 1){
            String scanCodeBean = gson.toJson(AppData.getData().getScanCodeBean());
            PreferencesUtil.setStringData(AppContext.getContext(), "lastscanCodeBean", scanCodeBean);
        }

        // The connect thread has finished its job. Dropping the reference lets the next connect or
        // retry create a new thread.
        if(connectThread != null){
            try {
                connectThread.interrupt();
            }catch(Exception e){
                e.printStackTrace();
            }
           setConnectThread(null);
        }
    }

     /**
      * Unless the teardown was forced, schedules message 0 (connect failed) 500 ms later. Pending
      * 0 messages are removed first, so a burst of failures produces one event.
      */
     private void onDisconnected() {
        CCLog.d(TAG, "onDisconnected: ");
        if(!forceDisconnect){
            Message msg2 = new Message();
            msg2.what = 0;
            mHandler.removeMessages(0);
            mHandler.sendMessageDelayed(msg2, 500);
        }
    }
    private void onConnecting() {
        CCLog.d(TAG, "onConnecting: ");
        //    do nothing
    }
    /**
     * Called by DisconnectThread while the state is still Reconnecting. It announces the retry,
     * then starts a new ConnectThread, since DisconnectThread has already dropped the old one.
     */
    private void onReconnecting() {
        CCLog.d(TAG, "onReconnecting: start");
        EventBus.getDefault().post(new EventReconnect().reconnect());
        try {
            getConnectThread().start();
            NetManagerService.startService(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            CCLog.d(e.toString());
        }
    }
    /**
     * Runs on each two-second heartbeat tick. Type 1 sends a command-10 heartbeat through
     * sendData_Synchronous, which reports success without sending if another command went out in
     * the last 3000 ms. Type 0 sends the heartbeat packet through sendData.
     */
    private void onTink() {
        Log.d(TAG, "onTink: start"+" sendFailedNum:"+sendFailedNum+"  ((System.currentTimeMillis() - getLastRecvMessageTime()):"+(System.currentTimeMillis() - getLastRecvMessageTime()));
        boolean result=false;
        if(AppData.getData().getConnectType() == 1){
            Mobiledesk.TYSCForwardSvr_HeartBeat.Builder builder = Mobiledesk.TYSCForwardSvr_HeartBeat.newBuilder();
            builder.setTime(System.currentTimeMillis());
            result =  sendData_Synchronous( 10,builder.build().toByteArray(),"  socketclient ontink 389");
        }else{
            result =  sendData(SocketClientPacket.getPacketHeartBeat());
        }

        // The check comes before the increment, so reconnect fires on the seventh straight
        // failure. The counter keeps rising until a success resets it.
        if (!result) {
            if (sendFailedNum> sendFailedCount) {
                reconnect("398");
            }
            sendFailedNum++;
        } else {
            // A send that succeeds while nothing has arrived for over three seconds sets showTips
            // and posts a reconnect event; this does not apply to remote control object type 2.
            // ConnectThread clears showTips on the next successful connect.
            if( (System.currentTimeMillis() - getLastRecvMessageTime()>3000) && AppData.getData().getRemoteControlObjetType()!=2 ){
                showTips=true;
                EventBus.getDefault().post( new EventReconnect().reconnect());
            }
            sendFailedNum = 0;
        }
    }
    boolean showTips = false;

    /**
     * Handles a LAN frame body. It decrypts when encryption is on or the object type is 2, decodes
     * UTF-8 and hands the text to SocketClientHandler. A frame that fails to decrypt or decode is
     * logged and dropped.
     */
    private void handlerResult(byte[] data) {
        try {
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            String result;
            if (isEncrypt() || remoteControlObjetType==2) {
                byte[] res = DES.decrypt(data, "whtyjykj", "hdktydjt");
                result = new String(res, "utf-8");
            } else {
                result = new String(data, "utf-8");
            }
            Log.d(TAG, "result: " + result);
            SocketClientHandler.handlerResult(result);
        } catch (Exception e) {
            CCLog.d(TAG, "handlerResult: " + e.toString());
        }
    }

    /**
     * 发送命令
     *
     * @param data
     * @return true：发送成功；false：发送出错
     */
    public synchronized boolean sendCommand(byte[] data) {

        try {
            Log.d(TAG, "sendCommand  data : " + new String(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (AppData.getData().getConnectType() == 1) {
            try {
                Mobiledesk.TYSCUplinkForwardData.Builder builder = Mobiledesk.TYSCUplinkForwardData.newBuilder();
                builder.setFromMemberID(AudienceID);
                List<String> list = new ArrayList<>();
                list.add(AnchorID);
                builder.addAllToMemberIDs(list);
                builder.setCommand(1);
                builder.setSubCommand(0);
                builder.setIsCompress(false);
                builder.setForwardData(ByteString.copyFrom(data));
                return sendData_Synchronous( 8,builder.build().toByteArray(),"  socketclinet 460");
            } catch (Exception e) {
                e.printStackTrace();
                InterfaceException.getInstance().customizeExceptionReport("Mobiledesk>>> " + StackMsgUtil.getStackMsg(e));
            }
        }

        // LAN framing writes a 4-byte length first, then the payload, as two separate sendData
        // calls. The length counts the encrypted size when encryption applies. The return value
        // reflects only the payload write.
        int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
        if (isEncrypt() || remoteControlObjetType==2) {
            byte[] crypto = DES.desCrypto(data, "whtyjykj", "hdktydjt");
            sendData(NetUtil.int2byteArray_spin(crypto.length));
            return sendData(crypto);
        } else {
            sendData(NetUtil.int2byteArray_spin(data.length));
            return sendData(data);
        }
    }

    /**
     * 发送数据
     *
     * @param data
     * @return true：发送成功；false：发送出错
     */
    private synchronized boolean sendData(byte[] data) {
        if (data == null || !isConnected()) {
            return false;
        }

        if (AppData.getData().getConnectType() == 1) {
            Mobiledesk.TYSCUplinkForwardData.Builder builder = Mobiledesk.TYSCUplinkForwardData.newBuilder();
            builder.setFromMemberID(AudienceID);
            List<String> list = new ArrayList<>();
            list.add(AnchorID);
            builder.addAllToMemberIDs(list);
            builder.setCommand(1);
            builder.setSubCommand(0);
            builder.setIsCompress(false);
            builder.setForwardData(ByteString.copyFrom(data));

            return sendData_Synchronous( 8,builder.build().toByteArray(),"  socketclient 508");
        }

        try {
            CCLog.d(TAG, "sendData: " + new String(data, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CCLog.d(TAG, "sendData ### data2Hex: " + bytesToHexString(data));
            // Writes the bytes as given with no framing; sendCommand adds the length prefix. A
            // successful write posts the string event "reset".
            getRunningSocket().getOutputStream().write(data);
            getRunningSocket().getOutputStream().flush();
            CCLog.d(TAG, "sendData: write & flush");
            EventBus.getDefault().post( "reset");
            return true;
        } catch (SocketException se) {
            CCLog.d(TAG, "SocketException sendData: normal " + se.toString());
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData SocketException " + se.toString());
            try {
                CCLog.d(TAG, "SocketException  reconnect................ ");
                reconnect("530");
            } catch (Exception e) {
                CCLog.d(TAG, "Exception  reconnect: " + se.toString());
            }
        } catch (Exception e) {
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData Exception " + e.toString());
            CCLog.d(TAG, "Exception sendData: " + e.toString());
        } finally {
            try {
                CCLog.d(TAG, "sendData: data : finally    " + new String(data, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                CCLog.d(TAG, "sendData: " + e.toString());
            }
        }
        return false;
    }

    /**
     * Builds a frame of MessagePacket header plus body, with a new msgId, and writes it without
     * checking the connection state. Command 10 is dropped if any other command was sent within
     * 3000 ms. Every other command stamps lastSendDataTime.
     */
    public synchronized void sendDataAsynchronous(int commandInt,byte[] cmdData) {
        if (cmdData == null) {
            return;
        }
        if(commandInt ==10) {
            long delt = System.currentTimeMillis() - lastSendDataTime;
            if (delt<3000) {
                return;
            }
        }else{
            lastSendDataTime = System.currentTimeMillis();
        }

        // The frame is cmdHeader.length plus cmdData.length bytes. For example, a 16-byte header
        // and a 50-byte body give a 66-byte write.
        byte[] cmdHeader = MessagePacket.getProtocolHeader(++msgId, (byte) commandInt, cmdData.length);
        byte[] cmd = new byte[cmdHeader.length + cmdData.length];
        System.arraycopy(cmdHeader, 0, cmd, 0, cmdHeader.length);
        System.arraycopy(cmdData, 0, cmd, cmdHeader.length, cmdData.length);
        try {
            Log.d(TAG, "sendDataAsynchronous cmd:" + commandInt+ " sendDataAsynchronous  msgId : "+msgId);
            getRunningSocket().getOutputStream().write(cmd);
            getRunningSocket().getOutputStream().flush();
            Log.d(TAG, commandInt +" sendDataAsynchronous: write & flush >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  msgid "+msgId);
            // A successful send also counts as activity for ReceiveThread's 20-second idle check.
            // Failures are only reported and start no reconnect.
            setLastRecvMessageTime(System.currentTimeMillis());
            EventBus.getDefault().post("reset");
            return ;
        } catch (SocketException se) {
            Log.d(TAG, "SocketException sendDataAsynchronous: " + se.toString());
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData SocketException " + se.toString());
        } catch (Exception e) {
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData Exception " + e.toString());
            Log.d(TAG, "Exception sendDataAsynchronous: " + e.toString());
        } finally {
            try {
                Log.d(TAG, commandInt+"  sendDataAsynchronous: data : finally  " + new String(cmdData, "utf-8"));
            } catch (Exception e) {
                Log.d(TAG, "sendDataAsynchronous: " + e.toString());
            }
        }
        return ;
    }

    /**
     * Wraps the data as a forward from AudienceID to AnchorID with the caller's command and
     * subcommand. It then hands the result to sendDataAsynchronous as frame command 8.
     */
    public void  sendAsyncData(byte[] data,int command, int subcommand){
        Mobiledesk.TYSCUplinkForwardData.Builder builder = Mobiledesk.TYSCUplinkForwardData.newBuilder();
        builder.setFromMemberID(AudienceID);
        List<String> list = new ArrayList<>();
        list.add(AnchorID);
        builder.addAllToMemberIDs(list);
        builder.setCommand(command);
        builder.setSubCommand(subcommand);
        builder.setIsCompress(false);
        builder.setForwardData(ByteString.copyFrom(data));
        Log.d(TAG, "sendAsyncData data.length:"+builder.build().toByteArray().length +"   command:"+command+"  subcommand:"+subcommand);
        Log.d(TAG, "sendAsyncData data "+builder.toString());


        sendDataAsynchronous( 8,builder.build().toByteArray());
    }

    /**
     * Same framing and heartbeat throttle as sendDataAsynchronous, but it reports the outcome. A
     * throttled heartbeat returns true before the null check, so onTink counts it as a success.
     * Write failures return false and start no reconnect.
     */
    public boolean sendData_Synchronous(int commandInt,byte[] cmdData,String src) {

        if(commandInt ==10) {
            long delt = System.currentTimeMillis() - lastSendDataTime;
            if (delt<3000) {
                return true;
            }
        }else{
            lastSendDataTime = System.currentTimeMillis();
        }

        if (cmdData == null) {
            return false;
        }

        byte[] cmdHeader = MessagePacket.getProtocolHeader(++msgId, (byte) commandInt, cmdData.length);
        byte[] cmd = new byte[cmdHeader.length + cmdData.length];
        System.arraycopy(cmdHeader, 0, cmd, 0, cmdHeader.length);
        System.arraycopy(cmdData, 0, cmd, cmdHeader.length, cmdData.length);
        try {
            Log.d(TAG, "sendData_Synchronous  cmd:"+commandInt+ "  sendData data src: " + src + "   length  data size "+cmdData.length+"    cmdData size "+cmd.length+"   msgId:"+msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getRunningSocket().getOutputStream().write(cmd);
            getRunningSocket().getOutputStream().flush();
            Log.i(TAG, commandInt +" sendData: write & flush msgid "+ msgId);
            EventBus.getDefault().post( "reset");
            return true;
        } catch (SocketException se) {
            Log.d(TAG, "SocketException sendData: " + se.toString());
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData SocketException " + se.toString());
        } catch (Exception e) {
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData Exception " + e.toString());
            Log.d(TAG, "Exception sendData: " + e.toString());
        } finally {
            try {
                Log.d(TAG, commandInt+"  sendData: data : finally  " + new String(cmdData, "utf-8"));
            } catch (Exception e) {
                Log.d(TAG, "sendData: " + e.toString());
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty array. Otherwise each byte becomes two lowercase hex
     * digits: {0x0A, (byte) 0xFF} gives "0aff". The 0xFF mask keeps -1 from becoming "ffffffff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public long getLastRecvMessageTime() {
        return lastRecvMessageTime;
    }

    public void setLastRecvMessageTime(long lastRecvMessageTime) {
        this.lastRecvMessageTime = lastRecvMessageTime;
    }


    public int getReconnectCount() {
        return reconnectCount;
    }

    public void setReconnectCount(int reconnectCount) {
        this.reconnectCount = reconnectCount;
    }
    /**
     * onConnected is called only in type-1 mode from onConnected. onError comes from a failed
     * ConnectThread and from mHandler message 4. onListenerBack receives type-1 command 0 payloads
     * and command 3 subcommand 5 payloads.
     */
    public interface DataCallback {
        void onConnected();
        void onError(String msg);
        void onListenerBack(String msg);

    }
    /**
     * For type-1 commands 2 and 3, subcommands 1 and 3 deliver the payload as UTF-8 text through
     * onFileBack, and subcommand 2 delivers the raw bytes through onFileDataBack.
     */
    public interface FileUploadCallback {
        void onFileDataBack(byte[] msg);
        void onFileBack(String msg);

    }

    public interface MarkCallback {
        void onMarkBack(String msg);

    }

    /**
     * Tears down in a fixed order: connect thread, then the socket's streams and the socket
     * itself, then the receive thread and the heartbeat timer. Only after that does it decide
     * between a retry and a final Disconnected state.
     */
    public class DisconnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            CCLog.d(TAG, "run: DisconnectThread ");
            if(connectThread!=null){
                try {
                    connectThread.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception from stopping the thread is caught. The reference is dropped
                // either way, so a retry starts a new thread.
                setConnectThread(null);
            }
            // If the field was already null, getRunningSocket makes a new unclosed socket, so this
            // branch closes that one too. Closing the socket makes a blocked read in ReceiveThread
            // fail.
            if (!getRunningSocket().isClosed() || isConnecting()) {

                try {
                    getRunningSocket().getOutputStream().close();
                    getRunningSocket().getInputStream().close();
                } catch (IOException e) {
                    // the socket itself is closed below
                } finally {
                    try {
                        CCLog.d(TAG, "run: DisconnectThread close");
                        getRunningSocket().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setRunningSocket(null);
                }
            }

            // ReceiveThread's loop checks Thread.interrupted and the state on each pass, so the
            // interrupt ends it at its next check.
            if (receiveThread != null) {
                getReceiveThread().interrupt();
                setReceiveThread(null);
            }
            if ( heartBeat != null ){
                heartBeat.cancel();
            }



            // Cleared before the branch below, so a reconnect triggered by the new attempt can
            // start another DisconnectThread.
            setDisConnectThread(null);
            if (isReconnecting()) {
                // Counts attempts across consecutive failures. With reconnectCount 3, attempts 1
                // to 3 retry, and the fourth stops the service, sets Disconnected and lets
                // onDisconnected report the failure.
                reconnectNum++;
                if (reconnectNum <= reconnectCount*1) {
                    onReconnecting();
                } else {
                    NetManagerService.stopService(AppContext.getContext());
                    setState(SocketClientState.Disconnected,"849");
                    onDisconnected();
                }
            } else {
                NetManagerService.stopService(AppContext.getContext());
                setState(SocketClientState.Disconnected,"734");
                onDisconnected();
            }
        }
    }
    /**
     * Polls the socket while the state is Connected. Each pass first applies the 20-second idle
     * rule for remote control object types up to 1, then reads one whole frame if bytes are
     * waiting.
     */
    private class ReceiveThread extends Thread {

        public ReceiveThread() {
            super();
        }

        @Override
        public void run() {
            super.run();
            CCLog.d(TAG, "run: ReceiveThread");
            try {
                while (isConnected() && !Thread.interrupted()) {
                    try {
                        if(AppData.getData().getRemoteControlObjetType() <= 1 && getLastRecvMessageTime()>0 && (System.currentTimeMillis() - getLastRecvMessageTime() > 20*1000L) ){
                            CCLog.d(TAG, "too long time has not receive message, will be reconnect");
                            reconnect("752");
                            return;
                        }
                        InputStream is = getRunningSocket().getInputStream();
                        // available() does not block, so the loop returns to its top when nothing
                        // is waiting and rechecks the idle timeout and the interrupt flag.
                        if (is.available() == 0) continue;

                        if(AppData.getData().getConnectType() == 1){

                            // Type-1 frame: readFully waits for all 28 header bytes, then the body
                            // length from bytes 24 to 27 drives chunked reads. For 20000 bytes,
                            // reads ask for at most 8192, 8192 and 3616 bytes, and any short read
                            // simply loops again.
                            int len = 0;
                            if (is != null) {
                                new DataInputStream(is).readFully(protocolHeader);
                                Log.i(TAG, "protocolHeader[" + 9 + "] is " + protocolHeader[9]);
                                System.arraycopy(protocolHeader, 24, bodyLen, 0, 4);
                                len = NumberByteUtil.bytes2Int(bodyLen);
                            }
                            // A header that announces no body is consumed without being
                            // dispatched.
                            if (len > 0) {
                                Log.i(TAG, "len..." + len);
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                int curLen = 0;
                                while (curLen < len) {
                                    int tmpLen = len - curLen;
                                    byte[] bodyBytes = tmpLen > 1024 * 8 ? new byte[1024 * 8] : new byte[tmpLen];
                                    int readLen = is.read(bodyBytes);
                                    if (readLen != -1) {
                                        outputStream.write(bodyBytes, 0, readLen);
                                        curLen += readLen;
                                    } else {
                                        throw new IOException("end of stream");
                                    }
                                }
                                outputStream.close();
                                byte[] result = outputStream.toByteArray();
                                // The two-argument handler stamps lastRecvMessageTime itself and
                                // dispatches on the command byte.
                                handlerResult(protocolHeader,result);
                                continue;
                        } else {
                            continue;
                        }
                        }


                        // LAN frame: a 4-byte length decoded by SocketUtils.toInt, then that many
                        // body bytes, read in chunks of at most 8192.
                        int _length = 0;
                        byte[] lengthBytes = new byte[4];
                        if (is != null) {
                            new DataInputStream(is).readFully(lengthBytes);
                            _length = SocketUtils.toInt(lengthBytes);
                        }
                        if (_length > 0) {
                            int currLength = 0;
                            int readLength = 0;
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            while (currLength < _length) {
                                int tmpLength = _length - currLength;
                                byte[] tmpBytes = tmpLength > 1024 * 8 ? new byte[1024 * 8] : new byte[tmpLength];
                                readLength = is.read(tmpBytes);
                                if (readLength != -1) {
                                    outputStream.write(tmpBytes, 0, readLength);
                                    currLength += readLength;
                                } else {
                                    throw new IOException("end of stream");
                                }
                            }
                            outputStream.close();
                            byte[] recvByte = outputStream.toByteArray();
                            // Stamped before handling, so even a frame that fails to decrypt keeps
                            // the 20-second idle check from firing.
                            setLastRecvMessageTime(System.currentTimeMillis());
                            handlerResult(recvByte);
                        }
                    } catch (Exception e) {
                        // Exceptions that are not rethrown below, such as a parse failure, are
                        // logged and the loop goes on to its next pass.
                        CCLog.d(TAG, "recv eorr  ..." + e.toString());
                        // Only a drop of the live socket ends the loop, not one that stopComm or disconnect closed.
                        if (e instanceof IOException && isConnected() && getRunningSocket().isConnected() && !getRunningSocket().isClosed()) {
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
                // A rethrown read failure ends the loop and calls an unforced disconnect. Unless a
                // retry is under way, that ends in Disconnected and, 500 ms later, the
                // connect-failed event.
                disconnect();
                CCLog.d(TAG, "recv eorr  ..." + e.toString());
            }
        }
    }
    /**
     * Starts at construction time, so type-1 heartbeats in the client's first three seconds are
     * suppressed. Only sends of commands other than 10 update it.
     */
    private long lastSendDataTime=System.currentTimeMillis();
    /**
     * Connects with the address's timeout, then applies the same value as the read timeout,
     * enables keep-alive and asks for 256 KB buffers. The interrupt checks let stopComm or
     * onConnected stop an attempt before it changes any state.
     */
    private class ConnectThread extends Thread {

        @Override
        public void run() {
            super.run();
            CCLog.d(TAG, "run: ConnectThread");
            try {
                Log.d(TAG, "ConnectThread ....................");
                SocketClientAddress sca = getSocketClientAddress();
                Log.d(TAG, "ConnectThread ....................1");
                InetSocketAddress isa = sca.getInetSocketAddress();
                Log.d(TAG, "ConnectThread a:" + isa.getHostName() + " " + isa.getPort());
                if (Thread.interrupted()) {
                    return;
                }
                if (isReconnecting()) {
                    Log.d(TAG, "ConnectThread b:" + isa.getHostName() + " : " + isa.getPort());
                    getRunningSocket().connect(isa, sca.getConnectionTimeout());
                } else {
                    Log.d(TAG, "ConnectThread C:>>>>>>>>>>>>>>>>>>>>>>>" + sca.getInetSocketAddress().getHostName() + " : " + sca.getInetSocketAddress().getPort());
                    getRunningSocket().connect(isa, sca.getConnectionTimeout());
                }
                // With SO_TIMEOUT set, a read that blocks longer than this throws
                // SocketTimeoutException, which is an IOException, in ReceiveThread.
                getRunningSocket().setSoTimeout(sca.getConnectionTimeout());
                getRunningSocket().setKeepAlive(true);

                getRunningSocket().setSendBufferSize(256 * 1024);
                getRunningSocket().setReceiveBufferSize(256 * 1024);
                if (Thread.interrupted()) {
                    return;
                }
                // Success resets the retry budget and stamps the receive time, so the 20-second
                // idle window starts from the connect. A pending showTips is cleared with a
                // "reset" event.
                setState(SocketClientState.Connected,"650");
                reconnectNum = 0;
                setLastRecvMessageTime(System.currentTimeMillis());
                if (showTips){
                    showTips=false;
                    EventBus.getDefault().post( "reset");
                }
                onConnected(TAG + " 779");
                Log.d(TAG, "ConnectThread onConnected>>>>>>>>>>>>>>>>>>>>>>");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "eee:"+e.toString());
                CCLog.d("connect failed");
                disconnect();
                try {
                    if(dataCallback != null){
                        dataCallback.onError(AppContext.getContext().getString(R.string.scanqrcode_connect_failed_check_wifi));
                    }

                    sleep(200);
                    InterfaceException.getInstance()
                            .customizeExceptionReport("移动讲台 ConnectThread  " + getSocketClientAddress().getRemoteIP()
                                    + ":" + getSocketClientAddress().getRemotePort() + "  " + e.toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * The timer delivers ticks on the looper of the thread that created it. That is the main
     * thread here, because getHeartBeat is first reached inside onConnected after its repost.
     */
    private class HeartBeatThread extends CountDownTimer {

        public HeartBeatThread(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            onTink();
        }

        @Override
        public void onFinish() {
            // With a Long.MAX_VALUE duration this is effectively never reached. If it were, the
            // timer would restart only while still connected.
            if (isConnected()) {
                start();
            }
        }
    }

    /**
     * Decodes a type-1 frame: command from header byte 9, message id from bytes 4 to 7. Every
     * frame, heartbeat replies included, refreshes the idle timestamp. Parse errors are logged and
     * the frame is dropped.
     */
    private void handlerResult(byte[] cmdHeader, byte[] data) {
        byte cmd = cmdHeader[9];
        byte byteResult[] = new byte[4];
        System.arraycopy(cmdHeader, 4, byteResult, 0, 4);
        int msge=NumberByteUtil.bytes2Int(byteResult);
        Log.d(TAG, "handlerResult() cmd = " +cmd+"    revmsgid:"+msge);

        lastRecvMessageTime = System.currentTimeMillis();

        try {
            switch (cmd) {
                case 5://进入房间回包
                    Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes enterRoomRes = Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes.parseFrom(data);
                    Log.d(TAG, "enterRoomRes is  >>>  " + enterRoomRes.toString());

                    // A result of -1 becomes mHandler message 4 carrying the server's error text,
                    // which posts a join-room-failed event and calls onError.
                    if (enterRoomRes.getResult() == -1) {
                        Message msgError = new Message();
                        msgError.what = 4;
                        msgError.obj = enterRoomRes.getErrorInfo();
                        mHandler.sendMessage(msgError);
                        return;
                    }
                    // These identifiers are stored before the anchor check, and every later uplink
                    // forward uses AudienceID as sender and AnchorID as its one recipient.
                    AudienceID = enterRoomRes.getAudienceID();
                    RoomID = enterRoomRes.getRoomInfo().getRoomID();
                    AnchorID = enterRoomRes.getRoomInfo().getAnchorID();
                    List<Mobiledesk.TYSCRoomMemberInfo> memberInfoList = enterRoomRes.getRoomInfo().getMemberInfoList();
                    Mobiledesk.TYSCRoomMemberInfo tyscRoomMemberInfo;
                    boolean hasAnchor = false;
                    for (int i = 0; i < memberInfoList.size(); i++) {
                        tyscRoomMemberInfo = memberInfoList.get(i);
                        if (tyscRoomMemberInfo.getMemberType() == Mobiledesk.TYSCMemberType.MT_ANCHOR) {
                            hasAnchor = true;
                            break;
                        }
                    }
                    // No member of anchor type in the room list also becomes message 4, with a
                    // fixed text.
                    if (!hasAnchor) {//主讲端没有在线
                        Message msgOffline = new Message();
                        msgOffline.what = 4;
                        msgOffline.obj = "主讲端离线";
                        mHandler.sendMessage(msgOffline);
                        return;
                    }
                    break;
                case 10://心跳回包
                    Log.d(TAG, "收到心跳应答");
                    Mobiledesk.TYSCForwardSvr_HeartBeat heartBeatRes = Mobiledesk.TYSCForwardSvr_HeartBeat.parseFrom(data);
                    lastHeartbeatTime=heartBeatRes.getTime();
                    break;
                case 12://房间成员状态通知
                    Mobiledesk.TYSCOnlineStatusNotify tyscOnlineStatusNotify = Mobiledesk.TYSCOnlineStatusNotify.parseFrom(data);
                    Log.d(TAG, "handlerResult() cmd = 11     tyscOnlineStatusNotify.getMemberOnlineState():" + tyscOnlineStatusNotify.getMemberOnlineState().getNumber());
                    Mobiledesk.TYSCRoomMemberInfo tyscRoomMemberInfo1 = tyscOnlineStatusNotify.getMemberInfo();
                    Log.d(TAG, "handlerResult() cmd = 11     tyscRoomMemberInfo:" + tyscRoomMemberInfo1.toString());
                    // Members entering are ignored. A leave counts only when the anchor leaves,
                    // and a kick-out only when the kicked member is this audience. Both become
                    // message 4.
                    if (tyscOnlineStatusNotify.getMemberOnlineState() == Mobiledesk.TYSCMemberOnlineState.MOS_ENTERROOM) {
                        return;
                    } else if (tyscOnlineStatusNotify.getMemberOnlineState() == Mobiledesk.TYSCMemberOnlineState.MOS_LEAVEROOM) {
                        if (tyscRoomMemberInfo1.getMemberType() == Mobiledesk.TYSCMemberType.MT_ANCHOR) {//主讲端离开房间
                            Message msgLeaveRoom = new Message();
                            msgLeaveRoom.what = 4;
                            msgLeaveRoom.obj = "主讲端离开房间";
                            mHandler.sendMessage(msgLeaveRoom);
                        }
                        return;
                    } else if (tyscOnlineStatusNotify.getMemberOnlineState() == Mobiledesk.TYSCMemberOnlineState.MOS_KICKEDOUTROOM) {
                        if (tyscRoomMemberInfo1.getMemberID().equals(AudienceID)) {
                            Message msgError = new Message();
                            msgError.what = 4;
                            msgError.obj = "踢出房间";
                            mHandler.sendMessage(msgError);
                        }
                        return;
                    }

                    break;
                case 9://下行转发数据

                    Mobiledesk.TYSCDownlinkForwardData downlinkForwardData = Mobiledesk.TYSCDownlinkForwardData.parseFrom(data);
                    Log.d(TAG,"downlinkForwardData is  >>>  "+downlinkForwardData.toString());
                    int command=downlinkForwardData.getCommand();
                    int subcommand=downlinkForwardData.getSubCommand();
                    Log.d(TAG, "downlinkForwardData is  >>>  command:" + command + "     subcommand:" +subcommand+"    threadid:"+Thread.currentThread().getId()+"   \n "+ downlinkForwardData.toString());

                    // Command 1 carries the same UTF-8 text as LAN frames and goes to the same
                    // SocketClientHandler.
                    if (command == 1) {
                        String missionInfo = downlinkForwardData.getForwardData().toStringUtf8();
                        Log.d(TAG, "downlinkForwardData result is  >>>  " + missionInfo);
                        SocketClientHandler.handlerResult(missionInfo);
                        break;
                    }
                    if (command == 2) {//文件传输指令
                        ByteString bs = downlinkForwardData.getForwardData();
                        String fileJson = bs.toStringUtf8();
                        Log.d(TAG, "subcommand:" + subcommand+"********************************************************"+ fileJson);
                        switch (subcommand) {
                            case 1:
                            case 3:
                                if (fileUploadCallback != null) {
                                    fileUploadCallback.onFileBack(fileJson);
                                }
                                break;

                            case 2:
                                if (fileUploadCallback != null) {
                                    fileUploadCallback.onFileDataBack( bs.toByteArray());
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    // Same file routing as command 2, plus subcommand 5, whose text goes to
                    // onListenerBack. Other subcommands are ignored.
                    if (command == 3) {//文件传输指令
                        ByteString bs = downlinkForwardData.getForwardData();
                        String fileJson = bs.toStringUtf8();
                        Log.d(TAG, subcommand+"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$"+ fileJson );
                        switch (subcommand) {
                            case 1:
                            case 3:
                                if (fileUploadCallback != null) {
                                    fileUploadCallback.onFileBack(fileJson);
                                }
                                break;
                            case 2:
                                if (fileUploadCallback != null) {
                                    fileUploadCallback.onFileDataBack(bs.toByteArray());
                                }
                                break;
                            case  5:
                                if(dataCallback!=null){
                                    dataCallback.onListenerBack(fileJson);
                                }
                                Log.e(TAG, subcommand+"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$"+ fileJson  );
                                break;


                            default:
                                break;
                        }
                        break;
                    }
                    // Command 0 text goes to onListenerBack. Commands outside 0 to 3 fall through
                    // and are ignored.
                    if (command == 0  ) {//其他信息
                        Log.d(TAG, "command>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + command);
                        String missionInfo = downlinkForwardData.getForwardData().toStringUtf8();
                        Log.d(TAG, "downlinkForwardData result is  in   " + missionInfo);
                        if (dataCallback != null) {
                            dataCallback.onListenerBack(missionInfo);
                        }
                        break;
                    }
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            Log.d(TAG, "Cmd error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops the current connection, blocks the calling thread for one second, stores the new
     * connect type, and then arms the matching MainSocket path. Any value other than 0 selects
     * type 1.
     */
    public void changeModel(int connectModel) {
        stopComm();
        // 给socket停止一些时间
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (connectModel == 0) {
            AppData.getData().setConnectType(0);
            connectLan();
        } else {
            AppData.getData().setConnectType(1);
            connectWan();
        }
    }

    /**
     * Synchronous teardown on the caller's thread, in the same order as DisconnectThread. It ends
     * in Disconnected with no retry and does not call onDisconnected, so no connect-failed event
     * is posted.
     */
    public void stopComm() {
        // 停止掉连接
        if (connectThread != null) {
            try {
                connectThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }

            setConnectThread(null);
        }
        if (!getRunningSocket().isClosed() || isConnecting()) {
            try {
                getRunningSocket().getOutputStream().close();
                getRunningSocket().getInputStream().close();
            } catch (Exception e) {
                // the socket itself is closed below
            } finally {
                try {
                    CCLog.d(TAG, "stopComm: close ");
                    getRunningSocket().close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                setRunningSocket(null);
            }
        }


        if (receiveThread != null) {
            getReceiveThread().interrupt();
            setReceiveThread(null);
        }
        if (heartBeat != null) {
            heartBeat.cancel();
        }
        setDisConnectThread(null);
        NetManagerService.stopService(AppContext.getContext());
        setState(SocketClientState.Disconnected,"1113");
    }

    /**
     * RoomID comes from the scanned code in connectWan. AnchorID and AudienceID are filled in by
     * the enter-room reply, command 5 in handlerResult.
     */
    private int RoomID;
    private String AnchorID;
    private String AudienceID;

    /**
     * Posts message 5 (connecting). It then reads the room id from the scanned code, where any
     * exception counts as 0. A zero id shows a toast, posts message 0 (connect failed) and stops
     * before MainSocket is touched.
     */
    private void connectWan() {
        Message msg1 = new Message();
        msg1.what = 5;
        mHandler.sendMessage(msg1);



        try {
            RoomID = AppData.getData().getScanCodeBean().getRoomid();
        } catch (Exception e) {
            e.printStackTrace();
            RoomID = 0;
        }

        if (RoomID == 0) {
            CCToast.toast("roomid="+RoomID);

            Message msg4 = new Message();
            msg4.what = 0;
            mHandler.sendMessage(msg4);
            return;
        }

        // MainSocket gets three retries in this mode and one in connectLan. If it is already
        // connected, only the sync flag is set, and no new connection is started.
        MainSocket.getSocket().setReconnectNum(3);


        if(MainSocket.getSocket().isConnected()){
            AppData.getData().setSyncFlag(true);
        }else{
            MainSocket.getSocket().startConnect();
        }


        MainSocket.getSocket().setDataCallback(new MainSocket.DataCallback() {
            @Override
            public void onConnected(String src) {
                CCLog.d(TAG,"WanConnectThread onConnected  ");

                // On connect, sends an enter-room request as MainSocket command 4, with the room
                // id and a JSON "uniqueid" built from brand, model, system version and ANDROID_ID
                // joined by "#".
                Mobiledesk.Audience2TYSCForwardSvr_EnterRoomReq.Builder builder = Mobiledesk.Audience2TYSCForwardSvr_EnterRoomReq.newBuilder();
                builder.setRoomID(RoomID);
                try {
                    String bRand = Count.getBrand() + "#" + Count.getModel() + "#" + Count.getSystemVersion() + "#" + Settings.Secure.getString(AppContext.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("uniqueid", bRand);
                    builder.setAudienceInfo(jsonObj.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                boolean result = MainSocket.getSocket().sendDataSynchronous(4,builder.build().toByteArray());
                CCLog.d(TAG,"WanConnectThread setOnWanConnectThreadListener result=  "+result+"  src:"+src);

            }

            @Override
            public void onListenerBack(String deal) {
                InterfaceException.getInstance().customizeExceptionReport( TAG + " connectNew  deal:"+(deal != null ? deal : null) );
                try {

                    CCLog.d(TAG, "111111111111111:   " + deal);
                    Gson gson = new Gson();
                    ScanRevData scanRevData = gson.fromJson(deal, ScanRevData.class);
                    Log.d(TAG,"scanRevData.toString():      " +(scanRevData!=null? scanRevData.toString():null));
                    InterfaceException.getInstance().customizeExceptionReport(TAG + " connectNew  scanRevData:"+(scanRevData!=null? scanRevData.toString():null));
                    // A reply whose remote session has not started becomes message 3 (connect
                    // failed). Otherwise the remote control object type is stored, and it changes
                    // decryption and the idle rules elsewhere.
                    if (!scanRevData.isRemoteStarted()) {
                        // 客户端未进入远程协助
                        mHandler.sendEmptyMessage(3);
                        return;
                    }
                    Message msg1 = new Message();

                    AppData.getData().setRemoteControlObjetType(scanRevData.getRemoteControlObjectType());

                    TeacherHeartBeatProtos.TeacherHeartBeat teacherHeartBeat = null;
                    if (scanRevData.getPulseInfo() != null) {
                        CCLog.d(TAG, "33333333333333");
                       CCLog.d(TAG, "ScanConnectThread scanThread result=" + "teacherHeartBeat  2  ");
                        // When pulse info is present, it replaces the raw reply as the encoded
                        // payload decoded below.
                        deal = scanRevData.getPulseInfo();

                        CCLog.d(TAG, "result=   "+deal);
                    }

                    byte[] encode = Base64.decode(deal, Base64.DEFAULT);
                    CCLog.d(TAG, "deal BASE64: data.length = " + encode.length);

                    // 跳过前 8 个字节的头部
                    byte[] last = new byte[encode.length - 8];
                    // For example, 120 decoded bytes leave 112 for the two gunzip passes. Fewer
                    // than 8 bytes make a negative array size, and the outer catch drops the
                    // reply.
                    System.arraycopy(encode, 8, last, 0, encode.length - 8);

                    try {
                        teacherHeartBeat = TeacherHeartBeatProtos.TeacherHeartBeat.parseFrom(Gzip.unGZip(Gzip.unGZip(last)));
                        CCLog.i("scanhandler isAuthorized = " + teacherHeartBeat.getIsAuthorized());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CCLog.d(TAG, "222222222222222222");
                    ClassSuperBean classInfo = null;
                    if (teacherHeartBeat != null) {
                        classInfo = new ClassSuperBean(teacherHeartBeat);
                        CCLog.i("prot : " + classInfo.toString());
                    } else {
                        // If the protobuf path failed, the payload string itself is parsed as
                        // ClassSuperBean JSON. The result is stamped with the current class IP and
                        // time and saved under "classSuperBean".
                        classInfo = gson.fromJson(deal, ClassSuperBean.class);
                    }
                    classInfo.setClassIp(AppData.getData().getCurrentClassIP());
                    classInfo.setLastLiveTime(System.currentTimeMillis());

                    CCLog.i(TAG, "teacherHeartBeat  =  " + classInfo.toString());
                    PreferencesUtil.setStringData(AppContext.getContext(), "classSuperBean", gson.toJson(classInfo));

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG,StackMsgUtil.getStackMsg(e));
                }
            }

            @Override
            public void onError(String res) {
                CCLog.d(TAG,"WanConnectThread onNetError  "+res);
                InterfaceException.getInstance().customizeExceptionReport(TAG+" WanConnectThread onNetError ");
                // Errors become a connect-failed message 500 ms later, replacing any pending one,
                // so several errors give one event.
                Message msg4 = new Message();
                msg4.what = 0;
                mHandler.removeMessages(0);
                mHandler.sendMessageDelayed(msg4, 500);
            }
        });
    }

    /**
     * 连接局域网服务器
     */
    private void connectLan() {
        CCLog.d(TAG,"start connectLan ");
        Message msg1 = new Message();
        msg1.what = 5;
        mHandler.sendMessage(msg1);
        MainSocket.getSocket().setReconnectNum(1);
        if(MainSocket.getSocket().isConnected()){
            AppData.getData().setSyncFlag(true);
        }else{
            MainSocket.getSocket().startConnect();
        }

        MainSocket.getSocket().setDataCallback(new MainSocket.DataCallback() {
            @Override
            public void onConnected(String src) {

                CCLog.d(TAG,"LanConnectThread onConnected  "+src);
                Message msg1 = new Message();
                msg1.what = 1;
                mHandler.sendMessage(msg1);


            }

            @Override
            public void onListenerBack(String deal) {
                InterfaceException.getInstance().customizeExceptionReport(TAG + " connectNew  deal:"+(deal == null ? null : deal) );
            }

            @Override
            public void onError(String res) {
                CCLog.d(TAG,"WanConnectThread onNetError  "+res);
                InterfaceException.getInstance().customizeExceptionReport(TAG+" WanConnectThread onNetError >>> "+res);
                Message msg4 = new Message();
                msg4.what = 0;
                mHandler.removeMessages(0);
                mHandler.sendMessageDelayed(msg4, 500);
            }
        });

    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that created the client. Codes 0, 2 and 3 post connect-failed, 1 completes the connection, 4
     * reports a join-room failure with its text, and 5 posts connecting.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InterfaceException.getInstance().customizeExceptionReport(TAG + "   handleMessage "+msg.what);
            CCLog.d(TAG,"mHandler "+msg.what);
            switch(msg.what){
                case 0:
                    EventBus.getDefault().post(new EventReconnect().connectFailed());
                    break;
                case 1:
                    SocketClient.this.onConnected(TAG + " 1395");
                    break;
                case 2:
                    EventBus.getDefault().post(new EventReconnect().connectFailed());
                    break;
                case 3:
                    EventBus.getDefault().post(new EventReconnect().connectFailed());
                    break;
                case 4:
                    EventReconnect obj4 = new EventReconnect();
                    // Message 4 carries its text in obj. The same text goes both into the
                    // EventReconnect event and to dataCallback.onError when a callback is set.
                    obj4.setMessage(msg.obj == null?null:(String)msg.obj);
                    obj4.joinRoomFailed();
                    EventBus.getDefault().post(obj4);
                    if (SocketClient.this.dataCallback != null) {
                        SocketClient.this.dataCallback.onError(msg.obj == null?null:(String)msg.obj);
                    }
                    break;
                case 5:
                    EventReconnect obj5 = new EventReconnect();
                    obj5.connecting();
                    EventBus.getDefault().post(obj5);

                    break;
            }
        }
    };
}
