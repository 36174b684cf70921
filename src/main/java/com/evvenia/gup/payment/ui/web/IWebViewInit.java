/*
 * BaseWeb calls these once per view creation: the settings method first on the new WebView, then
 * the two client getters.
 */
package com.evvenia.gup.payment.ui.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * BaseWeb 创建WebView后用来设置它的三个方法。
 */
public interface IWebViewInit {

    WebView initWebViewSettings(WebView webView);

    WebViewClient initWebViewClient();

    WebChromeClient initWebChromeClient();
}
