/*
 * Keeps one TCP connection to a configured address and reads framed messages from it. run connects
 * and starts a RecvThread, which reads a 28-byte header, takes the body length from bytes 24–27
 * and the command from byte 9, reads the body and passes both to handlerResult.
 * sendDataSynchronous writes header-framed data on the same socket. Both loops run only while
 * isComnConntent is true, so setComnConntent(true) must come before start(), and cutCommunication
 * or closeThead end them.
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.util.Log;
import android.widget.TextView;

import com.cylalix.count.util.InterfaceException;
import com.cylalix.eschoolbag.mobclass.model.protobuf.Mobiledesk;
import com.cylalix.eschoolbag.mobclass.service.MessagePacket;
import com.cylalix.eschoolbag.mobclass.service.NumberByteUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class WanConnectThread extends Thread {

    private String TAG = "WanConnectThread";
    private  String ip;
    private  int port;
    private OnWanConnectThreadListener listener;
    private static int msgId;
    boolean isComnConntent = false;
    /**
     * These buffers are static, so every receiver of every instance reads into the same arrays.
     */
    private static  byte[] protocolHeader = new byte[28];
    private static  byte[] bodyLen = new byte[4];
    public Socket cmmSocket = null;
    RecvThread recvThread = null;
    /**
     * This is the number of connection failures allowed before giving up; with the value 1, the
     * first failure ends run.
     */
    private  int reConnectNum = 1;

    InputStream ips;
    OutputStream ops;

    /**
     * Initializes a new instance of the WanConnectThread class.
     */
    public WanConnectThread(String scanIp, int paramPort, TextView textView) {
        setIpPort(scanIp, paramPort);
    }


    public void setOnWanConnectThreadListener(OnWanConnectThreadListener listener) {
        this.listener = listener;
    }

    public void log(String s) {
        Log.d(TAG, s);
    }

    /**
     * setIpPort 函数
     */
    public void setIpPort(String scanIp, int scanPort) {
        Log.e(TAG, "setIpPort scanIp=" + scanIp + " scanPort=" + scanPort);
        ip = scanIp;
        port = scanPort;
    }


    public void run() {
        super.run();

        // The flag starts false, so the loop is skipped unless setComnConntent(true) ran first.
        while (isComnConntent) {
            try {
                if (cmmSocket == null) {
                    Log.e(TAG, "WanConnectThread cmmSocket  Connected() 1...");
                    cmmSocket = new Socket();
                    InetSocketAddress remoteAddr = new InetSocketAddress(ip, port);//连接的地址和端口号
                    // connect waits up to 10 seconds, and the 10-second read timeout also governs
                    // the receiver's reads.
                    cmmSocket.connect(remoteAddr, 10000);//连接超时时间10s
                    cmmSocket.setSoTimeout(10000);//接收超时
                    cmmSocket.setKeepAlive(true);
                    //初始化
                    msgId = new Random().nextInt(10000);

                }
                Log.e(TAG, "WanConnectThread cmmSocket  Connected() 1.5...");
                if (cmmSocket.isConnected()) {
                    isComnConntent = true;

                    // This does nothing after the first call because recvThread stays set, so the
                    // loop just re-checks the connection every 2 seconds.
                    startRecvThread();

                    sleep(2 * 1000);

                } else {
                    Log.e(TAG, "WanConnectThread cmmSocket  Connected() 3...");

                    cmmSocket.close();
                    cmmSocket = null;
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "WanConnectThread  ..." + e.toString() + "   " + StackMsgUtil.getStackMsg(e));
                Log.e(TAG, "WanConnectThread line  注意、连接断开。。。");

                // Each exception either spends one retry and reconnects on the next pass, or, when
                // none remain, drops the socket, reports onNetError and ends the thread.
                if(reConnectNum > 1) {
                    cmmSocket = null;
                    reConnectNum--;
                    continue;
                }
                cmmSocket = null;
                if (listener != null) {
                    listener.onNetError();
                }
                break;
            }
        }

    }


    public interface OnWanConnectThreadListener {
        void onConnected();

        void onNetError();

        void onResult(String resultCode);
    }

    public void setComnConntent(boolean flag) {
        isComnConntent = flag;
    }

    /**
     * 切断通信，并释放资源
     */
    public void cutCommunication() {

        // Clearing the flag ends both the connect loop and the receive loop at their next check.
        // Closing the socket makes a blocked read in the receiver fail, so it reaches that check.
        isComnConntent = false;

        if (cmmSocket != null) {
            try {
                cmmSocket.close();
                cmmSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This only drops the reference; the receiver itself stops on the flag.
        recvThread = null;
    }

    public static int toInt(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;
        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            iOutcome += (bLoop & 0xFF) << (8 * i);
        }
        return iOutcome;
    }


    /**
     * 启动接受线程，
     */
    public void startRecvThread() {
        // The guard keeps a single receiver, and onConnected fires only when a new one is created.
        if (recvThread == null) {
            Log.e(TAG, "WanConnectThread recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    public void stopRecvThread() {
        if (recvThread != null) {
            recvThread = null;
        }
    }

    /**
     * 停止线程:关闭网络、释放接收线程
     */
    public void closeThead() {
        // The flag is cleared first, so the loops exit instead of reconnecting once the socket
        // closes.
        setComnConntent(false);
        closeSocket();
        stopRecvThread();
    }

    public void closeSocket() {
        if (cmmSocket != null) {
            try {
                cmmSocket.close();
                cmmSocket = null;
            } catch (Exception e) {
            }
        }
    }

    public boolean sendDataSynchronous(int cmd, byte[] data){
        // Returns false without sending when there is no connected socket or no data.
        if(cmmSocket == null || cmmSocket.isConnected()==false) return  false;
        if (data == null) {
            return false;
        }
        // The header from MessagePacket carries the next msgId, the command truncated to a byte
        // and the body length. Header and body are copied into one array, so a single write
        // carries the whole frame.
        byte[] header = MessagePacket.getProtocolHeader(++msgId, (byte) cmd, data.length);
        byte[] cmdData = new byte[header.length + data.length];
        Log.e(TAG, "sendData: header.length   " + header.length);
        Log.e(TAG, "sendData: cmdData.length   " + cmdData.length);
        System.arraycopy(header, 0, cmdData, 0, header.length);
        System.arraycopy(data, 0, cmdData, header.length, data.length);
        Log.e(TAG, "sendData: data.length   " + cmdData.length);
        try {
            cmmSocket.getOutputStream().write(cmdData);
            cmmSocket.getOutputStream().flush();
            Log.e(TAG, "sendData: write & flush" );
            // The "reset" event is posted on the default EventBus only after a successful write
            // and flush.
            EventBus.getDefault().post("reset");
        } catch (SocketException e) {
            Log.e(TAG, "SocketException sendData: " + e.toString());
            // Write failures are reported through InterfaceException, logged, and return false.
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData SocketException "+e.toString());
            return false;
        } catch (Exception e) {
            InterfaceException.getInstance().customizeExceptionReport("移动讲台 sendData Exception "+e.toString());
            Log.e(TAG, "Exception sendData: " + e.toString());
            return false;
        } finally {
            try {
                // This runs on every path past the null checks, logging the payload as UTF-8
                // whether or not the write worked.
                Log.e(TAG, "sendData: data : finally    " +new String(data,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "sendData: " + e.toString());
            }
        }

        return true;
    }
    public class RecvThread extends Thread {
        public void run() {
            Log.e(TAG, "WanConnectThread RecvThread start ...");
            while (isComnConntent) {
                try {

                    if (cmmSocket.isConnected() == false) {
                        Log.e(TAG, "WanConnectThread line 173  连接中断，请检查网络环境或是否已有教师控制");
                        cmmSocket = null;
                    }


                    try {
                        ips = cmmSocket.getInputStream();
                        // available() is polled without blocking, so the loop keeps spinning until
                        // bytes arrive.
                        if (ips.available() == 0) {
                            continue;
                        }

                    } catch (Exception e) {
                        log("WanConnectThread InputStream()  err..." + e.toString());
                        e.printStackTrace();
                        continue;
                    }

                    int len = 0;
                    if (ips != null) {
                        // 读取28字节的协议头，包体长度位于第24~27字节
                        new DataInputStream(ips).readFully(protocolHeader);
                        System.arraycopy(protocolHeader, 24, bodyLen, 0, 4);
                        // NumberByteUtil decides the byte order. A length of zero or less means a
                        // header-only message, and nothing is dispatched.
                        len = NumberByteUtil.bytes2Int(bodyLen);
                    }

                    Log.i(TAG, "protocolHeader[9] is " + protocolHeader[9]);

                    if (len > 0) {
                        Log.i(TAG, "len..." + len);
                        // 重新声明一个长度的数组
                        ByteArrayOutputStream otputStream = new ByteArrayOutputStream();// 内部创建byte数组
                        int hasRead = 0;
                        while (hasRead < len) {// 获取服务器上的数据转到字节数组中
                            int requestlen = len - hasRead;
                            byte buffer[];
                            // Reads are requested in chunks of at most 8192 bytes: a 20000-byte
                            // body asks for 8192, 8192 and then 3616. read may return fewer, and
                            // the loop then asks for the rest.
                            if (requestlen > (1024 * 8)) {
                                buffer = new byte[1024 * 8];
                            } else
                                buffer = new byte[requestlen];

                            int r = ips.read(buffer);
                            // End of stream in mid-body tears down the connection, reports
                            // onNetError and ends this receiver.
                            if (r == -1) {
                                closeThead();
                                if (listener != null) {
                                    listener.onNetError();
                                }
                                return;
                            }
                            if (r != -1) {
                                otputStream.write(buffer, 0, r);
                                hasRead += r;
                            }
                        }
                        otputStream.close();
                        byte[] body = otputStream.toByteArray();

                        // Byte 9 of the header is the command code that selects the handler.
                        handlerResult(protocolHeader[9], body);
                    }


                } catch (Exception e) {
                    Log.w(TAG, "WanConnectThread recv eorr  ..." + e.toString());
                }
            }


        }
    }


    private void handlerResult(byte cmd, byte[] body) {
        Log.v(TAG, "handlerResult() cmd = " + cmd);
        // Command 5 parses a TYSCForwardSvr2Audience_EnterRoomRes, 9 parses downlink forward data
        // and decodes its payload as UTF-8, and 10 is a heartbeat reply. All three only log; other
        // codes are ignored, and parse errors are logged per case.
        switch (cmd) {
            case 5:
                try {
                    Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes enterRoomRes = Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes.parseFrom(body);
                    Log.i(TAG, "enterRoomRes is  >>>  " + enterRoomRes.toString());
                } catch (Exception e) {
                    Log.i(TAG, "Cmd error " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    Mobiledesk.TYSCDownlinkForwardData downlinkForwardData = Mobiledesk.TYSCDownlinkForwardData.parseFrom(body);
                    Log.i(TAG, "downlinkForwardData is  >>>  " + downlinkForwardData.toString());
                    Log.w(TAG, "downlinkForwardData.getForwardData() is " + downlinkForwardData.getForwardData().toString());
                    String bstr = downlinkForwardData.getForwardData().toStringUtf8();
                    Log.e(TAG, "downlinkForwardData result is  >>>  " + bstr);

                } catch (Exception e) {
                    Log.i(TAG, "Cmd error " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 10:
                Log.v(TAG, "收到心跳应答");
                break;
        }
    }

}
