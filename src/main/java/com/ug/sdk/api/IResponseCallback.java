/*
 * Raw per-request callback, which UserApi.send turns into calls on a typed IApiListener.
 */
package com.ug.sdk.api;

import org.json.JSONObject;

/**
 * ApiRequest 的原始回调：code 为 0 时传回 "data"（可能为null），否则传回 code 和 msg
 */
public interface IResponseCallback {

    void onSuccess(JSONObject data);

    void onFailed(int code, String desc);
}
