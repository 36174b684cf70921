/*
 * Signs the player in as a visitor. If UserStore already holds a user, tokenLogin reads the stored
 * refresh token, which is itself a JSON object carrying expired_time. An expired token leads to a
 * fresh visitor login. Otherwise the access token is refreshed, and the updated user is then sent
 * to UserApi.tokenLogin. Every success saves the returned user to UserStore before
 * UGLoginManager.onLoginSuccess is called, so the next login call takes the token path. init,
 * onActivityResult and verify have empty bodies, and logout only logs a warning.
 */
package com.ug.sdk.service.login.visitor;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;

public class VisitorLogin implements ILoginComponent {

    @Override
    public void login(final Activity context) {
        // A stored user always goes through the token path. A new visitor account is requested
        // only when UserStore holds no user.
        if (UserStore.getInstance().getLoginedUser() != null) {
            tokenLogin(context);
        } else {
            UserApi.lmdPassVisitorLogin(0, context, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser result) {
                    Log.d("UGSDK", "游客登录成功");
                    // Saving the user before notifying means any later call to login finds a
                    // stored user and takes tokenLogin instead of creating another visitor.
                    UserStore.getInstance().saveLoginedUser(result);
                    UGLoginManager.getInstance().onLoginSuccess(1, result);
                }

                @Override
                public void onFailed(int code, String msg) {
                    // The server's code and message pass through unchanged, and nothing is saved,
                    // so the next login tries a fresh visitor login again.
                    UGLoginManager.getInstance().onLoginFailed(1, code, msg);
                }
            });
        }
    }

    @Override
    public void init(Activity context) {

    }

    @Override
    public void logout(Activity context) {
        // UserStore is left untouched, so the stored user still sends the next login through the
        // token path.
        Log.w("UGSDK", "VisitorLogin doesn't support logout");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void tokenLogin(final Activity context) {
        // This listener is used only by the expired-token branch below. It behaves exactly like
        // the fresh-login listener in login.
        IApiListener<UGUser> tokenLoginListener = new IApiListener<UGUser>() {
            @Override
            public void onSuccess(UGUser result) {
                Log.d("UGSDK", "游客登录成功");
                UserStore.getInstance().saveLoginedUser(result);
                UGLoginManager.getInstance().onLoginSuccess(1, result);
            }

            @Override
            public void onFailed(int code, String msg) {
                UGLoginManager.getInstance().onLoginFailed(1, code, msg);
            }
        };
        // login calls this method only after checking that a user is stored, so getLoginedUser is
        // non-null here.
        String token = UserStore.getInstance().getLoginedUser().getRefreshToken();
        Log.d("UGSDK", "payload_refresh: " + token);
        try {
            JSONObject payjs = new JSONObject(token);
            final long expiredTime = payjs.optLong("expired_time");
            // now is in whole seconds, so expired_time is compared as seconds since the epoch.
            long now = System.currentTimeMillis() / 1000L;
            Log.d("UGSDK", String.format("本地refreshToken过期时间： %s", expiredTime));
            Log.d("UGSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000L));
            // An expired_time of 0 or 1 (optLong gives 0 when the key is missing) never counts as
            // expired and still goes to refresh. Example: expired_time 1700000000 with now
            // 1700000500 skips the refresh and signs in as this device's visitor again.
            if (expiredTime <= now && expiredTime > 1) {
                Log.d("UGSDK", "local refresh token expired.Retry login.");
                UserApi.lmdPassVisitorLogin(0, context, tokenLoginListener);

            } else {
                // Only the access token is replaced on the stored user. A response without
                // access_token sets it to the empty string. The user is pushed to SDKManager and
                // saved before tokenLogin sends it.
                UserApi.refreshAccessToken(2, context, UserStore.getInstance().getLoginedUser(), new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        UGUser curLoginUser = UserStore.getInstance().getLoginedUser();
                        String apptoken = result.optString("access_token", "");
                        Log.d("UGSDK", "更新后的accessToken： " + apptoken);
                        curLoginUser.setToken(apptoken);
                        SDKManager.getInstance().updateCurrentLoginUser(curLoginUser);
                        UserStore.getInstance().saveLoginedUser(curLoginUser);
                        // The result of this second call replaces the stored user again, so the
                        // saved user is the one the server returns rather than the locally patched
                        // copy.
                        UserApi.tokenLogin(1, context, curLoginUser, new IApiListener<UGUser>() {
                            @Override
                            public void onSuccess(UGUser result) {
                                Log.d("UGSDK", "游客token登录成功");
                                UserStore.getInstance().saveLoginedUser(result);
                                UGLoginManager.getInstance().onLoginSuccess(1, result);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                Log.d("UGSDK", "游客token登录失败");
                                UGLoginManager.getInstance().onLoginFailed(1, code, msg);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.d("UGSDK", "Toke刷新失败");
                        // A refresh failure goes to SDKManager.onHandlePostException instead of
                        // UGLoginManager.onLoginFailed, so this branch fires no login-failed
                        // callback.
                        SDKManager.getInstance().onHandlePostException(code, "身份验证失败");
                    }
                });
            }
        } catch (Exception e) {
            // A refresh token that is not a JSON object ends here as a login failure.
            Log.e("UGSDK", "RefreshToken解析异常");
            UGLoginManager.getInstance().onLoginFailed(1, -1, "RefreshToken解析异常");
        }
    }

    private void verify(final Activity context, String accessToken) {

    }
}
