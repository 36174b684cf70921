package com.ug.sdk.service.binding.impl;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.IBindingComponent;
import com.ug.sdk.service.binding.UGBindingManager;

import org.json.JSONObject;

/**
 * QQ绑定（类型 9）。QQ 授权后把 openid 和 access_token 绑到当前账号，结果报给 UGBindingManager。
 */
public class QQBinding implements IBindingComponent {

    private Activity activity;
    private Tencent tencent;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void binding(Activity activity) {
        this.activity = activity;
        // QQ 的 app id 来自服务器配置，init 时还没有，所以在绑定时创建
        if (tencent == null) {
            tencent = Tencent.createInstance(GlobalConfig.getInstance().getQQAppID(), activity.getApplicationContext());
        }
        Log.d("UGSDK", "QQ binding start");
        tencent.login(activity, "all", bindListener);
    }

    @Override
    public void unbinding(Activity activity) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        UserApi.unbindAccount(1, activity, user.getUid(), 9, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onUnBindingSuccess(9, data);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGBindingManager.getInstance().onUnBindingFailed(9, code, msg);
                    }
                });
            }
        });
    }

    /**
     * UGBindingManager 在绑定状态下把所有 activity result 都转到这里；只有 QQ 自己的请求会被接收
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, bindListener);
    }

    /**
     * QQ 在主线程回调
     */
    private final IUiListener bindListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            String openId = json.optString("openid", "");
            String accessToken = json.optString("access_token", "");
            UGUser user = SDKManager.getInstance().getLoginedUser();
            UserApi.bindWithQQ(1, activity, user.getUid(), openId, accessToken, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser data) {
                    Log.d("UGSDK", "QQ binding success");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGBindingManager.getInstance().onBindingSuccess(9, data);
                        }
                    });
                }

                @Override
                public void onFailed(final int code, final String msg) {
                    Log.e("UGSDK", "QQ binding failed msg:" + msg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGBindingManager.getInstance().onBindingFailed(9, code, msg);
                        }
                    });
                }
            });
        }

        @Override
        public void onError(UiError error) {
            Log.e("UGSDK", "QQ auth failed. code:" + error.errorCode + " msg:" + error.errorMessage);
            UGBindingManager.getInstance().onBindingFailed(9, -1, "QQ auth failed: " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.e("UGSDK", "QQ auth canceled");
            UGBindingManager.getInstance().onBindingFailed(9, -1, "QQ auth canceled");
        }
    };
}
