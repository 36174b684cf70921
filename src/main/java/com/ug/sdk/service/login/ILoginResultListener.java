/*
 * Receives the logged-in user on success, or an error code and message.
 */
package com.ug.sdk.service.login;

import com.ug.sdk.data.UGUser;

/**
 * 登录结果回调
 */
public interface ILoginResultListener {

    void onLoginSuccess(UGUser user);

    void onLoginFailed(int code, String msg);
}
