/*
 * Keeps one TCP connection to a device server inside a bound Android service, and frames the
 * messages sent and received over it. A client binds, gets a MyBinder, registers an INotifyer and
 * calls startTcpConnect. The connect thread opens the socket, and switching to CONNECTED on the
 * main thread starts the receive thread and a 20-second heartbeat timer. Each outgoing body gets a
 * header carrying an incrementing message id, the command byte and the body length. Asynchronous
 * sends go through a queue drained by a pooled runnable, and synchronous sends go straight to the
 * socket. Received frames and state changes reach the notifyer on the main thread, and failures
 * run the disconnect thread, which stops the workers and closes the socket.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cylalix.count.ThreadPoolFactory;
import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.model.protobuf.Mobiledesk;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClientAddress;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TcpInteractionService extends Service {
    /**
     * Shared receive buffer for one 28-byte frame header: bytes 24 to 27 hold the body length and
     * byte 9 the command. Being static, it is shared by every instance of the service.
     */
    private static byte[] protocolHeader = new byte[28];
    /**
     * Scratch copy of the four length bytes of the header, which NumberByteUtil turns into an int.
     */
    private static byte[] bodyLen = new byte[4];
    final String TAG ="dict_" + getClass().getSimpleName();
    private INotifyer notifyer;
    private SocketClient socketClient = new SocketClient();
    /**
     * Message id written into each header. It is bumped before every data or heartbeat packet, so
     * ids rise by one per packet from a random start.
     */
    private int msgId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Random start for the message id sequence, in the range 0 to 9999.
        msgId = new Random().nextInt(10000);
        Log.i(TAG, "onCreate msg id "+msgId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder drives the same socketClient and notifyer
        // of this service.
        return new MyBinder();
    }

    public class MyBinder extends Binder{
        /**
         * 连接到DeviceServer
         * @param  port  端口号
         * @param  connectionTimeout  超时时间毫秒
         */
        public void startTcpConnect(String host,int port, int connectionTimeout){ //host ip
            // The timeout is used both for the connect call and as the read timeout of the socket.
            socketClient.setSocketClientAddress(new SocketClientAddress(host,port,connectionTimeout));
            // Returns at once; the outcome arrives later through onNotifyTcpState as CONNECTED or
            // CONNECTFAID.
            socketClient.connect();
        }
        /**
         * 断开连接
         */
        public void release(){
            socketClient.disconnect();
        }
        /**
         * 给DeviceServer发消息，异步发送的，不确保是否发送成功
         */
        public void sendDataAsynchronous(int command,byte[] data) {
            // A null body is dropped silently, while an empty array still sends a header with
            // length 0.
            if(data == null) return;
            msgId++;
            byte[] header =  MessagePacket.getProtocolHeader(msgId,(byte)command,data.length);

            // The frame is the header followed by the body, so a 10-byte body gives header.length
            // + 10 bytes.
            byte[] total = new byte[header.length+data.length];
            System.arraycopy(header,0,total,0,header.length);
            System.arraycopy(data,0,total,header.length,data.length);
            // The packet is only queued here. If the client is not connected, it waits until a
            // later send runs while connected, or until a disconnect clears the queue.
            socketClient.sendCommand(total);
        }

        /**
         * 给DeviceServer发消息，同步发送的。如果不成功，返回false;成功则true
         */
        public boolean sendDataSynchronous(int command,byte[] data){
            if(data == null) return false;
            msgId++;
            byte[] header =  MessagePacket.getProtocolHeader(msgId,(byte)command,data.length);
            byte[] total = new byte[header.length+data.length];
            System.arraycopy(header,0,total,0,header.length);
            System.arraycopy(data,0,total,header.length,data.length);
            // Writes on the calling thread and bypasses the queue. False means there is no socket
            // or the write failed, and a failed write also blocks the caller about one second
            // while the connection is torn down.
            return socketClient.sendData(total);
        }

        public void setNotifyer(INotifyer listener){
            // Only one listener is kept: a later call replaces it, and null stops all callbacks.
            notifyer = listener;
        }
    }
    public enum TcpState{
        /**
         * CONNECTFAID is reported after a failed connect attempt, and DISCONNECTED after a send or
         * receive error.
         */
        CONNECTED,DISCONNECTED,CONNECTFAID;
    }
    /**
     * setConnectState and handlerResult deliver both callbacks on the main thread.
     */
    public static interface INotifyer{
        void onNotifyTcpState(TcpState tcpState);
        void onNotifyCmd(byte cmd,byte[] data);
    }
    public class SocketClient {
        private String TAG = "dict_" + getClass().getSimpleName();
        private Socket runningSocket; //refer connected socket (null if disconnected)
        private ConnectThread connectThread;
        private SocketClientAddress socketClientAddress;
        private SendRunnable sendRunnable;
        private DisconnectThread disConnectThread;
        private TcpState tcpState = TcpState.DISCONNECTED;
        private ReceiveThread receiveThread;
        private HeartBeatThread heartBeat;
        /**
         * Outgoing frames waiting for SendRunnable. It is a concurrent queue because binder
         * threads, the heartbeat and the pool thread all touch it.
         */
        private ConcurrentLinkedQueue<byte[]> dataQueue = new ConcurrentLinkedQueue<byte[]>();

        public SocketClient(){
            sendRunnable = new   SendRunnable();
        }

        public void connect(){
            Log.d(TAG, "connect: start");
            try{
                getConnectThread().start();
            }catch (Exception e){
                InterfaceException.getInstance()
                        .exceptionReport("connect start", "custom try catch", StackMsgUtil.getStackMsg(e));
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
        }

/**
 * Disconnects on a separate thread: stops the worker threads and closes the socket.
 */
public void disconnect()
{
    try {
        getDisConnectThread().start();

    } catch (Exception e) {
        e.printStackTrace();
    }
}

    public SocketClientAddress getSocketClientAddress() {
        return socketClientAddress;
    }

    public void setSocketClientAddress(SocketClientAddress socketClientAddress) {
        this.socketClientAddress = socketClientAddress;
    }

    public void closeRunningSocket()
{
    runningSocket = null;
}

    /**
     * The worker threads are created lazily and reused until DisconnectThread clears the
     * reference, since a Java Thread can be started only once.
     */
    public ConnectThread getConnectThread() {
    if(connectThread == null){
        connectThread = new ConnectThread();
        Log.d(TAG, "connectThread is null");
    }else{
        Log.d(TAG, "connectThread is not null , isAlive="+connectThread.isAlive());
    }
    return connectThread;
}

    public void setConnectThread(ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    public DisconnectThread getDisConnectThread() {
        if(disConnectThread == null){
            disConnectThread = new DisconnectThread();
        }
        return disConnectThread;
    }

    public void setDisConnectThread(DisconnectThread disConnectThread) {
        this.disConnectThread = disConnectThread;
    }

    public ReceiveThread getReceiveThread() {
        if(receiveThread == null){
            receiveThread = new ReceiveThread();
        }
        return receiveThread;
    }

    public void setReceiveThread(ReceiveThread receiveThread) {
        this.receiveThread = receiveThread;
    }

    public HeartBeatThread getHeartBeat() {
        if(heartBeat == null){
            // Runs for an effectively unlimited time with a tick every 20 seconds. It is created
            // inside setConnectState on the main thread, so its ticks run there.
            heartBeat = new HeartBeatThread(Long.MAX_VALUE,20*1000);
        }
        return heartBeat;
    }

    public void setConnectState(final TcpState tcpState) {
        // Off the main thread, the call reposts itself to the main looper. State changes, listener
        // calls and worker starts therefore all happen on the main thread, in posting order.
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setConnectState(tcpState);
                }
            });
            return;
        }
        this.tcpState = tcpState;
        if(tcpState == TcpState.CONNECTED){
            // Reception and the heartbeat begin only once the socket is connected; the other
            // states start nothing here.
            getReceiveThread().start();
            getHeartBeat().start();
        }
        if(notifyer!=null)notifyer.onNotifyTcpState(tcpState);
    }

    private void handlerResult(final byte cmd,final byte[] results){
        // Uses the same main-thread hop as setConnectState, so the listener sees frames in the
        // order they were read.
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handlerResult(cmd,results);
                }
            });
            return;
        }
        if(notifyer!=null)notifyer.onNotifyCmd(cmd,results);
    }

    public void sendCommand(byte[] command) {
    // The packet is queued before the flag check, so a send loop that is already running will pick
    // it up.
    dataQueue.offer(command);
    // The flag is tested and set under the runnable's lock, the same lock its loop holds when
    // deciding to stop. A new loop is therefore submitted only when the flag says none is running.
    synchronized (sendRunnable) {
        if (sendRunnable.isRunning) return;
        sendRunnable.isRunning = true;
    }
    ThreadPoolFactory.execute(sendRunnable);
}

    /**
     * 写数据的方法
     * @param data
     */
    private boolean sendData(byte[] data) {
    Log.d(TAG, "sendData started");
    try {
        // runningSocket is null before the first connect and after DisconnectThread, so sends fail
        // at once in those cases without touching a stream.
        if( runningSocket == null ){
            Log.d(TAG, "socket not connected");
            return false;
        }
        OutputStream os = runningSocket.getOutputStream();
        os.write(data);
        os.flush();
        Log.d(TAG, "sendData end");
        return true;
    }catch (Exception e){
        InterfaceException.getInstance()
                .exceptionReport("sendData", "custom try catch", StackMsgUtil.getStackMsg(e));
        try{
            // On a write error, starts the disconnect, waits one second, then reports
            // DISCONNECTED; the failed bytes are logged as UTF-8 text.
            disconnect();
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            setConnectState(TcpState.DISCONNECTED);
            try {
                if(data != null) Log.e(TAG, "sendDataAsynchronous: data : error    "+new String(data, "utf-8"));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Log.e(TAG, "sendDataAsynchronous: "+ e.toString());
        }catch (Exception e2){
            Log.e(TAG, "sendDataAsynchronous: "+ e.toString());
        }
        return false;
    }
}

    private class HeartBeatThread extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public HeartBeatThread(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick builds a protobuf heartbeat carrying the current time in milliseconds and
            // queues it under command 0x05 with a fresh message id.
            msgId++;
            Mobiledesk.TYSCForwardSvr_HeartBeat.Builder request =
                    Mobiledesk.TYSCForwardSvr_HeartBeat.newBuilder();
            request.setTime(System.currentTimeMillis());
            byte[] body = request.build().toByteArray();
            byte[] header = MessagePacket.getProtocolHeader(msgId,(byte)0x05, body.length);
            byte[] packetData = new byte[header.length+body.length];
            System.arraycopy(header,0,packetData,0,header.length);
            System.arraycopy(body,0,packetData,header.length,body.length);
            sendCommand(packetData);
        }
        @Override
        public void onFinish() {
            // Restarts the countdown only while the connection is still CONNECTED.
            if(tcpState == TcpState.CONNECTED) start();
        }
    }

    private class SendRunnable implements Runnable {
        public byte[] data = null;
        public volatile boolean isRunning;

        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    // The loop ends when the queue is empty, the state is not CONNECTED, or
                    // DisconnectThread cleared isRunning. Clearing the flag under the lock lets
                    // the next sendCommand start a new loop.
                    if (dataQueue.isEmpty() || tcpState != TcpState.CONNECTED || !isRunning) {
                        isRunning = false;
                        return;
                    }
                }
                data = dataQueue.poll();
                // The result is ignored, because a failed write has already started a disconnect
                // inside sendData.
                sendData(data);
                data = null;
            }
        }

    }

    private class ReceiveThread extends Thread {
        @Override
        public void run() {
            super.run();
            Log.d(TAG, "run: ReceiveThread");
            try {
                while (!interrupted()) {
                    try {
                        InputStream is = runningSocket.getInputStream();
                        // With no bytes ready, the loop goes back to the interrupt check instead
                        // of blocking in read, which lets interrupt() stop the thread.
                        if (is.available() == 0) continue;
                        int length = 0;
                        if (is != null) {
                            int headerRead = 0;
                            // read may return fewer bytes than asked, so the header is filled in a
                            // loop until all 28 bytes are in.
                            while (headerRead < protocolHeader.length) {
                                int n = is.read(protocolHeader, headerRead, protocolHeader.length - headerRead);
                                if (n == -1) {
                                    Log.d(TAG, "recv end of stream");
                                    // End of stream here disconnects and ends the thread without a
                                    // DISCONNECTED notice, unlike the exception path below.
                                    disconnect();
                                    return;
                                }
                                headerRead += n;
                            }
                            // The body length comes from the last four header bytes.
                            System.arraycopy(protocolHeader, 24, bodyLen, 0, 4);
                            length = NumberByteUtil.bytes2Int(bodyLen);
                        }
                        Log.i(TAG, "protocolHeader[9] is "+protocolHeader[9]);
                        if (length > 0) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            int readLen = 0;
                            while (readLen < length) {
                                // Reads in blocks of at most 8 KiB, each sized from what is still
                                // missing. For example, a 20000-byte body read with full reads
                                // takes 8192, 8192 and 3616 bytes.
                                int blockLen = (length - readLen) > (8 * 1024) ? (8 * 1024) : (length - readLen);
                                byte[] cacheBuf = new byte[blockLen];
                                int tempLen = is.read(cacheBuf);
                                if (tempLen == -1) {
                                    Log.d(TAG, "recv end of stream");
                                    disconnect();
                                    return;
                                }
                                // Only the bytes actually read are kept, and readLen grows by that
                                // count, so short reads just add more passes.
                                byteArrayOutputStream.write(cacheBuf, 0, tempLen);
                                readLen += tempLen;
                            }
                            byteArrayOutputStream.close();
                            byte[] body = byteArrayOutputStream.toByteArray();
                            handlerResult(protocolHeader[9], body);
                        } else {
                            // A zero or negative length delivers the command with null data.
                            handlerResult(protocolHeader[9],null);
                        }
                    } catch (Exception e) {
                        InterfaceException.getInstance()
                                .exceptionReport("recv data", "custom try catch", StackMsgUtil.getStackMsg(e));
                        Log.d(TAG, "recv eorr  ..." + e.toString());
                        disconnect();
                        // Any read error, including a read that exceeds the socket timeout, tears
                        // the connection down, reports DISCONNECTED and ends the thread.
                        setConnectState(TcpState.DISCONNECTED);
                        return;
                    }
                }
            } catch (Exception e) {
                InterfaceException.getInstance()
                        .exceptionReport("recv thread", "custom try catch", StackMsgUtil.getStackMsg(e));
                disconnect();
                Log.d(TAG, "recv eorr  ..." + e.toString());
            }
        }
    }

    private class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            Log.d(TAG, "run: ConnectThread");
            try {
                SocketClientAddress remoteDevice = getSocketClientAddress();
                // Interrupt checks before and after the blocking connect let a disconnect issued
                // in the meantime skip the CONNECTED report.
                if(interrupted()) return;
                runningSocket = new Socket();
                runningSocket.connect(remoteDevice.getInetSocketAddress(), remoteDevice.getConnectionTimeout());
                runningSocket.setSoTimeout(remoteDevice.getConnectionTimeout());
                // TCP keep-alive is enabled alongside the application heartbeat sent once
                // connected.
                runningSocket.setKeepAlive(true);
                if(interrupted()) return;
                setConnectState(TcpState.CONNECTED);
            }
            catch (IOException e) {
                InterfaceException.getInstance()
                        .exceptionReport("connectThread", "custom try catch", StackMsgUtil.getStackMsg(e));
                Log.e(TAG, "connect failed", e);
                // A failed attempt still runs a full disconnect, then waits one second before
                // reporting CONNECTFAID.
                disconnect();
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                setConnectState(TcpState.CONNECTFAID);
            }
        }

    }

    private class DisconnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            Log.d(TAG, "run: DisconnectThread ");
            // Pending packets are dropped and the send loop is stopped first. Then any connect in
            // progress is cancelled, the socket is closed, and reception and the heartbeat are
            // stopped.
            dataQueue.clear();
            sendRunnable.isRunning=false;
            if(connectThread!=null){
                getConnectThread().interrupt();
                setConnectThread(null);
            }

            if( runningSocket != null && ! runningSocket.isClosed() ) {
                try {
                    runningSocket.getOutputStream().close();
                    runningSocket.getInputStream().close();

                } catch( Exception ex ) {
                    // the socket itself is closed below either way
                } finally {
                    try {
                        if( runningSocket != null ) {
                            runningSocket.close();
                        }
                    }
                    catch( IOException ex ) {
                        ex.printStackTrace();
                    }
                    finally {
                        // Clearing runningSocket makes later sendData calls return false at once.
                        closeRunningSocket();
                    }
                }
            }
            if( receiveThread != null ) {
                getReceiveThread().interrupt();
                // Dropping the reference lets the next CONNECTED state create and start a fresh
                // receive thread.
                setReceiveThread(null);
            }

            // The heartbeat timer is only cancelled, not dropped, so getHeartBeat reuses it on the
            // next CONNECTED.
            if(heartBeat!=null)heartBeat.cancel();
            // Clearing its own reference lets the next disconnect create and start a new thread.
            setDisConnectThread(null);
        }
    }
}
}
