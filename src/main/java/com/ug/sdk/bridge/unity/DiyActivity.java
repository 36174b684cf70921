/*
 * Activity that, as soon as it is created, asks the platform for app info and then shows the
 * agreement flow, using the server ID and key from the local properties with landscape
 * orientation. The same agreement step runs whether the app info request succeeds or fails. Once
 * the user agrees, it starts the activity whose class name comes from the string resource looked
 * up as R.string.MainActivity, then finishes itself.
 */
package com.ug.sdk.bridge.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.api.IAgreement;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGInitParams;

public class DiyActivity extends Activity {
    private String TAG = "Unity";
    /**
     * Set to this before super.onCreate so the inner callbacks can start the next activity and
     * finish this one.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = DiyActivity.this;
        super.onCreate(savedInstanceState);
        // run() is called directly, so agreementPro runs right away on the same thread inside
        // onCreate and is not posted for later.
        new Runnable() {
            @Override
            public void run() {
                agreementPro();
            }
        }.run();
    }

    /**
     * Asks for the language setting and then moves on to agreementPro on both success and failure.
     */
    private void getLanguage() {
        String appID = GlobalConfig.getInstance().getLocalConfig("ug.server.ID");
        String appKey = GlobalConfig.getInstance().getLocalConfig("ug.server.Key");
        UGPlatform.getInstance().getlanguageSetting(DiyActivity.this, new UGInitParams(appID,appKey,Configuration.ORIENTATION_LANDSCAPE), new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                agreementPro();
            }

            @Override
            public void onFailed(int errcode, String msg) {
                agreementPro();
            }
        });
    }

    private void agreementPro() {
        // Read again on each call; these are null if the local params were never loaded.
        String appID = GlobalConfig.getInstance().getLocalConfig("ug.server.ID");
        String appKey = GlobalConfig.getInstance().getLocalConfig("ug.server.Key");
        // A failed app info request does not stop the flow, because onFailed shows the same
        // agreement step as onSuccess.
        UGPlatform.getInstance().getAppInfo(this, new IApiListener<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                UGPlatform.getInstance().agreementPro(DiyActivity.this, new UGInitParams(appID, appKey, Configuration.ORIENTATION_LANDSCAPE), new IAgreement() {
                    @Override
                    public void onAgreement() {
                        Log.e("UGSDK", "确定同意用户协议");
                        Intent intent = new Intent();
                        // The started activity receives the extra DiyActivityName with the value
                        // "123".
                        intent.putExtra("DiyActivityName", "123");
                        try {
                            // The class name comes from a resource; if Class.forName throws, the
                            // intent keeps no explicit class and startActivity is still called.
                            intent.setClass(activity, Class.forName(ResourceUtils.getString(activity, "R.string.MainActivity")));
                        } catch (ClassNotFoundException e) {
                        }
                        activity.startActivity(intent);
                        // Finishing removes this activity from the back stack, so going back does
                        // not show it again.
                        activity.finish();
                    }
                });
            }

            @Override
            public void onFailed(int errcode, String msg) {
                // Same agreement step and launch as in onSuccess.
                UGPlatform.getInstance().agreementPro(DiyActivity.this, new UGInitParams(appID, appKey, Configuration.ORIENTATION_LANDSCAPE), new IAgreement() {
                    @Override
                    public void onAgreement() {
                        Log.e("UGSDK", "确定同意用户协议");
                        Intent intent = new Intent();
                        intent.putExtra("DiyActivityName", "123");
                        try {
                            intent.setClass(activity, Class.forName(ResourceUtils.getString(activity, "R.string.MainActivity")));
                        } catch (ClassNotFoundException e) {
                        }
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            }
        });
    }
}
