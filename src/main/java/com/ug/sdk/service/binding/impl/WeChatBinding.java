package com.ug.sdk.service.binding.impl;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingComponent;
import com.ug.sdk.service.binding.UGBindingManager;

/**
 * 微信绑定（类型 10）。binding 向微信发授权请求，微信把 code 交给 WXEntryActivity，再由它调 onResp；
 * 然后把 code 绑到当前账号，结果报给 UGBindingManager。
 */
public class WeChatBinding implements IBindingComponent {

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
    public void binding(Activity activity) {
        this.activity = activity;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ug_wechat_binding";
        authRequested = true;
        // 没装微信时 sendReq 返回 false
        if (!api.sendReq(req)) {
            authRequested = false;
            Log.e("UGSDK", "wechat binding failed. send auth request failed.");
            UGBindingManager.getInstance().onBindingFailed(10, -1, "wechat auth request failed");
        }
    }

    @Override
    public void unbinding(Activity activity) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        UserApi.unbindAccount(1, activity, user.getUid(), 10, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onUnBindingSuccess(10, data);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onUnBindingFailed(10, code, msg);
                    }
                });
            }
        });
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
            UGBindingManager.getInstance().onBindingFailed(10, -1, "wechat auth canceled");
            return;
        }
        UGUser user = SDKManager.getInstance().getLoginedUser();
        UserApi.bindWithWechat(1, activity, user.getUid(), code, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                Log.d("UGSDK", "wechat binding success");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onBindingSuccess(10, data);
                    }
                });
            }

            @Override
            public void onFailed(final int errCode, final String errMsg) {
                Log.e("UGSDK", "wechat binding failed:" + errMsg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onBindingFailed(10, errCode, errMsg);
                    }
                });
            }
        });
    }
}
