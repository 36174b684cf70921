/*
 * Shared base for the QQ and WeChat components. The activity field is set by init or by a
 * subclass's auth, and server callbacks post to it. uiListener wraps a server request so that its
 * result is logged and then delivered on the UI thread to the subclass's onSuccess or onFailed.
 * unbind serves the binding subclasses and reports straight to UGBindingManager.
 */
package com.ug.sdk.service.login;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.binding.UGBindingManager;

/**
 * QQ、微信的登录和绑定组件共用：授权后服务器的结果在 UI 线程交给 onSuccess / onFailed，
 * 子类把它报给 UGLoginManager 或 UGBindingManager。
 */
public abstract class SocialAuth {

    /**
     * Read when a server callback fires, not when the listener is built, so a later auth with
     * another activity changes where pending results are posted.
     */
    protected Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    protected abstract void onSuccess(UGUser user);

    protected abstract void onFailed(int code, String msg);

    /**
     * 服务器请求的回调：先记日志（失败时 failedLog 后接 msg），再转到 UI 线程
     */
    protected IApiListener<UGUser> uiListener(final String successLog, final String failedLog) {
        // Each call builds a new listener around the two log texts; for example, failedLog "QQ
        // binding failed msg:" with msg "timeout" logs "QQ binding failed msg:timeout".
        return new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                Log.d("UGSDK", successLog);
                activity.runOnUiThread(() -> SocialAuth.this.onSuccess(data));
            }

            @Override
            public void onFailed(final int code, final String msg) {
                Log.e("UGSDK", failedLog + msg);
                activity.runOnUiThread(() -> SocialAuth.this.onFailed(code, msg));
            }
        };
    }

    /**
     * 绑定组件用：解除当前账号的 type 绑定，结果在 UI 线程报给 UGBindingManager
     */
    protected void unbind(final Activity activity, final int type) {
        // Needs a logged-in user, because its uid is read with no null check.
        UGUser user = SDKManager.getInstance().getLoginedUser();
        UserApi.unbindAccount(1, activity, user.getUid(), type, new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                // Unbinding results skip onSuccess and onFailed and go to UGBindingManager with
                // the given type, 9 from QQBinding or 10 from WeChatBinding.
                activity.runOnUiThread(() -> UGBindingManager.getInstance().onUnBindingSuccess(type, data));
            }

            @Override
            public void onFailed(final int code, final String msg) {
                activity.runOnUiThread(() -> UGBindingManager.getInstance().onUnBindingFailed(type, code, msg));
            }
        });
    }
}
