// Stand-in for the ZT game-account SDK's com.quadania.mobileappsdk.common.IZTLibBase (not served by any
// registry). Written from the project's calls only. It is a sign-in service with no screens of its own:
// init checks the app id, login signs in the account bound to this app and device, switching the account
// signs out. Every answer reaches the listener later on the main looper, as a real SDK's would.
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.utils.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class IZTLibBase {

    private static final String TAG = "ZTSDK";

    private static final int METHOD_LOGIN = 1;
    private static final int METHOD_SWITCH_ACCOUNT = 7;
    private static final int METHOD_INIT = 8;

    private static IZTLibBase instance;

    private final Activity activity;
    private String appId;
    private String appName;
    private boolean landscape;
    private IZTListener listener;
    private boolean inited = false;
    private boolean logined = false;
    private boolean debug = false;

    private IZTLibBase(Activity activity) {
        this.activity = activity;
    }

    public static IZTLibBase newInstance(Activity activity) {
        instance = new IZTLibBase(activity);
        return instance;
    }

    /**
     * 从不返回null：还没有 newInstance 时给一个没有 Activity 的实例（它不能登录）。
     */
    public static IZTLibBase getInstance() {
        if (instance == null) {
            instance = new IZTLibBase(null);
        }
        return instance;
    }

    public static void delInstance() {
        instance = null;
    }

    /**
     * 支付推荐信息。本替身没有推荐渠道，所以 mpayrecomm 为空串。
     */
    public static PayInfo getPayInfo() {
        return new PayInfo("");
    }

    public static class PayInfo {
        private final String mpayrecomm;

        PayInfo(String mpayrecomm) {
            this.mpayrecomm = mpayrecomm;
        }

        public String getMpayrecomm() {
            return mpayrecomm;
        }
    }

    public void initQuadaNia(String appId, String appName, boolean isLandscape, IZTListener listener) {
        this.appId = appId;
        this.appName = appName;
        this.landscape = isLandscape;
        this.listener = listener;
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(appId)) {
            inited = false;
            put(result, "msg", "appId is empty");
            answer(METHOD_INIT, -1, result);
            return;
        }
        inited = true;
        put(result, "msg", "init success");
        answer(METHOD_INIT, 0, result);
    }

    public void enableDebugMode() {
        debug = true;
        Log.d(TAG, "debug mode on, appId:" + appId + " appName:" + appName + " landscape:" + landscape);
    }

    public boolean isLogined() {
        return logined;
    }

    /**
     * 登录本应用在本设备上的账号。账号id由 appId 和设备标识算出，同一设备同一应用总是同一个账号；
     * sign 是 appid、openid、account、timestamp 依次拼接后的 MD5。
     */
    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
        if (!inited || activity == null) {
            JSONObject result = new JSONObject();
            put(result, "msg", "not initialized");
            answer(METHOD_LOGIN, -1, result);
            return;
        }
        String openId = Md5Util.encode(appId + ":" + deviceId());
        String account = "zt" + openId.substring(0, 10);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        JSONObject entity = new JSONObject();
        put(entity, "openid", openId);
        put(entity, "account", account);
        put(entity, "appid", appId);
        put(entity, "timestamp", timestamp);

        JSONObject result = new JSONObject();
        put(result, "sign", Md5Util.encode(appId + openId + account + timestamp));
        put(result, "entity", entity);
        logined = true;
        answer(METHOD_LOGIN, 0, result);
    }

    public void switchAccountQuadaNia() {
        logined = false;
        JSONObject result = new JSONObject();
        put(result, "msg", "logout success");
        answer(METHOD_SWITCH_ACCOUNT, 0, result);
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        debugLog("onActivityResultQuadaNia " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
        debugLog("onRequestPermissionsResultQuadaNia " + requestCode);
    }

    public void onPauseQuadaNia() {
        debugLog("onPauseQuadaNia");
    }

    public void onStartQuadaNia() {
        debugLog("onStartQuadaNia");
    }

    public void onRestartQuadaNia() {
        debugLog("onRestartQuadaNia");
    }

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        debugLog("onConfigurationChangedQuadaNia");
    }

    public void onNewIntentQuadaNia(Intent intent) {
        debugLog("onNewIntentQuadaNia");
    }

    public void onResumeQuadaNia() {
        debugLog("onResumeQuadaNia");
    }

    public void onSaveInstanceState(Bundle outState) {
        debugLog("onSaveInstanceState");
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        debugLog("onWindowFocusChangedQuadaNia " + hasFocus);
    }

    public void onStopQuadaNia() {
        debugLog("onStopQuadaNia");
    }

    public void destroyQuadaNia() {
        debugLog("destroyQuadaNia");
        listener = null;
    }

    private String deviceId() {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? Build.FINGERPRINT : androidId;
    }

    private void answer(final int methodId, final int errcode, final JSONObject result) {
        final IZTListener target = listener;
        Log.d(TAG, "answer methodId:" + methodId + " errcode:" + errcode + " " + result);
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onFinished(methodId, errcode, result);
            }
        });
    }

    private void debugLog(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
