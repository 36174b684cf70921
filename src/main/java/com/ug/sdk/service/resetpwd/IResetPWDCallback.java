/*
 * Receives a password reset's result string, or its error code and message.
 */
package com.ug.sdk.service.resetpwd;

/**
 * 重置密码回调
 */
public interface IResetPWDCallback {

    void onResetPWDSuccess(String result);

    void onResetPWDFailed(int code, String msg);
}
