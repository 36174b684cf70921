/*
 * Holds the payment state that the payment page and its caller share: the Activity that opens the
 * page, the listener that receives the result, a pending-report flag, the current state code and
 * the screen orientation. A strategy opens the page through the stored Activity. The page later
 * reports through callback, which clears the pending flag, notifies the listener and, unless told
 * otherwise, closes the page by its request code. init and setPayListener must run before a
 * payment starts.
 */
package com.evvenia.gup.payment.api;

import android.app.Activity;

import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/*************************************************************************
 * 类名称：PayPlatformSdk
 * 类描述：支付平台(网页)的状态与结果回调。
 * 状态码：10 完成，60 处理中，50 取消，其它为失败。
 *************************************************************************
 */
public class PayPlatformSdk {

    /**
     * 支付结果监听，由发起支付的一方设置。
     */
    public interface PayListener {
        void onResult(int state, String msg);
    }

    /**
     * Created on the first getInstance call and kept for the life of the process, so state carries
     * over from one payment to the next.
     */
    private static PayPlatformSdk instance;

    private Activity mActivity;
    private PayListener mListener;
    private boolean mSendmessge = false;
    /**
     * Starts at 50, so getCurrentState reads as cancelled until the page sets another value.
     */
    private int mCurrentState = 50;
    private boolean mIsHorizontalScreen = false;
    private String mDcversion = "";

    public static PayPlatformSdk getInstance() {
        if (instance == null) {
            instance = new PayPlatformSdk();
        }
        return instance;
    }

    /**
     * 支付页面由这个 Activity 打开（startActivityForResult），回调时也由它关闭。
     */
    public void init(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setPayListener(PayListener listener) {
        this.mListener = listener;
    }

    /**
     * 上报结果并关闭支付页面。
     */
    public void callback(String msg, int state) {
        callback(msg, state, true);
    }

    /**
     * 上报结果；结果只需上报一次，所以清掉发送标记（页面销毁时不再重复上报）。
     *
     * @param finishPage 是否关闭支付页面；页面自己销毁时传 false
     */
    public void callback(String msg, int state, boolean finishPage) {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "PayPlatformSdk:callback-state:" + state + " msg:" + msg);
        mSendmessge = false;
        if (mListener != null) {
            mListener.onResult(state, msg);
        }
        // finishActivity closes only an activity this Activity started with the same request code,
        // which is how BasePayStrategy opens the page. Without init there is nothing to close, so
        // this step is skipped.
        if (finishPage && mActivity != null) {
            mActivity.finishActivity(ConstantsUtil.GIANT_PAY_REQUEST_CODE);
        }
    }

    public boolean isSendmessge() {
        return mSendmessge;
    }

    public void setSendmessge(boolean sendmessge) {
        this.mSendmessge = sendmessge;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int currentState) {
        this.mCurrentState = currentState;
    }

    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }

    public void setmIsHorizontalScreen(boolean isHorizontalScreen) {
        this.mIsHorizontalScreen = isHorizontalScreen;
    }

    /**
     * sdk dc渠道号
     */
    public void setDcversion(String dcversion) {
        this.mDcversion = dcversion;
    }
}
