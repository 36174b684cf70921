/*
 * Starts an Alipay payment for an order and reports the outcome to UGPayManager. pay checks that
 * the Alipay wallet is installed, runs PayTask.payV2 on a new thread, and that thread posts the
 * result map to mHandler. mHandler turns the result status into a success or failure callback.
 * _order carries the order from pay to the handler. The static _isPaying flag is set when the
 * thread starts and cleared either by the handler or through setPayingState.
 */
package com.ug.sdk.service.pay.Alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGAliayAuthResult;
import com.ug.sdk.data.UGAlipayPayResult;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.service.pay.IPayComponent;
import com.ug.sdk.service.pay.UGPayManager;

import java.util.Map;

public class AlipayComponent implements IPayComponent {

    /**
     * Message "what" codes that tell the handler which kind of result map msg.obj holds.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Replaced on each pay call that gets past the install check, so a success callback reports
     * the most recent order.
     */
    private UGOrder _order = new UGOrder();
    /**
     * Static, so every instance shares one flag. It is true from the start of the pay thread until
     * the handler sees the result or setPayingState changes it.
     */
    static boolean _isPaying = false;

    @Override
    public void init(Context context){ }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public void pay(final Activity activity, UGOrder order) {
        // When the wallet app is missing, pay reports -1 and shows a tip, then returns. No thread
        // starts, and neither _order nor _isPaying changes.
        if (!GUtils.CheckAppInstalled(activity, "com.eg.android.AlipayGphone")) {
            UGPayManager.getInstance().onPayFailed(-1, "Alipay app not installed.");
            ResourceUtils.showTip(activity, ResourceUtils.getString(activity, "R.string.ug_10514"));
            return;
        }
        _order = order;
        // payV2 blocks until the user finishes in Alipay. Its map is therefore handed back as
        // msg.obj with what set to SDK_PAY_FLAG, so the result is handled on the handler's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                //调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(order.getOrderResult().getOrderInfo(), true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Set only after the thread has started.
        _isPaying = true;
    }

    @Override
    public boolean isPaying() {
        return _isPaying;
    }

    @Override
    public void  setPayingState(Boolean state) {
        if (state)
            com.ug.sdk.common.log.Log.d("UGSDK","set paying state true.");
        else
            com.ug.sdk.common.log.Log.d("UGSDK","set paying state false.");

        // Runs the interface's default behaviour first, then mirrors the state into the shared
        // static flag.
        IPayComponent.super.setPayingState(state);
        _isPaying = state;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    UGAlipayPayResult payResult = new UGAlipayPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    String resultInfo = payResult.getResult();
                    Log.d("UGSDK", "alipay resultStatus: " + resultStatus);
                    // Only the exact status "9000" counts as success. Any other value goes to
                    // failure with code -1, including "6001" or a null status, which
                    // TextUtils.equals handles without throwing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        Log.d("UGSDK", "Alipay Success.");
                        _isPaying = false;
                        UGPayManager.getInstance().onPaySuccess(_order);
                    } else {
                        Log.d("UGSDK", "Alipay Failed.");
                        _isPaying = false;
                        UGPayManager.getInstance().onPayFailed(-1, "Alipay failed.");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    UGAliayAuthResult authResult = new UGAliayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                    } else {

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void destroy(Context context) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    public void setSandBoxEnv(){
    }
}
