/*
 * Receives the outcome of an evaluation request as a code and a message.
 */
package com.ug.sdk.service.evaluate;

/**
 * 评价结果回调
 */
public interface IEvaluateResultCallback {

    void onEvaluateResult(int code, String msg);
}
