// Stand-in for the web services the app talks to over HTTP, which can't be had here: the sign-in
// service of the web authorisation (AuthActions: account login, gateway login, terminal polling,
// attend), the count SDK's error-report service (HttpUrl.errorInfoUpload), the usage-event upload
// (EventEngine.UPLOAD_URL), the Sensors Analytics receiver (AnalyticsManager) and the product list of
// the update check (AboutActivity). One plain HTTP server on loopback answers them all by path, as
// the app's code writes and reads them; the app reaches it through the setting "count.server"
// (com.cylalix.count.http.HttpUrl.url keeps the path and swaps the host). It uses none of the app's
// classes: the gateway signature (HmacSHA256 over appKey&POST&stage&timestamp) and the login's AES
// key (16-character MD5 of appId + userSecret + yyyyMMdd) are worked out here again, with the app's
// placeholder keys as defaults.
//
// Command line: java -cp <classpath> stubs.web.WebServices [--port 8080] [--option value]... (--help).
// In tests: new WebServices(options).start(), url(), received(path), stop().
package stubs.web;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.pc.Wire;

public class WebServices {
    public static final String LOGIN = "/auth/api/login";
    public static final String GATEWAY_LOGIN = "/gateway/api/login";
    public static final String USER_INFO = "/auth/api/userInfo";
    public static final String ATTEND = "/auth/api/attend";
    public static final String ERROR_REPORT = "/count/api/errorInfoUpload";
    public static final String EVENTS = "/ebookpackage/api/teacherController/dataUpload";
    public static final String ANALYTICS = "/dataAcceptance/actOfAcc";
    public static final String PRODUCTS = "/ebookpackage/api/newProductInfo/newProductList";
    public static final String DOWNLOAD = "/download/";

    /** Settings; every field has a command-line option of the same name in kebab case. */
    public static class Options {
        /** 0 = a free port picked by the system (for tests). */
        public int port = 8080;
        /** The service's users, "account:password:ticket;..." (the ticket is the gateway login's thirdAccount). */
        public String users = "teacher01:123456:TK-teacher01";
        /** Gateway key and Base64 secret of the signature, and the login's AES key parts (the app's placeholders). */
        public String appKey = "<APP_KEY>";
        public String appSecret = "PEFQUF9TRUNSRVQ+";
        public String appId = "mobclass";
        public String userSecret = "mobclass";
        /** The teacher controller's newest version in the product list: shown name and internal code. */
        public String versionName = "2.9.0.240301";
        public int versionCode = 290240301;

        static Options parse(String[] args) {
            Options o = new Options();
            for (int i = 0; i < args.length; i++) {
                if (!args[i].startsWith("--") || i + 1 >= args.length) {
                    throw new IllegalArgumentException("help");
                }
                String name = args[i].substring(2);
                StringBuilder field = new StringBuilder();
                for (String part : name.split("-")) {
                    field.append(field.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
                }
                try {
                    Field f = Options.class.getField(field.toString());
                    String v = args[++i];
                    f.set(o, f.getType() == int.class ? (Object) Integer.parseInt(v) : v);
                } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
                    throw new IllegalArgumentException("bad option " + args[i - 1]);
                }
            }
            return o;
        }
    }

    private final Options opt;
    private HttpServer server;
    /** What each path received (the decoded content: the decrypted login, the analytics events ...). */
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    /** Terminals (guid) signed in, and what they answered about the class ("1" enter, "2" cancel). */
    private final Map<String, String> signedIn = new ConcurrentHashMap<>();

    public WebServices(Options opt) {
        this.opt = opt;
    }

    public static void main(String[] args) throws Exception {
        Options o;
        try {
            o = Options.parse(args);
        } catch (IllegalArgumentException e) {
            System.err.println("usage: stubs.web.WebServices [--port 8080] [--users a:pw:ticket;..]"
                    + " [--app-key K] [--app-secret BASE64] [--app-id ID] [--user-secret S]"
                    + " [--version-name 2.9.0] [--version-code 290]");
            System.exit(2);
            return;
        }
        WebServices web = new WebServices(o).start();
        Runtime.getRuntime().addShutdownHook(new Thread(web::stop));
        Thread.currentThread().join();
    }

