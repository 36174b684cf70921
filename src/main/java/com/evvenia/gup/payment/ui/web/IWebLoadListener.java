/*
 * Load-state callbacks that a page view implements to show progress or a retry prompt.
 */
package com.evvenia.gup.payment.ui.web;

/**
 * 页面加载状态，由 WebViewClientDefault 回调。
 */
public interface IWebLoadListener {

    void onLoadStart(String url);

    void onLoadEnd();

    void onLoadError();
}
