/*
 * Base for payment methods. A subclass's doPay turns a GiantPayReq into extras and calls
 * startIntentPay, which opens WebPayActivity from the Activity stored in PayPlatformSdk, using the
 * shared request code. The outcome reaches the caller through PayPlatformSdk.callback rather than
 * through the activity result, so onActivityResult only logs.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

/*************************************************************************
 * 类名称：BasePayStrategy
 * 类描述：支付方式的基类：整理支付参数后打开支付页面 WebPayActivity。
 *************************************************************************
 */
public abstract class BasePayStrategy {

    /**
     * Map given at construction and kept as is for subclasses; nothing in this class reads it.
     */
    protected Map<String, String> mMaps;

    public BasePayStrategy(Map<String, String> maps) {
        this.mMaps = maps;
    }

    public abstract void doPay(GiantPayReq giantPayReq);

    /**
     * 用 PayPlatformSdk 设置的 Activity 打开支付页面。
     *
     * @param type   页面类型，见 {@link ConstantsUtil#GIANT_PAY_TYPE}
     * @param extras 交给页面的参数（如 "payCoreList"）
     */
    protected void startIntentPay(String type, Bundle extras) {
        Activity activity = PayPlatformSdk.getInstance().getActivity();
        if (activity == null) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "BasePayStrategy:startIntentPay-未设置Activity，请先调用PayPlatformSdk.init");
            // The page cannot open without an Activity, so the listener still gets a result at
            // once, reported with code 50.
            PayPlatformSdk.getInstance().callback("支付页面加载失败", 50);
            return;
        }
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra(ConstantsUtil.GIANT_PAY_TYPE, type);
        // Added after the type, so an extras entry under the same key replaces the type.
        intent.putExtras(extras);
        activity.startActivityForResult(intent, ConstantsUtil.GIANT_PAY_REQUEST_CODE);
    }

    /**
     * 由打开支付页面的 Activity 转发；结果已由 PayPlatformSdk.callback 上报，这里只记录页面已关闭。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstantsUtil.GIANT_PAY_REQUEST_CODE) {
            GiantSDKLog.getInstance().i("GiantSdkPayBase", "BasePayStrategy:onActivityResult-支付页面已关闭 resultCode:" + resultCode);
        }
    }
}
