/*
 * Configures an existing WebView's settings in place and returns the same instance, which fits
 * IWebViewInit.initWebViewSettings.
 */
package com.evvenia.gup.payment.ui.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 支付页面WebView的设置：页面脚本（如 bridgeRedirect）需要 JavaScript 和 DOM storage。
 */
public class WebViewSettingsInitializer {

    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A wide viewport with overview mode lays the page out by its own viewport and starts
        // zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        return webView;
    }
}
