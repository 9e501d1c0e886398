/*
 * Turns TCP connection-state changes and incoming command bytes into calls on an ActionCall
 * listener, and runs two watcher threads alongside them. On connect it sends a join-class request,
 * resets the retry count and starts a heartbeat-loss watcher plus a thread that resends the join
 * request until an answer arrives. Heartbeat replies refresh a shared timestamp that the heartbeat
 * watcher reads. Close, exit and disconnect notices stop both watchers, and a detected heartbeat
 * loss stops the resend thread.
 */
package com.cylalix.eschoolbag.mobclass.service;

import android.util.Log;

import com.google.protobuf.ByteString;
import com.cylalix.eschoolbag.mobclass.model.protobuf.Mobiledesk;

public class NotifierCallback implements TcpInteractionService.INotifyer {
	final String TAG = "dict_" + this.getClass().getSimpleName();

	private ActionCall actionCall;
	/**
	 * Time of the last heartbeat reply in milliseconds. 0 means none yet, which the heartbeat
	 * watcher treats as nothing to check. It is written on the callback thread and read by
	 * HBWatchThread.
	 */
	long lastHeartbeatTime = 0l;
	/**
	 * Serves both as the heartbeat watcher's sleep interval and as the allowed silence, 50 s.
	 */
	final long lostLimitation = 50000l;
	/**
	 * Failed connection attempts since the last successful connect; reset on CONNECTED.
	 */
	int reconnectCount = 0;
	final int countLimit = 3;// 重试次数。
	/**
	 * Interval in ms between repeated join-class requests while no answer has come.
	 */
	final long resultLimitation = 11000l;

	JCWatchThread jcWatchThread = null;
	HBWatchThread hbWatchThread = null;

	public NotifierCallback(ActionCall actionCall) {
		this.actionCall = actionCall;
	}

	@Override
	public void onNotifyTcpState(TcpInteractionService.TcpState state) {
		Log.v(TAG, "onNotifyTcpState() state = " + state);
		if (state == TcpInteractionService.TcpState.CONNECTED) {
			// 开始老师端已进教室的逻辑。开始计时。
			actionCall.joinClassNow();
			reconnectCount = 0;
			// Seeds the timestamp so the heartbeat watcher measures from the connect time instead
			// of skipping its check.
			lastHeartbeatTime = System.currentTimeMillis();
			watchHBLost();
			watchJCResult();
		} else if (state == TcpInteractionService.TcpState.DISCONNECTED) {
			actionCall.onOffline();
			stopWatch();
			shutJCWatch();
		} else if (state == TcpInteractionService.TcpState.CONNECTFAID) {
			// With countLimit 3, failures while the count is 0, 1 and 2 each trigger onReConnect
			// and raise it. The fourth failure in a row, at count 3, reports onJoinClassFailed and
			// makes no further retry.
			if (reconnectCount >= countLimit) {
				actionCall.onJoinClassFailed();
				return;
			}
			reconnectCount++;
			actionCall.onReConnect();
		}
	}