    public synchronized WebServices start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), opt.port), 0);
        server.createContext("/", this::serve);
        server.start();
        log("ready " + url() + "  (run the app with -Dcount.server=" + url() + ")");
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The value of the app's setting "count.server" that points it here. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the path received so far, oldest first. */
    public List<String> received(String path) {
        List<String> l = received.get(path);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        try {
            if (path.startsWith(DOWNLOAD)) {
                record(path, "GET");
                reply(ex, 200, apk(path.substring(DOWNLOAD.length())), "application/vnd.android.package-archive");
            } else if (path.equals(LOGIN)) {
                reply(ex, login(text));
            } else if (path.equals(GATEWAY_LOGIN)) {
                reply(ex, gatewayLogin(ex, text));
            } else if (path.equals(USER_INFO)) {
                record(path, text);
                String guid = json(text).get("guid").getAsString();
                JsonObject r = result("000000", "");
                r.addProperty("loginStatus", signedIn.containsKey(guid) ? "1" : "0");
                r.addProperty("boardEntry", signedIn.getOrDefault(guid, "0"));
                reply(ex, r);
            } else if (path.equals(ATTEND)) {
                record(path, text);
                JsonObject in = json(text);
                String guid = in.get("guid").getAsString();
                boolean known = signedIn.containsKey(guid);
                if (known) {
                    signedIn.put(guid, in.get("entry").getAsString());
                }
                reply(ex, known ? result("000000", "") : result("300001", "终端未登录"));
            } else if (path.equals(ERROR_REPORT) || path.equals(EVENTS)) {
                record(path, json(text).toString());
                reply(ex, result("000000", "上报成功"));
            } else if (path.startsWith("/dataAcceptance/config/")) {
                reply(ex, new JsonObject()); // the SDK's remote settings: none
            } else if (path.equals(ANALYTICS)) {
                record(path, analyticsEvents(text));
                reply(ex, 200, new byte[0], "text/plain");
            } else if (path.equals(PRODUCTS)) {
                record(path, text);
                reply(ex, products());
            } else {
                log("404 " + path);
                reply(ex, 404, new byte[0], "text/plain");
            }
        } catch (RuntimeException e) {
            log("400 " + path + " " + e);
            reply(ex, result("999999", "请求格式错误"));
        }
    }

    /** Account login: password is the upper-case MD5 of the user's password, desPassword its Base64 with 9 digits appended. */
    private JsonObject login(String text) {
        JsonObject in = json(text);
        record(LOGIN, in.toString());
        String[] user = user(in.get("account").getAsString());
        if (user == null) {
            return result("100001", "账号不存在");
        }
        String desPassword = new String(Base64.getMimeDecoder().decode(in.get("desPassword").getAsString()), StandardCharsets.UTF_8);
        if (!md5(user[1]).toUpperCase().equals(in.get("password").getAsString())
                || !desPassword.matches(java.util.regex.Pattern.quote(user[1]) + "\\d{9}")) {
            return result("100002", "密码错误");
        }
        signedIn.put(in.get("guid").getAsString(), "0");
        return result("000000", "登录成功");
    }

    /** Gateway login: the signature headers, then {"message": AES(login JSON), "src"}. */
    private JsonObject gatewayLogin(HttpExchange ex, String text) throws IOException {
        String key = ex.getRequestHeaders().getFirst("X-Ca-Key");
        String stage = ex.getRequestHeaders().getFirst("X-Ca-Stage");
        String time = ex.getRequestHeaders().getFirst("X-Ca-Timestamp");
        String signature = ex.getRequestHeaders().getFirst("X-Ca-Signature");
        if (!opt.appKey.equals(key) || signature == null
                || !signature.equals(hmac(opt.appSecret, key + "&POST&" + stage + "&" + time))) {
            record(GATEWAY_LOGIN, "bad signature");
            return result("400001", "签名错误");
        }
        String aesKey = md5(opt.appId + opt.userSecret + new SimpleDateFormat("yyyyMMdd").format(new Date())).substring(8, 24);
        JsonObject in;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            in = json(new String(cipher.doFinal(Base64.getMimeDecoder().decode(json(text).get("message").getAsString())),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            record(GATEWAY_LOGIN, "undecryptable");
            return result("400002", "报文解密失败");
        }
        record(GATEWAY_LOGIN, in.toString());
        String flag = in.get("loginFlag").getAsString();
        for (String[] user : users()) {
            if (user.length > 2 && user[2].equals(in.get("thirdAccount").getAsString()) && flag.startsWith("TK_HDKT_")) {
                signedIn.put(flag.substring("TK_HDKT_".length()), "0");
                return result("000000", "登录成功");
            }
        }
        return result("100003", "票据无效");
    }

    /** The Sensors Analytics SDK posts crc=..&gzip=1&data_list=Base64(gzip(JSON array of events)). */
    private static String analyticsEvents(String form) throws IOException {
        String data = null;
        boolean gzip = false;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (name.equals("data_list")) {
                data = value;
            } else if (name.equals("gzip")) {
                gzip = value.equals("1");
            }
        }
        byte[] raw = Base64.getMimeDecoder().decode(data);
        if (gzip) {
            raw = Wire.gunzip(raw);
        }
        return new String(raw, StandardCharsets.UTF_8);
    }

    /** The product list: the teacher controller at this service's newest version, and a student app. */
    private JsonObject products() {
        JsonObject r = result("000000", "");
        JsonArray data = new JsonArray();
        data.add(product("2", "电子书包学生端", "com.cylalix.eschoolbag.student", "1.5.0", 150));
        data.add(product("1", "互动课堂教师遥控器", "com.cylalix.eschoolbag.teachercontroller",
                opt.versionName, opt.versionCode));
        r.add("data", data);
        return r;
    }

    private JsonObject product(String id, String name, String pkg, String versionName, int versionCode) {
        String file = pkg + "-" + versionName + ".apk";
        byte[] apk = apk(file);
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("product_id", "p" + id);
        p.addProperty("product_name", name);
        p.addProperty("app_name", name);
        p.addProperty("apk_package_name", pkg);
        p.addProperty("version_code", versionName);
        p.addProperty("inter_version_code", String.valueOf(versionCode));
        p.addProperty("can_update", "1");
        p.addProperty("status", "1");
        p.addProperty("product_type", "1");
        p.addProperty("description", name + " " + versionName);
        p.addProperty("file_path", DOWNLOAD + file);
        p.addProperty("file_size", apk.length);
        p.addProperty("md5", Wire.md5Hex(apk));
        p.addProperty("baiduBosUrl", url() + DOWNLOAD + file);
        return p;
    }

    /** The bytes served as a product's package: its name, as a stand-in for the file. */
    private static byte[] apk(String file) {
        return ("stand-in package " + file).getBytes(StandardCharsets.ISO_8859_1);
    }

    private List<String[]> users() {
        List<String[]> l = new ArrayList<>();
        for (String u : opt.users.split(";")) {
            if (!u.isEmpty()) {
                l.add(u.split(":"));
            }
        }
        return l;
    }

    private String[] user(String account) {
        for (String[] u : users()) {
            if (u[0].equals(account)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject result(String code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        r.addProperty("desc", desc);
        return r;
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String md5(String s) {
        return Wire.md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hmac(String base64Secret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getMimeDecoder().decode(base64Secret), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void record(String path, String content) {
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(content);
        log(path + " " + content);
    }

    private static void reply(HttpExchange ex, JsonObject json) throws IOException {
        reply(ex, 200, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String line) {
        System.out.println("[web] " + line);
    }
}
