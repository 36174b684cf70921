/*
 * Wraps the two server calls for account cancellation: fetching the player's roles before
 * cancelling, and submitting the cancellation. Each public method first stores the caller's
 * callback in a shared field, then calls UserApi, and the response is passed on with code 0 for
 * success. The role fetch turns the response's "roles" array into UGRoleData objects using the
 * name, level and server keys.
 */
package com.ug.sdk.service.delete;

import android.app.Activity;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGRoleData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteAccount {

    private static DeleteAccount instance;

    /**
     * Replaced by every GetRoleList or LogOff call, so responses are delivered to the callback
     * from the most recent call.
     */
    private IDeleteAccountResultCallback _callback;


    public static DeleteAccount getIntance() {
        if (instance == null) {
            instance = new DeleteAccount();
        }
        return instance;
    }

    /**
     * Returns an empty list for a null or empty array. On a parse error it logs and returns the
     * roles read so far; for example, if the second of three entries lacks "level", only the first
     * role is returned.
     */
    private ArrayList roleInfoList(JSONArray roles) {
        ArrayList<UGRoleData> roleInfo_list = new ArrayList<>();
        if (null == roles || roles.length() == 0) {
            return roleInfo_list;
        }
        try {
            for (int i = 0; i < roles.length(); i++) {
                JSONObject roleInfo = roles.getJSONObject(i);
                UGRoleData ugRoleInfo = new UGRoleData();
                ugRoleInfo.setRoleName(roleInfo.getString("name"));
                ugRoleInfo.setRoleLevel(roleInfo.getString("level"));
                ugRoleInfo.setServerName(roleInfo.getString("server"));
                roleInfo_list.add(ugRoleInfo);
            }
        } catch (Exception e) {
            Log.d("ugsdk", e.toString());
        }
        return roleInfo_list;
    }


    /**
     * 获取角色列表
     */
    public void GetRoleList(Activity context, IDeleteAccountResultCallback callback) {
        _callback = callback;

        UserApi.preCancellation(1, context,
                new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // optJSONArray gives null when "roles" is missing or is not an array,
                            // and roleInfoList turns that into an empty list, so code 0 is still
                            // reported.
                            JSONArray roleArray = data.optJSONArray("roles");
                            _callback.onGetRoleInfoCallBack(0, roleInfoList(roleArray));
                        } catch (Exception e) {
                            // Any exception while building or delivering the list is reported as
                            // code 1 with a null list.
                            _callback.onGetRoleInfoCallBack(1, null);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Server failure passes on the server's code with a null list; the message
                        // is dropped.
                        _callback.onGetRoleInfoCallBack(code, null);
                    }
                });
    }


    /**
     * 注销账号
     */
    public void LogOff(Activity context, IDeleteAccountResultCallback callback) {

        _callback = callback;
        UserApi.newCancellation(1, context,
                new IApiListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Success always reports code 0 with the raw response JSON as text.
                        _callback.OnDeleteAccountCallBack(0, data.toString());
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        _callback.OnDeleteAccountCallBack(code, msg);
                    }
                });
    }
}
