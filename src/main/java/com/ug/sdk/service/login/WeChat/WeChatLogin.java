package com.ug.sdk.service.login.WeChat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * 微信登录（类型 10）。login 向微信发授权请求，微信把 code 交给 WXEntryActivity，再由它调 onResp；
 * 然后用 code 向服务器登录，结果报给 UGLoginManager。
 */
public class WeChatLogin implements ILoginComponent {

    private Activity activity;
    private IWXAPI api;

    /**
     * WXEntryActivity 把每个授权 code 同时交给登录和绑定组件，只处理自己发起的请求
     */
    private boolean authRequested = false;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
        String appId = GlobalConfig.getInstance().getLocalConfig("wechat.app.id");
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    @Override
    public void login(Activity activity) {
        this.activity = activity;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ug_wechat_login";
        authRequested = true;
        // 没装微信时 sendReq 返回 false
        if (!api.sendReq(req)) {
            authRequested = false;
            Log.e("UGSDK", "wechat login failed. send auth request failed.");
            UGLoginManager.getInstance().onLoginFailed(10, -1, "wechat auth request failed");
        }
    }

    /**
     * 由 WXEntryActivity 调用；用户取消或拒绝时 code 为 null
     */
    public void onResp(String code) {
        if (!authRequested) {
            return;
        }
        authRequested = false;
        if (code == null) {
            Log.e("UGSDK", "wechat auth canceled");
            UGLoginManager.getInstance().onLoginFailed(10, -1, "wechat auth canceled");
            return;
        }
        UserApi.signInWithWechat(0, activity, code, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                Log.d("UGSDK", "wechat onSuccess:请求成功");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginSuccess(10, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errCode, final String errMsg) {
                Log.e("UGSDK", "wechat onFailed:" + errMsg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoginManager.getInstance().onLoginFailed(10, errCode, errMsg);
                    }
                });
            }
        });
    }
}
