/*
 * Holds one int port number, set either through the constructor or later through the setter, and
 * prints it through toString.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

public class BigFileListenPort
{
   int bigFileListenPort;

	public BigFileListenPort(int bigFileListenPort)
	{
		this.bigFileListenPort = bigFileListenPort;
	}
	public BigFileListenPort() {
	}

	public int getBigFileListenPort()
	{
		return bigFileListenPort;
	}

	public void setBigFileListenPort(int bigFileListenPort)
	{
		this.bigFileListenPort = bigFileListenPort;
	}

	@Override
	public String toString()
	{
		return "BigFileListenPort [bigFileListenPort=" + bigFileListenPort
				+ "]";
	}

}
