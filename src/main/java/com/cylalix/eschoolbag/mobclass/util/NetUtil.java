/*
 * Gathers static networking helpers: a Wi-Fi multicast lock with join and leave helpers for a
 * multicast socket, UDP send and single-datagram receive, blocking TCP send and a TCP accept loop,
 * local Wi-Fi IP and SSID lookup, and byte-order converters between ints, shorts, byte arrays and
 * dotted addresses. The lock and the UDP send socket are static fields shared by every caller. The
 * expected multicast order is setMulticastEnable, then initMulticast, then closeMulticast, which
 * also releases the lock. The converters come in pairs that differ only in byte order, with each
 * _spin variant reversing its plain form.
 */
package com.cylalix.eschoolbag.mobclass.util;

import com.cylalix.count.util.CCLog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.ScanQRActivity;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

public class NetUtil {

	/**
	 * Held only between setMulticastEnable and setMulticastDisable; null means not held, and both
	 * methods use that as their guard, so repeated calls are no-ops.
	 */
	private static WifiManager.MulticastLock mMultiCastLock;

	// 启动组播
	public static void setMulticastEnable(Context context) {
		if (mMultiCastLock != null) {
			CCLog.v("MultiCastLock all ready acquired!");
			return;
		}
		// Android filters incoming multicast on Wi-Fi unless a MulticastLock is held, so this must
		// run before a multicast socket can expect group packets.
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mMultiCastLock = wifiManager.createMulticastLock("multicast.test");

		mMultiCastLock.acquire();
		CCLog.d("MultiCastLock   acquired!");
	}

	// 停止组播
	public static void setMulticastDisable() {
		if (mMultiCastLock == null) {
			CCLog.v("MultiCastLock all ready released!");
			return;
		}
		// Nulling after release lets a later setMulticastEnable create and acquire a new lock.
		mMultiCastLock.release();
		mMultiCastLock = null;
	}

	// 加入组播
	public static MulticastSocket initMulticast(String multicastIPAddress,
			int multicastPort) {
		if (multicastIPAddress == null) {
			return null;
		}
		MulticastSocket multicastSocket = null;
		Log.i("bbb", "心跳 " + multicastIPAddress + "  " + multicastPort);
		// The lock state is only logged; the socket is created whether or not the lock is held.
		if (mMultiCastLock == null) {
			Log.i("bbb", "mMultiCastLock==null");
		} else {
			Log.i("bbb", "mMultiCastLock!=null");
		}
		// If the constructor throws, null is returned; if a later step throws, the socket is
		// returned open but possibly not joined to the group, so a non-null result does not prove
		// membership.
		try {
			multicastSocket = new MulticastSocket(multicastPort);
			multicastSocket.setBroadcast(true);
			multicastSocket.setLoopbackMode(true);
			multicastSocket.joinGroup(InetAddress
					.getByName(multicastIPAddress));
		} catch (Exception e) {
			Log.i("bbb", "心跳" + e.toString());
		}
		return multicastSocket;
	}

