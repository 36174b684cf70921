/*
 * Hosts the payment web page as a full-screen activity with a transparent background. onCreate
 * picks the page URL from the pay type in the launching intent, sets the orientation from
 * PayPlatformSdk's flag, and places a BaseWebDefault fragment over the content view. The shared
 * PayPlatformSdk carries state across methods: onCreate sets the send flag and state 50, and back
 * presses and onDestroy report the current state through its callback. onNewIntent forwards a
 * returned pay status to the page's JavaScript. Activity results and destruction are also passed
 * by reflection to optional payment modules.
 */
package com.evvenia.gup.payment.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;

public class WebPayActivity extends FragmentActivity {

    /**
     * Holds the time of the last back press that showed the exit toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long exitTime = 0;
    private WebView mWebView;
    /**
     * Holds the pay type from the intent: "1" and "2" choose special URLs, and anything else
     * chooses the default page.
     */
    private String type = "0";
    private Fragment baseFragment;
    private static final String TAG = "WebPayActivity";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window exists and stretches it to fill the screen in both directions.
        initOldWindow();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("GiantSdkBasePay", "Pay onRestoreInstanceState: ");
        // A restored instance is closed at once instead of being rebuilt from saved state.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so it comes first; the
        // fragment is attached later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(WebPayActivity.this);
        } catch (Throwable throwable) {
        }

        try {
            boolean isHorizontalScreen = PayPlatformSdk.getInstance().ismIsHorizontalScreen();
            try {
                if (isHorizontalScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横向
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//纵向
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                type = getIntent().getStringExtra(ConstantsUtil.GIANT_PAY_TYPE);
            } catch (Throwable throwable) {
            }

            // The send flag makes onDestroy report the state, and 50 is that state unless it is
            // changed later. The same code is used when this method fails below.
            PayPlatformSdk.getInstance().setSendmessge(true);
            PayPlatformSdk.getInstance().setCurrentState(50);
            // A null type, which comes from a missing extra, falls to the default branch just like
            // "0".
            if ("1".equals(type)) {
                baseFragment = BaseWebDefault.create(MethodsUtil.getOverseaPayUrl(this));
            } else if ("2".equals(type)) {
                baseFragment = BaseWebDefault.create(MethodsUtil.getZTHTPayUrl());
            } else {
                baseFragment = BaseWebDefault.create("https://sdk.pay.example/app" + MethodsUtil.getPayUrl(this, getIntent()));
            }
            // The fragment replaces whatever is in the root content view and is added to the back
            // stack.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, baseFragment).addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
            PayPlatformSdk.getInstance().callback("支付页面加载失败", 50);
        }
    }

    //初始化旧window
    private void initOldWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    private void closeCurrentPage() {
        try {
            // Leaving takes a double press. A press at time t shows the toast and stores t. A
            // second press at t+1500 ms falls within 2000 ms and reports the current state through
            // the callback, while one at t+2500 shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(
                        WebPayActivity.this,
                        ResourceUtil.getStringForResName(WebPayActivity.this,"evvenia_pay_string_toast_back"), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance()
                        .getCurrentState());
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:closeCurrentPage" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The WebView reference is taken again from the fragment on each key press rather than
        // kept from onCreate.
        if (baseFragment instanceof BaseWebDefault) {
            mWebView = ((BaseWebDefault) baseFragment).getWebView();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                // 如果webview可以返回，则返回。
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    // Once the step back reaches the first page in the history, the current state
                    // is reported through the callback.
                    if (!mWebView.canGoBack()) {
                        PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance()
                                .getCurrentState());
                    }
                } else {
                    // 如果webview不可以回退，则两秒内再按一次返回才关闭页面
                    closeCurrentPage();
                }
                return true;
            } else {
                // With no WebView the back key is still consumed, so the activity is not closed by
                // it.
                closeOptionsMenu();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onResume" );
    }

    @Override
    protected void onStop() {
        super.onStop();
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onStop-onStop" );
    }

    @Override
    protected void onDestroy() {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-onDestroy" );
        try {
            // Reports only while the send flag set in onCreate is still true; the extra false
            // argument is passed through to the callback.
            if (PayPlatformSdk.getInstance().isSendmessge()) {
                GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-issendmsg" );
                PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance()
                        .getCurrentState(), false);
            }
        } catch (Exception ignored) {
        }

        try {
            // Calls destroy on an optional module found by class name. If that module is absent,
            // the exception is swallowed.
            ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor").method("destroy");
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The context is replaced before super, so resources load in the language LanguageUtils
        // chooses.
        context = LanguageUtils.updateLanguage(context);
        super.attachBaseContext(context);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent" );

        // A missing status reads as -1, which maps to "failed" below.
        int status = intent.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1);
        try {
            if (baseFragment instanceof BaseWebDefault) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent" + status);
                            String callbackSdk;
                            // Status codes map to the page's redirect words: 10 is done, 60 is
                            // doing, 50 is cancel, and any other value is failed.
                            if (status == 10) {
                                callbackSdk = "done";
                            } else if (status == 60) {
                                callbackSdk = "doing";
                            } else if (status == 50) {
                                callbackSdk = "cancel";
                            } else {
                                callbackSdk = "failed";
                            }
                            mWebView = ((BaseWebDefault) baseFragment).getWebView();
                            // Calls the page's bridgeRedirect function; for example, status 10
                            // runs bridgeRedirect('done',''). Any error, such as a null WebView,
                            // is ignored.
                            mWebView.loadUrl("javascript:bridgeRedirect('" + callbackSdk + "','')");
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onConfigurationChanged-onConfigurationChanged" );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onActivityResult-onActivityResult" );
            // Results are forwarded by reflection to a new instance of an optional payment module,
            // built with an empty map and this activity. Errors, including a missing module, are
            // ignored.
            ReflectUtils.reflect("com.evvenia.gup.payment.lakala.LKLPaySdk")
                    .newInstance(new HashMap<String,String>(),this)
                    .method("onActivityResult",requestCode,resultCode,data);
        } catch (Throwable e) {
        }
    }
}
