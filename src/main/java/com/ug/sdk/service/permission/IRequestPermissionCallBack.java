package com.ug.sdk.service.permission;

/**
 * 权限申请结果回调
 */
public interface IRequestPermissionCallBack {

    /**
     * @param code 1-已授权 2-授权失败
     */
    void onRequestResult(int code, String msg);
}
