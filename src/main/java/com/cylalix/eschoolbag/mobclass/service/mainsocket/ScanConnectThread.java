/*
 * Opens a TCP connection to a given ip and port on its own thread, then starts an inner RecvThread
 * that waits for one length-prefixed message. It decodes the message as strict UTF-8 or, failing
 * that, as DES-encrypted UTF-8 text, closes everything and hands the text to the listener. The two
 * threads share the volatile socket and the isComnConntent flag. setComnConntent(true) must be
 * called before start(), because the flag starts false and run() otherwise ends at once; clearing
 * the flag makes both loops stop at their next check. Connect failures and end of stream are
 * reported through onNetError.
 */
package com.cylalix.eschoolbag.mobclass.service.mainsocket;

import android.util.Log;
import android.widget.TextView;

import com.cylalix.count.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.encrypt.DES;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

public class ScanConnectThread extends Thread {

	InputStream ips;
	OutputStream ops;
	private int port;
	private String ip;
	/**
	 * Starts at 1 and only run() changes it, so the first connect failure already reports
	 * onNetError. A value n above 1 would allow n attempts; for example, 3 gives two silent
	 * retries and reports on the third failure.
	 */
	private int reConnectNum = 1;
	/**
	 * Volatile because the connect thread, RecvThread and callers of cutCommunication or
	 * closeSocket all read or replace it.
	 */
	public volatile Socket cmmSocket = null;
	private OnScanConnectThreadListener listener;
	public void setOnScanConnectThreadListener(OnScanConnectThreadListener listener)
	{
		this.listener=listener;
	}

	public interface OnScanConnectThreadListener
	{
		public void onResult(String result);
		public void onNetError();
	}

	volatile boolean isComnConntent = false;



	/**
	 * The TextView argument is not used; only the address is stored.
	 */
	public ScanConnectThread(String scanIp,int scanPort, TextView w){
		setIpPort(scanIp,scanPort);


	}

	public void log(String msg)
	{
		Log.d("ScanConnectThread",msg);
	}

