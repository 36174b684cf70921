package com.ug.sdk.service.share;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.data.UGShareObject;

/**
 * 平台分享插件接口。组件在 UGShareManager 构造时创建，那时没有 Activity，所以平台 SDK 在 share 时才创建。
 */
public interface IShareComponent {

    void share(Activity activity, int type, UGShareObject shareObject, IShareCallBack callback);

    default void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
    }
}
