/*
 * Singleton, created on first use, that forwards the user id and purchase reports to OceanSDK; its
 * init only logs.
 */
package com.ug.sdk.tmp;

import android.app.Activity;
import android.os.Bundle;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.attribution.adjust.OceanSDK;

/**
 * 巨量引擎（OceanEngine）统计入口，转调 OceanSDK。
 */
public class OceanMngr {
    private static OceanMngr instance;

    private OceanMngr() {
    }

    public static OceanMngr getInstance() {
        if (instance == null) {
            instance = new OceanMngr();
        }
        return instance;
    }

    /**
     * AppLog 已在 UGUnityActivity.onCreate（OceanSDK.onCreate）初始化，这里不再重复初始化
     */
    public void init(Activity activity) {
        Log.d("UGSDK", "OceanMngr init");
    }

    /**
     * 登出时传 null，用户ID清为0
     */
    public void setUseID(String userID) {
        // A non-null id must be numeric: "12345" becomes 12345, but "abc" makes Long.parseLong
        // throw NumberFormatException.
        OceanSDK.getInstance().setUseID(userID == null ? 0 : Long.parseLong(userID));
    }

    /**
     * 充值上报。OceanSDK 的商品类型固定为"0"、数量固定为1。
     */
    public void purchase(String productType, String productName, String productID, int count, String receiptContent, boolean useSandBox, int price) {
        // The bundle carries only productName, productID as orderid and price as revenue text, so
        // 600 is sent as "600".
        Bundle params = new Bundle();
        params.putString("product_name", productName);
        params.putString("orderid", productID);
        params.putString("revenue", String.valueOf(price));
        OceanSDK.getInstance().trackPurchase("Android", true, params);
    }
}
