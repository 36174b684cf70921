// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which no registry serves. Only the
// members that QQLogin, QQBinding and qqShare call.
package com.tencent.tauth;

/**
 * Result of one QQ request (login or share), delivered on the main thread.
 */
public interface IUiListener {

    /**
     * @param response a JSONObject; a login answer carries "openid" and "access_token"
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
