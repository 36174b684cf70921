/*
 * Replaces the WebView's alert with a dialog on the given Activity that cannot be cancelled.
 */
package com.evvenia.gup.payment.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 默认的 WebChromeClient：页面的 alert 用所在 Activity 的对话框显示。
 */
public class WebChromeClientDefault extends WebChromeClient {

    private final Activity mActivity;

    public WebChromeClientDefault(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .show();
        // Returning true means this client handles the alert. The page's script stays blocked
        // until result.confirm runs, and only the OK button calls it because the dialog cannot be
        // cancelled.
        return true;
    }
}
