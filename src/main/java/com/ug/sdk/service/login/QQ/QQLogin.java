package com.ug.sdk.service.login.QQ;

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
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

import org.json.JSONObject;

/**
 * QQ登录（类型 9）。QQ 授权后用 openid 和 access_token 向服务器登录，结果报给 UGLoginManager。
 * <p>
 * QQ 的结果交给 login 时登记的 loginListener：UGUnityActivity 在 GetBinding() 为 true 时把
 * onActivityResult 转给 UGBindingManager，而不是这里，但登录结果照样回到本组件。
 */
public class QQLogin implements ILoginComponent {

    private Activity activity;
    private Tencent tencent;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(Activity activity) {
        this.activity = activity;
        // QQ 的 app id 来自服务器配置，init 时还没有，所以在登录时创建
        if (tencent == null) {
            tencent = Tencent.createInstance(GlobalConfig.getInstance().getQQAppID(), activity.getApplicationContext());
        }
        Log.d("UGSDK", "QQ login start");
        tencent.login(activity, "all", loginListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    /**
     * QQ 在主线程回调
     */
    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            String openId = json.optString("openid", "");
            String accessToken = json.optString("access_token", "");
            Log.d("UGSDK", "QQ auth done");
            UserApi.signInWithQQ(0, activity, openId, accessToken, GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"), new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser data) {
                    Log.d("UGSDK", "QQ Login Success");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoginManager.getInstance().onLoginSuccess(9, data);
                        }
                    });
                }

                @Override
                public void onFailed(final int code, final String msg) {
                    Log.e("UGSDK", "QQ Login Failed msg:" + msg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UGLoginManager.getInstance().onLoginFailed(9, code, msg);
                        }
                    });
                }
            });
        }

        @Override
        public void onError(UiError error) {
            Log.e("UGSDK", "QQ auth failed. code:" + error.errorCode + " msg:" + error.errorMessage);
            UGLoginManager.getInstance().onLoginFailed(9, -1, "QQ auth failed: " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.e("UGSDK", "QQ auth canceled");
            UGLoginManager.getInstance().onLoginFailed(9, -1, "QQ auth canceled");
        }
    };
}
