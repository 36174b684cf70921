/*
 * Contract for one share platform: share does the work, onActivityResultForShare receives platform
 * results, and checkPermissionThen makes sending wait for media read permission.
 */
package com.ug.sdk.service.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ug.sdk.data.UGShareObject;

/**
 * 平台分享插件接口。组件在 UGShareManager 构造时创建，那时没有 Activity，所以平台 SDK 在 share 时才创建。
 */
public interface IShareComponent {

    void share(Activity activity, int type, UGShareObject shareObject, IShareCallBack callback);

    default void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 分享媒体前确认读取权限（API 33 起只有图片 2、视频 4 需要）。已授权时直接 send；玩家在说明框里拒绝报 -4。
     * 向系统申请时结果回到 UGUnityActivity，那里只处理请求码 1005（API 33 起的图片）：同意后重新分享，
     * 拒绝报 -4；请求码 8001（视频、API 33 以下）的结果没有处理，分享不再继续。
     */
    default void checkPermissionThen(Activity activity, int type, IShareCallBack callback, Runnable send) {
        // For example, on API 33 type 1 sends at once while type 2 asks for permission; below API
        // 33 every type goes through the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && type != 2 && type != 4) {
            send.run();
            return;
        }
        UGShareManager.getInstance().checkReadMediaPermission(activity, type, (code, msg) -> {
            if (code == 1) {
                send.run();
            } else {
                // isSharing is cleared before reporting -4, the same as the components do when a
                // share ends.
                UGShareManager.getInstance().isSharing = false;
                callback.onShareResult(-4, msg);
            }
        });
    }
}
