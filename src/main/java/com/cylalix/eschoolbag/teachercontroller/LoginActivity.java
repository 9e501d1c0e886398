/*
 * Login screen for the teacher app. It takes an account and password, posts them to a login
 * endpoint and, on success, stores the returned user fields in preferences before opening the main
 * picture screen. The password is trimmed, MD5-hashed and upper-cased before it is sent. All
 * requests share one Volley queue and are tagged with the activity. That lets a connectivity
 * receiver registered in onCreate, and later onDestroy, cancel any pending login and close the
 * loading dialog. Pressing login first empties two picture folders on external storage.
 */
package com.cylalix.eschoolbag.teachercontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cylalix.eschoolbag.teachercontroller.bean.LoginUserBean;
import com.cylalix.eschoolbag.teachercontroller.util.LogUtil;
import com.cylalix.eschoolbag.mobclass.util.MD5Utils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.teachercontroller.util.ToastUtil;
import com.cylalix.eschoolbag.mobclass.ui.dialog.LoadingDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Only used as a log tag; LogUtil.lsw calls in this class do not pass it.
	 */
	private static final String TAG = LoginActivity.class.getName();
	private Button mLogin;
	private ImageView mDeleteUserName;
	private LoadingDialog mDialog;
	/**
	 * Not read anywhere in this class; the stored login flag goes to preferences under the key
	 * "flag" instead.
	 */
	private int flag = 0;
	private Button mBack;
	/**
	 * Preference key for the user's real name from the server. It differs from the lowercase
	 * "username" key, which holds the typed account; mixing the two would overwrite the remembered
	 * account.
	 */
	private static final String USERNAME = "userName";
	private static final String TOKEN = "tgcticke";
	/**
	 * Server result code meaning success; other codes are turned into messages in login().
	 */
	private static final String SUCCESSCODE = "000000";
	private static final String ERRORCODE = "000001";
	private static final String USERSESSIONID = "userSessionId";
	private static final String USERID = "userId";
	private static final String PLATFORMCODE = "platformCode";
	private EditText mEdUserName;
	private EditText mEdPassword;
	private NetWorkChangeBroadcastReceiver mReceiver;
	private RequestQueue newRequestQueue;
	/**
	 * JSON body field for the account. It has the same text as USERNAME but is used only in the
	 * request, never as a preference key.
	 */
	private static final String USERNAME_KEY = "userName";
	private static final String PASSWORD_KEY = "password";
	private static final String LOGIN_TYPE = "userSource";
	private boolean isSvaePwd;
	private static final String CLASSID = "classId";
	// 登录的接口
	private static final String LOGIN_URL = "http://" + System.getProperty("mobclass.lan.address", "203.0.113.10") + ":21215/teacher-assistant/api/allUser/login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loagin);
		// The dialog is created once and reused for every attempt; login() shows it and every
		// outcome path calls dismiss.
		mDialog = new LoadingDialog(this, R.style.Loading);
		mDialog.setMessage("登录中...");
		// 动态注册一个广播接收者,监听网络变化
		IntentFilter mFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mReceiver = new NetWorkChangeBroadcastReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(mReceiver, mFilter);
		// Single queue for the activity's lifetime; onDestroy and the receiver cancel requests
		// from it by the activity tag.
		newRequestQueue = Volley.newRequestQueue(this);
		initView();
		
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// 用户名 删除用户名 密码 登录 返回 点击事件 以及从偏好设置读取的数据

		mEdUserName = (EditText) findViewById(R.id.et_username);
		mEdPassword = (EditText) findViewById(R.id.et_password);
		mLogin = (Button) findViewById(R.id.btn_login);
		mBack = (Button) findViewById(R.id.login_back);
		mDeleteUserName = (ImageView) findViewById(R.id.delete_username);
		mDeleteUserName.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
		// Reads the account and password that login() stores after a successful login; the delete
		// button clears only the account key.
		String username = PreferencesUtil.getStringData(this, "username");
		String password = PreferencesUtil.getStringData(this, "password");
		// 保存用户名 密码 状态
		if (username != null && !username.equals("")) {
			mEdUserName.setText(username);
			mEdUserName.setSelection(username.length());
			mDeleteUserName.setVisibility(View.VISIBLE);
		} else {
			mDeleteUserName.setVisibility(View.GONE);
		}
		// 保存密码状态下显示密码
		if (username != null && password != null && !username.equals("") && !password.equals("")) {
			mEdUserName.setText(username);
			mEdPassword.setText(password);
			mEdUserName.setSelection(username.length());
			mEdPassword.setSelection(password.length());
		}
	

		// The clear icon shows only while the field has focus and is not empty, so focus moving to
		// the password box hides it.
		mEdUserName
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus && mEdUserName.getText().length() > 0) {
							mDeleteUserName.setVisibility(View.VISIBLE);
						} else {
							mDeleteUserName.setVisibility(View.GONE);
						}
					}
				});

		// 给EditText设置监听事件,如果有文本则显示删除图标,清除用户名则同时把密码也清除
		mEdUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the account, even one character, clears the password, so a
				// remembered password never stays paired with a different account.
				mEdPassword.setText("");
				if (s.length() > 0) {
					mDeleteUserName.setVisibility(View.VISIBLE);
				} else {
					mDeleteUserName.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	// 点击监听事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delete_username:
			// Setting empty text also fires the TextWatcher, which clears the password again and
			// hides the icon; the explicit lines keep the result the same if the watcher changes.
			mEdUserName.setText("");
			mEdPassword.setText("");
			mDeleteUserName.setVisibility(View.GONE);
			mEdUserName.setFocusable(true);
			mEdUserName.setFocusableInTouchMode(true);
			mEdUserName.requestFocus();
			// Only the remembered account is cleared here; the stored "password" preference is
			// left in place.
			PreferencesUtil.setStringData(this, "username", "");
			
			break;
		case R.id.btn_login:
			// Local folders are emptied before validation, so they are cleared even when the
			// fields are empty and no request is sent.
			deleteLocalFiles();
			reuqestLogin();
			break;
		case R.id.login_back:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		}
	}

	private void reuqestLogin() {
		String username = mEdUserName.getText().toString().trim();
		String password = mEdPassword.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty and gets a
		// prompt instead of a request.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			// 校验账号密码不为空
			LogUtil.lsw("账号密码不为空");
			// The account is saved before the network call, so it is remembered even when the
			// login then fails.
			PreferencesUtil.setStringData(this, "username", username);
			encryptPassword(username, password);
		} else if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
			ToastUtil.ShortToast("账号密码不能为空");
		} else if (TextUtils.isEmpty(username)) {
			ToastUtil.ShortToast("请输入账号再登陆");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.ShortToast("请输入密码再登陆 ");
		}
	}

	/**
	 * Receives the hashed password from encryptPassword. It builds a JSON body with password and
	 * userName, then posts it. The response listener and error listener both run on the main
	 * thread, so they may touch views and the dialog directly.
	 */
	private void login(String username, String password) {
		LogUtil.lsw("登录账号: = " + username);
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			mDialog.show();
		

			try {
				// 参数
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(PASSWORD_KEY, password);
				jsonObject.put(USERNAME_KEY, username);
				JsonObjectRequest mObjectRequest = new JsonObjectRequest(
						Request.Method.POST, LOGIN_URL, jsonObject,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								if (response != null) {
									try {
										LogUtil.lsw("请求登录返回的数据"
												+ response.toString());
										String result = response.toString();
										Gson mGson = new Gson();
										// 解析response
										LoginUserBean loginUserBean = mGson
												.fromJson(result, LoginUserBean.class);
										if (loginUserBean != null) {
											String resultCode = loginUserBean
													.getResult();
											if (resultCode != null) {

												if (resultCode
														.equals(SUCCESSCODE)) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("登录成功");
													// Re-reads the text boxes rather than using the
													// method arguments, because the argument holds the
													// hash. The stored password is the typed text, which
													// initView later puts back into the field.
													String username = mEdUserName
															.getText()
															.toString().trim();
													String password = mEdPassword
															.getText()
															.toString().trim();
													// 存入偏好设置
													if (!TextUtils
															.isEmpty(username)
															&& !TextUtils
																	.isEmpty(password)) {
														PreferencesUtil
																.setStringData(
																		LoginActivity.this,
																		"username",
																		username);
														PreferencesUtil
																.setStringData(
																		LoginActivity.this,
																		"password",
																		password);
														// Marks that a successful login has been stored;
														// other screens can read "flag" to check this.
														PreferencesUtil
																.setStringData(
																		LoginActivity.this,
																		"flag",
																		"1");
													}
													LoginUserBean.userInfo userinfo = loginUserBean
															.getUserInfo();
													if (userinfo != null) {
														String userId = userinfo
																.getUserId();
														String name = userinfo
																.getrealName();
														String platformCode = userinfo
																.getPlatformCode();
														String usessionid = userinfo
																.getUsessionid();
														// 存入偏好设置
														PreferencesUtil
																.setStringData(
																		LoginActivity.this,
																		USERID,
																		userId);
														PreferencesUtil
																.setStringData(
																		LoginActivity.this,
																		USERNAME,
																		name);
														PreferencesUtil
																.setStringData(
																		LoginActivity.this,
																		PLATFORMCODE,
																		platformCode);
														PreferencesUtil
																.setStringData(
																		LoginActivity.this,
																		USERSESSIONID,
																		usessionid);
														LogUtil.lsw("用户名 = "
																+ name
																+ "用户id = "
																+ userId
																+ "平台编码"
																+ platformCode
																+ "用户SessionId = "
																+ usessionid);
													}

													// 进入程序主页
													Intent mIntent = new Intent(
															LoginActivity.this,
															OffLineShowPicActivity.class);
													// finish() removes the login screen, so back from
													// the next screen does not return here.
													startActivity(mIntent);
													finish();

												} else if (resultCode
														.equals("000002")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("密码错误,请重新输入");
												} else if (resultCode
														.equals("000001")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("帐号不存在,请重新输入");
												} else if (resultCode
														.equals("100000")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("网络连接超时");
												} else if (resultCode
														.equals("000006")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("用户存在重复");
												} else if (resultCode
														.equals("000003")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("账号被冻结,请联系在线客服");
												} else if (resultCode
														.equals("000009")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("非老师帐号不能登录");
												} else if (resultCode
														.equals("000008")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("登录的平台还未接入");
												} else if (resultCode
														.equals("000004")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("此账号没有激活");

												} else if (resultCode
														.equals("000005")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("帐号被禁用");
												} else if (resultCode
														.equals("000007")) {
													mDialog.dismiss();
													ToastUtil
															.ShortToast("usessionid验证失败");

												} else {
													mDialog.dismiss();
													ToastUtil.ShortToast("登录失败");
												}
											} else {
												mDialog.dismiss();
												ToastUtil.ShortToast("登录失败");
											}

										}

									} catch (JsonSyntaxException e) {
										e.printStackTrace();
										ToastUtil.ShortToast("网络连接超时");
										mDialog.dismiss();
									} catch (NullPointerException e) {
										
											ToastUtil.ShortToast("网络连接超时");
											mDialog.dismiss();
										
									}

								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// networkResponse is set only when the server replied; for
								// timeouts and lost connections it is null, and the instanceof
								// checks below handle those.
								NetworkResponse networkResponse = error.networkResponse;
								if (networkResponse != null) {
									int statusCode = networkResponse.statusCode;
									if (statusCode == 404) {
		
										ToastUtil.ShortToast("网络连接超时");
										mDialog.dismiss();
										
									} else if (statusCode == 500) {
										
										ToastUtil.ShortToast("网络连接超时");
										mDialog.dismiss();
									
									}
								}

								if (error instanceof TimeoutError) {
									
									ToastUtil.ShortToast("网络连接超时");
									mDialog.dismiss();
									
								}
								if (error instanceof NoConnectionError) {
								
									ToastUtil.ShortToast("网络不可用,请检查网络");
									mDialog.dismiss();
									
								}
								// Runs for every error, so the dialog is closed even for status
								// codes or error types that get no message.
								mDialog.dismiss();
							}
						});
				// Volley starts with a 15000 ms timeout and allows 1 retry. The retry adds timeout
				// × multiplier, so the second try waits 15000 + 15000 × 1.0 = 30000 ms before the
				// error listener runs.
				mObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1,
						1.0f));
				// Here `this` is the activity, which matches the tag passed to cancelAll in
				// onDestroy and the receiver.
				mObjectRequest.setTag(this);
				newRequestQueue.add(mObjectRequest);
				newRequestQueue.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Only reached if encryptPassword passes an empty value; reuqestLogin already blocks
			// empty input.
			mDialog.dismiss();
			ToastUtil.ShortToast("登录失败");
		}

	}

	// 封装MD5加密的
	public void encryptPassword(String username, String password) {
		// The trimmed password is hashed into a hex string and upper-cased, and that string is
		// what the server receives as password.
		String pwd = MD5Utils.string2MD5(password);
		String newPwd = pwd.toUpperCase();
		login(username, newPwd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回上一级
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here (returns true) and always goes to MainActivity instead of the
			// previous screen in the stack.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 删除本地tianyu文件夹下所有的文件直接删除
	 * */
	public void deleteLocalFiles() {
		// 删除tianyu文件夹下所有的图片文件
		File[] files = getUploadFiles();
		// listFiles returns null when the folder does not exist, so a missing folder just logs and
		// moves on.
		if (files == null || files.length == 0) 
			LogUtil.lsw("当前没有文件可以删除");
		else {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.exists()) {
					// File.delete removes only files and empty folders; a non-empty subfolder
					// stays and its contents are left untouched.
					file.delete();
				}
			}
		}
		// 执行删除tianyu_1文件中的所有缩略图文件
		File[] thumbFiles = getThumbFiles();
		// An absent or empty thumbnail folder ends the method without deleting anything.
		if (thumbFiles == null || thumbFiles.length == 0)
			return;
		else {
			for (int i = 0; i < thumbFiles.length; i++) {
				File file = thumbFiles[i];
				file.delete();
			}
		}
	}

	/**
	 * 获取本地存储的上传的文件集合
	 */
	@SuppressLint("NewApi")
	public File[] getUploadFiles() {
		File[] files = null;
		// The folder path is built from the external storage root, so the result depends on
		// storage being mounted and readable; otherwise listFiles gives null.
		final String path = Environment.getExternalStorageDirectory() + "/tianyu/";
		if (!path.isEmpty()) {
			File dir = new File(path);
			files = dir.listFiles();
		}
		return files;
	}

	/**
	 * 
	 * @return 上传文件的缩略图
	 */
	@SuppressLint("NewApi")
	public File[] getThumbFiles() {
		File[] files = null;
		final String path = Environment.getExternalStorageDirectory()
				+ "/tianyu_1/";
		if (!path.isEmpty()) {
			File dir = new File(path);
			files = dir.listFiles();
		} else {
			ToastUtil.ShortToast("当前没有文件可上传");
		}
		return files;
	}

	/**
	 * 检测手机的网络状态.
	 * 
	 * @param context
	 */
	public boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;

					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by the activity tag stops pending login callbacks, which would otherwise
		// touch views and the dialog after the screen is gone.
		unregisterReceiver(mReceiver);
		newRequestQueue.cancelAll(this);
	}

	/**
	 * Runs on each connectivity broadcast while the activity is alive. Losing the network
	 * mid-login closes the dialog and drops the request, so no error listener message follows for
	 * it.
	 */
	private class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 得到连接管理器对象
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			// True only when neither mobile nor Wi-Fi is connected; a missing NetworkInfo for a
			// type counts as not connected.
			if ((mobNetInfo == null || !mobNetInfo.isConnected())
					&& (wifiNetInfo == null || !wifiNetInfo
							.isConnected())) { // 断开网络连接
				
				mDialog.dismiss();
				newRequestQueue.cancelAll(LoginActivity.this);

			}
			// Checked separately from the test above, so both blocks can run for one broadcast;
			// dismissing and cancelling twice gives the same result as doing it once.
			if (activeNetworkInfo == null) {
			
				mDialog.dismiss();
				newRequestQueue.cancelAll(LoginActivity.this);
			}
		}
	}
	

	

}
