/*
 * Reports the two steps of account deletion: fetching the account's roles, then the result of the
 * deletion itself.
 */
package com.ug.sdk.service.delete;

import com.ug.sdk.data.UGRoleData;

import java.util.ArrayList;

/**
 * 注销账号回调
 */
public interface IDeleteAccountResultCallback {

    /**
     * 角色列表；失败时 roles 为 null
     */
    void onGetRoleInfoCallBack(int code, ArrayList<UGRoleData> roles);

    void OnDeleteAccountCallBack(int code, String msg);
}
