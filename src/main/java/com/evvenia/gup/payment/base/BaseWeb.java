/*
 * Fragment base that builds the payment WebView. onCreateView creates it, lets the subclass's
 * IWebViewInit configure it, creates the PayWebView layout helper and then asks the subclass for
 * the root view. onViewCreated hands that view to onBindView, where the subclass loads the URL
 * returned by getUrl. The WebView is destroyed together with the fragment.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.PayWebView;
import com.evvenia.gup.payment.ui.web.RouteKeys;

/*************************************************************************
 * 类名称：BaseWeb
 * 类描述：承载WebView的Fragment：创建WebView和支付页面布局，按子类给的 IWebViewInit 设置WebView，
 * 再由子类加载参数中的url。
 *************************************************************************
 */
public abstract class BaseWeb extends Fragment {

    protected WebView mWebView;
    protected PayWebView mPayWebView;

    /**
     * @return 根布局（View）
     */
    public abstract Object setLayout();

    public abstract void onBindView(Bundle savedInstanceState, View rootView);

    public abstract IWebViewInit setInitializer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        IWebViewInit initializer = setInitializer();
        if (initializer != null) {
            // The initializer may return a different instance, so the field is reassigned before
            // the clients are set on it. With a null initializer the WebView keeps its default
            // settings and clients.
            mWebView = initializer.initWebViewSettings(mWebView);
            mWebView.setWebViewClient(initializer.initWebViewClient());
            mWebView.setWebChromeClient(initializer.initWebChromeClient());
        }
        mPayWebView = new PayWebView(getActivity());
        // Runs last so that setLayout can use both mWebView and mPayWebView. A result that is not
        // a View fails this cast.
        return (View) setLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onBindView(savedInstanceState, view);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 参数中的url（见 BaseWebDefault.create）
     */
    public String getUrl() {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getString(RouteKeys.URL.name());
    }
}
