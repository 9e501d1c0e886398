/*
 * Runs as a bound Android service that finds classes on the local network and keeps one TCP
 * command link to the chosen class's PC. A heartbeat thread reads JSON heartbeats from a multicast
 * group and fills mClassCacheMap, keyed by interactive id. Two helper threads answer with a random
 * local UDP port and receive unicast replies. An offline-watch thread expires silent entries and
 * pushes changes to the main screen listener. sendData(ip, port, data) starts CommunicationThread,
 * which opens cmmSocket and spawns SendThread and RecvThread; both frame each message as a
 * four-byte length followed by the payload. Received frames, and single readUTF strings accepted
 * by TeacherCommandRecvThread, go through resolveTeacherCommand, which dispatches on commandHeader
 * to listeners and EventBus posts, while shared flags decide when every loop ends.
 */
package com.cylalix.eschoolbag.teachercontroller.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.WindowManager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cylalix.eschoolbag.teachercontroller.QuickAnswerActivity;
import com.cylalix.eschoolbag.teachercontroller.ScoringActivity;
import com.cylalix.eschoolbag.teachercontroller.bean.BigFileListenPort;
import com.cylalix.eschoolbag.teachercontroller.bean.Board;
import com.cylalix.eschoolbag.teachercontroller.bean.LockMsg;
import com.cylalix.eschoolbag.teachercontroller.bean.MutualBean;
import com.cylalix.eschoolbag.teachercontroller.bean.ReplayNotifyMessage;
import com.cylalix.eschoolbag.teachercontroller.bean.SettingAnswerBean;
import com.cylalix.eschoolbag.teachercontroller.bean.StudentMonNotify;
import com.cylalix.eschoolbag.teachercontroller.service.model.ClassDetail;
import com.cylalix.eschoolbag.teachercontroller.service.model.CommandData;
import com.cylalix.eschoolbag.teachercontroller.service.model.RecvData;
import com.cylalix.eschoolbag.teachercontroller.service.model.TeacherHeartBeat;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.CommandBean;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.SelectedStudentId;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.WorksInfo;
import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;
import com.cylalix.eschoolbag.teachercontroller.util.ClassInfo;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.NetUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.teachercontroller.view.MutualHintDialog;
import com.ypy.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络相关服务类
 * 
 */
public class NetManagerService extends Service {

	
	
	/**
	 * Self reference set in onCreate before init, so the heartbeat thread can pass this service as
	 * a Context to getLocalIpAddress.
	 */
	NetManagerService netManagerService;
	
	/**
	 * 监听主界面的接口
	 */
	public MainActivityListener mainActivityListener;
	
	/**
	 * 监听老师控制界面的接口
	 */
	private TeacherControlActivityListener mTeacherControlActivityListener;
	
	/**
	 * 监听批改作业界面
	 */
	private WrittingGetActivityListener mWrittingGetActivityListener;

	/**
	 * 是否控制状态的监听
	 */
	private LocalControlNotifyListener localControlNotifyListener;
	
	/**
	 * 互斥
	 */
	private MutualBean mutualBean;
	
	/**
	 * 评分模块接口中介类
	 */
	private ScoringActivity.ScoreChangeCallBack mScoreChangeCallBack;

    /**
     * Registers the listener that quitClassAuto calls after the link is cut; only one is held and
     * a later call replaces it.
     */
    public  void setmBaseQuitClassListener(BaseQuitClassListener mBaseQuitClassListener) {
        this.mBaseQuitClassListener = mBaseQuitClassListener;
    }

    private BaseQuitClassListener mBaseQuitClassListener;
	
    
	public void setStudentContrastListener(StudentContrastListener studentContrastListener) {
		this.studentContrastListener = studentContrastListener;
	}

	private  StudentContrastListener studentContrastListener;
	
	String TAG = "NetManagerService";
	Thread teacherCommandThread;
	/**
	 * Loop condition for ClassHeartBeatThread and both of its helper threads. It is cleared by
	 * stopAllNetListenThread and by the heartbeat thread's finally block, and it is set true again
	 * only by the Wi-Fi receiver on reconnect.
	 */
	private boolean isClassHeartBeatThreadRunning = true;
	
	/** 组播广播班级心跳端口 */
	private static final int UADP_PORT = 9916;
	
	/** 组播广播班级心跳地址 */
	private static final String UADP_IP = System.getProperty("mobclass.lan.address", "238.9.1.5");
	
	
	/**
	 * Joined to UADP_IP:UADP_PORT to receive class heartbeats. The heartbeat loop reopens it
	 * whenever it is null or closed, and the receiver nulls it on disconnect so the next start
	 * builds a fresh one.
	 */
	private MulticastSocket multicastSocket_ClassHeartBeat;
	
	/** 班级心跳线程 */
	private ClassHeartBeatThread mClassHeartBeatThread;
	/** 班级心跳超时时间:单位毫秒ms */
	private static final int HEARTBEAT_TIMEOUT = 10 * 1000;

	/** 班级缓存表 */
	private Map<String, ClassInfo> mClassCacheMap = new ConcurrentHashMap<String, ClassInfo>();
	
	/** 班级IP缓存表 */
	private ConcurrentHashMap<String, String> mClassIPMap = new ConcurrentHashMap<String, String>();

	/**
	 * Loop condition of TeacherCommandRecvThread. It is set by startAllNetListenThread and
	 * teacherCommandRecvThreadStart, and cleared by CutCommunication and onDestroy.
	 */
	private boolean isRecvServerFlag = true;

	
	
	/** 班级在线观察线程 */
	private ClassOffLineListenThread mClassOffLineListenThread;
	
	/** 班级在线观察线程flag */
	private boolean isClassOffLineListenThreadRunning = true;
	
	
	/**
	 * Returned to every client in onBind; clients call getService on it to reach this instance
	 * directly.
	 */
	private IBinder mBinder = new LocalBinder();
	
	private RandomAccessFile mRandomAccessFile = null;
	
	
	double boardSize = 0.0;
	
	
	
	
	/**
	 * Last connection accepted by TeacherCommandRecvThread, kept in a field so CutCommunication
	 * and onDestroy can close it.
	 */
	Socket client = null;
	private ServerSocket serverSocket;
	
	/**
	 * Class the user joined, set from outside. sendData reads its authorisation flag, deal
	 * compares its IP with each heartbeat sender, and the offline watcher compares it by equals
	 * with expired entries.
	 */
	private ClassInfo currentClassInfo = null;
	

	/**
	 * Helper threads of the heartbeat loop; each is created only while its field is null, and the
	 * heartbeat thread resets both to null when it starts and in its finally block.
	 */
	Thread udp_revThread = null;
	Thread multicastSendThread = null;
	/**
	 * Mirror of the unicast receive socket, so the heartbeat thread's finally block can close it
	 * and end the receiver's loop.
	 */
	DatagramSocket udp_rev_ds = null;
	
	/**
	 * Refetched from cmmSocket before each read or write rather than held across reconnects.
	 */
	InputStream ips;
	OutputStream ops;
	/**
	 * Time of the last heartbeat receive attempt or success. The sender helper announces the UDP
	 * port only after more than 3000 ms have passed since this time.
	 */
	long revstarttime = 0;
	
	
	
	/**
	 * Returns the live list, not a copy. Command 5 and heartbeats from the current class replace
	 * it wholesale.
	 */
	public List<studentList> getStudentLists() {
		return studentList;
	}

	List<studentList> studentList = new ArrayList<studentList>();
	
