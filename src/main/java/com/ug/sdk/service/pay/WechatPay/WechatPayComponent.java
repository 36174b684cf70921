/*
 * Sends WeChat Pay requests built from an order's server-side payment JSON. init must run before
 * pay: it creates the WeChat API object and registers it with the app id taken from local config.
 * pay builds a PayReq and hands it to the WeChat app. The payment result does not return through
 * this class, so _isPaying stays true until setPayingState is called.
 */
package com.ug.sdk.service.pay.WechatPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.service.pay.IPayComponent;
import com.ug.sdk.service.pay.UGPayManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayComponent implements IPayComponent {

   /**
    * Null until init runs, and pay dereferences it, so calling pay before init throws.
    */
   IWXAPI _api;
   static boolean _isPaying = false;

    @Override
    public void init(Context context){
        _api = WXAPIFactory.createWXAPI(context, null, false);
        _api.registerApp(GlobalConfig.getInstance().getLocalConfig("wechat.app.id"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void pay(Activity activity, UGOrder order){
        if (!_api.isWXAppInstalled()) {
            UGPayManager.getInstance().onPayFailed(-1, "WeChat app not installed.");
            ResourceUtils.showTip(activity, ResourceUtils.getString(activity, "R.string.ug_10515"));
            return;
        }
        PayReq req = new PayReq();
        try {
            // optString falls back to "" for missing keys, so absent fields produce empty request
            // values rather than an error. Only text that does not parse as a JSON object throws.
            // That case reports -1 and returns before _isPaying is set.
            JSONObject result = new JSONObject(order.getOrderResult().getOrderInfo());
            req.appId = result.optString("wechat_app_id", "");
            req.partnerId = result.optString("merchant_id", "");
            req.packageValue = result.optString("merchant_id", "");
            req.prepayId = result.optString("prepay_id", "");
            req.timeStamp = result.optString("prepay_sign_timestamp", "");
            req.nonceStr = result.optString("prepay_sign_noncestr", "");
            req.sign = result.optString("prepay_sign", "");
        } catch (JSONException e) {
            UGPayManager.getInstance().onPayFailed(-1, "wechat req params exception.");
            return;
        }
        // Marked as paying before the request is sent. Nothing in this class clears the flag
        // except setPayingState.
        _isPaying = true;
        _api.sendReq(req);
    }

    @Override
    public boolean isPaying() {
        return _isPaying;
    }

    @Override
    public void  setPayingState(Boolean state) {
        if (state)
            Log.d("UGSDK","set paying state true.");
        else
            Log.d("UGSDK","set paying state false.");

        IPayComponent.super.setPayingState(state);
        _isPaying = state;
    }

    @Override
    public void onResume(Activity activity){

    }

    @Override
    public void destroy(Context context) {
    }
}
