/*
 * Receives WeChat Pay results. The incoming intent is handed to the WeChat API, which calls
 * onResp. For a pay-type response, onResp clears the paying flag and reports success or failure to
 * SDKManager, then the Activity closes. Success passes the order UGPayManager holds as paying;
 * failure and cancel are reported with codes -1 and 1 and fixed messages.
 */
package com.quadania.jielan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.UGPayManager;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final int PAY_FAILED = -1;
    private static final int PAY_CANCEL = -2;
    private static final int PAY_SUCCESS = 0;
    private static String TAG = "MicroMsg.WXPayEntryActivity";
    private IWXAPI api;
    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from GlobalConfig.getWechatAppID, unlike the login entry, which reads a
        // local config key.
        this.api = WXAPIFactory.createWXAPI(this, GlobalConfig.getInstance().getWechatAppID(), true);
        this.handler = new MyHandler(this);
        try {
            this.api.handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    public void onResp(BaseResp resp) {
        Log.d("UGSDK", "wxapi get response.");
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);
            int errCode = resp.errCode;
            // setPayingState(false) runs before the SDKManager callback in each branch, so
            // listeners already see no payment in progress; any other errCode leaves the flag set
            // and reports nothing.
            if(errCode == PAY_SUCCESS) {
                UGPayManager.getInstance().setPayingState(false);
                SDKManager.getInstance().onPaySuccess(UGPayManager.getInstance().getPayingOrder());
            }

            if(errCode == PAY_FAILED) {
                UGPayManager.getInstance().setPayingState(false);
                SDKManager.getInstance().onPayFailed(PAY_FAILED, "wechatPay failed.");
            }

            if(errCode == PAY_CANCEL) {
                UGPayManager.getInstance().setPayingState(false);
                // A cancel is reported through onPayFailed with code 1 rather than PAY_CANCEL, so
                // callers tell cancel from failure by that code and message.
                SDKManager.getInstance().onPayFailed(1, "wechatPay cancel.");
            }
        }

        // Finishing happens after every response, whether or not it is a pay response.
        this.finish();
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req req) {
    }

    /**
     * Holds the Activity only through a WeakReference so a queued message cannot keep a finished
     * Activity alive; handleMessage does nothing with messages.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXPayEntryActivity> wxPayEntryActivityWeakReference;

        public MyHandler(WXPayEntryActivity activity) {
            this.wxPayEntryActivityWeakReference = new WeakReference<>(activity);
        }

        public void handleMessage(Message message) {
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
