/*
 * Logs in with QQ. login starts QQAuth's authorization, and onAuth signs in with the openid and
 * token. The server result reaches onSuccess or onFailed on the UI thread, and both report type 9
 * to UGLoginManager.
 */
package com.ug.sdk.service.login.QQ;

import android.app.Activity;

import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * QQ登录（类型 9）。QQ 授权后用 openid 和 access_token 向服务器登录，结果报给 UGLoginManager。
 * <p>
 * QQ 的结果交给 login 时登记的 listener：UGUnityActivity 在 GetBinding() 为 true 时把
 * onActivityResult 转给 UGBindingManager，而不是这里，但登录结果照样回到本组件。
 */
public class QQLogin extends QQAuth implements ILoginComponent {

    @Override
    public void login(Activity activity) {
        Log.d("UGSDK", "QQ login start");
        auth(activity);
    }

    @Override
    protected void onAuth(String openId, String accessToken) {
        Log.d("UGSDK", "QQ auth done");
        // Unlike binding, no logged-in user is needed; the server gets the QQ credentials plus the
        // local imdpass.app.id setting.
        UserApi.signInWithQQ(0, activity, openId, accessToken, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"),
                uiListener("QQ Login Success", "QQ Login Failed msg:"));
    }

    @Override
    protected void onSuccess(UGUser user) {
        UGLoginManager.getInstance().onLoginSuccess(9, user);
    }

    @Override
    protected void onFailed(int code, String msg) {
        UGLoginManager.getInstance().onLoginFailed(9, code, msg);
    }
}