	/**
	 * CommunicationThread, SendThread and RecvThread each loop only while their field still points
	 * at themselves, so CutCommunication stops them by nulling these fields rather than by
	 * interrupting them.
	 */
	CommunicationThread cmmThread = null;
	SendThread sendThread = null;
	RecvThread recvThread = null;
	TeacherCommandRecvThread teacherCommandRecvThread=null;
	
	/**
	 * The single TCP command socket to the class PC. CommunicationThread opens it, and SendThread,
	 * RecvThread and sendData(byte[]) share it. Failures set it to null, so CommunicationThread
	 * reconnects while isComnConntent stays true.
	 */
	public Socket cmmSocket = null;
	boolean isComnConntent = false;
	
	
	/**
	 * Outgoing frames taken in FIFO order by SendThread; sendData(ip, port, data) puts the first
	 * message here.
	 */
	Queue<byte[]> queuedata = new LinkedList<byte[]>();
	
	
	boolean isSending = false;
	/**
	 * At most one warning dialog is kept here, so a new one can dismiss the previous one.
	 */
	MutualHintDialog mutualHintDialog = null;

	
	/**
	 * Sets the self reference before init starts the threads that read it, then registers with
	 * EventBus so onEventMainThread receives Bundle posts.
	 */
	@Override
	public void onCreate() {
		LogUtil.lsw("NetManagerService onCreate");
		netManagerService = this;
		NetUtil.setMulticastEnable(this);
		init();
		EventBus.getDefault().register(this);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		LogUtil.lsw("TeacherControllService onBind");
		return mBinder;
	}

