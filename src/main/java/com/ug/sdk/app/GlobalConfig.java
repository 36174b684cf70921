/*
 * Holds SDK-wide settings in one lazily created shared instance: the init values (app ID, key,
 * orientation), a UGConfig passed in through setConfig whose integer state flags switch features,
 * and two property maps read from asset files. Feature queries never throw when no config is set;
 * they fall back to false, an empty string, null or 0. A state flag counts as on only when it
 * equals 1. Each per-type login check first requires isSocailLoginOpen and then looks for one
 * token in the social login type array. loadLocalParams must run with a Context before the local
 * lookups return anything but null.
 */
package com.ug.sdk.app;

import android.content.Context;
import android.content.res.Configuration;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.ArraysU8;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGParams;

import java.util.Map;

public class GlobalConfig {

    /**
     * Created on the first getInstance call and then returned to every caller, so all code reads
     * and writes the same fields.
     */
    private static GlobalConfig instance;

    /**
     * Wraps the key/value pairs of the asset ug_dev.properties; stays null until loadLocalParams
     * runs.
     */
    private UGParams localParams;
    /**
     * Wraps ug_version.properties and is read only for its versionName key.
     */
    private UGParams localVersion;

    private String appID;
    private String appKey;
    /**
     * Holds 0 until setInitParams runs, and 0 does not match ORIENTATION_LANDSCAPE.
     */
    private int orientation;
    /**
     * Null until setConfig runs; every getter below checks for null before reading it.
     */
    private UGConfig config;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    /**
     * Overwrites all three fields on each call; params must be non-null because its getters are
     * called directly.
     */
    public void setInitParams(UGInitParams params) {
        this.appID = params.getAppID();
        this.appKey = params.getAppKey();
        this.orientation = params.getOrientation();
    }


    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * 获取方向——是否为横屏
     */
    public boolean isOrientationLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setConfig(UGConfig config) {
        this.config = config;
    }

    /**
     * 获取登录功能是否开启
     */
    public boolean isLoginOpen() {
        if (config == null) {
            Log.d("UGSDK", "config is null");
            return false;
        }
        // Example: email state 0 and social state 2 return false here even when the login state is
        // 1, since neither sub-mode is exactly 1.
        if ((config.getEmailLoginState()!=1)
                && ( config.getSocialLoginState()!=1)) {
            Log.w("UGSDK", "email login and social login both closed. login will be closed");
            return false;
        }
        // Even with email or social login on, the overall login flag must also be 1.
        return config.getLoginState() == 1;
    }

    /**
     * 获取支付功能是否开启
     */
    public boolean isPayOpen() {
        if (config == null) {
            Log.d("UGSDK", "config is null");
            return false;
        }
        return config.getPayState() == 1;
    }

    /**
     * 获取是否开启用户协议
     */
    public boolean isProtocolOpen() {
        if (config == null) {
            Log.d("UGSDK", "config is null");
            return false;
        }
        return config.getProtocolState() == 1;
    }

    /**
     * 获取隐私协议地址
     */
    public String getPrivacyProtocolUrl() {
        if (config == null) {
            Log.d("UGSDK", "config is null");
            return "";
        }
        return config.getPrivacyProtocolUrl();
    }

    /**
     * 获取用户协议
     */
    public String getUserProtocolUrl() {
        if (config == null) {
            Log.d("UGSDK", "config is null");
            return "";
        }
        return config.getUserProtocolUrl();
    }

    public boolean isEmailLoginOpen() {
        if (config == null) {
            return false;
        }
        return config.getEmailLoginState() == 1;
    }

    public boolean isSocailLoginOpen() {
        if (config == null) {
            return false;
        }
        // A social state of 1 is not enough; a null or zero-length type array still gives false.
        return config.getSocialLoginState() == 1
                && config.getSocialLoginTypes() != null
                && config.getSocialLoginTypes().length > 0;
    }

    public String[] getSocailLoginTypes() {
        if (config == null) {
            return null;
        }
        // Hands back the config's own array, or null when no config is set.
        return config.getSocialLoginTypes();
    }

    public String[] getPhonePrefixs() {
        if (config == null) {
            return null;
        }
        return config.getPhonePrefixs();
    }

    public String getGoogleWebClientID() {
        if (config == null) {
            return "";
        }
        return config.getGoogleWebClientId();
    }

    public String getWechatAppID() {
        if (config == null) {
            return "";
        }
        return config.getWechatAppId();
    }

    public String getQQAppID() {
        if (config == null) {
            return "";
        }
        return config.getQQAppId();
    }

    public Integer getStartTest() {
        if (config == null) {
            return 0;
        }
        // 0 is the default only when no config is set; otherwise the config's value is returned as
        // is.
        return config.getStartTest();
    }

    public Integer getStartRealName() {
        if (config == null) {
            return 0;
        }
        return config.getStartRealName();
    }

    public boolean isGoogleLoginOpen() {
        // Passing this check guarantees that config is non-null and the type array is non-empty
        // before the membership test for "3".
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "3");
    }

    public boolean isFacebookLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "4");
    }

    public boolean isVisitorLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "guest");
    }

    public boolean isOfficialLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "lmd_pass");
    }

    public boolean isQQLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "qq");
    }

    public boolean isWechatLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "wechat");
    }

    public boolean isZTLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "zt");
    }

    public UGConfig.Version getVersion() {
        if (config == null) {
            return null;
        }
        return config.getVersion();
    }

    /**
     * Each file is read only while its field is null, so later calls reuse the first load and
     * ignore their Context.
     */
    public void loadLocalParams(Context context) {
        if (localParams == null) {
            // ApkHelper reads the named asset as a properties map, and UGParams wraps that map for
            // lookups by key.
            Map<String, String> propMap = ApkHelper.getAssetPropConfig(context, "ug_dev.properties");
            localParams = new UGParams(propMap);
        }

        if (localVersion == null) {
            Map<String, String> propMap = ApkHelper.getAssetPropConfig(context, "ug_version.properties");
            localVersion = new UGParams(propMap);
        }
    }


    /**
     * 获取本地配置
     */
    public UGParams getLocalConfigs() {
        // Logs an error and returns null when loadLocalParams has not run, so callers must handle
        // null.
        if (localParams == null) {
            Log.e("UGSDK", "getLocalConfigs failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        return localParams;
    }

    public String getLocalConfig(String key) {
        if (localParams == null) {
            Log.e("UGSDK", "getLocalConfig failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        return localParams.getString(key);
    }

    public String getLocalSDKVersionName() {
        if (localVersion == null) {
            Log.e("UGSDK", "getLocalVersionName failed." +
                    "localVersion is null, please check " + "ug_version.properties");
            return null;
        }
        // Returns the versionName entry of ug_version.properties, or null with an error log if
        // that file was never loaded.
        return localVersion.getString("versionName");
    }
}
