/*
 * Thin pass-through to android.util.Log, giving the SDK one place to change logging; tags and
 * messages are forwarded unchanged.
 */
package com.ug.sdk.common.log;

/**
 * SDK日志，转调 android.util.Log。
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