	public static void closeMulticast(MulticastSocket multicastSocket,
			String multicastIPAddress) {
		// The lock is released first, even when the socket is null or already closed.
		setMulticastDisable();// 停止组播

		if (multicastSocket != null && multicastIPAddress != null
				&& !multicastSocket.isClosed()) {
			InetAddress inetAddress = null;
			try {
				inetAddress = InetAddress.getByName(multicastIPAddress);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}

			try {
				multicastSocket.leaveGroup(inetAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
			multicastSocket.close();
		}

	}

	/** 获得本机的IP地址 **/
	public static String getLocalIPAddress(Context context) {
		String localIP = null;
		// Returns null unless one of these two flags is set, and also when no Wi-Fi connection
		// info is available.
		if (ScanQRActivity.agreement || AppContext.isDiandi()) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager == null ? null : wifiManager
					.getConnectionInfo();
			if (info != null) {
				localIP = intToIp(info.getIpAddress());
			}
		}

		return localIP;
	}

	private static String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	// 获取本机IP地址最后一段十进制
	public static int getLocalIPAddress_LastSection(Context context) {
		WifiInfo wifiInfo = null;
		int lastSection = -1;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager == null ? null : wifiManager
				.getConnectionInfo();
		if (wifiInfo != null) {
			wifiInfo.getMacAddress();
			// The top byte is the last dotted section under the low-byte-first order used by
			// intToIp; for 0x0A01A8C0 this yields 10. The result stays -1 when there is no Wi-Fi
			// manager or connection info.
			lastSection = wifiInfo.getIpAddress() >> 24 & 0xff;
		}
		return lastSection;
	}

	// 获取数据包来源主机的IP地址
	public static String getServiceIPAddress(DatagramPacket mQueryQuestPacket) {

		if (mQueryQuestPacket == null) {
			return null;
		}

		// substring(1) drops the first character of InetAddress.toString's "host/address" form,
		// which leaves the bare address only when the host part is empty.
		String ip = mQueryQuestPacket.getAddress().toString();
		// 去掉开头的 "/"
		ip = ip.substring(1);

		return ip;
	}

	/***
	 * UDP集合协议
	 ***/
	private static DatagramSocket udpDatagramSocket_send; // 用来发组播的socket

	/**
	 * UDP 发送组播
	 * 
	 * @param datas
	 * @param ip
	 * @param port
	 */
	public static void sendUdp(byte[] datas, String ip, int port)
			throws IOException {
		// Created lazily on an ephemeral local port and kept for all later sends, so every caller
		// shares one socket.
		if (udpDatagramSocket_send == null) {
			udpDatagramSocket_send = new DatagramSocket();
		}
		DatagramPacket dp = new DatagramPacket(datas, datas.length,
				InetAddress.getByName(ip), port);

		udpDatagramSocket_send.send(dp);
	}

	/**
	 * 接收UDP组播
	 * 
	 * @param port
	 */
	public static String receveiUdp(int port) throws IOException {
		// Binds a new socket on the port for each call and blocks until one datagram arrives;
		// datagrams longer than 1024 bytes are truncated to the buffer, and the bytes are decoded
		// with the platform default charset.
		DatagramSocket socket = new DatagramSocket(port);
		try {

		byte buf[] = new byte[1024];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);

		socket.receive(packet);

		return new String(packet.getData(), packet.getOffset(),
				packet.getLength());
		} finally {
			socket.close();
		}
	}

	/** Closes a socket that may not have been opened; a close failure is only printed. */
	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过TCP发送大数据
	 * 
	 * @param datas
	 * @param ip
	 * @param port
	 */
	public static boolean sendTCPBigData(byte[] datas, String ip, int port) {
		CCLog.v("1 准备连接服务器 ip " + ip + " , port " + port);
		Socket client = null;
		// Connects, writes the whole array, flushes and closes; true only means none of these
		// steps threw, not that the peer processed the data. Any exception yields false, and the
		// close in finally has no further effect after the explicit close.
		try {
			client = new Socket(ip, port);
			client.setSoTimeout(3000);// 3秒后如果读取服务器数据失败则报异常
			CCLog.v("2 服务器已连接 准备发数据");
			OutputStream socketwriter = client.getOutputStream();
			// 发送数据
			socketwriter.write(datas);
			socketwriter.flush();
			socketwriter.close();

			client.close();
			CCLog.v("3 数据已发完  ");
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(client);
		}
		return false;
	}

	/**
	 * 通过TCP发送数据
	 * 
	 * @param datas
	 * @param ip
	 * @param port
	 */
	public static boolean sendTCP(byte[] datas, String ip, int port) {
		CCLog.v("1 准备连接服务器 ip " + ip + " , port " + port);
		Socket client = null;
		// Performs the same steps as sendTCPBigData, with the same meaning of true and false.
		try {
			client = new Socket(ip, port);
			client.setSoTimeout(3000);// 3秒后如果读取服务器数据失败则报异常
			CCLog.v("2 服务器已连接 准备发数据");
			OutputStream socketwriter = client.getOutputStream();
			// 发送数据
			socketwriter.write(datas);
			socketwriter.flush();
			socketwriter.close();

			client.close();
			CCLog.v("3 数据已发完  ");
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(client);
		}
		return false;
	}

