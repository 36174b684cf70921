/*
 * Application subclass that forwards attach, create, terminate and configuration-change callbacks
 * to ApplicationHolder. On creation it also starts OAID handling and the AIHelp support library,
 * using keys from the local properties.
 */
package com.ug.sdk.app;

import android.content.Context;
import android.content.res.Configuration;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.tmp.OAIDMngr;
import com.quadania.ztgameframework.ZTApplication;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class UGApplication extends ZTApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The superclass hook runs first, then ApplicationHolder gets both this application and
        // the base context.
        ApplicationHolder.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationHolder.onCreate(this);
        OAIDMngr.getInstance().init();

        AIHelpSupport.enableLogging(true);

        // Passes the ug.aiHelp.appKey, domain and appID values in that order; each is null if the
        // local params were not loaded by this point.
        AIHelpSupport.init(this, GlobalConfig.getInstance().getLocalConfig("ug.aiHelp.appKey"), GlobalConfig.getInstance().getLocalConfig("ug.aiHelp.domain"), GlobalConfig.getInstance().getLocalConfig("ug.aiHelp.appID"));

        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized(boolean isInitializedSuccess, String error) {
                // The callback only logs the outcome; the error text is logged on success too.
                if (isInitializedSuccess)
                    Log.d("UGSDK", "AI Help init success: " + error);
                else
                    Log.d("UGSDK", "AI Help init failed: " + error);
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ApplicationHolder.onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApplicationHolder.onConfigurationChanged(newConfig);
    }
}
