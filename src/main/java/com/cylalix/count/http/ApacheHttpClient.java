/*
 * Sends HTTP requests for the app and synchronizes a clock offset with a server. Some methods use
 * Apache HttpClient and others use HttpURLConnection. getServiceTime and getTBServiceTime compare
 * a server time with the device clock and store the gap in the static d_value. The gateway methods
 * add d_value to the current time to build a timestamp, then sign it with an HMAC-SHA256 over
 * appKey, method, stage and timestamp, taken from HttpUrl. For d_value to take effect, a time sync
 * has to run before the gateway calls. All shared settings are static (timeouts, content types,
 * isToString, sync results), so a change affects every later call on every thread.
 */
package com.cylalix.count.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cylalix.gateway.consts.Consts;
import com.cylalix.gateway.util.HmacSHA256Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApacheHttpClient {
	private static final String TAG = "cnn";
	/**
	 * 请求超时时间
	 */
	private static final int REQUEST_TIMEOUT = 3000;
	/**
	 * 设置等待数据超时时间
	 */
	private static final int SO_TIMEOUT = 3000;
	/**
	 * starttime is set to the wall-clock millis at the start of each httpPosts call on this
	 * instance.
	 */
	Long starttime;
	Long stoptime;
	public Context mContext;
	/**
	 * serverTime holds the server clock in millis from the most recent successful time sync. It is
	 * 0 until one succeeds.
	 */
	public static long serverTime; // 服务器时间
	public static Cookie cookie;
	public static String PHPSESSID = null;
	/**
	 * Set to 10000 in the static block. A time sync treats any gap below offset + 3000 = 13000 ms
	 * as no gap at all.
	 */
	public static long offset; // 允许的误差值

	public static long requestTime; // 请求时系统时间
	public static long outTime;
	/**
	 * Added to System.currentTimeMillis() to form the gateway timestamp. It stays 0 until a sync
	 * finds a gap of at least 13000 ms. A sync that fails before it assigns d_value leaves the
	 * earlier value in place.
	 */
	public static long d_value; // 服务器时间与请求时系统时间差值
	public static long d_time;
	public static long d_rough_time;
	/**
	 * Chooses how every POST method that takes an Object writes its body. When true it writes
	 * toString() bytes in the platform default charset. When false it casts the object to byte[],
	 * and any other type throws ClassCastException, which the method's catch turns into its error
	 * result.
	 */
	public static boolean isToString = true;
	public static String request_type = "application/json";
	public static String request_type_charset = "application/json; charset=UTF-8";
	/**
	 * The HttpURLConnection methods, httpPosts and the static httpPost use these two values. They
	 * replace the 3000 ms that getHttpClient sets.
	 */
	public static int connectTimeout = 5000;
	public static int readTimeout = 5000;
	static {
		offset = 10000;
	}

	public ApacheHttpClient() {
	}

	/**
	 * mContext is needed only by httpPostjson, which shows Toasts with it, so use this constructor
	 * when calling that method.
	 */
	public ApacheHttpClient(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * httpGet请求
	 */
	public static String httpGet(String strurl) {

		// Each call builds its own client with default parameters and shuts its connection manager
		// down in finally, so no connection or cookie outlives the call. The result is the body on
		// 200, a status-code message string for any other code, and null when execute or reading
		// throws.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(strurl);
		String returnString = null;
		try {
			HttpResponse httpResp = httpClient.execute(httpGet);
			int s = httpResp.getStatusLine().getStatusCode();
			Log.i(TAG, "httpGet....." + httpResp.getStatusLine());
			Log.i(TAG, "httpGet....." + s);

			if (s == HttpStatus.SC_OK) {
				// 将返回数据转化成字符串
				returnString = EntityUtils.toString(httpResp.getEntity());
			} else {
				returnString = "返回码：" + s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return returnString;
	}

	public static String httpGet(String strurl, long connectivitytimeout,
			long readtimeout) {

		HttpClient httpClient = new DefaultHttpClient();
		// Both timeouts are narrowed with an int cast, so each value must fit in int range to keep
		// its meaning.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int) connectivitytimeout);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, (int) readtimeout);
		
		HttpGet httpGet = new HttpGet(strurl);
		String returnString = null;
		try {
			HttpResponse httpResp = httpClient.execute(httpGet);
			int s = httpResp.getStatusLine().getStatusCode();
			Log.i(TAG, "httpGet....." + httpResp.getStatusLine());
			Log.i(TAG, "httpGet....." + s);

			if (s == HttpStatus.SC_OK) {
				// 将返回数据转化成字符串
				returnString = EntityUtils.toString(httpResp.getEntity());
			} else {
				returnString = "返回码：" + s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return returnString;
	}

	public String httpPost(String url, List<NameValuePair> postData) {
		Log.i(TAG, "start.....");
		// getHttpClient gives 3000 ms connect and read timeouts, which this method keeps. The form
		// pairs are encoded as UTF-8.
		HttpClient httpClient = this.getHttpClient();
		HttpPost postMethod = new HttpPost(url);
		Log.i(TAG, "start.....2");

		// isOnline as shown returns true, so execution always goes on to the request.
		if (!this.isOnline()) {
			return null;
		}
		Log.i(TAG, "start.....3");
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(postData, HTTP.UTF_8));
			Log.i(TAG, "start.....4");
			HttpResponse resp = httpClient.execute(postMethod);
			int s = resp.getStatusLine().getStatusCode();
			Log.i(TAG, "####返回" + s);

			// A non-200 code falls through to the final return null, the same result as an
			// exception.
			if (s == HttpStatus.SC_OK) {

				String info = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
				Log.i(TAG, "##info##" + info);

				return info;
			}
		} catch (Exception e) {
			Log.i(TAG, "" + e.toString());
			e.printStackTrace();
		}
		return null;

	}

	public String httpPosts(String url, JSONObject jsonobj, String key) {
		starttime = System.currentTimeMillis();
		HttpClient httpClient = this.getHttpClient();
		HttpPost postMethod = new HttpPost(url);
		// These replace the 3000 ms timeouts from getHttpClient with connectTimeout and
		// readTimeout, 5000 ms each by default.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);
		HttpContext localContext = new BasicHttpContext();
		CookieStore cookieStore = new BasicCookieStore();
		localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		if (!this.isOnline()) {
			return null;
		}
		try {
			postMethod.setEntity(new StringEntity(jsonobj.toString(), HTTP.UTF_8));

			// The key is sent as a PHPSESSID cookie header. A null key sends no Cookie header at
			// all.
			if (key != null) {
				postMethod.setHeader("Cookie", "PHPSESSID=" + key);
			}

			HttpResponse resp = httpClient.execute(postMethod);
			int s = resp.getStatusLine().getStatusCode();
			Log.i(TAG, "####返回" + s);
			if (s == HttpStatus.SC_OK) {
				return EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);
			}
		} catch (ClientProtocolException e) {

			e.printStackTrace();
			Log.i(TAG, e.toString());
		} catch (IOException e) {

			e.printStackTrace();
			Log.i(TAG, e.toString());
		} catch (Exception e) {

			e.printStackTrace();
			Log.i(TAG, e.toString());
		}
		return null;
	}

	public static String SafeHttpPost(String url, Object obj, String key) {

		// Posts to url with a plain "key" header and no gateway signature. It returns the body
		// decoded as UTF-8 on 200, "statusCode:" plus the code otherwise, or e.getMessage() on
		// failure, which can be null.
		String returnString = null;
		URL aURL;
		InputStream input = null;
		HttpURLConnection conn = null;
		try {
			aURL = new URL(url);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Content-Type", request_type_charset);
			conn.setRequestProperty("Accept", request_type);
			conn.setRequestProperty("key", key);

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// 将请求数据写入输出流
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			if (isToString) {// 对象转为字符串
				outputStream.write(obj.toString().getBytes());
			} else {
				outputStream.write((byte[]) obj);
			}
			// The body has to be flushed and closed before getResponseCode, which sends the
			// request and waits for the reply.
			outputStream.flush();
			outputStream.close();
			// 得到响应
			int s1 = conn.getResponseCode();
			Log.i(TAG, "gatewayPostexecute" + "####返回" + s1 + "   " + aURL);
			if (s1 == 200) {
				input = new BufferedInputStream(conn.getInputStream());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The reply is read in 100-byte chunks until read returns -1. For example, a
				// 250-byte body arrives as 100, 100 and 50 bytes and yields a 250-byte array.
				byte[] b = new byte[100];
				int len = 0;
				while ((len = input.read(b, 0, 100)) > 0) {
					baos.write(b, 0, len);
				}
				byte[] data = baos.toByteArray();
				returnString = new String(data, HTTP.UTF_8);
				Log.i(TAG, "gatewayPostexecute" + "  succ.....");
			} else {
				returnString = "statusCode:" + s1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "gatewayPostexecute" + "  A e....." + e.toString());
			returnString = e.getMessage();
		} finally {
			try {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception me) {
				me.printStackTrace();
				Log.i(TAG, "gatewayPostexecute" + "  B e....." + me.toString());
				// This overwrites returnString even after a successful read, so a failure while
				// closing replaces the body with the exception message.
				returnString = me.getMessage();
			}
		}

		return returnString;
	}

	public static byte[] gatewayPostDataexecute(String url, Object obj, String key) {
		// Works like SafeHttpPost but returns the raw reply bytes. The result is null for a
		// non-200 code or any exception, so callers cannot tell the two apart.
		byte[] returnData = null;
		URL aURL;
		BufferedInputStream input = null;
		HttpURLConnection conn = null;
		try {
			aURL = new URL(url);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Content-Type", request_type_charset);
			conn.setRequestProperty("Accept", request_type);
			conn.setRequestProperty("key", key);

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// 将请求数据写入输出流
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			if (isToString) {// 对象转为字符串
				outputStream.write(obj.toString().getBytes());
			} else {
				outputStream.write((byte[]) obj);
			}
			outputStream.flush();
			outputStream.close();
			// 得到响应
			int s1 = conn.getResponseCode();
			Log.i(TAG, "gatewayPostexecute" + "####返回" + s1 + "   " + aURL);
			if (s1 == 200) {
				input = new BufferedInputStream(conn.getInputStream());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[100];
				int len = 0;
				while ((len = input.read(b, 0, 100)) > 0) {
					baos.write(b, 0, len);
				}
				returnData = baos.toByteArray();
				Log.i(TAG, "gatewayPostexecute" + "  succ.....");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "gatewayPostexecute" + "  A e....." + e.toString());
		} finally {
			try {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception me) {
				me.printStackTrace();
				Log.i(TAG, "gatewayPostexecute" + "  B e....." + me.toString());
			}
		}

		return returnData;
	}

	public static String httpPost(String url, JSONObject jsonobj) {
		// getHttpClient's 3000 ms timeouts are replaced with connectTimeout and readTimeout before
		// execute.
		Log.i(TAG, "start.....");
		String returnString = null;
		HttpResponse httpResp = null;
		try {
			HttpClient httpClient = getHttpClient();
			HttpPost postMethod = new HttpPost(url);

			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);

			Log.i(TAG, "start.....2");
			Log.i(TAG, "start.....3");
			postMethod.setEntity(new StringEntity(jsonobj.toString(), HTTP.UTF_8));
			Log.i(TAG, "start.....4");
			httpResp = httpClient.execute(postMethod);
			int s = httpResp.getStatusLine().getStatusCode();
			Log.i(TAG, "####返回" + s + "    " + url);
			if (s == HttpStatus.SC_OK) {
				returnString = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
			} else {
				returnString = null;
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString() + "      " + url);
			// A non-200 code and an exception both return null.
			returnString = null;
			e.printStackTrace();
		}

		return returnString;
	}

	public String httpPostjson(String url) {

		// Sends a POST with no body and returns the reply decoded as UTF-8 on 200. On a non-200
		// code or an exception it returns null, after showing a Toast through mContext where one
		// is raised.
		HttpClient httpClient = this.getHttpClient();
		HttpPost postMethod = new HttpPost(url);
		String info = null;

		HttpResponse resp;
		try {
			resp = httpClient.execute(postMethod);
			int s = resp.getStatusLine().getStatusCode();
			Log.i(TAG, "####返回" + s);
			if (s == HttpStatus.SC_OK) {
				info = EntityUtils.toString(resp.getEntity(), "utf-8");
				Log.i(TAG, "5##info##" + info);
			} else {
				// The Toast holds the full status line, for example the protocol, code and reason
				// phrase.
				Toast.makeText(mContext, "Error Response: " + resp.getStatusLine().toString(),
						Toast.LENGTH_LONG).show();

			}
		} catch (ClientProtocolException e) {
			Toast.makeText(mContext,
					"Error Response:ClientProtocolException" + e.getMessage().toString(),
					Toast.LENGTH_LONG).show();
			Log.i(TAG, "1###出现异常ClientProtocolException####" + e.getMessage().toString());
			e.printStackTrace();
		} catch (IOException e) {
			// The Toast call is guarded here, so a RuntimeException from it, such as one raised on
			// a thread without a Looper, is logged instead of escaping the method.
			try {
				Toast.makeText(mContext, "Error Response:IOException" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			} catch (RuntimeException te) {
				Log.i(TAG, "toast " + te.toString());
			}
			Log.i(TAG, "2###出现异常IOException####" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(TAG, "3###出现异常Exception####" + e.getMessage().toString());
			e.printStackTrace();
		}
		Log.i(TAG, "4####最终的返回");
		return info;
	}

	public static String httpGatewayPost(String url, JSONObject jsonobj) {
		Log.i(TAG, "httpGatewayPost start.....");
		String returnString = null;
		HttpResponse httpResp = null;
		// The fixed 5000 ms timeouts replace getHttpClient's 3000 ms. They do not read
		// connectTimeout or readTimeout.
		HttpClient httpClient = getHttpClient();
		HttpPost postMethod = new HttpPost(url);

		// 设置网络参数
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

		// 网关签名
		Log.i(TAG, "start.....2");
		try {

			// As in the gateway*execute methods, this timestamp is shifted by d_value, but
			// callStage is not recomputed from HttpUrl.type. It signs with whatever callStage the
			// last such call left. The header values are URL-encoded here, while those methods set
			// them raw.
			Long ms = System.currentTimeMillis() + d_value;
			String buff = HttpUrl.appKey + "&" + "POST" + "&"
					+ HttpUrl.callStage + "&" + ms;
			Log.i(TAG, "start.....3.1  " + buff);
			String token = HmacSHA256Utils.digest(HttpUrl.appSecret, buff);
			Log.i(TAG, "start.....3.4  " + token);
			postMethod.setHeader(Consts.GATEWAY_APP_KEY, URLEncoder.encode(HttpUrl.appKey));
			postMethod.setHeader(Consts.GATEWAY_STAGE_KEY, URLEncoder.encode(HttpUrl.callStage));
			Log.i(TAG, "start.....3.5  ");
			postMethod.setHeader(Consts.GATEWAY_SIGNATURE, URLEncoder.encode(token));
			Log.i(TAG, "start.....3.6  " + token);
			// The timestamp header carries the same ms value that went into the signed string, so
			// the receiver can rebuild that string from the headers.
			postMethod.setHeader(Consts.GATEWAY_TIMESTAMP, ms + "");
			postMethod.setHeader("X-Requested-By", "admin");
			Log.i(TAG, "start.....3.8 ");
			postMethod.setEntity(new StringEntity(jsonobj.toString(), HTTP.UTF_8));
			Log.i(TAG, "start.....4");
			httpResp = httpClient.execute(postMethod);
			int s = httpResp.getStatusLine().getStatusCode();
			Log.i(TAG, "####httpGatewayPost 返回" + s + "   " + url);
			if (s == HttpStatus.SC_OK) {
				returnString = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
			} else {
				returnString = null;
				String info = httpResp.getStatusLine().toString();
				Log.i(TAG, "####httpGatewayPost 返回" + s + "   " + info);
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			returnString = null;
			e.printStackTrace();
		}

		return returnString;
	}

	public static void getServiceTime(String url) {
		// requestTime is captured before the request goes out, so d_value also counts the network
		// delay. For example, with requestTime 1,000,000 and serverTime 1,020,000, d_value is
		// 20,000.
		requestTime = System.currentTimeMillis();

		Log.i(TAG,"getServiceTime start........");

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet postMethod = new HttpGet(url);
			HttpResponse resp = httpClient.execute(postMethod);

			int s = resp.getStatusLine().getStatusCode();
			Log.i(TAG, "####getServiceTime返回" + s);
			if (s == HttpStatus.SC_OK) {
				resp.getHeaders("Date").toString();

				// If the reply has no Date header, indexing [0] throws and the catch logs it. In
				// that case serverTime and d_value keep their earlier values.
				String st = resp.getHeaders("Date")[0].getValue();
				Log.i(TAG, "1.2##getServiceTime info##" + st);
				
				// The HTTP Date header has whole-second resolution, so serverTime is always a
				// multiple of 1000 ms. A header that Date cannot parse throws
				// IllegalArgumentException, which the catch handles.
				Date date = new Date(st);
				serverTime = date.getTime();
				Log.i(TAG, "1.3##getServiceTime serverTime##" + serverTime);
				d_value = (serverTime - requestTime);

				long currentTime = System.currentTimeMillis();

				// For example, with requestTime 1,000,000, serverTime 1,020,000 and currentTime
				// 1,000,400, d_time is (1,000,400 − 1,020,000) − 400 / 2 = −19,600 − 200 =
				// −19,800.
				d_time = (currentTime - serverTime) - (currentTime - requestTime) / 2;
				d_rough_time = (serverTime - requestTime);
				Log.i(TAG, "1.35##getServiceTime requestime##" + (currentTime - requestTime));
				Log.i(TAG, "1.4##getServiceTime d_value##" + d_value + "     d_time:" + d_time
						+ "     d_rough_time:" + d_rough_time);
				// With offset at 10000 the threshold is 13000. A gap of 5000 becomes 0, while a
				// gap of 20000 or −20000 is kept.
				if (Math.abs(d_value) < offset + 3000) {
					d_value = 0;
				}
				Log.i(TAG, "1.5##getServiceTime d_value##" + d_value);
			} else {
				Log.i(TAG, "2###getServiceTime statusCode####" + s);
			}
		} catch (Exception e) {
			Log.i(TAG, "3###getServiceTime出现异常Exception####" + e.toString());
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	public static void getTBServiceTime(String url) {
		// Works like getServiceTime, but it reads the server time from the JSON body at data.t as
		// a millisecond count instead of from the Date header.
		requestTime = System.currentTimeMillis();

		Log.i(TAG, "getServiceTime start........");

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet postMethod = new HttpGet(url);
			HttpResponse resp = httpClient.execute(postMethod);

			int s = resp.getStatusLine().getStatusCode();
			Log.i(TAG, "####getServiceTime返回" + s);
			if (s == HttpStatus.SC_OK) {
				String st = EntityUtils.toString(resp.getEntity());
				Log.i(TAG, "1.1##getServiceTime response##" + st);
				// A body that is not JSON, lacks data.t or holds a non-numeric t throws here or at
				// parseLong. The catch then leaves serverTime and d_value as they were.
				JSONObject jsonobj = new JSONObject(st);
				st = jsonobj.getJSONObject("data").getString("t");

				Log.i(TAG, "1.2##getServiceTime info##" + st);

				serverTime = Long.parseLong(st);
				Log.i(TAG, "1.3##getServiceTime serverTime##" + serverTime);
				d_value = (serverTime - requestTime);

				long currentTime = System.currentTimeMillis();
				// For example, with requestTime 1,000,000, serverTime 1,020,000 and currentTime
				// 1,000,400, d_time is 20,000 and d_rough_time is −19,600 − 200 = −19,800.
				d_time = serverTime - requestTime;
				d_rough_time = (currentTime - serverTime) - (currentTime - requestTime) / 2;

				Log.i(TAG, "1.35##getServiceTime currentTimeMillis-requestTime requestime##"
						+ (currentTime - requestTime) + "     currentTimeMillis-serverTime =" + (currentTime - serverTime));
				Log.i(TAG, "1.4##getServiceTime d_value##" + d_value + "     d_time:" + d_time
						+ "     d_rough_time:" + d_rough_time);
				if (Math.abs(d_value) < offset + 3000) {
					d_value = 0;
				}
				Log.i(TAG, "1.5##getServiceTime d_value##" + d_value);
			} else {
				Log.i(TAG, "2###getServiceTime statusCode####" + s);
			}
		} catch (Exception e) {
			Log.i(TAG, "3###getServiceTime出现异常Exception####" + e.toString());
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 通用网关请求POST 返回数据为String
	 */
	public static String gatewayPostexecute(String strurl, Object xmlbody) {
		// Sends a signed gateway POST. The result is the body text on 200, "ResponseCode:" plus
		// the code otherwise, or "Exception:" plus the exception text on failure, so a caller must
		// tell these prefixes apart from a real body.
		URL aURL;
		BufferedInputStream input = null;
		String returnString = null;
		HttpURLConnection conn = null;
		try {

			aURL = new URL(strurl);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Content-Type", request_type_charset);
			conn.setRequestProperty("Accept", request_type);

			// 网关签名
			Long ms = System.currentTimeMillis() + d_value;

			// Types 1 and 2 both map to stage "2". Any other type leaves HttpUrl.callStage as the
			// previous call set it. The result is written to the static field that httpGatewayPost
			// also signs with.
			switch (HttpUrl.type) {
			case 0:
				HttpUrl.callStage = "1";
				break;
			case 1:
				HttpUrl.callStage = "2";
				break;
			case 2:
				HttpUrl.callStage = "2";
				break;
			case 3:
				HttpUrl.callStage = "3";
				break;

			default:
				break;
			}

			// For example, appKey "k", stage "2" and ms 1000 produce the string "k&POST&2&1000".
			String buff = HttpUrl.appKey + "&" + "POST" + "&"
					+ HttpUrl.callStage + "&" + ms;

			// HttpUrl.appSecret is passed as the key and buff as the data. The returned token is
			// sent in the signature header.
			String token = HmacSHA256Utils.digest(HttpUrl.appSecret, buff);

			conn.setRequestProperty(Consts.GATEWAY_APP_KEY, HttpUrl.appKey);
			conn.setRequestProperty(Consts.GATEWAY_STAGE_KEY, HttpUrl.callStage);
			conn.setRequestProperty(Consts.GATEWAY_SIGNATURE, token);
			conn.setRequestProperty(Consts.GATEWAY_TIMESTAMP, ms + "");

			// The method and doOutput must be set before getOutputStream, because opening the
			// output stream starts the request.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			// 将请求数据写入输出流
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			if (isToString) {// 对象转为字符串
				outputStream.write(xmlbody.toString().getBytes());
			} else {
				outputStream.write((byte[]) xmlbody);
			}

			outputStream.flush();
			outputStream.close();

			// 得到响应
			int s1 = conn.getResponseCode();
			Log.i(TAG, "gatewayPostexecute" + "####返回" + s1 + "   " + aURL);
			if (s1 == 200) {
				input = new BufferedInputStream(conn.getInputStream());

				// convertStreamToString also closes input, and the finally block closes it a
				// second time.
				returnString = convertStreamToString(input);
				Log.i(TAG, "gatewayPostexecute" + "####返回  result:  " + returnString);

			} else {
				returnString = "ResponseCode:" + s1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnString = "Exception:" + e.toString();
		} finally {
			try {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception me) {
				me.printStackTrace();

			}
		}

		return returnString;
	}

	/**
	 * 通用网关请求POST 接收byte[]数据
	 */
	public static byte[] gatewayPostDataexecute(String strurl, Object xmlbody) {
		// Uses the same signing and stage mapping as gatewayPostexecute but returns the raw reply
		// bytes. The result is null for a non-200 code or any exception.
		URL aURL;
		BufferedInputStream input = null;
		byte[] returnData = null;
		HttpURLConnection conn = null;
		try {

			aURL = new URL(strurl);
			conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Content-Type", request_type_charset);
			conn.setRequestProperty("Accept", request_type);

			// 网关签名
			Long ms = System.currentTimeMillis() + d_value;

			switch (HttpUrl.type) {
			case 0:
				HttpUrl.callStage = "1";
				break;
			case 1:
				HttpUrl.callStage = "2";
				break;
			case 2:
				HttpUrl.callStage = "2";
				break;
			case 3:
				HttpUrl.callStage = "3";
				break;

			default:
				break;
			}

			String buff = HttpUrl.appKey + "&" + "POST" + "&"
					+ HttpUrl.callStage + "&" + ms;

			String token = HmacSHA256Utils.digest(HttpUrl.appSecret, buff);

			conn.setRequestProperty(Consts.GATEWAY_APP_KEY, HttpUrl.appKey);
			conn.setRequestProperty(Consts.GATEWAY_STAGE_KEY, HttpUrl.callStage);
			conn.setRequestProperty(Consts.GATEWAY_SIGNATURE, token);
			conn.setRequestProperty(Consts.GATEWAY_TIMESTAMP, ms + "");

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			// 将请求数据写入输出流
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			if (isToString) {// 对象转为字符串
				outputStream.write(xmlbody.toString().getBytes());
			} else {
				outputStream.write((byte[]) xmlbody);
			}

			outputStream.flush();
			outputStream.close();

			// 得到响应
			int s1 = conn.getResponseCode();
			Log.i(TAG, "gatewayPostexecute" + "####返回" + s1 + "   " + aURL);
			if (s1 == 200) {
				input = new BufferedInputStream(conn.getInputStream());

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[100];
				int len = 0;
				while ((len = input.read(b, 0, 100)) > 0) {
					baos.write(b, 0, len);
				}
				returnData = baos.toByteArray();
				Log.i(TAG, "gatewayPostexecute" + "  succ.....");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "gatewayPostexecute" + "  A e....." + e.toString());
		} finally {
			try {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception me) {
				me.printStackTrace();
				Log.i(TAG, "gatewayPostexecute" + "  B e....." + me.toString());
			}
		}

		return returnData;
	}

	/**
	 * Protobuf 通用网关请求POST 接收byte[]数据
	 */
	public static byte[] gatewayPostProtobuf(String strurl, Object xmlbody) {
		// Signs the request the same way as the other gateway methods but declares protobuf
		// content types. The body still follows isToString, so when it is true, toString() text is
		// sent.
		URL aURL;
		BufferedInputStream input = null;
		byte[] returnData = null;
		HttpURLConnection conn = null;
		try {

			aURL = new URL(strurl);
			conn = (HttpURLConnection) aURL.openConnection();

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			// Unlike the other POST methods, this one does not use request_type_charset and
			// request_type, so changing those fields does not affect it.
			conn.setRequestProperty("Content-Type", "application/x-protobuf; charset=UTF-8");
			conn.setRequestProperty("Accept", "application/x-protobuf");

			// 网关签名
			Long ms = System.currentTimeMillis() + d_value;

			switch (HttpUrl.type) {
			case 0:
				HttpUrl.callStage = "1";
				break;
			case 1:
				HttpUrl.callStage = "2";
				break;
			case 2:
				HttpUrl.callStage = "2";
				break;
			case 3:
				HttpUrl.callStage = "3";
				break;

			default:
				break;
			}

			String buff = HttpUrl.appKey + "&" + "POST" + "&"
					+ HttpUrl.callStage + "&" + ms;

			String token = HmacSHA256Utils.digest(HttpUrl.appSecret, buff);

			conn.setRequestProperty(Consts.GATEWAY_APP_KEY, HttpUrl.appKey);
			conn.setRequestProperty(Consts.GATEWAY_STAGE_KEY, HttpUrl.callStage);
			conn.setRequestProperty(Consts.GATEWAY_SIGNATURE, token);
			conn.setRequestProperty(Consts.GATEWAY_TIMESTAMP, ms + "");

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			// 将请求数据写入输出流
			DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
			if (isToString) {// 对象转为字符串
				outputStream.write(xmlbody.toString().getBytes());
			} else {
				outputStream.write((byte[]) xmlbody);
			}

			outputStream.flush();
			outputStream.close();

			// 得到响应
			int s1 = conn.getResponseCode();
			Log.i(TAG, "gatewayPostexecute" + "####返回" + s1 + "   " + aURL);
			if (s1 == 200) {
				input = new BufferedInputStream(conn.getInputStream());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] b = new byte[100];
				int len = 0;
				while ((len = input.read(b, 0, 100)) > 0) {
					baos.write(b, 0, len);
				}
				returnData = baos.toByteArray();
				Log.i(TAG, "gatewayPostexecute" + "  succ.....");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "gatewayPostexecute" + "  A e....." + e.toString());
		} finally {
			try {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception me) {
				me.printStackTrace();
				Log.i(TAG, "gatewayPostexecute" + "  B e....." + me.toString());
			}
		}

		return returnData;
	}

	// 请求处理
	public static HttpClient getHttpClient() {
		// Builds a new DefaultHttpClient on each call with 3000 ms connect and read timeouts.
		HttpClient httpClient;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT); // 设置请求超时时间
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT); // 设置等待数据超时时间
			httpClient = new DefaultHttpClient(httpParams);
		} catch (Exception e) {
			// If construction throws, the method returns null, and callers that then call
			// getParams or execute will throw.
			httpClient = null;
		}
		return httpClient;
	}

	/**
	 * Scans the client's cookie store and takes the first cookie named PHPSESSID. It copies that
	 * cookie's value and the cookie itself into the static fields and stops. If no such cookie
	 * exists, both fields keep their earlier values.
	 */
	private void getSessionId(DefaultHttpClient httpClient) {
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if ("PHPSESSID".equals(cookies.get(i).getName())) {
				PHPSESSID = cookies.get(i).getValue();
				cookie = cookies.get(i);
				Log.i(TAG, "PHPSESSID=" + PHPSESSID + ",cookie=" + cookie);
				return;
			}
		}
	}

	/**
	 * Reads every line with the platform default charset and appends "\n" after each, including
	 * the last. For example, "a\r\nb" becomes "a\nb\n". The method closes the stream passed in,
	 * and an IOException mid-read returns whatever was read up to that point.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 获取网关请求的Get请求
	 */
	public static String gatewayGet(String strurl) {

		// Sends a GET without gateway signature headers. It returns the same "ResponseCode:" and
		// "Exception:" strings as gatewayPostexecute.
		URL aURL;
		BufferedInputStream input = null;
		String returnString = null;
		HttpURLConnection conn = null;
		try {
			aURL = new URL(strurl);
			conn = (HttpURLConnection) aURL.openConnection();

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("GET");

			int s1 = conn.getResponseCode();
			Log.i(TAG, "gatewayPostexecute" + "####返回" + s1 + "   " + aURL);
			if (s1 == 200) {
				input = new BufferedInputStream(conn.getInputStream());

				returnString = convertStreamToString(input);
				Log.i(TAG, "gatewayPostexecute" + "####返回  result:  " + returnString);

			} else {
				returnString = "ResponseCode:" + s1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnString = "Exception:" + e.toString();
		} finally {
			try {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception me) {
				me.printStackTrace();

			}
		}

		return returnString;
	}

	/**
	 * Returns true on every call, so the offline checks in httpPost and httpPosts never stop a
	 * request.
	 */
	public boolean isOnline() {
		return true;
	}
}