	@Override
	public void onNotifyCmd(byte cmd, byte[] data) {
		Log.v(TAG, "onNotifyCmd() cmd = " + cmd);
		// Any parse or listener exception is logged and swallowed, so a bad packet does not reach
		// the caller.
		try {
			switch (cmd) {
			case 12:// 教室关闭通知。
				actionCall.onRoomClosed();
				stopWatch();
				shutJCWatch();
				break;
			case 3:// 客户端退出通知。
				actionCall.onCloseDone();
				stopWatch();
				shutJCWatch();
				break;
			case 5:// 进教室应答。
				// Any join answer ends the resend loop, whether it succeeds or fails.
				shutJCWatch();
				// An answer with no payload counts as success; otherwise the protobuf result code
				// must be 0.
				if (data == null) {
					actionCall.onJoinClassSuccess();
				} else {
					Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes res = Mobiledesk.TYSCForwardSvr2Audience_EnterRoomRes
							.parseFrom(data);
					Log.i(TAG, "result is " + res.getResult());
					if (res.getResult() != 0) {
						actionCall.onJoinClassFailed();
						stopWatch();
					} else
						actionCall.onJoinClassSuccess();
				}
				break;
			case 9:// 转发数据。
				// Receiving forwarded data also shows the join worked, so the resend loop stops
				// here too.
				shutJCWatch();
				Mobiledesk.TYSCDownlinkForwardData downlinkForwardData = Mobiledesk.TYSCDownlinkForwardData
						.parseFrom(data);
				Log.i(TAG, "downlinkForwardData is "
						+ downlinkForwardData.toString());
				actionCall.onRevData(downlinkForwardData.getForwardData());
				break;
			case 10:// 心跳消息为收到消息之后更新时间。
				Log.v(TAG, "收到心跳应答");
				lastHeartbeatTime = System.currentTimeMillis();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.i(TAG, "onNotifyCmd error " + e.getMessage());
			e.printStackTrace();
		}
	}

	void watchJCResult() {
		jcWatchThread = new JCWatchThread();
		jcWatchThread.start();
	}

	/**
	 * Synchronized because both the callback thread and HBWatchThread call it. The interrupt wakes
	 * the sleeping resend thread, which then leaves its loop.
	 */
	synchronized void shutJCWatch() {
		if (jcWatchThread != null) {
			jcWatchThread.interrupt();
			jcWatchThread = null;
		}
	}

	/****** 心跳丢失线程 开始*****/
	void watchHBLost() {
		hbWatchThread = new HBWatchThread();
		hbWatchThread.start();
	}

	void stopWatch() {
		if (hbWatchThread != null) {
			hbWatchThread.interrupt();
			hbWatchThread = null;
		}
	}

	/****** 心跳丢失线程 结束*****/

	public interface ActionCall {
		public void onOffline();// 客户端掉线了。

		public void onReConnect();

		public void onHBLost();// 心跳丢失

		public void onRoomClosed();// 教室被关闭。

		public void onCloseDone();// 客户端退出完成。

		public void onJoinClassFailed();// 进教室失败。

		public void onJoinClassSuccess();// 进教室成功。

		public void joinClassNow();// 有必要立即发送一条进教室消息。

		public void onRevData(ByteString data);// 接收到消息。

	}

	class HBWatchThread extends Thread {
		public void run() {
			super.run();
			boolean reported = false;
			try {
				while (!Thread.interrupted()) {
					Thread.sleep(lostLimitation);
					long time = System.currentTimeMillis();
					// Skips the check until a first timestamp exists. After each 50 s sleep,
					// silence longer than 50 s reports loss once and ends the thread.
					if (lastHeartbeatTime <= 0)
						continue;
					if (time - lastHeartbeatTime > lostLimitation) {
						Log.v(TAG, "HBWatch state lost ");
						actionCall.onHBLost();// 超过一定时间没有心跳应答回应。
						shutJCWatch();
						reported = true;
						break;
					}
				}
			} catch (Exception e) {
			} finally {
				// Also reached when stopWatch interrupts the sleep: the same timeout check runs
				// one more time, unless loss was already reported or no timestamp exists.
				try {
					long time = System.currentTimeMillis();
					if (reported || lastHeartbeatTime <= 0)
						return;
					if (time - lastHeartbeatTime > lostLimitation) {
						Log.v(TAG, "HBWatch state lost ");
						actionCall.onHBLost();// 超过一定时间没有心跳应答回应。
						shutJCWatch();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class JCWatchThread extends Thread {
		public void run() {
			super.run();
			try {
				while (!Thread.interrupted()) {
					// Sleeps before each resend, so the first repeat comes 11 s after the join
					// request sent on connect.
					Thread.sleep(resultLimitation);
					actionCall.joinClassNow();// 发起进教室。
					Log.v(TAG, "watch jc called ");
				}
			} catch (Exception e) {
				Log.v(TAG, "JCWatchThread " + e.toString());
			}
		}
	}
}
