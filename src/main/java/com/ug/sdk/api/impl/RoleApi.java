/*
 * Reports a role event by copying every UGRoleData field into one "/role/upload" request, sent
 * through UserApi.send.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.data.UGRoleData;

/**
 * 角色数据上报（需登录，mode 1）
 */
public class RoleApi {

    /**
     * 上报角色：type 1 创建角色，2 进入游戏，3 升级
     */
    public static void upload(int mode, Activity activity, UGRoleData role, IApiListener listener) {
        // role must be non-null; uid is read from the role object, not passed as a separate
        // argument.
        ApiRequest.Builder builder = new ApiRequest.Builder("/role/upload")
                .addParam("uid", role.getUid())
                .addParam("type", role.getType())
                .addParam("role_id", role.getRoleID())
                .addParam("role_name", role.getRoleName())
                .addParam("role_level", role.getRoleLevel())
                .addParam("server_id", role.getServerID())
                .addParam("server_name", role.getServerName())
                .addParam("vip", role.getVip())
                .addParam("create_time", role.getCreateTime())
                .addParam("last_level_up_time", role.getLastLevelUpTime());
        // The identity parser hands back the reply unchanged, or an empty object when the server
        // sends no data.
        UserApi.send(mode, activity, builder, "/role/upload", listener, data -> data);
    }
}
