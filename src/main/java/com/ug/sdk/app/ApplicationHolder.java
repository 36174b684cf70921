/*
 * Keeps the Application in a static field and loads local configuration when the base context is
 * attached. The other lifecycle hooks only log.
 */
package com.ug.sdk.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ug.sdk.common.log.Log;

/**
 * 持有Application，供没有Context的单例（UserStore）使用。
 * UGApplication 在各生命周期中转调这里。
 */
public class ApplicationHolder {

    /**
     * Null until onAttachBaseContext runs, so getApplication returns null before that.
     */
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    /**
     * 保存Application并加载本地配置：UGApplication.onCreate 紧接着就会读取本地配置。
     */
    public static void onAttachBaseContext(Application app, Context base) {
        application = app;
        // Uses base, the context handed in during attachment, to load the parameters.
        GlobalConfig.getInstance().loadLocalParams(base);
    }

    public static void onCreate(Application app) {
        Log.d("UGSDK", "application onCreate");
    }

    public static void onTerminate(Application app) {
        Log.d("UGSDK", "application onTerminate");
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.d("UGSDK", "application onConfigurationChanged");
    }
}
