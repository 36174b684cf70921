/*
 * Binds a phone number or email, with a password or a verification code, to the logged-in account.
 * Each public entry fills in the fields it uses, passes empty strings for the rest and calls one
 * private bind method. bind posts the server result to the UI thread and reports it to
 * UGBindingManager as type 7. Only BindOfficialAccount also passes a caller listener, and that
 * listener gets the same result after the manager.
 */
package com.ug.sdk.service.binding.impl;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.UGBindingManager;

/**
 * 官方账号绑定（类型 7，与官方登录同号）。把手机号或邮箱绑到当前登录的账号，结果在 UI 线程报给
 * UGBindingManager。服务器不需要的部分传空串。
 */
public class OfficialBinding {

    private static final int TYPE = 7;

    /**
     * 通用绑定。account 和 source 服务器绑定接口用不到，只记日志；apiListener 另外收到同一结果。
     */
    public void BindOfficialAccount(Activity activity, String account, String password, String cellphone, String email, String verifyCode, String source, IApiListener apiListener) {
        Log.d("UGSDK", "official binding. account:" + account + " source:" + source);
        // The arguments are rearranged into bind's order, which puts password before verifyCode.
        // The area code is always empty here, so the cellphone is sent without one.
        bind(activity, "", cellphone, email, password, verifyCode, apiListener);
    }

    /**
     * 手机号+密码（参数顺序同 OfficialAccountLoginDialog：区号、手机号、密码）
     */
    public void OfficialBindWithPhonePWD(Activity activity, String areaCode, String phone, String password) {
        // A phone binding leaves email empty and sends exactly one of password or code.
        bind(activity, areaCode, phone, "", password, "", null);
    }

    /**
     * 手机号+验证码（参数顺序同 OfficialAccountLoginDialog：区号、手机号、验证码）
     */
    public void OfficialBindWithPhoneVer(Activity activity, String areaCode, String phone, String code) {
        bind(activity, areaCode, phone, "", "", code, null);
    }

    /**
     * An email binding has no area code and no phone, so both go as empty strings.
     */
    public void OfficialBindWithEmailPWD(Activity activity, String email, String password) {
        bind(activity, "", "", email, password, "", null);
    }

    public void OfficialBindWithEmailVer(Activity activity, String email, String code) {
        bind(activity, "", "", email, "", code, null);
    }

    private void bind(final Activity activity, String areaCode, String phone, String email, String password, String verifyCode, final IApiListener apiListener) {
        // A user must already be logged in, because the uid is read from getLoginedUser's result
        // with no null check.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // Every binding request shown passes 1 as the first UserApi argument, while the login
        // requests pass 0.
        UserApi.bindOfficialAccount(1, activity, user.getUid(), areaCode, phone, email, password, verifyCode, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                Log.d("UGSDK", "official binding success");
                // Results are reposted to the UI thread, so the manager and the optional listener
                // always run there, whatever thread UserApi calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onBindingSuccess(TYPE, data);
                        // The four convenience entries pass null, so they report through
                        // UGBindingManager alone.
                        if (apiListener != null) {
                            apiListener.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("UGSDK", "official binding failed msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onBindingFailed(TYPE, code, msg);
                        if (apiListener != null) {
                            apiListener.onFailed(code, msg);
                        }
                    }
                });
            }
        });
    }
}