	/**
	 * 异步发送TCP消息给服务器
	 * 
	 * @param command
	 *            TCP消息
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            服务器port
	 * @return
	 */
	public static boolean sendTCPAsyc(final String command, final String ip,
			final int port) {
		// Always returns true because it returns before the background thread connects; success or
		// failure is only logged. A null ip or a zero port skips sending silently, and
		// command.getBytes uses the default charset.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (ip == null || port == 0) {
					return;
				}
				CCLog.d("sendTCPAsyc command =" + command);
				if (sendTCP(command.getBytes(), ip, port)) {
					CCLog.d("sendTCPAsyc sucess");
				}
			}

		}).start();

		return true;
	}

	/**
	 * 接收TCP
	 * 
	 * @param port
	 * @param dataLength
	 */
	public static String receveiTCP(int port, int dataLength) {
		ServerSocket server = null;
		String content = null;
		byte[] buffer = new byte[dataLength];
		try {
			System.out.println("S: Connecting...");
			// Create a server socket and wait for client connections. This call
			// blocks until a
			// connection is accepted from a client.
			server = new ServerSocket(port);

			// The loop ends only when an exception escapes, such as a failed bind or accept, so
			// the method returns only after such an error; content then holds the text of the last
			// connection that was read successfully, or null.
			while (true) {

				Socket client = server.accept();
				System.out.println("S: Receiving...");

				try {
					InputStream instream = client.getInputStream();
					// One read per client, so data longer than dataLength or arriving in several
					// segments is cut off; a client that sends nothing makes read return -1, the
					// String constructor then throws, and the inner catch logs it.
					int length = instream.read(buffer);
					content = new String(buffer, 0, length);
					System.out.println("S: Received: '" + content + "'");
					instream.close();
				} catch (Exception e) {
					System.out.println("S: Error 1");
					e.printStackTrace();
				} finally {
					client.close();
					System.out.println("S: Done.");
				}
			}
		} catch (Exception e) {
			System.out.println("S: Error 2");
			e.printStackTrace();
		} finally {
			close(server);
		}
		return content;
	}

	public static int byteArray2int_spin(byte[] datas) {
		byte[] b = new byte[4];
		// Right-aligns the last up-to-four bytes of datas into b, zero-padding on the left; b[0]
		// is then taken as the lowest byte. E.g. {0x01,0x02} becomes b={0,0,1,2} and the result is
		// 0x02010000.
		int j = datas.length - 1;
		for (int i = b.length - 1; i >= 0; i--, j--) {// 从b的尾部(即int值的最低位)开始copy数据
			if (j >= 0) {
				b[i] = datas[j];
			} else {
				b[i] = 0;// 如果datas.length 小于b的长度
			}
		}
		return (b[0] & 0xff) + ((b[1] & 0xff) << 8) + ((b[2] & 0xff) << 16)
				+ ((b[3] & 0xff) << 24);
	}

	public static int byteArray2int(byte[] datas) {
		byte[] b = new byte[4];
		// Same right-alignment, but b[0] is the highest byte, so {0x01,0x02} gives 0x0102 = 258;
		// an empty array gives 0.
		int j = datas.length - 1;
		for (int i = b.length - 1; i >= 0; i--, j--) {// 从b的尾部(即int值的最低位)开始copy数据
			if (j >= 0) {
				b[i] = datas[j];
			} else {
				b[i] = 0;// 如果datas.length 小于b的长度
			}
		}

		return ((b[0] & 0xff) << 24) + ((b[1] & 0xff) << 16)
				+ ((b[2] & 0xff) << 8) + (b[3] & 0xff);
	}

	public static byte[] shortToByteArray(short data) {
		byte[] b = new byte[2];

		for (int i = 0; i < 2; i++) {
			// Writes the high byte first: 0x1234 gives {0x12,0x34}.
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((data >>> offset) & 0xFF);

		}
		return b;
	}

	@Override
	protected void finalize() throws Throwable {
		udpDatagramSocket_send.close();
		udpDatagramSocket_send = null;
		super.finalize();
	}

	public static ServerSocket initServerSocket(int initPort) {
		// Tries initPort plus successive squares (+0, +1, +4, +9 … +2401) and returns the first
		// port that binds; returns null once a candidate reaches 65535 or all 50 attempts fail.
		// E.g. initPort 8000 tries 8000, 8001, 8004, 8009.
		for (int i = 0; i < 50; i++) {
			if (initPort + i * i >= 65535)
				return null;
			try {
				return new ServerSocket(initPort + i * i);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 获取本地IP地址
	public static String getLocalIpAddress(Context context) {
		// Unlike getLocalIPAddress there is no flag check, and any failure returns the localized
		// error text plus the exception message instead of null, so callers may receive a string
		// that is not an address.
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			return int2ip(ipAddress);
		} catch (Exception ex) {
			return AppContext.getString(R.string.getlocalip_error)
					+ ex.getMessage();
		}
	}

	// 将得到的int类型的IP转换为String类型
	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public static String longToIp(long ipInt) {
		StringBuilder sb = new StringBuilder();
		// Only the low 32 bits of the long are used, in the same low-byte-first order as int2ip.
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public static String int2ip_spin(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append((ipInt >> 24) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt) & 0xFF);
		return sb.toString();
	}

	public static String getSSID(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		Log.d("NetUtil", wifiInfo.toString());
		Log.d("NetUtil", "SSID = **" + wifiInfo.getSSID() + "***");
		// A null or empty SSID is returned as "".
		return TextUtils.isEmpty(wifiInfo.getSSID()) ? "" : wifiInfo.getSSID();
	}


    // 将一个16位数拆为两个字节，低位在前
    public static byte[] shortToByte(short shortnum){

        byte[] byteRet = new byte[2];

        short var = shortnum;
        for (int i = 0 ; i < 2 ; i ++){
            // The first pass stores the low byte, so 0x1234 gives {0x34,0x12}.
            byteRet[i] = new Integer(var & 0xff).byteValue();//将最低位保存在最低位
            var = (short) (var >> 8); //向右移8位
        }
        return  byteRet;
    }

    //将两个低八位字节数 还原为一个int16位数
    public static  short byteToShort(byte[] bytenum){
        short lowbyte;
        short highbyte;

        // Inverse of shortToByte; the array needs at least two elements or an
        // ArrayIndexOutOfBoundsException is thrown.
        lowbyte = (short)(bytenum[0] & 0xff);
        highbyte = (short)((bytenum[1] & 0xff) << 8);

        return (short)(lowbyte | highbyte);
    }


	public static boolean checkURL(String httpUrl) {
		boolean flag = false;

		HttpURLConnection connection = null;
		int code;
		try {
			URL url = new URL(httpUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set. getResponseCode returns -1 for a reply that is not
			// valid HTTP, which also counts as outside 100-399.
			connection.setConnectTimeout(500);
			code = connection.getResponseCode();// http code， 可取得相应的状态消息
			System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
			if (code < 100 || code >= 400) {// 检查状态码是否不在100-400之间
				flag = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {// 以上两个catch是上面代码可能返回的异常
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return flag;// 状态码不在100-400之间时返回true，连接异常时返回false
	}

	public static int byteArray2int(byte b0, byte b1, byte b2, byte b3) {

		int temp0 = b0;
		int temp1 = b1;
		int temp2 = b2;
		int temp3 = b3;
		// Adding 256 turns a negative byte into its unsigned value, e.g. -1 becomes 255. b0 is the
		// lowest byte, so (1,0,0,0) gives 1; a b3 of 128 or more shifts into the sign bit and
		// gives a negative result.
		if (temp0 < 0) {
			temp0 += 256;
		}

		if (temp1 < 0) {
			temp1 += 256;
		}

		if (temp2 < 0) {
			temp2 += 256;
		}

		if (temp3 < 0) {
			temp3 += 256;
		}

		return (temp3 << 24) + (temp2 << 16) + (temp1 << 8) + temp0;

	}
	
	public static int byteArray2short(byte b0, byte b1) {

		int temp0 = b0;
		int temp1 = b1;
		if (temp0 < 0) {
			temp0 += 256;
		}

		if (temp1 < 0) {
			temp1 += 256;
		}
		
		
		
		// The result is an int from 0 to 65535 with b0 as the low byte: (0x34,0x12) gives 0x1234.
		return (temp1 << 8) + temp0;

	}	
	

	public static byte[] int2byteArray(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) (i >>> 24);// 取最高8位放到0下标
		result[1] = (byte) (i >>> 16);// 取次高8为放到1下标
		result[2] = (byte) (i >>> 8); // 取次低8位放到2下标
		result[3] = (byte) (i); // 取最低8位放到3下标

		return result;
	}

	public static byte[] int2byteArray_spin(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) (i);// 取最低8位放到0下标
		result[1] = (byte) (i >>> 8);// 取次低8位放到1下标
		result[2] = (byte) (i >>> 16); // 取次高8为放到2下标
		result[3] = (byte) (i >>> 24); // 取最高8位放到3下标

		return result;
	}

}
