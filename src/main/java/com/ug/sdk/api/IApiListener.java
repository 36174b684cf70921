/*
 * Typed result callback used by every UserApi, OrderApi and RoleApi request.
 */
package com.ug.sdk.api;

/**
 * 接口请求结果回调（在后台线程回调，调用方自行切到UI线程）
 */
public interface IApiListener<T> {

    void onSuccess(T data);

    void onFailed(int code, String msg);
}
