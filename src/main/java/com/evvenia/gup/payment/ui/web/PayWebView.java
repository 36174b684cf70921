/*
 * Builds the payment page's view tree in code: a white frame holding the WebView, a centred
 * spinner and a full-size retry text, with the last two hidden. It keeps references to the spinner
 * and the retry view so a load listener can show and hide them. Tapping the retry text reloads the
 * same WebView.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 支付页面的布局：WebView，上面是加载进度条和加载失败时的重试提示（点击重新加载）。
 * 两者在 initView 之前为 null。
 */
public class PayWebView {

    private final Context mContext;
    private View mLoadingBar;
    private View mRetryLayout;

    public PayWebView(Context context) {
        this.mContext = context;
    }

    public View getLoadingBar() {
        return mLoadingBar;
    }

    public View getRetryLayout() {
        return mRetryLayout;
    }

    /**
     * @return 根布局（View）
     */
    public Object initView(final WebView webView) {
        FrameLayout root = new FrameLayout(mContext);
        root.setBackgroundColor(Color.WHITE);
        // Children added later draw on top, so the retry text, when shown, covers both the page
        // and the spinner. A WebView that already has a parent cannot be added again, so initView
        // needs a WebView that is not yet in a layout.
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ProgressBar loadingBar = new ProgressBar(mContext);
        loadingBar.setVisibility(View.GONE);
        root.addView(loadingBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoadingBar = loadingBar;

        TextView retry = new TextView(mContext);
        retry.setText("支付页面加载失败，点击重试");
        retry.setGravity(Gravity.CENTER);
        retry.setVisibility(View.GONE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        root.addView(retry, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRetryLayout = retry;
        return root;
    }
}
