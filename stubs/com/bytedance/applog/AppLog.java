// Stand-in for ByteDance AppLog's com.bytedance.applog.AppLog (not served by any registry). Written from the
// project's calls only. There is no attribution service behind it: it keeps the config and user id and
// logs every event with its properties (tag "AppLog") so a run can be read.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    private static final String TAG = "AppLog";

    private static InitConfig config;
    private static boolean encryptAndCompress;
    private static long userId;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        Log.i(TAG, "init " + initConfig + " encryptAndCompress=" + encryptAndCompress);
    }

    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            Log.w(TAG, "event before init: " + event);
        }
        Log.i(TAG, "event " + event + " user=" + userId + " " + params);
    }

    public static void setUserID(long id) {
        userId = id;
        Log.i(TAG, "user " + id);
    }
}
