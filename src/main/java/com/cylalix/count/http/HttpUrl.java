package com.cylalix.count.http;

/**
 * 统计服务的地址与网关签名参数。
 * url() reads the one address setting for the web services' URLs (error reports here, usage
 * events in EventEngine, AnalyticsManager's server, the sign-in service of ui/authorize and the
 * update check of AboutActivity): with the system property "count.server" set
 * (e.g. http://127.0.0.1:8080) a URL keeps its path and goes to that server instead.
 */
public class HttpUrl {
    /** 网关 AppKey */
    public static String appKey = "<APP_KEY>";
    /** 网关密钥 (Base64) */
    public static String appSecret = "PEFQUF9TRUNSRVQ+";
    /** 网关环境，按 type 取值 */
    public static String callStage = "1";
    /** 环境类型，网关请求按它取 callStage */
    public static int type = 0;

    /** 异常信息上报 */
    public static String errorInfoUpload = "http://count.example/count/api/errorInfoUpload";

    public static String url(String url) {
        String server = System.getProperty("count.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
