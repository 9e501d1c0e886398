/*
 * Server address and endpoint URLs as public static strings, joined once at class initialization,
 * so changing URLIP or PORT later leaves URLADDRESS and the endpoints unchanged.
 */
package com.cylalix.eschoolbag.http;

public class Focus {
	public static String verison = "1.0";
	public static String URLIP = "http://203.0.113.10";
	public static String PORT = "20036";
	public static String URLADDRESS = URLIP + ":" + PORT;

	public static String getpwd = URLADDRESS + "/ebook/out/encryptPassword";
	public static String login = URLADDRESS + "/ebook/out/queryLoginUser";
	public static String gettextbook = URLADDRESS + "/ebook/out/queryTbookList";
	public static String getbookfile = URLADDRESS + "/ebook/out/downLoadTbookFile?";
}
