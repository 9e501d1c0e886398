/*
 * Uploads one local file to a TCP endpoint on a background thread. The constructor stores host and
 * port in an UploadThread, setPath must come before start, and run opens the file and socket,
 * sends a length-prefixed header describing the file (DES-encrypted when the socket client has
 * encryption on), then sends the file in length-prefixed chunks of up to 64 KB. Progress and
 * outcome go to the listener from the upload thread. stop() closes the stream and socket that run
 * also uses, so later writes in run fail and go to its error path.
 */
package com.cylalix.eschoolbag.mobclass.service.uploadservice;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.bean.SendVideo;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class UploadVideo {
    private static final String TAG = "UploadVideo";
    private UploadThread uploadThread = null;
    /**
     * Socket and its stream are written by run on the upload thread and closed by stop on the
     * caller's thread.
     */
    private Socket cmmSocket = null;
    private OutputStream ops = null;
    private String fileName = null;
    private OnUploadListener listener;

    /**
     * Every callback is invoked on the upload thread, so implementations that touch views must
     * post to the UI thread themselves.
     */
    public interface OnUploadListener {
        void onStart();

        void onProgress(int position, int duration);

        void onSuccess();

        void onError(String error);
    }

    public UploadVideo(String ipAddress, int port) {
        uploadThread = new UploadThread(ipAddress, port);
    }

    public void setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before start; run trims this path, so a null path ends in onError.
     */
    public void setPath(String path) {
        uploadThread.setPath(path);
    }

    /**
     * A Thread can run only once, so after an upload ends a second call throws
     * IllegalThreadStateException; each file needs a new UploadVideo.
     */
    public void start() {
        Log.e(TAG, "uploadThread.start().......................0");
        if (!uploadThread.isAlive()) {
            uploadThread.start();
        }
    }

    /**
     * Closes the stream before the socket; the finally block closes the socket again only if the
     * first close threw before nulling it.
     */
    public void stop() {
        try {
            if (ops != null) {
                ops.close();
                ops = null;
                Log.d(TAG, "ops.close()");
            }
            if (uploadThread != null) {
                uploadThread = null;
            }
            if (cmmSocket != null) {
                cmmSocket.close();
                cmmSocket = null;
                Log.d(TAG, "cmmSocket.close()");
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cmmSocket != null) {
                try {
                    cmmSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cmmSocket = null;
                Log.d(TAG, "cmmSocket.close()");
            }
        }
    }

    class UploadThread extends Thread {
        private String path;
        private String ip;
        private int port;

        public UploadThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public void setPath(String path) {
            this.path = path;

        }

        @Override
        public void run() {
            RandomAccessFile raf = null;
            try {
                // 独立线程分享
                File file = new File(path.trim());
                Log.d(TAG, "文件大小：" + file.length() + "B");
                // The int cast holds sizes up to Integer.MAX_VALUE bytes, and this value goes both
                // into the header and into the progress percentages.
                int filelength = (int) file.length();
                fileName = file.getName();

                Log.d(TAG, port + "  " + fileName + "  " + filelength);
                raf = new RandomAccessFile(file, "r");
                cmmSocket = new Socket(ip, port);
                // A 256 KB send buffer fits several 64 KB chunks, no-delay sends each flush at
                // once, and linger makes close wait up to 10 seconds for unsent data.
                cmmSocket.setSendBufferSize(256 * 1024);
                cmmSocket.setTcpNoDelay(true);
                cmmSocket.setSoLinger(true, 10);
                ops = cmmSocket.getOutputStream();
                //封装文件结构
                SendVideo sendVideo = new SendVideo(fileName, filelength, 64 * 1024);
                byte[] bt = GsonUtils.getByte(CommandProtocol.SendVideoInfo, sendVideo);
                if (SocketClient.getClient().isEncrypt()) {
                    bt = DES.desCrypto(bt, "DES__KEY", "DES___IV");
                }
                // 发送长度头和bt数据
                byte[] intBt = NetUtil.int2byteArray_spin(bt.length);
                ops.write(intBt);
                ops.write(bt);
                ops.flush();
                if (listener != null) {
                    listener.onStart();
                }
                byte[] data = new byte[64 * 1024];
                int pos = 0;
                while (true) {
                    int isread = raf.read(data, 0, data.length);
                    if (isread == -1) {
                        // 读取完成
                        break;
                    }
                    Log.d(TAG, "pross " + pos + "    " + pos * 100L / filelength + "%  tep" + isread);
                    // Progress is reported before each chunk is written, so for a 150 KB file the
                    // calls are 0, 65536 and 131072 and the final 22528 bytes are never reported;
                    // onSuccess marks the end.
                    if (listener != null) listener.onProgress(pos, filelength);

                    // A short read copies only the bytes read, so stale bytes left in the buffer
                    // from the previous chunk are not sent.
                    if (isread < data.length) {
                        byte[] datak = splitAry(data, 0, isread);
                        byte[] intBt2 = NetUtil.int2byteArray_spin(isread);
                        byte[] bt2 = byteMerger(intBt2, datak);

                        ops.write(bt2);
                    } else {
                        byte[] intBt2 = NetUtil.int2byteArray_spin(isread);
                        byte[] bt2= byteMerger(intBt2, data);
                        ops.write(bt2);
                    }

                    ops.flush();
                    pos += isread;
                }
                ops.close();
                cmmSocket.close();

                if (listener != null) listener.onSuccess();

            } catch (Exception e) {
                // Any failure, including a socket closed by stop, lands here and goes to the
                // listener before the stream and socket are closed.
                if (listener != null) listener.onError(e.toString());
                Log.d(TAG, e.toString());

                try {
                    ops.close();

                    cmmSocket.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Builds a new array with bt1 first, used to put each chunk's length header in front of its
     * data in a single write.
     */
    public byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Returns a copy of length bytes starting at offset; the caller passes the count from the last
     * read.
     */
    private byte[] splitAry(byte[] ary, int offset, int length) {
        byte[] dest = new byte[length];
        System.arraycopy(ary, offset, dest, 0, length);
        return dest;
    }
}
