/*
 * Single callback, fired once the privacy agreement is accepted or not required.
 */
package com.ug.sdk.api;

/**
 * 隐私协议已同意（或无需同意）后的回调
 */
public interface IAgreement {

    void onAgreement();
}
