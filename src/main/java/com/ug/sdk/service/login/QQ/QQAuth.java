/*
 * Runs QQ authorization for a subclass. auth creates the Tencent client on first use and starts
 * login with the shared authListener. The QQ result comes back through onActivityResult, which
 * hands it to that same listener. Success passes the openid and access_token to the subclass's
 * onAuth, and errors or cancellation go to onFailed with -1.
 */
package com.ug.sdk.service.login.QQ;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.login.SocialAuth;

import org.json.JSONObject;

/**
 * QQ 登录和绑定共用的 QQ 授权（类型 9）：授权成功把 openid 和 access_token 交给 onAuth，
 * 失败或取消报 onFailed(-1, ...)。
 */
public abstract class QQAuth extends SocialAuth {

    /**
     * Null until the first auth, then reused by later ones.
     */
    private Tencent tencent;

    protected void auth(Activity activity) {
        this.activity = activity;
        // QQ 的 app id 来自服务器配置，init 时还没有，所以在授权时创建
        if (tencent == null) {
            tencent = Tencent.createInstance(GlobalConfig.getInstance().getQQAppID(), activity.getApplicationContext());
        }
        tencent.login(activity, "all", authListener);
    }

    /**
     * 只有 QQ 自己的请求会被接收
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing authListener routes the result into this instance, so the activity result must
        // reach the same component that called auth.
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
    }

    protected abstract void onAuth(String openId, String accessToken);

    /**
     * QQ 在主线程回调
     */
    private final IUiListener authListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            // Missing keys become empty strings rather than null, so onAuth never gets null.
            onAuth(json.optString("openid", ""), json.optString("access_token", ""));
        }

        @Override
        public void onError(UiError error) {
            Log.e("UGSDK", "QQ auth failed. code:" + error.errorCode + " msg:" + error.errorMessage);
            onFailed(-1, "QQ auth failed: " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.e("UGSDK", "QQ auth canceled");
            onFailed(-1, "QQ auth canceled");
        }
    };
}
