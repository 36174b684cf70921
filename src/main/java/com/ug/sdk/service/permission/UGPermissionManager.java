/*
 * Process-wide holder of the last permission request's texts; the four public fields start empty
 * and are read and written directly.
 */
package com.ug.sdk.service.permission;

/**
 * 保存最近一次权限申请的参数，用户拒绝后再次申请或提示去设置时使用。
 * UGPlatform.requestPermission 写入。
 */
public class UGPermissionManager {
    private static UGPermissionManager instance;

    public String savedPermissionString = "";
    public String savedDesStr = "";
    public String savedTitleStr = "";
    public String savedSettingTip = "";

    private UGPermissionManager() {
    }

    public static UGPermissionManager getInstance() {
        // Created on the first call; every later call returns the same instance.
        if (instance == null) {
            instance = new UGPermissionManager();
        }
        return instance;
    }
}
