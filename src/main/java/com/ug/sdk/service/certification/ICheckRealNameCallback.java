/*
 * Receives a real-name request's raw result string, or its error code and message.
 */
package com.ug.sdk.service.certification;

/**
 * 实名认证请求回调
 */
public interface ICheckRealNameCallback {

    void onRealNameSuccess(String result);

    void onRealNameFailed(int code, String msg);
}
