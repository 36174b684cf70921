/*
 * Sets immersive-sticky system UI flags on a decor view, so the navigation and status bars are
 * hidden and content is laid out as if they were absent.
 */
package com.ug.sdk.common.utils;

import android.view.View;

public class ScreenUtil {

    /**
     * 隐藏底部导航栏（沉浸式）
     */
    public static void hideBottomUIMenu(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
