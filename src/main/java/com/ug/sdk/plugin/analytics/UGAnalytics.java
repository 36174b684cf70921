/*
 * Sends SDK lifecycle, role and purchase events to three attribution wrappers through a lazily
 * created singleton. Most events go through track, which passes the same name, bundle and extra
 * JSON to ReyunSDK, OceanSDK and AdjustSDK in that order. Registration and purchase instead call
 * dedicated methods on some wrappers, and only purchase carries a non-empty extra JSON.
 */
package com.ug.sdk.plugin.analytics;

import android.os.Bundle;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.service.attribution.adjust.OceanSDK;
import com.ug.sdk.service.attribution.adjust.ReyunSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报入口：把SDK的初始化、注册、登录、充值、角色事件转发给热云、巨量引擎和Adjust。
 * Bundle 里只放字符串，各统计组件按字符串读取。
 */
public class UGAnalytics {
    private static UGAnalytics instance;

    private UGAnalytics() {
    }

    public static UGAnalytics getInstance() {
        if (instance == null) {
            instance = new UGAnalytics();
        }
        return instance;
    }

    //通知统计开始计算初始化时间
    public void onInitBegin() {
        Log.d("UGSDK", "analytics init begin");
        track("init_begin", new Bundle(), "");
    }

    public void onRegister(int accountType) {
        Bundle params = new Bundle();
        // Converted with String.valueOf, for example 3 becomes "3".
        params.putString("account_type", String.valueOf(accountType));
        ReyunSDK.getInstance().trackRegister(params);
        OceanSDK.getInstance().trackRegister(String.valueOf(accountType));
        // AdjustSDK gets the same bundle under a fixed event name, because it is not given a
        // register method.
        AdjustSDK.getInstance().trackEvent("complete_registration", params, "");
    }

    public void onLogin() {
        track("login", new Bundle(), "");
    }

    //收集角色充值日志
    public void onPurchase(UGOrder order) {
        Bundle params = new Bundle();
        params.putString("orderid", order.getCpOrderID());
        params.putString("product_name", order.getProductName());
        // The price goes into the bundle as text but into the extra JSON as a number: 600 becomes
        // "600" here and 600 in income.revenue.
        params.putString("revenue", String.valueOf(order.getPrice()));

        // Stays empty if building the JSON fails, so the events are still sent, just without
        // extras.
        String extraJson = "";
        try {
            JSONObject income = new JSONObject();
            income.put("revenue", order.getPrice());
            income.put("currency", order.getCurrency());
            JSONObject extra = new JSONObject();
            extra.put("income", income);
            extra.put("transactionID", order.getCpOrderID());
            extraJson = extra.toString();
        } catch (JSONException e) {
            Log.e("UGSDK", "analytics purchase extra json exception.");
        }

        ReyunSDK.getInstance().trackEvent("purchase", params, extraJson);
        // OceanSDK receives a fixed "Android" label, true and the bundle, but not the extra JSON.
        OceanSDK.getInstance().trackPurchase("Android", true, params);
        AdjustSDK.getInstance().trackEvent("purchase", params, extraJson);
    }

    public void onCreateRole(UGRoleData data) {
        track("create_role", roleParams(data), "");
    }

    public void onEnterGame(UGRoleData data) {
        track("enter_game", roleParams(data), "");
    }

    public void onLevelup(UGRoleData data) {
        track("level_up", roleParams(data), "");
    }

    /**
     * data must not be null; null string fields go into the bundle as null values.
     */
    private Bundle roleParams(UGRoleData data) {
        Bundle params = new Bundle();
        params.putString("role_id", data.getRoleID());
        params.putString("role_name", data.getRoleName());
        params.putString("role_level", data.getRoleLevel());
        params.putString("server_id", data.getServerID());
        params.putString("server_name", data.getServerName());
        params.putString("vip", data.getVip());
        return params;
    }

    /**
     * The three wrappers are called in a fixed order, and an exception from one stops the calls
     * after it.
     */
    private void track(String name, Bundle params, String extraJson) {
        ReyunSDK.getInstance().trackEvent(name, params, extraJson);
        OceanSDK.getInstance().trackEvent(name, params, extraJson);
        AdjustSDK.getInstance().trackEvent(name, params, extraJson);
    }
}