	public void setIpPort(String scanIp,int scanPort)
	{
		log("setIpPort scanIp="+scanIp+" scanPort="+scanPort);
		ip=scanIp;
		port=scanPort;
	}
	@Override
	public void run() {
		super.run();
		// While the flag stays true, this loop connects a socket when none exists and starts the
		// receiver once, then sleeps 500 ms before checking again.
		while (isComnConntent) {

			try {
				if (cmmSocket == null) {
					log("ScanConnectThread cmmSocket  Connected() 1...");


					cmmSocket = new Socket();
					InetSocketAddress scoAddress = new InetSocketAddress(ip, port);

					cmmSocket.connect(scoAddress, 1000);
					// Blocking reads in RecvThread throw after 1 s of silence; its loop catches
					// that and polls again.
					cmmSocket.setSoTimeout(1000);
					cmmSocket.setKeepAlive(true);

				}

				if (cmmSocket.isConnected()) {
					isComnConntent = true;
					startRecvThread();
					Thread.sleep(500);
				} else {
					log("ScanConnectThread cmmSocket  Connected() 3...");
					cmmSocket.close();
					cmmSocket = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				log("ScanConnectThread  ..." + e.toString());
				log("ScanConnectThread line 724 注意、连接断开。。。");
				// Retries with a new socket while attempts remain. Otherwise it clears the socket,
				// reports onNetError and breaks out, ending this thread.
				if (reConnectNum > 1) {
					reConnectNum--;
					cmmSocket = null;
					continue;
				} else {
					cmmSocket = null;

					if(listener!=null)
					{
						listener.onNetError();
					}
				}
				break;
			}
		}

	}

	public void setComnConntent(boolean comnConntent) {
		this.isComnConntent = comnConntent;
	}

	/**
	 * Clears the flag first so both loops stop at their next check, then closes the socket, which
	 * makes a blocked read in RecvThread throw. Dropping recvThread only forgets the reference; it
	 * does not stop the thread.
	 */
	public void cutCommunication() {
		isComnConntent = false;
		if(cmmSocket!=null)
		{
			try {
				cmmSocket.close();
				cmmSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		recvThread = null;
	}



	// 按小端序将字节数组转换为int
	public static int toInt(byte[] bRefArr) {
		// Adds each byte, masked to 0..255 and shifted by 8 per position, so index 0 is least
		// significant: {0x10,0x01,0,0} gives 16 + 256 = 272. A top byte of 0x80 or more gives a
		// negative value, which RecvThread treats like 0 and skips.
		int iOutcome = 0;
		byte bLoop;
		for (int i = 0; i < bRefArr.length; i++) {
			bLoop = bRefArr[i];
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}
		return iOutcome;
	}


	RecvThread recvThread = null;

	public void startRecvThread() {
		// The null check allows only one receiver while the reference is held; closeThead and
		// cutCommunication clear it so a later call can start another.
		if (recvThread == null) {
			log("ScanConnectThread recvThread start ...");

			recvThread = new RecvThread();
			recvThread.start();
		}
	}

	public class RecvThread extends Thread {


		/**
		 * Returns a new array holding bt1 followed by bt2; lengths 3 and 2 give a 5-byte array.
		 */
		public byte[] byteMerger(byte[] bt1, byte[] bt2) {
			byte[] bt3 = new byte[bt1.length + bt2.length];
			System.arraycopy(bt1, 0, bt3, 0, bt1.length);
			System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
			return bt3;
		}

		@Override
		public void run() {
			log("ScanConnectThread RecvThread start ...");
			int len = 0;
			while (isComnConntent) {


				try {
					if (!cmmSocket.isConnected())
					{
						log("ScanConnectThread line 833  连接中断，请检查网络环境或是否已有教师控制");
						cmmSocket = null;

					}
						try {

							ips = cmmSocket.getInputStream();
							// Polls without sleeping until bytes are available, so readFully below
							// does not wait on an empty stream.
							if (ips.available() == 0)
								continue;
						} catch (IOException e) {
							log("ScanConnectThread InputStream()  err..." + e.toString());
							e.printStackTrace();
							continue;
						}


						// 前4个字节为数据长度
						byte[] recvLenByte = new byte[4];
						if (ips != null) {
							// readFully blocks until all four length bytes arrive or throws; toInt
							// then decodes them little-endian.
							new DataInputStream(ips).readFully(recvLenByte);
							len = toInt(recvLenByte);

						} else {
							len = 0;
						}



					if (len > 0) {
						int readOffset = 0;
						log("ScanConnectThread len..." + len);

						ByteArrayOutputStream dataOutput = new ByteArrayOutputStream();
						while (readOffset < len) {

							if(cmmSocket!=null) {
								if (!cmmSocket.isConnected()) {
									log("ScanConnectThread line 892  连接中断，请检查网络环境");
									listener.onResult(null);
									len = 0;

								}
							}

							byte buffer[] ;
							// Reads the body in chunks of at most 8192 bytes, sizing the last
							// buffer to what remains so no bytes of a following message are
							// consumed. With full reads, len 20000 takes 8192, 8192 and 3616.
							if(len - readOffset >8192)
							{
								buffer= new byte[8192];
							}else{
								buffer= new byte[len - readOffset];
							}

							int ic_len = 0;

							ic_len = ips.read(buffer);
							// -1 means the peer closed the stream: everything is shut down,
							// onNetError is reported and this thread returns.
							if (ic_len != -1) {
								dataOutput.write(buffer, 0, ic_len);
								readOffset += ic_len;
							} else {
								closeThead();
								if (listener != null) {
									listener.onNetError();
								}
								return;
							}
						}
						dataOutput.close();

						byte[] data = dataOutput.toByteArray();
						String result = null;
						try {
							// The decoder reports malformed and unmappable input instead of
							// replacing it, so bytes that are not valid UTF-8 throw here and fall
							// through to the DES branch.
							result = Charset.forName("utf-8").newDecoder()
									.onMalformedInput(CodingErrorAction.REPORT)
									.onUnmappableCharacter(CodingErrorAction.REPORT)
									.decode(ByteBuffer.wrap(data)).toString();
							CCLog.d("result="+result+" ****");
							// closeThead clears the flag before the listener runs, so after the 3
							// s sleep the loop ends and only this one message is delivered.
							closeThead();//关闭socket并停止线程
							listener.onResult(result);

							sleep(3000);
						} catch (Exception e) {

							try {
								log("ScanConnectThread des...0 " + e.toString());
								// Second attempt: decrypts the raw body with DES using fixed key
								// and IV strings, then reads the output as UTF-8. If this also
								// fails, the error is dropped, result stays null and, with the
								// flag still set, the loop waits for another message.
								byte[] decrypt = DES.decrypt(data,"KEY00000","IV000000");

								result = new String(decrypt, "utf-8");
								log("ScanConnectThread des...1 " + result);
							log("result="+result+" ****");
							closeThead();//关闭socket并停止线程
								listener.onResult(result);
							} catch (Exception e2) {
							}

						}
						log("ScanConnectThread result..." + result);

					}

				} catch (Exception e) {
					log("ScanConnectThread recv eorr  ..." + e.toString());
				}
			}
		}
	}

	public void stopRecvThread() {
		if (recvThread != null) {
			recvThread = null;
		}
	}

	public void closeSocket()
	{


		if(cmmSocket!=null) {

			try {
				cmmSocket.close();
				cmmSocket = null;
			} catch (Exception e) {

			}

		}

	}
	/**
	 * Turns the flag off first so the loops stop, then closes and nulls the socket, then drops the
	 * receiver reference; exceptions from close are ignored.
	 */
	public void closeThead() {
		setComnConntent(false);
		closeSocket();
		stopRecvThread();

	}
}
