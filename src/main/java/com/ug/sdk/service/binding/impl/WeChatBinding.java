/*
 * Binds a WeChat account to the logged-in user. binding sends a WeChat authorization request, and
 * the returned code reaches onAuth through WeChatAuth.onResp. The server result comes back on the
 * UI thread to onSuccess or onFailed, reported to UGBindingManager as type 10. init must run
 * first, because WeChatAuth creates its API object there.
 */
package com.ug.sdk.service.binding.impl;

import android.app.Activity;

import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingComponent;
import com.ug.sdk.service.binding.UGBindingManager;
import com.ug.sdk.service.login.WeChat.WeChatAuth;

/**
 * 微信绑定（类型 10）。微信授权后把 code 绑到当前账号，结果报给 UGBindingManager。
 */
public class WeChatBinding extends WeChatAuth implements IBindingComponent {

    @Override
    public void binding(Activity activity) {
        // The "binding" tag becomes the request state ug_wechat_binding and appears in the failure
        // log.
        auth(activity, "binding");
    }

    @Override
    public void unbinding(Activity activity) {
        unbind(activity, 10);
    }

    @Override
    protected void onAuth(String code) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // Along with the code, the server gets the local imdpass.app.id setting.
        UserApi.bindWithWechat(1, activity, user.getUid(), code, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"),
                uiListener("wechat binding success", "wechat binding failed:"));
    }

    @Override
    protected void onSuccess(UGUser user) {
        UGBindingManager.getInstance().onBindingSuccess(10, user);
    }

    @Override
    protected void onFailed(int code, String msg) {
        UGBindingManager.getInstance().onBindingFailed(10, code, msg);
    }
}
