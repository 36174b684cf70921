/*
 * Runs WeChat authorization for a subclass. init builds and registers the WeChat API with the
 * local wechat.app.id, so it must run before auth. auth sends a userinfo request and marks this
 * instance as waiting. onResp later clears the mark and passes the code to onAuth, or reports -1
 * when there is no code.
 */
package com.ug.sdk.service.login.WeChat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.service.login.SocialAuth;

/**
 * 微信登录和绑定共用的微信授权（类型 10）：auth 向微信发授权请求，微信把 code 交给 WXEntryActivity，
 * 再由它调 onResp；拿到 code 交给 onAuth，发送失败或取消报 onFailed(-1, ...)。
 */
public abstract class WeChatAuth extends SocialAuth {

    private IWXAPI api;

    /**
     * WXEntryActivity 把每个授权 code 同时交给登录和绑定组件，只处理自己发起的请求
     */
    private boolean authRequested = false;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        String appId = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    /**
     * @param what "login" 或 "binding"，用于 state 和日志
     */
    protected void auth(Activity activity, String what) {
        this.activity = activity;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ug_wechat_" + what;
        // The flag is raised before sending and lowered again if the send fails, so a failed send
        // leaves no wait pending.
        authRequested = true;
        // 没装微信时 sendReq 返回 false
        if (!api.sendReq(req)) {
            authRequested = false;
            Log.e("UGSDK", "wechat " + what + " failed. send auth request failed.");
            onFailed(-1, "wechat auth request failed");
        }
    }

    protected abstract void onAuth(String code);

    /**
     * 由 WXEntryActivity 调用；用户取消或拒绝时 code 为 null
     */
    public void onResp(String code) {
        // For example, while a binding waits, WXEntryActivity passes the code to both components.
        // The login one has no pending request and returns here, while the binding one clears its
        // flag and goes on.
        if (!authRequested) {
            return;
        }
        authRequested = false;
        if (code == null) {
            Log.e("UGSDK", "wechat auth canceled");
            onFailed(-1, "wechat auth canceled");
            return;
        }
        // A code is used once; a second onResp without a new auth returns early.
        onAuth(code);
    }
}
