/*
 * Sends mark data to a peer and passes incoming mark messages to one listener. Each call picks
 * either a shared socket client or plain UDP, depending on the connect type in AppData. A single
 * shared instance holds the target ip and port, set through init, and one DatagramSocket. Both
 * send and the receive loop use that socket, so UDP replies that arrive at the port packets were
 * sent from reach the loop. receive starts a background thread that either registers a
 * socket-client callback or blocks on datagrams until stopReceive clears the flag and closes the
 * socket.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.service;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class SendService {

    /**
     * Created lazily by getServices. It is public, so other code can also read or replace it
     * directly.
     */
    public static SendService sendService;

    private String TAG = "SendService";
    private String ip;
    private int port;
    DatagramSocket send_ds = null;
    public Queue<byte[]> msgQueue = new LinkedList<byte[]>();
    DatagramSocket receive_ds = null;
    /**
     * Marked volatile so the receive loop sees the write made by stopReceive on another thread
     * without locking.
     */
    private volatile boolean receiveFlag = false;
    private Thread receiveThread;
    private OnServiceListener serviceListener;

    public void setOnServiceListener(OnServiceListener onServiceListener) {
        this.serviceListener = onServiceListener;
    }

    /**
     * Synchronized so that two first callers cannot each create their own instance.
     */
    public static synchronized SendService getServices() {
        if (sendService == null) {
            sendService = new SendService();
        }
        return sendService;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Must run before UDP sending, because send resolves ip and uses port for every packet.
     */
    public void init(String ip, int port) {
        setIp(ip);
        setPort(port);
    }

    /**
     * Serializes a default MarkMouseInfo, with its point at the origin, to JSON through Gson and
     * sends it like any other message.
     */
    public void initMessage() {
        MarkPoint point = new MarkPoint(0.0f, 0.0f);
        MarkMouseInfo  mouseInfo = new MarkMouseInfo(1.0f, 0.0f, 2, 0, 0, "ff0000", 0, 0, point,null,null,1);

        Gson gson = new Gson();
       String json = gson.toJson(mouseInfo);
        // String.getBytes here and the String constructor in send's log both use the platform
        // default charset, so the logged text matches the JSON.
        send(json.getBytes());
    }

    public void send(final byte[] data) {
        Log.i(TAG, "UDP    发送...." + new String(data));
        try {
            // The socket is created on the caller's thread without a chosen port, so the worker
            // below and the receive loop share it.
            if (send_ds == null) {
                send_ds = new DatagramSocket();
            }
            // Each message gets its own thread, which keeps network work off the caller's thread,
            // but messages sent in quick succession may not leave in call order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // connect type 1: socket channel instead of UDP
                        if (AppData.getData().getConnectType() == 1) {
                            SocketClient.getClient().sendAsyncData(data, 3, 5);

                            // A data callback is registered after every send, and only replies
                            // whose text contains pathSort are passed on to the listener.
                            SocketClient.getClient().setDataCallback(new SocketClient.DataCallback() {
                                @Override
                                public void onConnected() {
                                }

                                @Override
                                public void onListenerBack(String msg) {
                                    if (msg.contains("pathSort")) {
                                        if (serviceListener != null) {
                                            serviceListener.onRecieve(msg);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                }
                            });
                        }
                        else if (send_ds != null) {
                            Log.e(TAG, "IP=" + ip + " port=" + port + "    connected:" + send_ds.isConnected());
                            // The host name is resolved on every send, so a change made through
                            // setIp takes effect on the next message.
                            InetAddress ia = InetAddress.getByName(ip);

                            DatagramPacket packet = new DatagramPacket(data, data.length, ia, port);
                            send_ds.send(packet);
                        }
                        else {
                            Log.e(TAG, "send_ds==null IP=" + ip + " port=" + port);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Log.w(TAG, "e=" + e1.toString());
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.w(TAG, "UDP    send exception...." + e.toString());
        }
    }

    public void receive() {
        try {
            Log.d(TAG, "receive: start");
            // Creating the socket before the loop starts means the loop listens on the same local
            // port that send uses.
            if (send_ds == null) {
                send_ds = new DatagramSocket();
            }
            Log.d(TAG, "receive: init thread");
            // Set before the thread starts so that the loop's first check passes.
            receiveFlag = true;
            receiveThread = new Thread() {
                @Override
                public void run() {
                    try {
                        if (AppData.getData().getConnectType() == 1) {
                            // In socket-client mode the thread only registers this callback and
                            // then ends, so a later join in stopReceive returns at once.
                            SocketClient.getClient().setMarkCallback(new SocketClient.MarkCallback() {
                                @Override
                                public void onMarkBack(String data) {
                                    if (serviceListener != null) {
                                        serviceListener.onRecieve(data);
                                    }
                                }
                            });
                        }
                        else {
                            Log.e(TAG, "run:  receiveFlag=" + receiveFlag + "  " + InetAddress.getByName(ip) + ":" + port);
                            // Each pass waits for one datagram. A failure is logged and the loop
                            // tries again until receiveFlag is false.
                            while (receiveFlag) {
                                try {
                                    // If the field is null, a new socket is bound to 30000 plus
                                    // nextInt(35000) % 5001, which lies between 30000 and 35000;
                                    // for example, a draw of 12345 gives 12345 % 5001 = 2343, so
                                    // the port is 32343. If binding fails, the field stays null,
                                    // the receive below throws, and the loop tries again.
                                    if (send_ds == null) {
                                        try {
                                            int port = new Random().nextInt(35000) % 5001 + 30000;
                                            send_ds = new DatagramSocket(port);
                                        } catch (Exception e) {
                                        }
                                    }

                                    // 65536 bytes holds any UDP payload, so no datagram is
                                    // truncated.
                                    byte[] buffer = new byte[65536];
                                    DatagramPacket pack = new DatagramPacket(buffer, 65536);
                                    send_ds.receive(pack);
                                    // Only the received length is decoded, so the unused tail of
                                    // the buffer never reaches the listener.
                                    String msg = new String(pack.getData(), 0, pack.getLength());
                                    Log.d(TAG, "run: receive data = " + msg);

                                    if (serviceListener != null) {
                                        serviceListener.onRecieve(msg);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    Log.e(TAG, "UDP    receive exception...." + e1.toString());
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG, "UDP    receive exception...." + e.toString());
                    }
                }
            };
            receiveThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "UDP    receive exception...." + e.toString());
        }
    }

    /**
     * Runs on its own thread because join blocks until the receive thread ends.
     */
    public void stopReceive(){
        new Thread(){
            @Override
            public void run() {
                // The flag is cleared before the socket closes. Closing makes the blocked receive
                // throw, the loop catches it, reads the flag as false and exits.
                receiveFlag = false;
                DatagramSocket ds = send_ds;
                if (ds != null) {
                    // Nulling the field first makes the next send or receive create a fresh socket
                    // instead of using the closed one.
                    send_ds = null;
                    ds.close();
                }
                if (receiveThread != null){
                    try {
                        receiveThread.join();
                        receiveThread = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }



    /**
     * In UDP mode this is called on the receive thread, so implementations that update views must
     * move that work to the UI thread themselves.
     */
    public interface OnServiceListener {
        void onRecieve(String data);
    }

}
