/*
 * Receives the real-name check outcome as a code and a message.
 */
package com.ug.sdk.service.certification;

/**
 * 实名认证结果回调。code 0 时 msg 为 JSON：age、certification、surplusTime、play_time。
 */
public interface ICertificationListener {

    void onCertificationResult(int code, String msg);
}
