// Stand-in for the AIHelp support SDK's net.aihelp.init.AIHelpSupport (the served AIHelp build does not
// match the project's calls, so the whole AIHelp API is stood in). Written from the project's calls only.
// There is no support service behind it: init succeeds when appKey, domain and appId are all given and
// answers the callback on the main looper; updateUserInfo keeps the user; show logs the entrance it would
// open for that user (tag "AIHelp") and prints it on one line to stdout, so a run can be read.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {

    private static final String TAG = "AIHelp";

    private static boolean logging = false;
    private static boolean initFinished = false;
    private static boolean initSuccess = false;
    private static String initError = "";
    private static OnAIHelpInitializedCallback initCallback;
    private static UserConfig userConfig;

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void init(Context context, String appKey, String domain, String appId) {
        initFinished = false;
        // AIHelp checks these with its server during init; this stub only tests that each is
        // non-empty and never contacts a service.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            initSuccess = false;
            initError = "appKey, domain and appId are required";
        } else {
            initSuccess = true;
            initError = "";
        }
        debug("init appKey=" + appKey + " domain=" + domain + " appId=" + appId + " success=" + initSuccess);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initFinished = true;
                answerInit();
            }
        });
    }

    /**
     * 回调可以在 init 之后设置；初始化已经结束时，立即(在主线程)回答。
     */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initCallback = callback;
        if (initFinished) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    answerInit();
                }
            });
        }
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
        debug("updateUserInfo " + config);
    }

    /**
     * AIHelp opens its support screen here; this stub only logs and prints the entrance with the
     * stored user.
     */
    public static boolean show(String entranceId) {
        if (!initSuccess) {
            Log.w(TAG, "show " + entranceId + " before a successful init");
            return false;
        }
        Log.i(TAG, "show entrance " + entranceId + " for " + userConfig);
        System.out.println("AIHelp show entrance " + entranceId + " for " + userConfig);   // the screen, as a run reads it
        return true;
    }

    private static void answerInit() {
        if (initCallback != null) {
            initCallback.onAIHelpInitialized(initSuccess, initError);
        }
    }

    private static void debug(String msg) {
        if (logging) {
            Log.d(TAG, msg);
        }
    }
}
