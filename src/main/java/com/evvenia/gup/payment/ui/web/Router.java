/*
 * Routes a URL either into the fragment's WebView or out to another app through a VIEW intent. One
 * shared instance is created on first use.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.evvenia.gup.payment.base.BaseWeb;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 页面路由：网页地址在WebView中打开，其它协议（如支付宝、微信的支付链接）交给对应的应用。
 */
public class Router {

    private static Router instance;

    public static Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    public void loadPage(BaseWeb delegate, String url) {
        // The prefix checks are case-sensitive, so an upper-case scheme takes the intent path. If
        // no app handles the intent, the failure is only logged and the current page stays.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
            delegate.getWebView().loadUrl(url);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            delegate.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GiantSDKLog.getInstance().e("GiantSdkPayBase", "Router:loadPage-没有可以打开的应用 " + url);
        }
    }
}
