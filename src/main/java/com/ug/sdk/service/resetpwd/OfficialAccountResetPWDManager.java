/*
 * Lazily created singleton that runs account-recovery requests through UserApi: phone or email
 * password reset, account existence checks, and verification-code sends. Each method stores its
 * callback in the single _callback field, then passes UserApi a listener that forwards onSuccess
 * and onFailed to that field. The listeners read the field when the response arrives, not when the
 * request is made. If a second call starts before the first one answers, both responses go to the
 * second caller's callback.
 */
package com.ug.sdk.service.resetpwd;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.service.SDKManager;

public class OfficialAccountResetPWDManager {
    /**
     * Created on first getInstance call with no locking.
     */
    private static OfficialAccountResetPWDManager instance;
    /**
     * Shared by every request. It is overwritten at the start of each public method.
     */
    private IResetPWDCallback _callback;
    /**
     * 获取单例对象
     *
     * @return
     */
    public static OfficialAccountResetPWDManager getInstance() {
        if (instance == null) {
            instance = new OfficialAccountResetPWDManager();
        }
        return instance;
    }

    /**
     * 通过手机号+验证码重置密码
     * @param type
     * @param activity
     * @param account
     * @param phone
     * @param code
     * @param pwd
     * @param repwd
     * @param callback
     */
    public void resetOfficialAccountWithPhonePwd(int type, Activity activity,String account,String phone,String code,String pwd,String repwd,IResetPWDCallback callback) {
        // Unlike the email reset and the existence check, this request sends the account without
        // the logged-in user's uid.
        this._callback = callback;
        UserApi.ResetOfficialAccountWithPhonePwd(type,activity, account, phone, code, pwd, repwd,7, new IApiListener<String>() {
            @Override
            public void onSuccess(String s) {
                _callback.onResetPWDSuccess(s);
            }

            @Override
            public void onFailed(int code, String message) {
                _callback.onResetPWDFailed(code, message);
            }

        });
    }

    /**
     * 通过邮箱+邮箱验证码重置密码
     * @param type
     * @param activity
     * @param account
     * @param email
     * @param code
     * @param accountPwd
     * @param callback
     */
    public void resetOfficialAccountWithEmailPwd(int type, Activity activity, String account, String email, String code, String accountPwd, IResetPWDCallback callback) {
        this._callback = callback;
        // Reads the uid from the currently logged-in user at call time, so a user must be logged
        // in before this runs.
        UserApi.ResetOfficialAccountWithEmailPwd(type, activity,SDKManager.getInstance().getLoginedUser().getUid(), account, email, code, accountPwd,7, new IApiListener<String>() {
            @Override
            public void onSuccess(String s) {
                _callback.onResetPWDSuccess(s);
            }

            @Override
            public void onFailed(int code, String message) {
                _callback.onResetPWDFailed(code, message);
            }
        });
    }

    /**
     * 验证官方账号是否存在/绑定过该手机或邮箱
     * @param type
     * @param activity
     * @param search_type 1->账号   2->手机号  3->邮箱
     * @param account
     * @param phone
     * @param email
     * @param callback
     */
    public void checkOfficialAccountExist(int type, Activity activity,int search_type,String account,String phone,String email,IResetPWDCallback callback) {
        this._callback = callback;
        // The search_type argument chooses which of account, phone or email is checked, per the
        // doc comment above. The uid again comes from the logged-in user.
        UserApi.CheckOfficialAccountExist(type, activity,SDKManager.getInstance().getLoginedUser().getUid(),7,search_type,account,phone,email, new IApiListener<String>() {
            @Override
            public void onSuccess(String s) {
                _callback.onResetPWDSuccess(s);
            }

            @Override
            public void onFailed(int code, String message) {
                _callback.onResetPWDFailed(code, message);
            }
        });
    }

    /**
     * 发送手机+国家码验证码
     * @param type
     * @param activity
     * @param areacode
     * @param phone
     * @param callback
     */
    public void sendPhoneCode(int type, Activity activity, String areacode, String phone, IResetPWDCallback callback) {
        this._callback = callback;
        // Passes phone before areacode, which is the reverse of this method's parameter order. The
        // raw listener ignores the response object and reports success with an empty string.
        UserApi.sendPhoneCode(type, activity, phone, areacode, new IApiListener() {
            @Override
            public void onSuccess(Object o) {
                _callback.onResetPWDSuccess("");
            }

            @Override
            public void onFailed(int code, String message) {
                _callback.onResetPWDFailed(code, message);
            }
        });
    }

    /**
     * 发送邮箱验证码
     * @param type
     * @param activity
     * @param email
     * @param callback
     */
    public void sendEmailCode(int type, Activity activity, String email, IResetPWDCallback callback) {
        this._callback = callback;
        // As with sendPhoneCode, success reports an empty string and discards whatever the API
        // returned.
        UserApi.sendEmailCodeForReset(type, activity, email, new IApiListener() {
            @Override
            public void onSuccess(Object o) {
                _callback.onResetPWDSuccess("");
            }

            @Override
            public void onFailed(int code, String message) {
                _callback.onResetPWDFailed(code, message);
            }
        });
    }
}
