// Stand-in for the ZT game-account SDK's com.quadania.mobileappsdk.log.GiantSDKLog (not served by any
// registry). Written from the project's calls only: a log singleton that hands each line to android.util.Log.
package com.quadania.mobileappsdk.log;

import android.util.Log;

public class GiantSDKLog {

    private static GiantSDKLog instance;

    public static GiantSDKLog getInstance() {
        if (instance == null) {
            instance = new GiantSDKLog();
        }
        return instance;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
