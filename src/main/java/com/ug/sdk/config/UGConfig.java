/*
 * Holds the app configuration sent by the server, filled from JSON along two paths. protocolJson
 * reads only the three protocol fields, using strict getters. appInfoJson reads those same fields
 * first and then everything else with lenient opt getters. A field that a parse does not reach
 * keeps its zero, empty-string or null default. The nested Version is rebuilt or cleared on every
 * full parse.
 */
package com.ug.sdk.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的应用配置（由 GlobalConfig 包装）。状态值 1 = 开启。
 */
public class UGConfig {

    private int loginState;
    private int emailLoginState;
    private int socialLoginState;
    private String[] socialLoginTypes;
    private int payState;
    private int protocolState;
    private String privacyProtocolUrl = "";
    private String userProtocolUrl = "";
    private String[] phonePrefixs;
    private String googleWebClientId = "";
    private String wechatAppId = "";
    private String qqAppId = "";
    private int startTest;
    private int startRealName;
    private Version version;

    public UGConfig() {
    }

    /**
     * 协议部分（/auth/getOnlyApp 也只返回这部分）
     */
    public void protocolJson(JSONObject data) throws JSONException {
        // getInt and getString throw JSONException for a missing key, so both parse paths fail on
        // incomplete protocol data; any field assigned before the throw keeps its new value.
        protocolState = data.getInt("protocol_state");
        privacyProtocolUrl = data.getString("privacy_protocol_url");
        userProtocolUrl = data.getString("user_protocol_url");
    }

    /**
     * 完整的应用配置，包含协议部分
     */
    public void appInfoJson(JSONObject data) throws JSONException {
        // Parsing the protocol fields first means a missing protocol key aborts the full parse
        // before any other field changes.
        protocolJson(data);
        // optInt gives 0 for a missing or unconvertible value, which reads as off, since 1 means
        // on.
        loginState = data.optInt("login_state");
        emailLoginState = data.optInt("email_login_state");
        socialLoginState = data.optInt("social_login_state");
        // toArray returns null for a missing array, so the array getters can return null.
        socialLoginTypes = toArray(data.optJSONArray("social_login_types"));
        payState = data.optInt("pay_state");
        phonePrefixs = toArray(data.optJSONArray("phone_prefixs"));
        googleWebClientId = data.optString("google_web_client_id", "");
        wechatAppId = data.optString("wechat_app_id", "");
        qqAppId = data.optString("qq_app_id", "");
        startTest = data.optInt("start_test");
        startRealName = data.optInt("start_real_name");

        // 没有version或为null表示没有更新信息
        JSONObject v = data.optJSONObject("version");
        if (v == null) {
            version = null;
        } else {
            version = new Version();
            version.versionCode = v.optLong("version_code");
            version.versionName = v.optString("version_name", "");
            version.downloadUrl = v.optString("download_url", "");
            version.forceUpdate = v.optInt("force_update");
            version.description = v.optString("description", "");
        }
    }

    /**
     * Converts each element with optString, so numeric elements become their text, for example 86
     * becomes "86".
     */
    private static String[] toArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    public int getLoginState() {
        return loginState;
    }

    public int getEmailLoginState() {
        return emailLoginState;
    }

    public int getSocialLoginState() {
        return socialLoginState;
    }

    /**
     * Returns the stored array itself, so a caller's writes into it change this config.
     */
    public String[] getSocialLoginTypes() {
        return socialLoginTypes;
    }

    public int getPayState() {
        return payState;
    }

    public int getProtocolState() {
        return protocolState;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public String[] getPhonePrefixs() {
        return phonePrefixs;
    }

    public String getGoogleWebClientId() {
        return googleWebClientId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public int getStartTest() {
        return startTest;
    }

    public int getStartRealName() {
        return startRealName;
    }

    public Version getVersion() {
        return version;
    }

    /**
     * 服务器上的最新版本信息
     */
    public static class Version {
        /**
         * The Version fields are assigned directly by UGConfig.appInfoJson because there are no
         * setters; 0 or an empty string means the server omitted that value.
         */
        private long versionCode;
        private String versionName = "";
        private String downloadUrl = "";
        private int forceUpdate;
        private String description = "";

        public long getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * 1 = 强制更新
         */
        public int getForceUpdate() {
            return forceUpdate;
        }

        public String getDescription() {
            return description;
        }
    }
}
