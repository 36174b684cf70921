/*
 * Runs the real-name verification flow for the logged-in user and enforces play-time limits for
 * verified users. CheckRealName tracks the first submission once, then sends the name and ID
 * number to the server and passes the result to the caller's callback. SetCertificationData copies
 * the server's age, certification state and remaining time onto the logged-in UGUser. The exit-tip
 * and timer methods read that data back: when certification is 1 and play time is not -1, they
 * either show a blocking exit dialog or schedule a CertificationTask for when the remaining
 * seconds run out.
 */
package com.ug.sdk.service.certification;

import android.app.Activity;
import android.os.Bundle;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.adjust.ReyunSDK;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;

import java.util.Timer;

/**
 * 实名认证管理类
 *
 */
public class RealNameManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static RealNameManager instance;

    /**
     * Overwritten by each CheckRealName call, and the anonymous listener reads it only when the
     * response arrives, so a response goes to the callback from the latest call.
     */
    private ICheckRealNameCallback _realNamecallback;

    // 计时
    private Timer certificationTimer = null;

    public static RealNameManager getInstance() {
        if (instance == null) {
            instance = new RealNameManager();
        }
        return instance;
    }


    /**
     * 实名认证
     *
     * @param name    姓名
     * @param idcode  身份证号
     * @param context 上下文
     */
    public void CheckRealName(final Activity context, String name, String idcode, ICheckRealNameCallback callback) {

        // The stored flag makes the tracking event fire only on the first submission: a stored 0
        // sends the event and writes 1, and any later value skips it.
        int realname_commit = StoreUtils.getInt(context, "realname_commit", 0);
        if (realname_commit == 0) {
            ReyunSDK.getInstance().trackEvent("realname_commit", new Bundle(), "实名认证界面提交");
            StoreUtils.putInt(context, "realname_commit", 1);
        }

        _realNamecallback = callback;
        UserApi.CheckRealName(0, context,
                SDKManager.getInstance().getLoginedUser().getUid(), name, idcode,
                new IApiListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        _realNamecallback.onRealNameSuccess(result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        _realNamecallback.onRealNameFailed(code, msg);
                    }
                });
    }


    /**
     * 设置认证数据
     */
    public void SetCertificationData(int age, int certification, int surptime) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // Does nothing when no user is logged in, so the certification data is dropped.
        if (user == null) {
            return;
        }
        user.SetCertificationData(age, certification, surptime);
    }


    /**
     * 主动退出界面提醒
     *
     * @param context
     */
    public void TryLuancherCertificationExitUITip(final Activity context) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        if (user == null) {
            return;
        }
        // Applies only to users with certification 1 whose play time is not -1, which are the same
        // conditions TryLuncherCertificationTimer uses.
        if (user.getCertification().intValue() == 1 && user.GetPlayTime() != -1) {
            if (user.getSurplusTime() == 0) {
                // The dialog button finishes the activity and then ends the whole process with
                // System.exit, so the user cannot continue after the time is used up.
                CommonTipsDialog.ResultCallBack o = new CommonTipsDialog.ResultCallBack() {
                    @Override
                    public void clickcallback() {
                        context.finish();
                        System.exit(0);
                    }
                };
                String msg = ResourceUtils.getString(context, "R.string.ug_10210");
                CommonTipsDialog.showDialog(context, ResourceUtils.getString(context, "R.string.ug_10304"), msg, o, null, ResourceUtils.getString(context, "R.string.ug_10013"), "");
            }
        }
    }


    /***********************************************计时器开始********************************************************/

    /**
     * 计时器
     *
     * @param context
     */
    public void TryLuncherCertificationTimer(final Activity context) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        if (user == null) {
            return;
        }
        if (user.getCertification().intValue() == 1 && user.GetPlayTime() != -1) {
            int surpTime = user.getSurplusTime();
            // Cancels any pending timer before scheduling, so at most one CertificationTask is
            // pending; a remaining time of 0 or less leaves no timer at all.
            CancelTimer();
            if (surpTime > 0) {
                certificationTimer = new Timer();
                // The remaining time is in seconds, so it is multiplied by 1000 for the delay in
                // milliseconds; for example, 90 gives 90000 ms.
                certificationTimer.schedule(new CertificationTask(certificationTimer, context), surpTime * 1000);
            }
        }
    }

    /**
     * 取消计时器
     */
    public void CancelTimer() {
        if (certificationTimer != null) {
            certificationTimer.cancel();
            // A cancelled java.util.Timer cannot schedule new tasks, so the field is cleared and
            // the next scheduling creates a fresh Timer.
            certificationTimer = null;
        }
    }

    /***********************************************计时器结束********************************************************/

}
