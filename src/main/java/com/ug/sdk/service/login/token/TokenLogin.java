/*
 * Re-logs in from the refresh token kept in UserStore for the current user. login parses that
 * token as JSON and checks its expired_time; an expired token goes to
 * UGLoginManager.tokenLoginPhone. Otherwise UserApi.refreshAccessToken fetches a new access token,
 * which is stored on the user, pushed to SDKManager and saved before UserApi.tokenLogin runs with
 * it.
 */
package com.ug.sdk.service.login.token;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.ILoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;

/**
 * Silent re-login from the stored refresh token. Results go to UGLoginManager as channel 8, except
 * after an expired refresh token, which hands over to the official login (see below).
 */
public class TokenLogin implements ILoginComponent {
    @Override
    public void init(Activity activity) {
        //初始化
    }

    @Override
    public void login(Activity activity) {
        // Outside the try: if UserStore holds no user, the exception reaches the caller rather
        // than becoming a channel 8 failure.
        String refreshToken = UserStore.getInstance().getLoginedUser().getRefreshToken();
        Log.d("UGSDK", "payload_refresh loaded");
        try{
            JSONObject json = new JSONObject(refreshToken);
            // optLong yields 0 when expired_time is absent or not numeric, which the check below
            // treats as no expiry. Example: an expiry of 1000 with now at 1500 is expired, while
            // an expiry of 2000 goes on to the refresh.
            long refresh_expiredTime = json.optLong("expired_time");
            long curTime = System.currentTimeMillis()/1000;
            Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", refresh_expiredTime));
            Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis()/1000));
            // Expiry is in seconds, compared with now. Values of 0 or 1 count as "no expiry". An
            // expired refresh token hands over to tokenLoginPhone, which starts the silent
            // official login; its results go to SDKManager.
            if(refresh_expiredTime <= curTime && refresh_expiredTime > 1){
                Log.d("UGSDK", "local refresh token expired." + "Retry login.");
                UGLoginManager.getInstance().tokenLoginPhone(activity, UserStore.getInstance().getLoginedUser().getPhone(), new ILoginResultListener() {
                    @Override
                    public void onLoginSuccess(UGUser user) {
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        Log.d("UGSDK", msg);
                    }
                });
                // Stops here so the refresh below is not also attempted.
                return;
            }

            // Passes the stored user to the refresh call; only access_token is read from the
            // reply.
            UserApi.refreshAccessToken(2, activity, UserStore.getInstance().getLoginedUser(), new IApiListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    // The user is read again from UserStore and updated in place. Saving before
                    // tokenLogin keeps the new token even if the token login then fails. A reply
                    // without access_token stores an empty string and still proceeds.
                    UGUser curUser = UserStore.getInstance().getLoginedUser();
                    String accessToken = data.optString("access_token", "");
                    Log.d("UGSDK", "accessToken已更新");
                    curUser.setToken(accessToken);
                    SDKManager.getInstance().updateCurrentLoginUser(curUser);
                    UserStore.getInstance().saveLoginedUser(curUser);
                    // Results here call UGLoginManager directly, without runOnUiThread, on
                    // whatever thread UserApi calls back on.
                    UserApi.tokenLogin(1, activity, curUser, new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(UGUser user) {
                            Log.d("UGSDK", "token登录成功");
                            UGLoginManager.getInstance().onLoginSuccess(
                                    8, user);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.d("UGSDK", "token登录失败");
                            UGLoginManager.getInstance().onLoginFailed(
                                    8,
                                    code, msg);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.d("UGSDK", "Toke刷新失败");
                    UGLoginManager.getInstance().onLoginFailed(
                            8,
                            code, msg);
                }
            });
        }catch (Exception ex){
            // A refresh token that is not a JSON object ends here as a login failure.
            Log.e("UGSDK", "RefreshToken解析异常");
            UGLoginManager.getInstance().onLoginFailed(8, -1, "RefreshToken解析异常");
        }
    }

    @Override
    public void logout(Activity activity) {
        // Only logs; no stored token or user is cleared.
        Log.d("UGSDK", "TokenLogin logout");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
