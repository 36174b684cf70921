/*
 * Returns a device identifier from one of two sources: the system ANDROID_ID when it is non-empty,
 * or else a value kept by StoreUtils under "ug.device.id". That stored value is created as a
 * random UUID the first time it is needed.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 设备ID：ANDROID_ID；取不到时使用随机UUID并保存，以后返回同一个值
     */
    public static String getDeviceID(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = StoreUtils.getString(activity, "ug.device.id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            StoreUtils.putString(activity, "ug.device.id", id);
        }
        return id;
    }
}