	/**
	 * 注册网络变化广播并开启网络监听线程
	 */
	private void init() {
		LogUtil.lsw("start NetManagerService...");
		// Listens for connectivity, Wi-Fi network state and Wi-Fi on/off changes; only the
		// network-state action does any work in mNetChangeReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mNetChangeReceiver, filter);
		startAllNetListenThread();
	}

	
	/**
	 * Retries once a second until a socket to ip:port opens, blocking the calling thread. An
	 * interrupt during the pause restores the interrupt flag and returns without a socket. The
	 * read timeout here is 60 * 100 = 6000 ms.
	 */
	public void SocketConnect(String ip, int port){
		while (true) {
			try {
				cmmSocket = new Socket(ip, port);
				cmmSocket.setSoTimeout(60 * 100);
				cmmSocket.setKeepAlive(true);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
	
	
	/**
	 * Starts a fresh link to ip:port: any existing link is torn down, data is queued, and a new
	 * CommunicationThread starts. CutCommunication also clears isRecvServerFlag and nulls
	 * teacherCommandRecvThread, so the command server needs teacherCommandRecvThreadStart again
	 * afterwards.
	 */
	public void sendData(String ip, int port, byte[] data) {
		Log.i("www", "sendData  ..."+ip+"  "+port);
		
		if (cmmThread != null) {
			CutCommunication();
			Log.i("www", "cmmThread!=null  ...");

		}
		
			Log.i("www", "cmmThread.start()  ...");

			// Queued before the thread starts, so SendThread writes it as soon as the socket
			// connects.
			queuedata.add(data);
			// Must be true before start, because CommunicationThread's loop exits at once
			// otherwise.
			isComnConntent = true;
			cmmThread = new CommunicationThread(ip, port);
			cmmThread.start();
			
			
		
			// The watcher is what notices the joined class going silent, so it is started or
			// restarted with every new link.
			isClassOffLineListenThreadRunning = true;
			if (null == mClassOffLineListenThread) {
				Log.i("aaa", "a-2 开启班级在线观察线程");
				mClassOffLineListenThread = new ClassOffLineListenThread();
				mClassOffLineListenThread.start();
			} else {
				try {
					// A thread that has ended cannot be started again, so a new instance replaces
					// it.
					if (!mClassOffLineListenThread.isAlive()) {
						mClassOffLineListenThread = null;
						mClassOffLineListenThread = new ClassOffLineListenThread();
						mClassOffLineListenThread.start();
					}
				} catch (Exception e) {
				}

				Log.i("aaa", "a-2 esle 班级观察线程已开启，不需要再次开启");
			}
			
			
			
		
	}
	
	/**
	 * Consecutive failures in sendData(byte[]). It resets on any success, and after more than 10
	 * failures in a row the link is dropped through quitClassAuto.
	 */
	private int tcp_send_exception_count = 0;

	/**
	 * Writes one frame on the caller's thread, bypassing queuedata, and returns true only if
	 * nothing threw. With no link up it returns false without trying. A null argument writes a
	 * zero length with no payload. Non-null data must be UTF-8 JSON with a command field, since it
	 * is parsed as CommandData before being sent.
	 */
	public boolean sendData(byte[] data) {
		boolean ret = false;
		
		if (isComnConntent&&cmmSocket != null) {
			
			try {
				if (data != null) {

					Log.i("xxx", "sendData  start...");
					isSending = true;
					Log.i("xxx", "sendData ...   " + new String(data, "UTF-8"));
					Gson gson = new Gson();
					// Parsing happens before the write, so data that is not JSON throws here and
					// counts as a send failure.
					CommandData commandData = gson.fromJson(
							new String(data, "UTF-8"), CommandData.class);
					int command = commandData.getCommand();
					
					Log.i("xxx", currentClassInfo.isAuthorized() + "....Authorized..." + Comparison.isInclude(command));
					//未授权时，若该命令属于受限操作，则弹出提示
					if (!currentClassInfo.isAuthorized() && Comparison.isInclude(command)) {
						if (mutualHintDialog != null) {
							mutualHintDialog.dismiss();
						}
						mutualHintDialog = new MutualHintDialog(getApplicationContext(), true);
						// A system-alert window type is used because the dialog is built on the
						// application context from a service, which has no activity window to
						// attach to.
						mutualHintDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						mutualHintDialog.setMessage(" 教学助手没有授权不能进行该操作  ");
						mutualHintDialog.show();
						mutualHintDialog.setOkOnclickListener(new MutualHintDialog.OkOnclickListener() {
							@Override
							public void confirm() {
								mutualHintDialog.dismiss();
							}
						});
					}

					ops = cmmSocket.getOutputStream();
					// Length prefix from NetUtil.int2byteArray_spin, written before the payload,
					// the same framing SendThread uses.
					byte[] dataLength = NetUtil.int2byteArray_spin(data.length);

					long time = System.currentTimeMillis();
					ops.write(dataLength);
					ops.write(data);
					Log.i("xxx", "sendData over time..." + (System.currentTimeMillis() - time));
					
					isSending = false;

				} else {
					
					Log.i("www", "sendData   null..." + cmmSocket.isConnected());

					// Skipped while another caller is partway through a payload write, so the zero
					// frame can't land between a length prefix and its data.
					if (!isSending) {
						ops = cmmSocket.getOutputStream();
						ops.write(NetUtil.int2byteArray_spin(0));
						ops.flush();
						Log.i("www", "sendData   null...over");

					}
				}

				
				tcp_send_exception_count = 0;// 发送数据成功后，连接失败数重置为0
				ret = true;
			} catch (Exception e) {
				Log.i("www", "sendData..." + e.toString());
				isSending = false;

				// With the count starting at 0, failures 1 to 11 only raise it to 11. The 12th
				// failure sees 11 > 10, resets the count and quits the class.
				if (tcp_send_exception_count > 10) {
					tcp_send_exception_count = 0;
					if (cmmSocket != null) {
						Log.e("error", "line 452 连接中断，请检查网络环境");
						// Nulled before quitClassAuto, so CutCommunication has no socket left to
						// close.
						cmmSocket = null;
					}
					quitClassAuto();
					e.printStackTrace();
				} else {
					tcp_send_exception_count++;
				}
			}
		}
		return ret;

	}
	
	/**
	 * Sends synchronously, then posts a Bundle with msg=finish whatever the send result was. That
	 * Bundle also reaches this service's own onEventMainThread.
	 */
	public void uploadimg(byte[] data) {

		long starttime = System.currentTimeMillis();

			sendData(data);
			Log.i("error","time outime"+(System.currentTimeMillis()-starttime));
			Bundle mBundle = new Bundle();
			mBundle.putString("msg", "finish");
			EventBus.getDefault().post(mBundle);
	}
	
    /**
     * Tears down the TCP link and the command server. Clearing the flags stops their loops, and
     * closing cmmSocket, client and serverSocket ends any pending reads or accept. Multicast
     * discovery and the offline watcher are left running.
     */
    public void CutCommunication() {
        isComnConntent = false;
        isRecvServerFlag = false;
        if (null != cmmSocket) {
            try {
                cmmSocket.close();
                cmmSocket=null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // The threads are not interrupted; nulling the fields makes each one fail its identity
        // check and exit on its next pass.
        if (null != cmmThread) {

            cmmThread = null;
            sendThread = null;
            recvThread = null;
            teacherCommandRecvThread=null;

        }
        
        
        if (null != client) {

            try {
				client.close();
				client=null;
			} catch (IOException e) {
				e.printStackTrace();
				client=null;

			}

        }
        if (null != serverSocket) {
        	
        	
            try {
            	
            	serverSocket.close();
            	serverSocket=null;
			} catch (IOException e) {
				e.printStackTrace();
				serverSocket=null;

			}
        }
    }

	

	/**
	 * Starts at most one RecvThread. CommunicationThread calls this every second while connected,
	 * so the null check is what keeps it to a single thread.
	 */
	public void startRecvThread() {
		if (null == recvThread) {
			Log.i("www", "recvThread start ...");

			recvThread = new RecvThread();
			recvThread.start();
		}
	}
	/**
	 * Opens a server that takes one command per connection on port. It is ignored while the
	 * previous instance's field is still set, so it can start again only after CutCommunication
	 * has nulled that field.
	 */
	public void teacherCommandRecvThreadStart(int port) {
		
		if (null == teacherCommandRecvThread) {
			isRecvServerFlag=true;
			Log.i("www", "teacherCommandRecvThread start ..."+port);
			teacherCommandRecvThread = new TeacherCommandRecvThread(port);
			teacherCommandRecvThread.start();
		}
	}
	
	/**
	 * Little-endian: bytes[0] is the lowest byte. For {0x10, 0x02, 0, 0} the result is 0x10 +
	 * (0x02 << 8) = 16 + 512 = 528.
	 */
	public static int toInt(byte[] bytes) {
		int addr = 0;
		for (int i = 0; i < bytes.length; i++) {
			addr += (bytes[i] & 0xff) << (8 * i);
		}
		return addr;
	}
	

	/**
	 * Image count set by onEventMainThread from Bundle posts; it is the numerator of the loading
	 * percentage in UpdateBoardNotify.
	 */
	private int bitmapListSize = 0;// 当前图片数量
	
	public void setLocalControlNotifyListener(
			LocalControlNotifyListener localControlNotifyListener) {
		this.localControlNotifyListener = localControlNotifyListener;
	}
	
	/**
	 * 收到远程命令并按commandHeader分发
	 */
	private void resolveTeacherCommand(String teacherCommand){
		Log.i("ggg"," resolveTeacherCommand   " + teacherCommand);

		// Empty or null input is dropped before parsing.
		if (teacherCommand == null || teacherCommand.length() <= 0) {
			return;
		}
		
		// Turns a null commandContent into an empty object, so getCommandContent returns a
		// JsonObject and the toString calls below don't get null.
		teacherCommand = teacherCommand.replace("\"commandContent\":null", "\"commandContent\":{}");
		// 把教师端发送的命令进行解析，获取commandHeader
		final Gson gson1 = new Gson();
		// A body that is not JSON throws here; both RecvThread and TeacherCommandRecvThread catch
		// and log the exception.
		RecvData recvdata = gson1.fromJson(teacherCommand, RecvData.class);
		JsonObject commandcontent = recvdata.getCommandContent();
		final Gson gson = new Gson();
		// Headers are compared with RecvType constants and some raw numbers; any unmatched header
		// is ignored.
		switch (recvdata.getCommandHeader()) {
		case RecvType.RemoteControlFailNotify:// 互斥
			// Another controller holds the PC, so the link is dropped before the toast is shown.
			quitClassAuto();
			ToastUtil.ShortToast("控制失败，PC已被他人控制");
			break;
		case RecvType.UploadVideoNotify:// 大文件监听端口
			Log.i("sss", commandcontent.toString());
			ObjectMapper mappertemp = new ObjectMapper();
			try {
				BigFileListenPort bigFileListenPort = mappertemp.readValue(commandcontent.toString(),
						BigFileListenPort.class);
				int port = bigFileListenPort.getBigFileListenPort();
				// Stored under the key bigFileListenPort; if parsing fails, whatever value was
				// stored before stays.
				PreferencesUtil.setIntData(this, "bigFileListenPort", port);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case RecvType.StartLocalControlNotify:// 互斥
			
			// Local control on the PC finishes the listener's activity and posts a Bundle with
			// msg=close for other screens.
			ToastUtil.ShortToast("PC被控制，手机请勿同时操作");
			if (localControlNotifyListener != null) {
				localControlNotifyListener.finishActivity();
			}
			Bundle msg = new Bundle();
			msg.putString("msg", "close");
			EventBus.getDefault().post(msg);
			break;
		case RecvType.CurrentClassActivity:// 互斥
			LogUtil.lsw("互斥命令接收"+commandcontent.toString());
			mutualBean = gson.fromJson(commandcontent.toString(), MutualBean.class);
			LogUtil.lsw(mutualBean.toString());

			EventBus.getDefault().post(mutualBean);
			break;
		case 5:// 命令0005
			Log.i("mmm", "commandcontent："+commandcontent.toString());
			// Replaces studentList with the class detail's list, which getSNameById searches
			// later, then posts the same replay message as the 31 to 162 group.
			ClassDetail classDetail = gson.fromJson(commandcontent, ClassDetail.class);
			Log.i("mmm", "gson："+classDetail.getClassDetailedInfo().getStudentList().size()+"   "+classDetail.toString());
			studentList = classDetail.getClassDetailedInfo().getStudentList();
			// 与回放通知一样，同时发出回放通知消息
			LogUtil.lsw("162命令收到");
			EventBus.getDefault().post(new ReplayNotifyMessage("0"));
			break;
		case RecvType.UpdateBoardNotify: //老师控制切屏命令000A
			try {
				if (mTeacherControlActivityListener!= null) {
					
					ObjectMapper mapper = new ObjectMapper();
					Board board = mapper.readValue(commandcontent.toString(), Board.class);
					// Both indices at -1 means there is nothing to show, so the whole method
					// returns without notifying.
					if(board.currentBoardIndex==board.previousBoardIndex&&board.previousBoardIndex==-1){
						return;
					}
					Log.i("hhh", System.currentTimeMillis() + "   board .......   " + board.toString());
					// Added or modified boards go to onRecevieBoardData and deletions are reported
					// separately. A message with no list changes is treated as a switch of the
					// current board.
					if (board.getAddList().size() > 0 || board.getModifyList().size() > 0) {
					if (board.getAddList().size() > 0) {
						if(board.getBoardCount()>0){

						Log.i("fff", "add board.getAddList().size()  add.......   " + board.getAddList().get(0).index);
						// Integer math: 3 images received of 8 boards gives 300 / 8 = 37 percent.
						// The boardCount > 0 check keeps the division from being by zero.
						mTeacherControlActivityListener.loading_gress(bitmapListSize * 100 / board.getBoardCount());
						Log.i("mmm", String.valueOf(board.getAddList().get(0).index) + "  " + bitmapListSize + "  " + board.getBoardCount());
						}
						}
						if (board.getModifyList().size() > 0) {
							Log.i("hhh", System.currentTimeMillis() + "Modify .......   " + board.getModifyList().get(0).index);
						}
						
						mTeacherControlActivityListener.onRecevieBoardData(board);
					}
					if (board.getDeleteIdList().size() > 0) {
						mTeacherControlActivityListener.onDelBoard(board);
						Log.i("ttt", "del board.......   " + board.getDeleteIdList());
					}
					if (board.getAddList().size() <= 0 && board.getModifyList().size() <= 0  && board.getDeleteIdList().size() <= 0) {
						Log.i("hhh", System.currentTimeMillis() + "Current board.......   " + board.getCurrentBoardIndex() + "    " + board .getCurrentBoardId());

						// -1 marks no current board, so no switch is reported.
						if(board.getCurrentBoardIndex()!=-1){
							mTeacherControlActivityListener.onBoardIndex(board.getCurrentBoardIndex(),
									board.getCurrentBoardId());
						}
						
					}
				} else {
					Log.i("ggg", " mTeacherControlActivityListener ==null   ");
					ToastUtil.ShortToast("error...002");
				}

			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			break;
		// 加载进度置为完成
		case 11:
			// Header 11 marks loading as complete by setting progress to 100 on the teacher
			// control listener.
			mTeacherControlActivityListener.loading_gress(100);
			break;
		case RecvType.StudentWritingStatusNotify://教师端回传作品数据 命令0014
			Log.v("tqs","接收到PC端回传的作品观摩数据:"+commandcontent.toString());
			WorksInfo worksInfo = gson.fromJson(commandcontent.toString(), WorksInfo.class);
			EventBus.getDefault().post(worksInfo);
			break;
			
		case RecvType.WrittingStudentNotify:// 已提交作品学生集合 命令0015
			LogUtil.lsw("已提交作品学生集合接收成功");
			CommandBean commandBean = gson.fromJson(commandcontent.toString(), CommandBean.class);
			// A null result, such as from an empty JSON body, posts nothing.
			if (commandBean != null) {
				EventBus.getDefault().post(commandBean);
			}
			break;

		case RecvType.UniqueVoterNotify:// 命令001e抢答
			SelectedStudentId studentid = gson.fromJson(commandcontent.toString(),
							SelectedStudentId.class);
			// Nothing happens unless a QuickAnswerActivity instance exists. An id missing from
			// studentList yields an empty name.
			if (QuickAnswerActivity.instance != null) {
				String name = getSNameById(studentid.getSelectedStudentId());
				QuickAnswerActivity.instance.stopQuickAnswer(name);
			}
			break;

		case RecvType.GroupAwardsNotify:// 删除旧的评分结果，展示新的评分结果 命令0064
			String groupAwardString=commandcontent.toString();
			Log.d(TAG, "GroupAwardsNotify received!=======>"+groupAwardString);
			// The raw JSON text is handed on unparsed, and only if a scoring callback is
			// registered.
			if (null!=mScoreChangeCallBack) {
				mScoreChangeCallBack.setScoring(groupAwardString);
			}
			break;
		case RecvType.PickedPersonNotify:// 学生被选中，抽取学生界面 命令0078
			SelectedStudentId selectedStudentId = gson.fromJson(commandcontent.toString(),
					SelectedStudentId.class);
			String chooseStar = selectedStudentId.getSelectedStudentId();
			// The name is looked up in studentList and posted in a Bundle under chooseName; an
			// unknown id posts an empty string.
			String chooseName = getSNameById(chooseStar);
			Bundle bundle = new Bundle();
			bundle.putString("chooseName", chooseName);
			EventBus.getDefault().post(bundle);
			
			break;
		case 31:
		case 121:
		case 131:
		case 141:
		case 151:
		case 161:
		case 162:
		{
			// These headers share one action, which is to post ReplayNotifyMessage("0").
			LogUtil.lsw("162命令收到");
			EventBus.getDefault().post(new ReplayNotifyMessage("0"));
			break;
		}
		case RecvType.OpenInterVoteNotify: // 进入互动答题，接收通知 命令0xa3
		{
			LogUtil.lsw("进入互动答题接收通知");
			SettingAnswerBean answerBean = gson.fromJson(commandcontent.toString(), SettingAnswerBean.class);
			// Posted only when the JSON maps to a bean; the two fields are read just for the log.
			if (answerBean != null) {
				int answerType = answerBean.getAnswerType();
				int answerTimes = answerBean.getAnswerTimes();
				LogUtil.lsw("service中的答题类型" + answerType + "答题次数" + answerTimes);
				EventBus.getDefault().post(answerBean);
			}
			break;
		}
		case RecvType.StudentMonitor: //学生演示命令0xa4
		{
			LogUtil.lsw("学生演示通知");
			// No content is read; every 0xa4 notice posts the same StudentMonNotify.
			StudentMonNotify monNotify = new StudentMonNotify("true");
			EventBus.getDefault().post(monNotify);
			break;
		}
			case RecvType.LockStudentScreenNotify: //锁定学生屏幕，0x28
				LogUtil.lsw("service中 锁定学生屏幕通知");
				// Lock and unlock differ only in the string carried by the posted LockMsg.
				LockMsg lockMsg = new LockMsg("lock");
				EventBus.getDefault().post(lockMsg);
				break;
			case RecvType.UnlockStudentScreenNotify: //解锁学生屏幕 0x29
				LogUtil.lsw("service中 解锁学生屏幕通知");
				LockMsg unLockMsg = new LockMsg("unlock");
				EventBus.getDefault().post(unLockMsg);
				break;

		default:
			break;
		}
		
	}
	
	/**
	 * Linear search of studentList by sId. The first match wins when ids repeat, and "" is
	 * returned when no student matches. sId must not be null, because equals is called on it.
	 */
	private String getSNameById(String sId) {
		String name = "";
		for (studentList student: studentList) {
			if (sId.equals(student.getsId())) {
				name = student.getsName();
				break;
			}
		}
		return name;
	}
	
	/**
	 * 获取班级缓存表
	 * @return
	 */
	public Map<String, ClassInfo> getClassCacheMap() {
		// Returns the live concurrent map that the heartbeat and watcher threads change, so
		// callers can see changes while they iterate.
		return mClassCacheMap;
	}
	
	/**
	 * 设置主界面监听
	 * @param mListener
	 */
	public void setOnMainActivityListener(MainActivityListener mListener) {
		this.mainActivityListener = mListener;
	}
	
	/**
	 * 监听老师控制界面
	 * 
	 */
	public void setOnTeacherControlActivityListener(TeacherControlActivityListener mListener) {
		this.mTeacherControlActivityListener = mListener;
	}
	
	/**
	 * 监听批改作业界面
	 * 
	 */
	public void setOnWrittingGetActivityListener(WrittingGetActivityListener mListener) {
		this.mWrittingGetActivityListener = mListener;
	}
	
	
	/**
	 * toString snapshot of mClassCacheMap last pushed to the main listener; stopAllNetListenThread
	 * empties it so the next update always pushes.
	 */
	private String classinfotemp = "";

	/**
	 * 更新教师数据，如果组播心跳返回的数据和上次不一致的话才推动到前台
	 */
	void updateTeacherInfo() {
		// The watcher calls this once a second. Only a change in the map's toString triggers a
		// push, so whether a refreshed lastLiveTime counts depends on ClassInfo.toString. With no
		// listener the snapshot isn't updated, so the first call after one is set always pushes.
		if (mainActivityListener != null) {
			if (!mClassCacheMap.toString().equals(classinfotemp)) {
				classinfotemp = mClassCacheMap.toString();
				mainActivityListener.onReceiveTeacherInfo(mClassCacheMap);
			}
		}

	}

	
	/**
	 * 设置当前班级信息
	 * @param currentClassInfo
	 */
	public void setCurrentClassInfo(ClassInfo currentClassInfo) {
		this.currentClassInfo = currentClassInfo;
	}
	
	/**
	 * 获取当前班级信息
	 * @return
	 */
	public ClassInfo getCurrentClassInfo() {
		return currentClassInfo;
	}
	

	/**
	 * Starts the heartbeat thread if its field is null and restarts the watcher if it has ended.
	 * It does not set isClassHeartBeatThreadRunning, so after stopAllNetListenThread that flag
	 * must first be set true, as the Wi-Fi receiver does.
	 */
	public void startAllNetListenThread() {
		isRecvServerFlag=true;

		// For the heartbeat thread the field alone decides, not isAlive; only
		// stopAllNetListenThread clears it.
		if (null == mClassHeartBeatThread) {
			mClassHeartBeatThread = new ClassHeartBeatThread();
			mClassHeartBeatThread.start();
		} else {
			Log.i("aaa", "a-2 esle 班级心跳线程已开启，不需要再次开启");
		}
		
		

		isClassOffLineListenThreadRunning = true;
		if (null == mClassOffLineListenThread) {
			Log.i("aaa", "a-2 开启班级在线观察线程");
			mClassOffLineListenThread = new ClassOffLineListenThread();
			mClassOffLineListenThread.start();
		} else {
			

				try {
					if (!mClassOffLineListenThread.isAlive()) {
						mClassOffLineListenThread = null;
						mClassOffLineListenThread = new ClassOffLineListenThread();
						mClassOffLineListenThread.start();
					}
				} catch (Exception e) {
				}

			
			Log.i("aaa", "a-2 esle 班级观察线程已开启，不需要再次开启");
		}

	}
	
	
	/**
	 * Clears both running flags, interrupts and forgets both threads, empties the class cache and
	 * tells the main listener, then cuts the TCP link. The cache is cleared only when a watcher
	 * thread existed.
	 */
	public void stopAllNetListenThread() {

		LogUtil.v("b 关闭网络监听");

		isClassHeartBeatThreadRunning = false;
		isClassOffLineListenThreadRunning = false;

		if (null != mClassHeartBeatThread) {
			LogUtil.v("b-1 停止班级心跳组播监听");
			// The heartbeat loop ends on the cleared flag once its current receive returns or
			// fails.
			mClassHeartBeatThread.interrupt();
			mClassHeartBeatThread = null;
		} else {
			LogUtil.v("b-1 班级心跳线程已停止，不需要再次停止");
		}
		classinfotemp = "";
		if (null != mClassOffLineListenThread) {
			Log.i(TAG, "b-2 停止班级在线观察线程");
			mClassOffLineListenThread.interrupt();
			mClassOffLineListenThread = null;

			if (mClassCacheMap != null) {
				mClassCacheMap.clear();

			}

			if (mainActivityListener != null) {
				mainActivityListener.onReceiveTeacherInfo(mClassCacheMap);
			}
		}
		CutCommunication();
	}
	
	/**
	 * Sends a zero-length keep-alive frame each watcher cycle while a link is up; a failure adds
	 * to the same counter that real sends use.
	 */
	private void checkConnected() {
		
		if (!isComnConntent) {
			return;
		}else{
            sendData(null);
        }
    }
	
	/**
	 * 退出班级 - 无人为的退出
	 */
	public void quitClassAuto() {
		Log.i(TAG, "quitClassAuto");

		// The link is cut before the listeners are told, so their quit handlers see a closed
		// connection.
		CutCommunication();

		if (null != mTeacherControlActivityListener) {
			mTeacherControlActivityListener.quitClass();
		}

		if (mBaseQuitClassListener != null) {
			mBaseQuitClassListener.baseQuitClass();
		}
	}
	
	
	
	/**
	 * 服务关闭
	 */
	@Override
	public void onDestroy() {
		LogUtil.lsw("NetManagerService onDestroy");
		EventBus.getDefault().unregister(this);
		// client and serverSocket are closed here first; stopAllNetListenThread later calls
		// CutCommunication, which closes and nulls them again.
		if (null != client) {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != serverSocket) {
			try {
				isRecvServerFlag = false;
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != mNetChangeReceiver) {
			unregisterReceiver(mNetChangeReceiver);
		}
		stopAllNetListenThread();
		// stopAllNetListenThread only signals the heartbeat thread, so its multicast socket is
		// closed here to end a pending receive.
		if (null != multicastSocket_ClassHeartBeat) {
			multicastSocket_ClassHeartBeat.close();
		}
		super.onDestroy();
	}
	
	
	
	/**
	 * Only NETWORK_STATE_CHANGED_ACTION does anything: CONNECTED restarts discovery, and any other
	 * state quits the class and stops all threads. The Wi-Fi on/off and connectivity branches do
	 * nothing.
	 */
	private BroadcastReceiver mNetChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {

			String action = intent.getAction();
			if (android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION
					.equals(action)) {// 这个监听wifi的打开与关闭，与wifi的连接无关
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					break;
				}
			} else if (android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION
					.equals(action)) {// 这个监听wifi的连接状态即是否连上了一个有效无线路由，
				
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					// Every state other than CONNECTED, including CONNECTING, counts as
					// disconnected.
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					LogUtil.i("aaa", "mNetChangeReceiver isConnected-"+isConnected+",state-" + state+",TypeName-"+networkInfo.getTypeName());
					
					if (isConnected) {
						Log.i("aaa", "start..........");
						// Both flags are set again because stopAllNetListenThread, or the
						// heartbeat thread's finally block, cleared them.
						isClassHeartBeatThreadRunning=true;
						isClassOffLineListenThreadRunning=true;
						startAllNetListenThread();
					} else {
						Log.i("aaa", "exit..........");
						// Quits first so listeners hear of it; stopAllNetListenThread then calls
						// CutCommunication a second time.
						quitClassAuto();
						stopAllNetListenThread();
						// Nulled so a restarted heartbeat thread creates a fresh socket.
						multicastSocket_ClassHeartBeat=null;

					}
				}
				

			} else if (android.net.ConnectivityManager.CONNECTIVITY_ACTION
					.equals(action)) {// 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。.
				
				
				
				
			}
		}
	};
	
	/**
	 * Returns the Wi-Fi IPv4 address in dotted form, or an error sentence if the lookup throws.
	 * With no Wi-Fi connection the int is 0 and the result is 0.0.0.0.
	 */
	public String getLocalIpAddress(Context context) {

		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();

			return int2ip(ipAddress);
		} catch (Exception ex) {
			return " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
		}
	}
	
	/**
	 * Reads the octets from the lowest byte up, so 0x0101A8C0 becomes 192.168.1.1.
	 */
	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
			
		
		// Keeps the default start behaviour; the work begins in onCreate and binding.
		return super.onStartCommand(intent, flags, startId);
	}

	
	
	/**
	 * 班级心跳线程：接收班级心跳组播并发送本地UDP端口
	 */
	private class ClassHeartBeatThread extends Thread {
		@Override
		public void run() {

			// Each pass of the outer loop reopens the heartbeat socket if needed, starts the two
			// helpers once, then blocks in a single multicast receive.
			try {
				// Cleared so this run starts its own helpers even if an earlier run left the
				// fields set.
				udp_revThread = null;
				multicastSendThread = null;
				multicastSocket_ClassHeartBeat = NetUtil.initMulticast(UADP_IP,
						UADP_PORT);
				
				// nextInt(35000) gives 0 to 34999, and % 5001 maps that to 0 to 5000, so the port
				// is 30000 to 35000. For example, 12345 % 5001 = 2343 gives port 32343.
				int local_UdpPort = new Random().nextInt(35000) % (35000 - 30000 + 1) + 30000;
				
				// Looked up once per run; the unicast socket binds to this address.
				String local_Ip = getLocalIpAddress(netManagerService);
				
				while (isClassHeartBeatThreadRunning) {

					if (multicastSocket_ClassHeartBeat == null
							|| multicastSocket_ClassHeartBeat.isClosed()) {
						multicastSocket_ClassHeartBeat = NetUtil.initMulticast(
								UADP_IP, UADP_PORT);
					} else {
						// Stamped before blocking in receive, so if no heartbeat arrives within
						// 3000 ms the sender helper starts announcing the port.
						revstarttime = System.currentTimeMillis();

						if (udp_revThread == null) {
							udp_revThread = new Thread() {

								@Override
								public void run() {
									super.run();
									
									DatagramSocket rev_ds = null;

									
									// Ends when the flag clears or the socket is closed, for
									// example by the outer finally block.
									while (isClassHeartBeatThreadRunning && (rev_ds == null || !rev_ds.isClosed())) {
										try {
											if (rev_ds == null) {
												InetSocketAddress socketAddress = new InetSocketAddress(local_Ip, local_UdpPort);
												// Published to udp_rev_ds so the outer thread can
												// close it.
												rev_ds = new DatagramSocket(socketAddress);
												udp_rev_ds = rev_ds;
											}

											Log.i("fff", "result UDP start "+local_UdpPort);

											// 65536 bytes holds any UDP payload, so one receive
											// gets a whole datagram.
											byte[] data = new byte[65536];
											DatagramPacket dp = new DatagramPacket(
													data, data.length);
											rev_ds.receive(dp);

											String result;
											// Decoded here only for the log; deal decodes the
											// bytes again.
											result = new String(data,
													0, dp.getLength(), "GB2312");
											
											Log.i("fff", "result UDP "+result);

											// Unicast replies go through the same parsing as
											// multicast heartbeats.
											deal(data, dp);
										} catch (IOException e) {

											e.printStackTrace();
										}
									}
									if (rev_ds != null) {
										rev_ds.close();
									}
								}

							};
							udp_revThread.start();
						}
						

						if (multicastSendThread == null) {
							multicastSendThread = new Thread() {

								@Override
								public void run() {
									super.run();
									MulticastSocket multicastSocket_SendBeat = null;

									multicastSocket_SendBeat = NetUtil
											.initMulticast(System.getProperty("mobclass.lan.address", "238.9.1.8"), 9918);
									
									
									while (isClassHeartBeatThreadRunning) {
										if (multicastSocket_SendBeat == null
												|| multicastSocket_SendBeat
														.isClosed()) {
											multicastSocket_SendBeat = NetUtil
													.initMulticast(System.getProperty("mobclass.lan.address", "238.9.1.8"), 9918);
										} else {

											// Announces only while heartbeats are overdue. If
											// revstarttime was stamped at t, sends begin after t +
											// 3000 and repeat about once a second until a receive
											// restamps it.
											if((System.currentTimeMillis()-revstarttime)>3000){
											String content = String
													.valueOf(local_UdpPort);
											try {
												byte[] buf = content.getBytes("GB2312");
												
												
												DatagramPacket datagramPacket;
												datagramPacket = new DatagramPacket(buf, buf.length);
												datagramPacket.setAddress(InetAddress.getByName(System.getProperty("mobclass.lan.address", "238.9.1.8")));
												datagramPacket.setPort(9918);
												multicastSocket_SendBeat.send(datagramPacket);
												
												Log.i("fff", "send...发送组播出去"+content);
												sleep(1000);
											} catch (Exception e) {
												e.printStackTrace();
											}
											
											}
										}

									}
									if (multicastSocket_SendBeat != null) {
										multicastSocket_SendBeat.close();
									}
								}

							};
							multicastSendThread.start();
						}

						long starttime = System.currentTimeMillis();
						byte[] data = new byte[65536];
						DatagramPacket dp;
						try {
							dp = new DatagramPacket(data, data.length);
							try {
								Log.i("bbb", "开始接收 组播。。。。"
										+ multicastSocket_ClassHeartBeat
												.getReceiveBufferSize());
								// Blocks until a heartbeat arrives or the socket fails.
								multicastSocket_ClassHeartBeat.receive(dp);
								Log.i("bbb", "接收完一段。。。。");
								revstarttime = System.currentTimeMillis();
								deal(data, dp);
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("bbb",
										"time outime"
												+ (System.currentTimeMillis() - starttime));

								Log.i("aaa","udp eorr..." + StackMsgUtil.getStackMsg(e));
								if (multicastSocket_ClassHeartBeat != null) {
									multicastSocket_ClassHeartBeat.close();
								}
								multicastSocket_ClassHeartBeat = NetUtil.initMulticast(UADP_IP, UADP_PORT);
							}

						} catch (Exception e) {
							e.printStackTrace();
							Log.i("bbb",
									"time outime"
											+ (System.currentTimeMillis() - starttime));
							Log.i("aaa",
									"udp eorr..."
											+ StackMsgUtil
													.getStackMsg(e));
							multicastSocket_ClassHeartBeat = NetUtil.initMulticast(UADP_IP, UADP_PORT);
						}

					}

				}

			} catch (Exception e) {
				
				
				
				// A failure outside the per-receive handlers ends the whole thread, and the
				// finally block below still runs.
				e.printStackTrace();
				Log.i("bbb", "*eorr........" + e.toString());

			} finally {
				Log.i("bbb", "finally........" + isClassHeartBeatThreadRunning);

				try {
					// Leaves the group and closes both sockets; closing udp_rev_ds ends the
					// unicast helper's loop.
					NetUtil.closeMulticast(multicastSocket_ClassHeartBeat,
							UADP_IP);
					if (udp_rev_ds != null) {
						udp_rev_ds.close();
					}
					udp_revThread = null;
					multicastSendThread = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing the flag here also stops the sender helper, so a later start must set
				// it true first.
				isClassHeartBeatThreadRunning = false;
				udp_revThread = null;
				multicastSendThread = null;
			}

			Log.i("bbb", "ClassHeartBeatThread is over!");
		}

		/**
		 * Decodes a datagram as GB2312 JSON into TeacherHeartBeat. If it came from the joined
		 * class's IP, its student list replaces studentList. Parse errors are logged and the
		 * datagram is dropped.
		 */
		public void deal(byte[] data, DatagramPacket dp) {
			String result;
			try {
				result = new String(data, 0, dp.getLength(), "GB2312");

				Log.i("bbb", "$$$.."+result);

				// 获取Gson对象
				Gson gson = new Gson();
				TeacherHeartBeat teacherHeartBeat = gson.fromJson(result, TeacherHeartBeat.class); // 转换成实体对象

				// 当前班级
				if (currentClassInfo != null && currentClassInfo.getClassIp().equals(NetUtil.getServiceIPAddress(dp))) {
					studentList = teacherHeartBeat.getStudentList();
				}
				// 解析组播心跳返回内容
				resolveClassHeartBeat(teacherHeartBeat, NetUtil.getServiceIPAddress(dp));

			} catch (Exception e) {
				e.printStackTrace();
				
				
				Log.i("bbb", "@eorr........" + StackMsgUtil.getStackMsg(e));
			}
		}
		
		/**
		 * Forgets the field and interrupts the thread; the loop still ends only through its flag.
		 */
		public void destroy() {
			
			try {
				mClassHeartBeatThread = null;
					} catch (Exception e) {
						
					}
			// Thread.destroy() is gone from the JDK (and only threw on Android): interrupt instead
			interrupt();
		}
		
		/**
		 * 重新如果返回心跳包数据后进行逻辑处理<br>
		 * 1 只要心跳包来了，就说明老师还在线<br>
		 * 2 不管当前老师在不在线，都更新其最后一次心跳的时间<br>
		 * 3 把新的老师信息加入缓存<br>
		 * 
		 */
		private void resolveClassHeartBeat(TeacherHeartBeat result,
				String classIp) {
			
			
			
			try {
					// mClassIPMap maps each sender IP to the last id it announced. When the PC at
					// that IP starts a new class, the old entry is dropped: IP X announcing id A
					// and then id B removes A.
					String classID = result.getInteractiveId();
					try {
						String tempid = mClassIPMap.get(classIp);
						if (tempid != null) {
							if (!tempid.equals(classID)) {
								mClassCacheMap.remove(tempid);

							}
						}
					} catch (Exception e) {
					}
					mClassIPMap.put(classIp, classID);
					// 不管当前老师在不在线，都更新其最后一次心跳的时间
					if (mClassCacheMap.containsKey(classID)) {
						ClassInfo classInfo = mClassCacheMap.get(classID);
						if (classInfo.getClassIp().equals(classIp)) {

							
						}
						// An existing entry keeps the fields from its first heartbeat; only its
						// live time is refreshed.
						classInfo.setLastLiveTime(System.currentTimeMillis());
					} else {
						// The first heartbeat for an id creates the entry with every field copied
						// from it, including the authorisation flag.
						ClassInfo classInfo = new ClassInfo(
								classIp,
								result.getStudentJoinClassType(), classID,
								result.getClassName(), result.getTeacherId(),
								result.getTeacherName(), result.getSubjectId(),
								result.getSubjectFullName(),
								result.getCommandGroupIp(),
								result.getComandGroupPort(),
								result.getCommandFeedbackReceivePort(),
								result.getTernimalTcpCommandListenPort(),
								result.getTernimalHeartBeatListenPort(),
								result.getRemoteControlCommandListenPort(),
								result.getRemoteControllerListenPort(),
								result.getRemoteControlCommandListenPort2(),
								result.isAuthorized());
						classInfo.setLastLiveTime(System.currentTimeMillis());

						mClassCacheMap.put(classID, classInfo);

						Log.i("bbb", "新增班级 classIp " + classIp + ",classID " + classID);
					}


			} catch (ArrayIndexOutOfBoundsException e) {
				// Only these two exception types are caught here; any other reaches deal's catch.
				LogUtil.lsw(e.getMessage());
			} catch (NumberFormatException e) {
				LogUtil.lsw(e.getMessage());
			}
		}

	}
	
	
	/**
	 * 班级在线观察线程
	 */
	private class ClassOffLineListenThread extends Thread {
		/**
		 * Extra grace for the joined class while keep-alives still succeed: it is dropped only
		 * once waitTime falls below -50000.
		 */
		int TEACHERHEARTBEAT_TIMEOUT=10000;
		@Override
		public void run() {
			Log.i("ddd", "教师是否在线线程成功启动，正在监控");
			while (isClassOffLineListenThreadRunning) {
				try {
					// 获取班级缓存表
					Map<String, ClassInfo> classMap = mClassCacheMap;
					// ConcurrentHashMap iterators tolerate the removals made inside this loop.
					Iterator<ClassInfo> iter = classMap.values().iterator();
					while (iter.hasNext()) {
						ClassInfo classInfo = iter.next();
						// 剩余等待时间=心跳超时时间-(当前时间-最后一次心跳的时间)
						long waitTime = HEARTBEAT_TIMEOUT
								- (System.currentTimeMillis() - classInfo
										.getLastLiveTime());
						// 如果为负数，则证明老师离线
						if (waitTime < 0) {
							// With a timeout of 10000 and a last heartbeat 12 s ago, waitTime =
							// 10000 - 12000 = -2000, so the class has expired.
							Log.i("ddd", "教师离线 " + classInfo.getClassIp());
							// Which entry counts as the joined class depends on ClassInfo.equals.
							if (classInfo.equals(currentClassInfo)) {
								// 当前老师离线处理
								Log.i("ddd", "当前老师离线，退出班级");
								
								
								// If a keep-alive still goes through, the class stays joined until
								// its last heartbeat is over 60 s old, since -50000 plus the 10000
								// timeout gives 60000. If the send fails, it quits at once.
								if(sendData(null)){
									if(waitTime<-TEACHERHEARTBEAT_TIMEOUT*5){
										ToastUtil.ShortToast("当前老师离线，退出班级。");
										quitClassAuto();
										mClassCacheMap.remove(classInfo.getClassID());
									}

								}else{
									ToastUtil.ShortToast("当前老师离线，准备退出班级");

									
									quitClassAuto();
									mClassCacheMap.remove(classInfo.getClassID());

								}
								

							} else {
								// 非当前老师正常处理
								// 从缓存中移除掉，提高运行效率
								mClassCacheMap.remove(classInfo.getClassID());

							}
						}else{
							if (classInfo.equals(currentClassInfo)) {
								Log.i("ddd","当前老师即将离线，还剩"+ waitTime + "秒 " + classInfo.getClassIp());

							}
						}
					}
					// Runs after the sweep, so removals reach the main listener in the same cycle.
					updateTeacherInfo();
					try {
					// Keep-alive exceptions are swallowed so the watcher keeps running.
					checkConnected();	
					} catch (Exception e) {
					}

					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop goes on until
					// isClassOffLineListenThreadRunning is false.
					e.printStackTrace();
				}
			}// end while
			Log.i(TAG, "ClassOffLineListenThread is over!");
		}
		/**
		 * Forgets the field and interrupts the thread; the loop still ends only through its flag.
		 */
		public void destroy() {
			
			try {
				mClassOffLineListenThread = null;
					} catch (Exception e) {
						
					}
			// Thread.destroy() is gone from the JDK (and only threw on Android): interrupt instead
			interrupt();
		}
	}
	
	
	/**
	 * Lets bound clients in the same process call the service directly.
	 */
	public class LocalBinder extends Binder {
		public NetManagerService getService() {
			return NetManagerService.this;
		}
	}
	
	/**
	 * Keeps the link to one ip:port up: it opens cmmSocket when null, checks it once a second and
	 * starts the receive and send threads once connected. It stops as soon as it is no longer
	 * cmmThread or isComnConntent clears.
	 */
	public class CommunicationThread extends Thread {
		String ip = "";
		int port = 0;

		public CommunicationThread(String ip, int port) {
			this.ip = ip;
			this.port = port;
		}

		public void run() {
			super.run();

			while (isComnConntent && cmmThread == this) {
				try {

					if (cmmSocket == null) {

						// The 10 s read timeout makes blocking reads on this socket fail instead
						// of hanging when the PC goes quiet.
						cmmSocket = new Socket(ip, port);
						cmmSocket.setSoTimeout(10 * 1000);
						cmmSocket.setKeepAlive(true);
					}

					sleep(1000);

					// isConnected stays true after the peer closes, so the else branch handles
					// sockets that never connected.
					if (cmmSocket.isConnected()) {
						isComnConntent = true;
						startRecvThread();
						if (null == sendThread) {
							sendThread = new SendThread();
							sendThread.start();
						}
					}else{
						cmmSocket.close();
						cmmSocket=null;
						
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.i("www",
							"CommunicationThread  ..."
									+ StackMsgUtil.getStackMsg(e));

					Log.e("error", "line 724 注意、连接断开。。。");
					// Nulling the socket makes the next pass open a fresh one after any failure.
					cmmSocket = null;
				}

			}

		}

	}

	/**
	 * Drains queuedata in FIFO order, writing each entry as a length-prefixed frame; poll does not
	 * wait, so the loop keeps running while the queue is empty.
	 */
	public class SendThread extends Thread {

		public void run() {

			while (isComnConntent && sendThread == this) {
				try {
					byte[] data = queuedata.poll();
					if (data != null) {
						ops = cmmSocket.getOutputStream();
						byte[] dataLength = NetUtil.int2byteArray_spin(data.length);
						ops.write(dataLength);
						ops.write(data);
						Log.i("www", "sendThread ..." + dataLength + "   " + data);
						ops.flush();
					}

				} catch (Exception e) {
					Log.i("www", "sendThread ..." + e.toString());

					e.printStackTrace();
				}

			}
		}
	}
	
	public class RecvThread extends Thread {

		/**
		 * Reads length-prefixed frames: it skips passes with nothing available, reads a four-byte
		 * little-endian length, reads exactly that many bytes in chunks, and hands the UTF-8 text
		 * to resolveTeacherCommand.
		 */
		public void run() {
			Log.i("fff", "RecvThread start ...");

			while (isComnConntent && recvThread == this) {
				String result = "";
				StringBuilder stringBuilder;
				try {
					
					if (!cmmSocket.isConnected()) {
						Log.e("error", "line 833  连接中断，请检查网络环境或是否已有教师控制");
						cmmSocket = null;
						quitClassAuto();
					}
					
					try {
						ips = cmmSocket.getInputStream();
						int availableLength = ips.available();
						// Nothing buffered means no frame has arrived yet, and the loop tries
						// again at once.
						if (availableLength == 0) {
							continue;
						}
					} catch (IOException e1) {
						Log.i("fff", "InputStream()  err..."+ StackMsgUtil.getStackMsg(e1)+"    "+e1.toString());

						e1.printStackTrace();
						continue;
					}

					int len = 0;
					byte[] bufFile = new byte[4];

					if (ips != null) {
						new DataInputStream(ips).readFully(bufFile);
						// For example, the bytes {0x2C, 0x01, 0, 0} give 44 + 256 = 300.
						len = toInt(bufFile);
					}

					// Zero-length keep-alive frames are discarded, and so are negative lengths
					// from a top byte of 0x80 or more.
					if (len <= 0) {
						continue;
					}

					Log.i("fff", "len..." + len);
					stringBuilder = new StringBuilder();
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					int datalen = 0;
					while (datalen < len) {

						if (!(cmmSocket==null)) {
							if (!cmmSocket.isConnected()) {
								Log.e("error", "line 892  连接中断，请检查网络环境");
								len = 0;
								quitClassAuto();
							}
						}

						byte[] bt = null;
						// For a length of 20000 the reads ask for 8192, 8192 and then 3616 bytes,
						// or less if read returns short, so no read goes past this frame.
						if (len - datalen > 8192) {
							bt = new byte[8192];
						} else {
							bt = new byte[len - datalen];
						}
						int index = ips.read(bt);
						if (index != -1) {
							byteStream.write(bt, 0, index);
							datalen += index;
						} else {
							// End of stream means the PC closed the link, so the class is quit and
							// the exception skips this frame.
							quitClassAuto();
							throw new IOException("connection closed");
						}
					}
					stringBuilder.append(byteStream.toString("utf-8"));

				} catch (Exception e) {
					Log.i("fff", "recv eorr  ..."+ StackMsgUtil.getStackMsg(e)+"   "+e.toString());
					continue;
				}
				
				// Parse and dispatch errors are caught separately, so one bad command doesn't stop
				// the loop.
				try {
					resolveTeacherCommand(stringBuilder.toString());
				} catch (Exception e) {
					// 忽略解析异常
					Log.i("fff", "resolve eorr  ..." + StackMsgUtil.getStackMsg(e));
				}

			}
		}
	}
	
	
	/**
	 * Server for one-shot commands: each accepted connection carries a single readUTF string, a
	 * two-byte length plus modified UTF-8, which is dispatched before the connection is closed.
	 */
	public class TeacherCommandRecvThread extends Thread {
		int port = 0;

		public TeacherCommandRecvThread(int port) {

			this.port = port;
		}

		public void run() {
			
			Log.i("sss", "#########start..."+port);
			InputStream mInputStream = null;
			try {
				// If binding fails, the error is only logged.
				serverSocket = new ServerSocket(port);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("sss", "#########" + e.toString()+"&&&&"+e.getMessage());
			}

			if (serverSocket != null) {
				if (mainActivityListener != null) {
					// "0" is reported to the main listener once the port is bound.
					mainActivityListener.onReceivedStatus("0");
				}
				

				while (isRecvServerFlag) {
					
					
				Log.i("sss", "#########TeacherCommandRecvThread...");

					try {
						Log.i("sss", "#########1...");

						// Blocks until a connection arrives. Closing serverSocket in
						// CutCommunication or onDestroy makes accept throw, and the cleared flag
						// then ends the loop.
						client = serverSocket.accept();
						Log.i("sss", "#########1.0...");

						if (client.isConnected()) {
							Log.i("sss", "#########1.1....");

							// 获取客户端发来的数据
							mInputStream = client.getInputStream();
							Log.i("sss", "#########2...");

							StringBuilder stringBuilder = new StringBuilder();
							DataInputStream is = null;
							is = new DataInputStream(mInputStream);
							stringBuilder.append(is.readUTF());
							// Closing the wrapper also closes the socket's input stream, and with
							// it the accepted socket.
							is.close();
							Log.i("sss", "#########3..."+stringBuilder.toString());

							resolveTeacherCommand(stringBuilder.toString());
							Log.i("sss", "#########4...");



						}else{
							
							Log.i("sss", "#########1.2....");

						}

					} catch (Exception e) {

						e.printStackTrace();
						Log.i("sss", "getboradimg........" + StackMsgUtil.getStackMsg(e));
					} finally {

						try {
							Log.i("sss", "finally...");
							// Closed again in finally so a failed read doesn't leave the stream
							// open.
							if (mInputStream != null) {
								mInputStream.close();
							}
						} catch (Exception e) {
							Log.i("sss", "finally..." + StackMsgUtil.getStackMsg(e));

						}
					}

				}
				

			}

		}

	};
	
	
	public void setScoreChangeCallBack(ScoringActivity.ScoreChangeCallBack scoreChangeCallBack) {
		mScoreChangeCallBack = scoreChangeCallBack;
	}

	//获取最大bitmap数量，达到传输进度百分比
	public void onEventMainThread(Bundle bundle) {
		// EventBus calls this on the main thread for every posted Bundle, including this service's
		// own msg=finish, msg=close and chooseName posts. Those carry no "size" key, so getInt
		// returns 0 and bitmapListSize is reset.
		if (bundle != null) {
			LogUtil.lsw("接收消息");
			int size = bundle.getInt("size");
			LogUtil.lsw("数量 = " + size);
			bitmapListSize = size;
		}
	}

}
