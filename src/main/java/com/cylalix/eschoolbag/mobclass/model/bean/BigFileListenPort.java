/*
 * Holds port numbers and live-stream names and builds stream URLs from them. Each URL method reads
 * the current class IP from AppData at call time. The result therefore follows whatever IP is
 * current when it is called, not when the values were set.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import com.cylalix.eschoolbag.mobclass.AppData;

public class BigFileListenPort {

	public BigFileListenPort(int bigFileListenPort) {
		super();
		this.bigFileListenPort = bigFileListenPort;
	}

	public BigFileListenPort() {
		super();
	}

	public int getBigFileListenPort() {
		return bigFileListenPort;
	}

	public void setLiveStreamName(String liveStreamName) {
		this.liveStreamName = liveStreamName;
	}

	public void setLiveServerPort(String liveServerPort) {
		this.liveServerPort = liveServerPort;
	}

	public void setLiveApplicationName(String liveApplicationName) {
		this.liveApplicationName = liveApplicationName;
	}

	public String getLiveStreamName() {
		return liveStreamName;
	}

	public String getLiveServerPort() {
		return liveServerPort;
	}

	public String getLiveApplicationName() {
		return liveApplicationName;
	}
	/**
	 * Package-private, so classes in this package can read these fields directly without the
	 * getters.
	 */
	int bigFileListenPort;
	String liveStreamName;
	String liveServerPort;
	String liveApplicationName;
	public void setBigFileListenPort(int bigFileListenPort) {
		this.bigFileListenPort = bigFileListenPort;
	}

	public int getMultiBigFileListenPort() {
		return multiBigFileListenPort;
	}

	public void setMultiBigFileListenPort(int multiBigFileListenPort) {
		this.multiBigFileListenPort = multiBigFileListenPort;
	}

	private int multiBigFileListenPort;

	/**
	 * multiBigFileListenPort is not included in this text.
	 */
	@Override
	public String toString() {
		return "BigFileListenPort [bigFileListenPort=" + bigFileListenPort + "]"
				+ " liveStreamName:"+liveStreamName + " liveServerPort:" +liveServerPort
				+ " liveApplicationName:"+liveApplicationName;
	}
	public String getLiveURL(){
		StringBuffer buffer = new StringBuffer();
		String url = buffer.append("rtmp://").append(AppData.getData().getCurrentClassIP()).append(":")
				.append(getLiveServerPort())
				.append("/").append(getLiveApplicationName())
				.append("/").append(getLiveStreamName())
				.toString();
		return url;
	}
	/**
	 * Same host and live server port with no path, under tcp.
	 */
	public String getLiveURL2(){
		StringBuffer buffer = new StringBuffer();
		String url = buffer.append("tcp://").append(AppData.getData().getCurrentClassIP()).append(":")
				.append(getLiveServerPort())
				.toString();
		return url;
	}
	/**
	 * Uses the caller's port in place of any stored one.
	 */
	public String getLiveURL3(int socketPort){
		StringBuffer buffer = new StringBuffer();
		String url = buffer.append("tcp://").append(AppData.getData().getCurrentClassIP()).append(":")
				.append(socketPort)
				.toString();
		return url;
	}
}
