/*
 * Receives the final code and message of a share from a share component.
 */
package com.ug.sdk.service.share;

/**
 * 分享结果回调。code 0 成功，-1 失败，-2 取消，-4 没有读取媒体的权限。
 */
public interface IShareCallBack {

    void onShareResult(int code, String message);
}
