/*
 * Receives SDKManager's current user, possibly null, after a dialog succeeds.
 */
package com.ug.sdk.ui.dialog;

import com.ug.sdk.data.UGUser;

/**
 * 弹窗内切换账号/绑定/验证成功后的回调
 */
public interface IChanegLoginCallback {
    void onSocailChangeLoginSuccess(UGUser user);
}
