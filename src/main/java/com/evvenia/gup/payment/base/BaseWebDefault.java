/*
 * Wraps a WebView in a fragment that shows the payment web page. A caller builds it through
 * create, which stores the page URL in the fragment arguments. onBindView later reads that URL
 * back through getUrl and asks Router to load it. The fragment supplies its own WebView settings,
 * client and chrome client. The client's load listener keeps three views in step: the loading bar,
 * the retry layout and the WebView itself.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.ui.web.IWebLoadListener;
import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.ui.web.WebChromeClientDefault;
import com.evvenia.gup.payment.ui.web.WebViewClientDefault;
import com.evvenia.gup.payment.ui.web.WebViewSettingsInitializer;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/*************************************************************************
 * 类名称：BaseWebDefault
 * 类描述：支付平台(网页)webview的封装
 *************************************************************************
 */
public class BaseWebDefault extends com.evvenia.gup.payment.base.BaseWeb implements IWebViewInit {
    private static final String TAG = "BaseWebDefault";

    /**
     * 创建默认WebView
     *
     * @param aUrl url
     */
    public static BaseWebDefault create(String aUrl) {
        // The URL is kept in the fragment arguments under the URL route key's name rather than in
        // a field, so the framework keeps it when the fragment is recreated.
        Bundle arguments = new Bundle();
        arguments.putString(RouteKeys.URL.name(), aUrl);
        BaseWebDefault baseWebDefault = new BaseWebDefault();
        baseWebDefault.setArguments(arguments);
        return baseWebDefault;
    }


    @Override
    public WebView initWebViewSettings(WebView aWebView) {
        return new WebViewSettingsInitializer().createWebView(aWebView);
    }

    @Override
    public WebViewClient initWebViewClient() {
        WebViewClientDefault webViewClient = new WebViewClientDefault(this);
        // The load callbacks keep the views consistent with each other. Start shows the WebView
        // and hides retry, end hides the bar, and error hides the bar and the WebView and shows
        // retry.
        webViewClient.setIPageLoadListener(new IWebLoadListener() {

            @Override
            public void onLoadStart(String url) {

                // Without the page container there is nothing to show progress in. The load is
                // reported to the SDK callback as a failure with state 50, and the method stops.
                if (mPayWebView == null) {
                    GiantSDKLog.getInstance().d("GiantSdkPayBase", "BaseWebDefault:initWebViewClient-onLoadStart mPayWebView为null");
                    PayPlatformSdk.getInstance().callback("支付页面加载失败1", 50);
                    return;
                }
                // The loading bar is shown only for URLs that start with the base address
                // WebPayActivity puts in front of its default pay page. Other pages load without
                // it.
                if (null != mPayWebView.getLoadingBar() && url.startsWith("https://sdk.pay.example/app")) {
                    mPayWebView.getLoadingBar().setVisibility(View.VISIBLE);
                }
                if (null != mPayWebView.getRetryLayout()) {
                    mPayWebView.getRetryLayout().setVisibility(View.GONE);
                }

                mWebView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadEnd() {
                if (mPayWebView != null) {
                    if (null != mPayWebView.getLoadingBar()) {
                        mPayWebView.getLoadingBar().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onLoadError() {
                if (mPayWebView != null) {
                    if (null != mPayWebView.getLoadingBar()) {
                        mPayWebView.getLoadingBar().setVisibility(View.GONE);
                    }
                    if (null != mPayWebView.getRetryLayout()) {
                        mPayWebView.getRetryLayout().setVisibility(View.VISIBLE);
                    }
                }

                if (null != mWebView) {
                    mWebView.setVisibility(View.GONE);

                }
            }
        });
        return webViewClient;
    }

    @Override
    public WebChromeClient initWebChromeClient() {
        return new WebChromeClientDefault(getActivity());
    }


    @Override
    public Object setLayout() {
        return mPayWebView.initView(getWebView());
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // 打开页面
        if (getUrl() != null) {
            // Nothing is loaded when the arguments carry no URL.
            Router.getInstance().loadPage(this, getUrl());
        }
    }

    @Override
    public IWebViewInit setInitializer() {
        return this;
    }
}
