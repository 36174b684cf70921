/*
 * Receives a finished unbinding; type says which platform reported it.
 */
package com.ug.sdk.service.binding;

import com.ug.sdk.data.UGUser;

/**
 * 解绑结果回调
 */
public interface IUnBindingResultListener {

    void onUnBindingSuccess(UGUser user);

    void onUnBindingFailed(int type, int errorCode, String msg);
}
