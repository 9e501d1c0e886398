package com.cylalix.eschoolbag.mobclass.ui.authorize;

/**
 * Addresses of the web sign-in service used by the authorisation screen, and the gateway
 * credentials that key the encrypted login (key = md5_16(appId + userSecret + yyyyMMdd)).
 */
public class AuthActions {
    /**
     * 鉴权服务地址
     */
    public static String HOST = "http://auth.example";

    /**
     * 账号登录
     */
    public static String POST_LOGIN = HOST + "/auth/api/login";
    /**
     * 网关加密登录
     */
    public static String NEW_POST_LOGIN = HOST + "/gateway/api/login";
    /**
     * 终端轮询登录信息
     */
    public static String POST_USERINFO = HOST + "/auth/api/userInfo";
    /**
     * 确认/取消上课
     */
    public static String POST_AUTH_ATTEND = HOST + "/auth/api/attend";

    /**
     * 网关应用标识与密钥
     */
    public static String appId = "mobclass";
    public static String userSecret = "mobclass";
}
