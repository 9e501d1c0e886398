/*
 * Uploads a file to a remote host over a TCP socket and reports progress and results to an
 * OnUploadListener. Subclasses implement runUploadThread, which runs on UploadThread and does the
 * sending over cmmSocket and ops. At the same time, RecvThread polls the same socket for framed
 * replies, decodes each body as UTF-8 JSON (falling back to DES decryption) and passes it to
 * onResult. Every on* method only posts a Message to mHandler, so listener callbacks run on the
 * thread whose Looper the Handler was created with. stopUpload clears the receive flag, interrupts
 * both threads and closes the streams and socket.
 */
package com.cylalix.eschoolbag.mobclass.ui.upload;

import android.os.Handler;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadResult;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class UploadManager {

    /**
     * Replaced in both constructors by the concrete subclass's simple name, after the setters have
     * already logged under this default.
     */
    protected String TAG = "UploadManager";

    /**
     * Message codes are consumed only by handleMessage; MSG_OFFLINE and MSG_RESULT both end up as
     * listener.onResult with msg.obj as the text.
     */
    private static final int MSG_START = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_SENDSUCCESS = 4;
    private static final int MSG_SUCCESS = 5;
    private static final int MSG_OFFLINE = 6;
    private static final int MSG_RESULT = 7;

    protected String fileUrl;
    protected String fileName;
    protected String fileExt;

    protected String IP;
    protected int PORT;
    private UploadThread uploadThread;
    private RecvThread recvThread;
    /**
     * Volatile because stopUpload may write it from any thread while RecvThread reads it on every
     * loop pass; nothing in this class sets it back to true after a stop.
     */
    private volatile boolean isComnConntent = true;
    protected int source = 0;

    /**
     * Protected so subclass upload code can open the socket and write to it; RecvThread reads
     * replies only through cmmSocket.
     */
    protected Socket cmmSocket = null;
    protected OutputStream ops = null;
    private InputStream ips = null;

    private Handler mHandler;

    /**
     * File length in bytes, set only by the six-argument constructor; onResult uses it as the
     * progress total when the remote-control object type is 2.
     */
    public int sumcount = 0;

    private OnUploadListener listener;

    public void setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
    }

    public interface OnUploadListener {

        void onStart();

        void onProgress(int current, int total);

        void onError(String msg);

        void onSuccess();

        void onSendSuccess();

        void onResult(String result);
    }

    private void initHandler() {
        // The no-argument Handler binds to the constructing thread's Looper, so the constructors
        // must run on a thread that has one; messages that arrive while listener is null are
        // dropped.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        if (listener != null) {
                            listener.onStart();
                        }
                        break;
                    case MSG_PROGRESS:
                        if (listener != null) {
                            listener.onProgress(msg.arg1, msg.arg2);
                        }
                        break;
                    case MSG_ERROR:
                        String errorMsg = (String) msg.obj;
                        if (listener != null) {
                            Log.i(TAG, "line 116  onError:" + errorMsg);
                            listener.onError(errorMsg);
                        }
                        break;
                    case MSG_SUCCESS:
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        break;
                    case MSG_SENDSUCCESS:
                        if (listener != null) {
                            listener.onSendSuccess();
                        }
                        break;
                    case MSG_OFFLINE:
                        if (listener != null) {
                            listener.onResult((String) msg.obj);
                        }
                        break;
                    case MSG_RESULT:
                        if (listener != null) {
                            listener.onResult((String) msg.obj);
                        }
                        break;

                }
            }
        };
    }

    /**
     * Leaves source at 0 and sumcount at 0.
     */
    public UploadManager(String ip, int port, String fileUrl, String fileName, String fileExt) {
        initHandler();
        setIPAndPort(ip, port);
        setUploadFile(fileUrl, fileName, fileExt, 0);
        TAG = getClass().getSimpleName();
    }

    public UploadManager(String IP, int PORT, String fileUrl, String fileName, String fileExt, int source) {
        initHandler();
        setIPAndPort(IP, PORT);
        setUploadFile(fileUrl, fileName, fileExt, source);
        TAG = getClass().getSimpleName();
        // The path is trimmed before sizing; File.length returns 0 for a missing file, which
        // leaves sumcount at 0.
        File mFile = new File(fileUrl.trim());
        sumcount = (int) mFile.length();
    }

    public void setIPAndPort(String IP, int PORT) {
        Log.d(TAG, "setIPAndPort: ip=" + IP + " port=" + PORT);
        this.IP = IP;
        this.PORT = PORT;
    }

    public void setUploadFile(String fileUrl, String fileName, String fileExt, int source) {
        CCLog.d(TAG, "setUploadFile: fileUrl=" + fileUrl + " fileName=" + fileName + " fileExt=" + fileExt);
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.source = source;
    }

    /**
     * RecvThread keeps looping until cmmSocket is set and connected, so it may start alongside the
     * upload thread; each thread is created only if its field is null.
     */
    public void startUpload() {
        startUploadThread();
        startRecvThread();
    }

    /**
     * Also called from RecvThread on read failures. The flag is cleared first so the receive loop
     * exits on its next check. Closing is done in order: streams, then the socket inside finally,
     * so the socket is closed even when closing a stream throws.
     */
    public void stopUpload() {
        CCLog.d(TAG, "stopUpload");
        isComnConntent = false;
        try {
            CCLog.d(TAG, "stopUpload uploadThread");
            if (uploadThread != null) {
                uploadThread.interrupt();
                uploadThread = null;
            }
            CCLog.d(TAG, "stopUpload recvThread");
            if (recvThread != null) {
                recvThread.interrupt();
                recvThread = null;
            }
        } catch (Exception e) {
            CCLog.d(TAG, e.toString());
        }

        try {
            CCLog.d(TAG, "stopUpload cmmSocket");
            if (cmmSocket != null && !cmmSocket.isClosed()) {
                try {
                    if (ops != null) {
                        ops.close();
                        ops = null;
                    }
                    if (ips != null) {
                        ips.close();
                        ips = null;
                    }
                    CCLog.d(TAG, "stopUpload cmmSocket close Stream  done");
                } catch (IOException e) {
                    CCLog.d(TAG, "stopUpload cmmSocket" + e.toString());
                } finally {
                    try {
                        cmmSocket.close();
                        CCLog.d(TAG, "stopUpload cmmSocket close socket  done");
                    } catch (IOException e) {
                        CCLog.d(TAG, "stopUpload cmmSocket finally" + e.toString());
                        e.printStackTrace();
                    }
                    cmmSocket = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These methods may be called from any thread; each only queues a Message for mHandler.
     */
    public void onStart() {
        mHandler.sendEmptyMessage(MSG_START);
    }

    public void onProgress(int current, int total) {
        Message msg = new Message();
        msg.what = MSG_PROGRESS;
        msg.arg1 = current;
        msg.arg2 = total;
        mHandler.sendMessage(msg);
    }

    public void onError(String msg) {
        Log.i(TAG, "line 243  onError:" + msg);
        Message message = new Message();
        message.what = MSG_ERROR;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    public void onSendSuccess() {
        mHandler.sendEmptyMessage(MSG_SENDSUCCESS);
    }

    public void onSuccess() {
        mHandler.sendEmptyMessage(MSG_SUCCESS);
    }

    /**
     * A result code of "000000" becomes success if isFinish is set, otherwise progress: for
     * example currentSize 512 and totalSize 2048 give onProgress(512, 2048). "000001" becomes an
     * error and "000002" becomes offline, both carrying resultMsg. Any other code leaves msg.what
     * at 0, which handleMessage ignores.
     */
    public void onResult(String result) {
        Log.i(TAG, "onResult:" + result);
        Message msg = new Message();
        msg.obj = result;
        Gson gson = new Gson();
        // Input that is not valid JSON makes Gson throw here; inside RecvThread that exception is
        // what triggers the DES retry.
        UploadResult uploadResult = gson.fromJson(result, UploadResult.class);
        if (uploadResult.getResult().equals("000000")) {
            if (uploadResult.getData().isIsFinish()) {
                msg.what = MSG_SUCCESS;
            } else {
                msg.what = MSG_PROGRESS;
                msg.arg1 = uploadResult.getData().getCurrentSize();
                msg.arg2 = uploadResult.getData().getTotalSize();
                int objectType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + objectType);
                if (objectType == 2) {
                    msg.arg2 = sumcount;
                }
            }
        } else if (uploadResult.getResult().equals("000001")) {
            String data = uploadResult.getResultMsg();
            msg.what = MSG_ERROR;
            msg.obj = data;
        } else if (uploadResult.getResult().equals("000002")) {
            String data = uploadResult.getResultMsg();
            msg.what = MSG_OFFLINE;
            msg.obj = data;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * The null check keeps repeated startUpload calls from starting a second upload thread.
     */
    private void startUploadThread() {
        CCLog.d(TAG, "startUploadThread: ");
        if (uploadThread == null) {
            uploadThread = new UploadThread();
            uploadThread.start();
        }
    }

    public void startRecvThread() {
        if (recvThread == null) {
            CCLog.d(TAG, "recvThread start ...");
            recvThread = new RecvThread();
            recvThread.start();
        }
    }

    protected abstract void onStop();

    class UploadThread extends Thread {
        // 上传线程
        public UploadThread() {
        }

        @Override
        public void run() {
            super.run();
            runUploadThread();
        }
    }

    /**
     * Runs on UploadThread. This class never assigns cmmSocket, so the implementation is where the
     * socket and ops get opened for RecvThread to read from.
     */
    public abstract void runUploadThread();

    /**
     * Returns a new array holding byte_1 followed by byte_2; for example, lengths 2 and 4 give a
     * 6-byte result.
     */
    public byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }


    /**
     * Copies subLength bytes starting at startindex; a range past the end of ary throws from
     * System.arraycopy.
     */
    protected byte[] splitAry(byte[] ary, int startindex, int subLength) {
        byte[] b = new byte[subLength];
        System.arraycopy(ary, startindex, b, 0, subLength);
        return b;
    }

    /**
     * Little-endian: byte i is shifted by 8·i bits, so {0x10, 0x02, 0x00, 0x00} gives 0x0210 =
     * 528. If the fourth byte is 0x80 or higher the result is negative, which the len > 0 check
     * treats as having no body.
     */
    public static int toInt(byte[] bytes) {
        int b = 0;
        for (int i = 0; i < bytes.length; i++) {
            b = b + ((bytes[i] & 0xff) << (8 * i));
        }
        return b;
    }

    public class RecvThread extends Thread {
        // 接收线程

        @Override
        public void run() {
            CCLog.d(TAG, "RecvThread start ...");
            // Polls with no sleep: when no bytes are buffered it goes straight back to the top of
            // the loop.
            while (isComnConntent) {
                try {
                    try {
                        if (cmmSocket != null && cmmSocket.isConnected() && !cmmSocket.isClosed()) {
                            ips = cmmSocket.getInputStream();
                        }
                        int available = ips.available();
                        if (available == 0) {
                            continue;
                        }
                    } catch (IOException e) {
                        Log.i(TAG, "onError:" + e.toString());
                        onError(AppContext.getString(R.string.push_error));
                        CCLog.d(TAG, e.toString());
                        stopUpload();
                        continue;
                    }
                    int len = 0;
                    ByteArrayOutputStream out = null;
                    byte[] lenByte = new byte[4];
                    String result = null;
                    if (ips != null) {
                        // 2-byte command followed by a 4-byte little-endian length
                        byte[] cmd = new byte[2];
                        // readFully blocks until all six header bytes arrive; an end of stream
                        // throws EOFException, which the outer catch only logs.
                        DataInputStream headerIn = new DataInputStream(ips);
                        headerIn.readFully(cmd);
                        headerIn.readFully(lenByte);
                        len = UploadManager.toInt(lenByte);
                    }
                    // A zero length means a header with no body, and nothing is reported for it.
                    if (len > 0) {
                        Log.d(TAG, "len..." + len);
                        byte[] sendBuf = null;
                        out = new ByteArrayOutputStream();
                        int i = 0;
                        // Each read asks for at most min(8192, bytes remaining), so it never
                        // consumes the next frame; for example, len 20000 takes reads of up to
                        // 8192, 8192 and 3616, and short reads just loop again.
                        while (i < len) {
                            int sendLen = len - i;
                            if (sendLen > 8192) {
                                sendBuf = new byte[8192];
                            } else {
                                sendBuf = new byte[sendLen];
                            }
                            int count = ips.read(sendBuf);
                            if (count != -1) {
                                out.write(sendBuf, 0, count);
                                i += count;
                            } else {
                                // The stream ended in the middle of a frame, so the thread reports
                                // an error, closes everything and ends.
                                onError(AppContext.getString(R.string.push_error));
                                stopUpload();
                                return;
                            }
                        }
                        out.close();
                        byte[] data = out.toByteArray();
                        try {
                            // Decoding UTF-8 replaces malformed bytes rather than throwing, so the
                            // catch below is reached mostly when onResult fails to parse or handle
                            // the text.
                            result = new String(data, "utf-8");
                            CCLog.d(TAG, "未加密...0 " + result);
                            if (result.length() > 0) {
                                onResult(result);
                            }
                        } catch (Exception e) {
                            // plain payload could not be handled, retry as DES-encrypted
                            try {
                                CCLog.d(TAG, "des...0 " + e.toString());
                                // The body is decrypted with a fixed key and IV and handled the
                                // same way as plain text; if this also fails, only a generic push
                                // error is reported.
                                result = new String(DES.decrypt(data, "YOUR_DES_KEY", "YOUR_DES_IV"), "utf-8");
                                CCLog.d(TAG, "des...1 " + result);
                                if (result.length() > 0) {
                                    onResult(result);
                                }
                            } catch (Exception e1) {
                                CCLog.d(TAG, "des...2 " + e1.toString());
                                onError(AppContext.getString(R.string.push_error));
                            }
                        }
                        CCLog.d(TAG, "result..." + result);
                    }
                } catch (Exception e) {
                    CCLog.d(TAG, "recv eorr  ..." + e.toString());
                }
            }
        }
    }
}
