/*
 * Reports game events to the AppLog analytics SDK through one lazily created shared instance.
 * onCreate reads the app id and channel from local config and turns on auto-tracking, player
 * statistics and encrypted, compressed upload. It turns off IMEI and logging, then initializes
 * AppLog. The other methods send custom events, purchases, registrations and the user id to the
 * SDK once it is initialized.
 */
package com.ug.sdk.service.attribution.adjust;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;

import java.util.Set;

import org.json.JSONObject;

public class OceanSDK {

    private static OceanSDK instance;

    public static OceanSDK getInstance() {
        if (instance == null) {
            instance = new OceanSDK();
        }
        return instance;
    }

    public void onCreate(Context context) {
        String APP_ID = GlobalConfig.getInstance().getLocalConfig("juliang.app.id");
        String CHANNEL = GlobalConfig.getInstance().getLocalConfig("juliang.app.channel");
        InitConfig config = new InitConfig(APP_ID, CHANNEL);

        //设置数据上报的范围
        config.setUriConfig(0);
        //禁用imei
        config.setImeiEnable(false);
        //关闭日志
        config.setLogEnable(false);
        //开启无痕埋点
        config.setAutoTrackEnabled(true);
        //设置上传方式
        AppLog.setEncryptAndCompress(true);

        //设置增加播放器统计模块完成
        config.setEnablePlay(true);

        // The context must be an Activity, because it is cast for the last argument; any other
        // Context throws ClassCastException here.
        AppLog.init(context.getApplicationContext(), config, (Activity) context);
    }

    /**
     * Values of any type are logged and copied. Values that JSONObject rejects are silently
     * dropped.
     */
    public void trackEvent(String event_name, Bundle params, String extraJson) {
        Set<String> keys = params.keySet();
        JSONObject jsonParams = new JSONObject();
        for (String key : keys){
            Log.d("UGSDK", "key: " + key + " value : " + params.get(key));
            try {
                jsonParams.put(key, params.get(key));
            }catch (Exception e) {
            }
        }
        AppLog.onEventV3(event_name, jsonParams);
    }

    /**
     * The revenue is truncated to int, since AppLog takes whole units, so "6.99" reports 6. A
     * missing revenue reports 0. The currency is always "¥" and the quantity is always 1.
     */
    public void trackPurchase(String tradeId, boolean isSuccess, Bundle params) {
        String product_name = params.getString("product_name", "");
        final String orderid = params.getString("orderid", "");
        // Non-numeric text throws NumberFormatException, and the cast truncates toward zero, so
        // "-6.99" gives -6.
        final int revenue = (int) Double.parseDouble(params.getString("revenue", "0"));
        final String currencyType = "¥";
        GameReportHelper.onEventPurchase(String.valueOf(0), product_name, orderid, 1, tradeId, currencyType,isSuccess, revenue);
    }

    public void trackRegister(String registerType) {
        // Every registration is reported with true as the success flag, whatever the outcome
        // elsewhere.
        GameReportHelper.onEventRegister(registerType, true);
    }

    public void setUseID(long userID) {
        AppLog.setUserID(userID);
    }
}
