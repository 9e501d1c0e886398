/*
 * Keeps one signed-in user in shared preferences as a JSON string under a single key and reads it
 * back into an AuthUser with Gson. saveUser derives the two stored password forms from the plain
 * password. password holds an upper-case MD5 string, and desPassword holds a Base64 string of the
 * password plus nine random digits. getUser maps the JSON keys onto the fields by name, and
 * clearUser writes an empty string so later reads return null.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.decoder.BASE64Encoder;
import com.cylalix.eschoolbag.mobclass.util.encrypt.MD5;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The field names double as the JSON keys written in saveUser, so renaming one breaks getUser for
 * data already saved; guid is not stored.
 */
public class AuthUser {
    private String account; // 用户账户
    private String password;// 新版密码（MD5）
    private String desPassword; // 老版密码（Base64）
    private String userPlatformCode; // 用户平台代码
    private String loginPlatformCode; // 登录平台代码
    private String orgId; // 单位id
    private String ticket; // ticket
    private int environment; // 判断线上1.0/2.0   0、1.0  1、2.0

    /**
     * The preference key that saveUser, clearUser and getUser all use for the whole user JSON.
     */
    private static String auth_key = "AuthUser";

    public static void test() {
        saveUser("demo_user", "PASSWORD_PLACEHOLDER", "000000", "420000", null, 1, null);
    }

    /**
     * Simply delegates to saveUser, overwriting any stored user.
     */
    public static void initUser(String account, String password, String userPlatformCode, String loginPlatformCode, String orgId, int environment, String ticket) {
        saveUser(account, password, userPlatformCode, loginPlatformCode, orgId, environment, ticket);
    }

    /**
     * A null orgId or ticket is dropped from the JSON by put, so getUser gives null for it.
     */
    public static void saveUser(String account, String password, String userPlatformCode, String loginPlatformCode, String orgId, int environment, String ticket) {
        // 密码后拼接随机数字再Base64
        String randomInt = "" + Math.random();
        // Example: if Math.random() prints 0.8374629183, characters 2 to 10 are 837462918, and
        // desPassword is the password followed by these nine digits; every save draws a new
        // suffix.
        String desPassword = password + randomInt.substring(2, 11);
        desPassword = AuthUser.getBase64(desPassword);

        // Upper-cased MD5 of the plain password, so callers must pass the plain password, not a
        // hash.
        String md5Password = MD5.getMD5String(password).toUpperCase();// 新版密码
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", account);
            jsonObject.put("password", md5Password);
            jsonObject.put("desPassword", desPassword);// 这个才是老版密码
            jsonObject.put("userPlatformCode", userPlatformCode);
            jsonObject.put("loginPlatformCode", loginPlatformCode);
            jsonObject.put("orgId", orgId);
            jsonObject.put("environment", environment);
            jsonObject.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferencesUtil.setStringData(AppContext.getContext(), auth_key, jsonObject.toString());
    }

    /**
     * Stores an empty string rather than removing the key; getUser treats empty as no user.
     */
    public static void clearUser() {
        PreferencesUtil.setStringData(AppContext.getContext(), auth_key, "");
    }

    /**
     * Returns null when nothing or an empty string is stored; otherwise the fields come from the
     * saved JSON, with environment 0 if its key is missing.
     */
    public static AuthUser getUser() {
        String authUser = PreferencesUtil.getStringData(AppContext.getContext(), auth_key);
        if (!TextUtils.isEmpty(authUser)) {
            return new Gson().fromJson(authUser, AuthUser.class);
        }
        return null;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserPlatformCode() {
        return userPlatformCode;
    }

    public void setUserPlatformCode(String userPlatformCode) {
        this.userPlatformCode = userPlatformCode;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public String getDesPassword() {
        return desPassword;
    }

    public void setDesPassword(String desPassword) {
        this.desPassword = desPassword;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    /**
     * Encodes the UTF-8 bytes of the input; returns null only if getting those bytes threw.
     */
    private static String getBase64(String passWord) {
        byte[] base64Pwd = null;
        try {
            base64Pwd = passWord.getBytes("utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String newPassWord = null;
        if (base64Pwd != null) {
            newPassWord = new BASE64Encoder().encode(base64Pwd);
        }
        return newPassWord;
    }
}
