/*
 * Logs in with WeChat. login sends the authorization request through WeChatAuth, and onAuth signs
 * in with the returned code. The server result arrives on the UI thread at onSuccess or onFailed,
 * which report type 10 to UGLoginManager.
 */
package com.ug.sdk.service.login.WeChat;

import android.app.Activity;

import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * 微信登录（类型 10）。微信授权后用 code 向服务器登录，结果报给 UGLoginManager。
 */
public class WeChatLogin extends WeChatAuth implements ILoginComponent {

    @Override
    public void login(Activity activity) {
        auth(activity, "login");
    }

    @Override
    protected void onAuth(String code) {
        // Unlike WeChatBinding, no logged-in user is read; the local imdpass.app.id goes along
        // with the code.
        UserApi.signInWithWechat(0, activity, code, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"),
                uiListener("wechat onSuccess:请求成功", "wechat onFailed:"));
    }

    @Override
    protected void onSuccess(UGUser user) {
        UGLoginManager.getInstance().onLoginSuccess(10, user);
    }

    @Override
    protected void onFailed(int code, String msg) {
        UGLoginManager.getInstance().onLoginFailed(10, code, msg);
    }
}
