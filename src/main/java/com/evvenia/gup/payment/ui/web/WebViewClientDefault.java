/*
 * WebViewClient installed by a BaseWeb subclass. It keeps http and https navigation inside the
 * WebView and sends every other scheme to Router along with the owning fragment. It also forwards
 * page start, finish and error to an optional IWebLoadListener.
 */
package com.evvenia.gup.payment.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.base.BaseWeb;

/**
 * 把页面的开始、结束、出错交给 IWebLoadListener；不是网页的链接交给 Router。
 */
public class WebViewClientDefault extends WebViewClient {

    private final BaseWeb mDelegate;
    /**
     * Optional. Set it before loading begins, because events that fire while it is null are
     * ignored.
     */
    private IWebLoadListener mIPageLoadListener;

    public WebViewClientDefault(BaseWeb delegate) {
        this.mDelegate = delegate;
    }

    public void setIPageLoadListener(IWebLoadListener listener) {
        this.mIPageLoadListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the WebView load the page itself; the true below tells it the
            // URL was handled elsewhere.
            return false;
        }
        Router.getInstance().loadPage(mDelegate, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadEnd();
        }
    }

    /**
     * 主页面加载出错（新版本的 onReceivedError 对主页面也会调到这里）。
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadError();
        }
    }
}
