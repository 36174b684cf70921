/*
 * Sends one JSON POST to the configured server and reports the parsed reply on a background
 * thread. A Builder collects parameters in insertion order. _execute picks a stored token by mode
 * on the calling thread. send then builds the body with the app ID and key, posts it, reads the
 * reply even on an HTTP error status, and maps it to onSuccess or onFailed. Session error codes
 * outside token refresh are also passed to SDKManager on the UI thread.
 */
package com.ug.sdk.api;

import android.app.Activity;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.service.SDKManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一次服务器请求：POST 参数组成的 JSON 到 ug.server.url + path，
 * 返回 {"code":0,"msg":"","data":{...}}。结果在后台线程回调。
 */
public class ApiRequest {

    /** 网络或解析异常时的错误码 */
    private static final int CODE_NETWORK_ERROR = -100;

    /** 会话失效类错误码，同时交给 SDKManager.onHandlePostException */
    private static final int[] SESSION_ERROR_CODES = {800, 803, 804, 822, 823, 824};

    /**
     * The cached pool reuses idle threads and adds one per concurrent request. Daemon threads do
     * not keep the JVM from exiting.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "UGSDK-api");
        t.setDaemon(true);
        return t;
    });

    private final String path;
    private final Map<String, Object> params;

    private ApiRequest(String path, Map<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    public static class Builder {
        private final String path;
        /**
         * LinkedHashMap keeps insertion order. Adding the same key again replaces the value but
         * keeps the key in its first position.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();

        public Builder(String path) {
            this.path = path;
        }

        /**
         * value 可以是 String、数字或 JSONObject；null 不发送
         */
        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public ApiRequest build() {
            // The map is handed over, not copied, so an addParam call after build still changes
            // the built request.
            return new ApiRequest(path, params);
        }
    }

    /**
     * 发送请求
     *
     * @param mode     0 不带token；1 带 access_token；2 带 refresh_token（Authorization: Bearer）
     * @param activity 读取本地token用
     */
    public void _execute(final int mode, final Activity activity, final IResponseCallback callback) {
        String token = null;
        // Any mode other than 1 or 2 sends no token. A missing or empty stored token also leaves
        // out the Authorization header.
        if (mode == 1) {
            token = StoreUtils.getString(activity, "access_token");
        } else if (mode == 2) {
            token = StoreUtils.getString(activity, "refresh_token");
        }
        final String authToken = token;
        // Only the token read happens on the caller's thread. Both callbacks run on a pool thread,
        // so the callback must post any UI work itself.
        executor.execute(() -> send(mode, authToken, activity, callback));
    }

    private void send(int mode, String token, Activity activity, IResponseCallback callback) {
        JSONObject reply;
        HttpURLConnection conn = null;
        try {
            JSONObject body = new JSONObject();
            // 每个请求都带上应用ID和Key，调用方自己给的 app_id 优先
            body.put("app_id", appID());
            body.put("app_key", appKey());
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }

            // baseUrl, appID and appKey all run inside the try, so a missing server URL reaches
            // the caller as onFailed with -100 rather than as a thrown exception.
            conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null && !token.isEmpty()) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Error statuses are still parsed as JSON, so a server error code in the body reaches
            // onFailed. A body that is not JSON falls to the catch and is reported with -100.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new java.io.IOException("HTTP " + status);
            }
            reply = new JSONObject(readAll(in));
        } catch (Exception e) {
            Log.e("UGSDK", "request " + path + " failed with exception:" + e.getMessage());
            // The exception message may be null, and the callback receives it unchanged.
            callback.onFailed(CODE_NETWORK_ERROR, e.getMessage());
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // A reply without code counts as -100. On success, data is null when the reply has no data
        // object.
        final int code = reply.optInt("code", CODE_NETWORK_ERROR);
        final String msg = reply.optString("msg", "");
        Log.d("UGSDK", "request " + path + " result code:" + code);
        if (code == 0) {
            callback.onSuccess(reply.optJSONObject("data"));
            return;
        }
        callback.onFailed(code, msg);
        // 刷新token(mode 2)的失败由调用方自己交给 onHandlePostException
        if (mode == 2) {
            return;
        }
        // Runs only after onFailed has returned, so the caller sees the failure before the session
        // handling posted to the UI thread.
        for (int sessionCode : SESSION_ERROR_CODES) {
            if (sessionCode == code) {
                // 清token、关弹窗并通知游戏，须在UI线程
                activity.runOnUiThread(() -> SDKManager.getInstance().onHandlePostException(code, msg));
                break;
            }
        }
    }

    /**
     * JVM 系统属性 ug.server.url 优先（测试指向本机替身服务器），否则取本地配置 ug.server.url
     */
    private static String baseUrl() {
        String url = System.getProperty("ug.server.url");
        if (url == null || url.isEmpty()) {
            url = GlobalConfig.getInstance().getLocalConfig("ug.server.url");
        }
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("ug.server.url not set");
        }
        // Strips one trailing slash, so "base/" plus the path "/x" gives "base/x"; if the URL ends
        // in two slashes, one is kept.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String appID() {
        String id = GlobalConfig.getInstance().getAppID();
        // The runtime app ID wins; the local config value is used only when it is null.
        return id != null ? id : GlobalConfig.getInstance().getLocalConfig("ug.server.ID");
    }

    private static String appKey() {
        String key = GlobalConfig.getInstance().getAppKey();
        return key != null ? key : GlobalConfig.getInstance().getLocalConfig("ug.server.Key");
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        // Closes the stream passed in, even on a read error, and decodes the bytes as UTF-8.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
