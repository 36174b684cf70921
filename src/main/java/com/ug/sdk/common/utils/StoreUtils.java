/*
 * Static wrappers around one private SharedPreferences file that is fetched from the given Context
 * on every call. Callers need no instance and hold no state between calls.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储（SharedPreferences文件 "ug_sdk"）
 */
public class StoreUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ug_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // commit() writes synchronously and returns only after the write finishes, so a value
        // stored here is already persisted when the call returns.
        prefs(context).edit().putInt(key, value).commit();
    }

    /**
     * 不存在时返回null
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void delete(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static boolean contains(Context context, String key) {
        // Lets callers tell an absent key apart from a stored value that equals the default passed
        // to getInt.
        return prefs(context).contains(key);
    }
}
