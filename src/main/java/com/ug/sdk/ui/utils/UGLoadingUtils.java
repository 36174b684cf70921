/*
 * Keeps one static loading dialog for the whole SDK. showLoading and hideLoading route their work
 * through runOnMain. On the main thread it runs at once; from any other thread it is posted to the
 * main looper. Either way, the shared field is only read and written on the main thread.
 */
package com.ug.sdk.ui.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialog;

/**
 * 全局唯一的加载框。showLoading/hideLoading 可在任意线程调用，按调用顺序在主线程执行；
 * 重复 show 只显示一个，没有加载框时 hide 什么也不做。
 * 返回键可以关掉加载框（第三方应用授权可能不回调）。
 */
public class UGLoadingUtils {

    /**
     * Holds the dialog currently on screen, or null after hideLoading. Only the runnables passed
     * to runOnMain touch it.
     */
    private static BaseDialog loadingDialog;

    public static void showLoading(final Activity activity) {
        runOnMain(() -> {
            // A second show while one is visible returns here, so callers never stack boxes. A box
            // closed with back still sits in the field but reports not showing, so a new one
            // replaces it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            // Skips an activity that is finishing, because a window added to it may fail; the
            // field keeps its old value in that case.
            if (activity.isFinishing()) {
                return;
            }
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        });
    }

    public static void hideLoading() {
        runOnMain(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                // Clearing the field means the next showLoading builds a new dialog on its own
                // activity, rather than reusing one tied to an earlier activity.
                loadingDialog = null;
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Each call builds a fresh Handler on the main looper; posts from one thread run in
            // the order they were made.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static class LoadingDialog extends BaseDialog {

        LoadingDialog(Activity activity) {
            super(activity);
            // Back cancels the box, so a request whose callback never comes cannot trap the user;
            // a touch outside does not.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ug_layout_loading);
        }
    }
}
