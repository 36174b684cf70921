/*
 * Binds a QQ account to the logged-in user. binding starts QQAuth's authorization, and onAuth
 * sends the openid and token to the server. SocialAuth's listener then delivers the result on the
 * UI thread to onSuccess or onFailed, which report type 9 to UGBindingManager.
 */
package com.ug.sdk.service.binding.impl;

import android.app.Activity;

import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingComponent;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.login.QQ.QQAuth;

/**
 * QQ绑定（类型 9）。QQ 授权后把 openid 和 access_token 绑到当前账号，结果报给 UGBindingManager。
 * UGBindingManager 在绑定状态下把所有 activity result 都转到 onActivityResult。
 */
public class QQBinding extends QQAuth implements IBindingComponent {

    @Override
    public void binding(Activity activity) {
        Log.d("UGSDK", "QQ binding start");
        auth(activity);
    }

    @Override
    public void unbinding(Activity activity) {
        // Unbinding does not go through QQ; it asks the server directly through SocialAuth.unbind.
        unbind(activity, 9);
    }

    @Override
    protected void onAuth(String openId, String accessToken) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // activity is the one auth stored, so the server result is posted back to the activity
        // that started binding.
        UserApi.bindWithQQ(1, activity, user.getUid(), openId, accessToken, uiListener("QQ binding success", "QQ binding failed msg:"));
    }

    @Override
    protected void onSuccess(UGUser user) {
        UGBindingManager.getInstance().onBindingSuccess(9, user);
    }

    @Override
    protected void onFailed(int code, String msg) {
        UGBindingManager.getInstance().onBindingFailed(9, code, msg);
    }
}
