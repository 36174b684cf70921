/*
 * Receives a finished binding; type says which platform reported it.
 */
package com.ug.sdk.service.binding;

import com.ug.sdk.data.UGUser;

/**
 * 绑定结果回调
 */
public interface IBindingResultListener {

    void onBindingSuccess(UGUser user);

    void onBindingFailed(int type, int errorCode, String msg);
}
