/*
 * Stand-in for the game's account and pay server, the one com.ug.sdk.api (UserApi, OrderApi, RoleApi, ApiRequest)
 * talks to. A small JDK HttpServer on a loopback port with in-memory state, written from the SDK's callers only:
 * every path is POST of a JSON body, every reply is {"code":0,"msg":"","data":{...}}. It creates orders but never
 * marks one paid. Each code it sends is printed on one line, as the SMS or mail shows it ("code 123456 sent to
 * 13800138000"). Tests and the start run it in-process and set the JVM property ug.server.url to getBaseUrl().
 */
package com.ug.sdk.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class AccountServer {

    static final long ACCESS_TTL = 2 * 3600, REFRESH_TTL = 30 * 24 * 3600;   // seconds
    static final int MINOR_DAILY_SECONDS = 3600;                              // play time a minor gets per day
    static final String WECHAT_APP_ID = "wx0000000000000001";                 // the app's WeChat id (test value)
    static final String WECHAT_MERCHANT_ID = "1900000001", ALIPAY_APP_ID = "2021000000000001";

    /** A failed request: becomes {"code":code,"msg":msg}. */
    static class Fail extends Exception {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { JSONObject handle(JSONObject in, String bearer) throws Exception; }

    static class Token { String value; long expiredTime; User user; }

    static class User {
        String uid, accountID, deviceId = "", phonePrefix = "", phone = "", email = "", password = "";
        String qqOpenId = "", wechatOpenId = "", ztOpenId = "", otherAccount = "", otherPlatName = "";
        String logOffTimestamp = "", cloudToken = "";
        int accountType, phoneVerified, emailVerified, certification, age, surplusTime, logOff;
        long playTime = -1;
        TreeSet<Integer> bindTypes = new TreeSet<>();
        Map<String, JSONObject> roles = new LinkedHashMap<>();
        Token access, refresh;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final JSONObject appConfig = new JSONObject();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();            // access and refresh tokens by value
    private final Map<String, String> codes = new HashMap<>();            // phone or email -> last code issued
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<Integer, Integer> agreementActions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 100001, nextOrder = 1;

    /** port 0 = a free port */
    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        try {
            appConfig.put("login_state", 1).put("email_login_state", 1).put("social_login_state", 1)
                    .put("social_login_types", new JSONArray().put("guest").put("lmd_pass").put("qq").put("wechat").put("zt"))
                    .put("pay_state", 1).put("protocol_state", 1)
                    .put("phone_prefixs", new JSONArray().put("86").put("852").put("853").put("886"))
                    .put("google_web_client_id", "").put("wechat_app_id", WECHAT_APP_ID).put("qq_app_id", "1100000001")
                    .put("start_test", 0).put("start_real_name", 1)
                    .put("version", new JSONObject().put("version_code", 1).put("version_name", "1.0.0")
                            .put("force_update", 0).put("description", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        routes();
    }

    public AccountServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    // ---- state a test may set or read ----

    /** The last verification code issued for a phone number (without area code) or an email address. */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    public synchronized void expireAccessToken(String uid) {
        users.get(uid).access.expiredTime = now() - 1;
    }

    public synchronized void expireRefreshToken(String uid) {
        users.get(uid).refresh.expiredTime = now() - 1;
    }

    /** Replaces one app config key (e.g. "protocol_state", "pay_state", "version"). */
    public synchronized void setAppConfig(String key, Object value) throws Exception {
        appConfig.put(key, value);
    }

    // ---- routing ----

    private void routes() {
        routes.put("/app/getAppInfo", (in, b) -> config());
        routes.put("/auth/getOnlyApp", (in, b) -> config());
        routes.put("/app/getMultilingual", (in, b) -> new JSONObject().put("language_id", languageId(in)));
        routes.put("/agreement/action", (in, b) -> {
            int action = in.optInt("action");
            agreementActions.merge(action, 1, Integer::sum);
            return new JSONObject().put("action", action).put("count", agreementActions.get(action));
        });
        routes.put("/adjust/events", (in, b) -> adjustEvents(in.optInt("game_id")));

        routes.put("/auth/visitor", (in, b) -> signIn(1, "device_id", need(in, "device_id"), u -> u.deviceId.equals(in.optString("device_id")) && u.accountType == 1));
        routes.put("/auth/wechat", (in, b) -> signIn(10, "wechat", "wx_" + need(in, "code"), null));
        routes.put("/auth/qq", (in, b) -> { need(in, "access_token"); return signIn(9, "qq", need(in, "open_id"), null); });
        routes.put("/auth/zt", (in, b) -> { need(in, "sign"); return signIn(11, "zt", ztId(in.optJSONObject("account_info")), null); });
        routes.put("/auth/phonePwd", (in, b) -> {
            String phone = need(in, "phone");
            User u = find(x -> x.phone.equals(phone) && x.phonePrefix.equals(in.optString("area_code")), "帐号不存在");
            checkPassword(u, in);
            return login(u, false);
        });
        routes.put("/auth/phoneCode", (in, b) -> codeSignIn(in, "phone", in.optInt("register") == 1));
        routes.put("/auth/emailPwd", (in, b) -> {
            String email = need(in, "email");
            User u = find(x -> x.email.equals(email), "帐号不存在");
            checkPassword(u, in);
            return login(u, false);
        });
        routes.put("/auth/emailCode", (in, b) -> codeSignIn(in, "email", true));
        routes.put("/auth/tokenLogin", (in, b) -> userJson(auth(b), true, false));
        routes.put("/auth/refreshToken", (in, b) -> {
            Token t = tokens.get(b);
            if (t == null || t != t.user.refresh || t.expiredTime <= now()) throw new Fail(804, "refresh_token 已失效");
            t.user.access = token(t.user, ACCESS_TTL);
            return new JSONObject().put("access_token", tokenJson(t.user.access));
        });

        routes.put("/code/phone", (in, b) -> issueCode(need(in, "phone")));
        routes.put("/code/email", (in, b) -> issueCode(need(in, "email")));
        routes.put("/user/info", (in, b) -> userJson(find(x -> x.uid.equals(in.optString("uid")), "帐号不存在"), false, false));
        routes.put("/user/resetPwdByPhone", (in, b) -> resetPassword(in, "phone"));
        routes.put("/user/resetPwdByEmail", (in, b) -> resetPassword(in, "email"));
        routes.put("/user/checkAccount", (in, b) -> {
            String account = in.optString("account"), phone = in.optString("phone"), email = in.optString("email");
            int type = in.optInt("search_type");
            User u = find(x -> type == 2 ? x.phone.equals(phone) && !phone.isEmpty()
                    : type == 3 ? x.email.equals(email) && !email.isEmpty()
                    : !account.isEmpty() && (x.accountID.equals(account) || x.phone.equals(account) || x.email.equals(account)), "帐号不存在");
            return new JSONObject().put("uid", u.uid).put("accountID", u.accountID);
        });
        routes.put("/user/realName", (in, b) -> realName(find(x -> x.uid.equals(in.optString("uid")), "帐号不存在"), in));
        routes.put("/user/saveCloudToken", (in, b) -> { auth(b).cloudToken = in.optString("cloud_token"); return new JSONObject(); });
        routes.put("/user/evaluate", (in, b) -> new JSONObject().put("uid", auth(b).uid).put("score", in.optInt("score")).put("type", in.optInt("type")));

        routes.put("/user/bindWechat", (in, b) -> bindSocial(auth(b), 10, "wx_" + need(in, "code")));
        routes.put("/user/bindQQ", (in, b) -> { need(in, "access_token"); return bindSocial(auth(b), 9, need(in, "open_id")); });
        routes.put("/user/bindOfficial", (in, b) -> bindOfficial(auth(b), in));
        routes.put("/user/unbind", (in, b) -> {
            User u = auth(b);
            int type = in.optInt("type");
            if (!u.bindTypes.remove(type)) throw new Fail(1007, "未绑定该帐号");
            if (type == 9) u.qqOpenId = "";
            if (type == 10) u.wechatOpenId = "";
            u.otherAccount = type == 9 ? u.wechatOpenId : u.qqOpenId;
            u.otherPlatName = u.otherAccount.isEmpty() ? "" : type == 9 ? "微信" : "QQ";
            return userJson(u, true, false);
        });

        routes.put("/cancellation/roles", (in, b) -> new JSONObject().put("roles", new JSONArray(auth(b).roles.values())));
        routes.put("/cancellation/new", (in, b) -> {
            User u = auth(b);
            u.logOff = 1;
            u.logOffTimestamp = String.valueOf(now() + 7 * 24 * 3600);   // deleted after 7 days unless cancelled
            return new JSONObject().put("logOff", 1).put("logOffTimestamp", u.logOffTimestamp);
        });
        routes.put("/cancellation/cancel", (in, b) -> {
            User u = auth(b);
            u.logOff = 0;
            u.logOffTimestamp = "";
            return new JSONObject().put("logOff", 0);
        });
        routes.put("/role/upload", (in, b) -> {
            User u = auth(b);
            u.roles.put(need(in, "server_id") + "/" + need(in, "role_id"), new JSONObject().put("name", in.optString("role_name"))
                    .put("level", in.optString("role_level")).put("server", in.optString("server_name")));
            return new JSONObject().put("roles", u.roles.size());
        });
        routes.put("/order/create", (in, b) -> order(auth(b), in, in.optInt("pay_type")));
        routes.put("/order/alipay", (in, b) -> order(auth(b), in, 9));
        routes.put("/order/wechat", (in, b) -> order(auth(b), in, 8));
    }

    private void exchange(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/protocol/")) {         // the agreement pages the config links to
                send(ex, 200, "text/html", "<html><body><h3>" + path.substring(10) + " agreement</h3></body></html>");
                return;
            }
            Handler handler = routes.get(path);
            try {
                if (handler == null) throw new Fail(404, "unknown path " + path);
                JSONObject in = new JSONObject(read(ex.getRequestBody()));
                if (in.optString("app_id").isEmpty()) throw new Fail(1, "app_id missing");
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
                JSONObject data;
                synchronized (this) {
                    data = handler.handle(in, bearer);
                }
                reply.put("code", 0).put("msg", "").put("data", data);
            } catch (Fail f) {
                reply.put("code", f.code).put("msg", f.getMessage());
            }
        } catch (Exception e) {
            try {
                reply.put("code", 500).put("msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString());
    }

    // ---- handlers ----

    private JSONObject config() throws Exception {
        JSONObject c = new JSONObject(appConfig.toString())
                .put("privacy_protocol_url", getBaseUrl() + "/protocol/privacy")
                .put("user_protocol_url", getBaseUrl() + "/protocol/user");
        JSONObject v = c.optJSONObject("version");
        if (v != null) v.put("download_url", getBaseUrl() + "/download");
        return c;
    }

    /** 0 follow the system, 1 simplified Chinese, 2 traditional Chinese, 3 English (LanguageHelper's ids). */
    private static int languageId(JSONObject in) {
        String lang = in.optString("language"), country = in.optString("country");
        if (lang.equals("zh")) {
            return in.optString("script").equals("Hant") || country.matches("TW|HK|MO") ? 2 : 1;
        }
        return lang.equals("en") ? 3 : 0;
    }

    private JSONObject adjustEvents(int gameId) throws Exception {
        JSONArray events = new JSONArray();
        for (String name : new String[]{"register", "login", "create_role", "level_up", "purchase"}) {
            events.put(new JSONObject().put("event_name", name).put("event_token", sha256(gameId + ":" + name).substring(0, 6)));
        }
        return new JSONObject().put("events", events);
    }

    /** Sign-in by a third-party or device id: finds the account or creates one of that type. */
    private JSONObject signIn(int type, String kind, String id, Predicate<User> match) throws Exception {
        if (match == null) {
            match = u -> id.equals(kind.equals("qq") ? u.qqOpenId : kind.equals("wechat") ? u.wechatOpenId : u.ztOpenId);
        }
        User u = users.values().stream().filter(match).findFirst().orElse(null);
        boolean created = u == null;
        if (created) {
            u = newUser(type);
            switch (kind) {
                case "device_id": u.deviceId = id; break;
                case "zt": u.ztOpenId = id; break;
                default: social(u, type, id);
            }
        }
        return login(u, created);
    }

    private static String ztId(JSONObject info) throws Fail {
        if (info == null) throw new Fail(1, "account_info missing");
        for (String key : new String[]{"openid", "open_id", "accid", "uid", "account_id"}) {
            if (!info.optString(key).isEmpty()) return info.optString(key);
        }
        return info.toString();
    }

    private JSONObject codeSignIn(JSONObject in, String kind, boolean register) throws Exception {
        String target = need(in, kind);
        checkCode(target, in.optString("code"));
        User u = users.values().stream().filter(x -> target.equals(kind.equals("phone") ? x.phone : x.email)).findFirst().orElse(null);
        if (u == null && !register) throw new Fail(1002, "帐号不存在");
        boolean created = u == null;
        if (created) {
            u = newUser(7);
            setOfficial(u, in.optString("area_code"), kind.equals("phone") ? target : "", kind.equals("email") ? target : "", true);
        }
        return login(u, created);
    }

    private JSONObject issueCode(String target) throws Exception {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        System.out.println("code " + code + " sent to " + target);   // what the SMS or mail shows the player
        return new JSONObject().put("interval", 60);
    }

    private void checkCode(String target, String code) throws Fail {
        if (code.isEmpty() || !code.equals(codes.get(target))) throw new Fail(1001, "验证码错误");
        codes.remove(target);
    }

    private static void checkPassword(User u, JSONObject in) throws Fail {
        if (u.password.isEmpty() || !u.password.equals(in.optString("password"))) throw new Fail(1003, "密码错误");
    }

    private JSONObject resetPassword(JSONObject in, String kind) throws Exception {
        String target = need(in, kind), password = need(in, "password");
        if (in.has("repassword") && !password.equals(in.optString("repassword"))) throw new Fail(1005, "两次密码不一致");
        User u = find(x -> target.equals(kind.equals("phone") ? x.phone : x.email), "帐号不存在");
        checkCode(target, in.optString("code"));
        u.password = password;
        return new JSONObject().put("uid", u.uid).put("accountID", u.accountID);
    }

    /** Age from the 18-digit id number's birth date; minors get a daily play-time limit. */
    private JSONObject realName(User u, JSONObject in) throws Exception {
        need(in, "name");
        String id = in.optString("id_number");
        LocalDate birth;
        try {
            if (!id.matches("\\d{17}[\\dXx]")) throw new IllegalArgumentException();
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            throw new Fail(1006, "身份证号无效");
        }
        u.age = Period.between(birth, LocalDate.now()).getYears();
        u.certification = 1;
        u.playTime = u.age < 18 ? MINOR_DAILY_SECONDS : -1;
        u.surplusTime = u.age < 18 ? MINOR_DAILY_SECONDS : 0;
        return new JSONObject().put("age", u.age).put("certification", u.certification)
                .put("surplusTime", u.surplusTime).put("play_time", u.playTime);
    }

    private JSONObject bindSocial(User u, int type, String id) throws Exception {
        if (users.values().stream().anyMatch(x -> x != u && id.equals(type == 9 ? x.qqOpenId : x.wechatOpenId))) {
            throw new Fail(1004, "该帐号已被其他帐号绑定");
        }
        social(u, type, id);
        return userJson(u, true, false);
    }

    /** Phone or email, proven by a code or given with a password. */
    private JSONObject bindOfficial(User u, JSONObject in) throws Exception {
        String phone = in.optString("phone"), email = in.optString("email"), code = in.optString("code");
        String password = in.optString("password");
        if (phone.isEmpty() && email.isEmpty()) throw new Fail(1, "phone or email required");
        String target = phone.isEmpty() ? email : phone;      // the one a code proves
        if (users.values().stream().anyMatch(x -> x != u && (!phone.isEmpty() && phone.equals(x.phone) || !email.isEmpty() && email.equals(x.email)))) {
            throw new Fail(1004, "该帐号已被其他帐号绑定");
        }
        if (!code.isEmpty()) {
            checkCode(target, code);
        } else if (password.isEmpty()) {
            throw new Fail(1, "code or password required");
        }
        setOfficial(u, in.optString("area_code"), phone, email, !code.isEmpty());
        if (!password.isEmpty()) u.password = password;
        return userJson(u, true, false);
    }

    private JSONObject order(User u, JSONObject in, int payType) throws Exception {
        String productId = need(in, "product_id");
        int price = in.optInt("price");
        if (price <= 0) throw new Fail(1, "price invalid");
        String orderId = String.format("UG%d%05d", now(), nextOrder++);
        String info;
        if (payType == 9) {
            // Alipay app-pay order string; price is in fen. The sign is a digest, not a merchant signature.
            JSONObject biz = new JSONObject().put("out_trade_no", orderId).put("product_code", "QUICK_MSECURITY_PAY")
                    .put("total_amount", String.format("%d.%02d", price / 100, price % 100))
                    .put("subject", in.optString("product_name", productId));
            String content = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + enc(biz.toString()) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0";
            info = content + "&sign=" + enc(sha256(content));
        } else {
            // The prepay id and prepay sign are made here from SHA-256 digests without any
            // merchant key, whereas in WeChat Pay the prepay id is issued by WeChat and the sign
            // is made with the merchant's key, so WeChat would not accept this order.
            String timestamp = String.valueOf(now()), nonce = hex(16), prepayId = "wx" + sha256(orderId).substring(0, 30);
            info = new JSONObject().put("wechat_app_id", WECHAT_APP_ID).put("merchant_id", WECHAT_MERCHANT_ID)
                    .put("prepay_id", prepayId).put("prepay_sign_timestamp", timestamp).put("prepay_sign_noncestr", nonce)
                    .put("prepay_sign", sha256(WECHAT_APP_ID + timestamp + nonce + prepayId).toUpperCase()).toString();
        }
        orders.put(orderId, new JSONObject(in.toString()).put("uid", u.uid).put("order_id", orderId).put("status", "created"));
        return new JSONObject().put("order_id", orderId).put("order_info", info);
    }

    // ---- users and tokens ----

    private User newUser(int type) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.accountID = "ug" + u.uid;
        u.accountType = type;
        users.put(u.uid, u);
        return u;
    }

    private static void social(User u, int type, String id) {
        if (type == 9) u.qqOpenId = id; else u.wechatOpenId = id;
        u.bindTypes.add(type);
        u.otherAccount = id;
        u.otherPlatName = type == 9 ? "QQ" : "微信";
    }

    private static void setOfficial(User u, String areaCode, String phone, String email, boolean verified) {
        if (!phone.isEmpty()) {
            u.phonePrefix = areaCode;
            u.phone = phone;
            u.phoneVerified = verified ? 1 : 0;
        }
        if (!email.isEmpty()) {
            u.email = email;
            u.emailVerified = verified ? 1 : 0;
        }
    }

    private User find(Predicate<User> match, String notFound) throws Fail {
        return users.values().stream().filter(match).findFirst().orElseThrow(() -> new Fail(1002, notFound));
    }

    /** The user of a valid access token, else a session error. */
    private User auth(String bearer) throws Fail {
        Token t = tokens.get(bearer);
        if (t == null || t != t.user.access || t.expiredTime <= now()) throw new Fail(803, "登录已失效，请重新登录");
        return t.user;
    }

    /** Sign-in: a fresh token pair replaces the old one. */
    private JSONObject login(User u, boolean created) throws Exception {
        u.access = token(u, ACCESS_TTL);
        u.refresh = token(u, REFRESH_TTL);
        return userJson(u, true, created);
    }

    private Token token(User u, long ttl) {
        Token t = new Token();
        t.value = hex(24);
        t.expiredTime = now() + ttl;
        t.user = u;
        tokens.put(t.value, t);
        return t;
    }

    private static JSONObject tokenJson(Token t) throws Exception {
        return new JSONObject().put("token", t.value).put("expired_time", t.expiredTime);
    }

    private static JSONObject userJson(User u, boolean withTokens, boolean created) throws Exception {
        boolean official = !u.phone.isEmpty() || !u.email.isEmpty();
        JSONObject j = new JSONObject().put("uid", u.uid).put("accountID", u.accountID).put("newAccount", created ? 1 : 0)
                .put("isBind", u.bindTypes.isEmpty() ? 0 : 1)
                .put("otherAccount", u.otherAccount).put("otherPlatName", u.otherPlatName)
                .put("officialBind", official ? 1 : 0).put("officialAccount", u.phone.isEmpty() ? u.email : u.phone)
                .put("phonePrefix", u.phonePrefix).put("phone", u.phone).put("email", u.email)
                .put("emailVerified", u.emailVerified).put("phoneVerified", u.phoneVerified).put("accountType", u.accountType)
                .put("certification", u.certification).put("age", u.age).put("surplusTime", u.surplusTime)
                .put("play_time", u.playTime).put("logOff", u.logOff).put("logOffTimestamp", u.logOffTimestamp)
                .put("zt_open_id", u.ztOpenId).put("bindTypes", new JSONArray(u.bindTypes));
        if (withTokens) {
            j.put("token", tokenJson(u.access)).put("refresh_token", tokenJson(u.refresh));
        }
        return j;
    }

    // ---- helpers ----

    private static String need(JSONObject in, String key) throws Fail {
        String v = in.optString(key);
        if (v.isEmpty()) throw new Fail(1, key + " missing");
        return v;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
