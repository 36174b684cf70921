/*
 * Lazily created singleton that puts an activity's window into fullscreen. On Android 9 and later
 * it also lets content lay out into the display cutout along the short edges.
 */
package com.ug.sdk.common.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 刘海屏全屏适配
 */
public class NotchTools {

    /**
     * 适配完成的回调（调用方只传 null）
     */
    public interface OnNotchCallBack {
    }

    private static NotchTools instance;

    private NotchTools() {
    }

    public static NotchTools getFullScreenTools() {
        if (instance == null) {
            instance = new NotchTools();
        }
        return instance;
    }

    /**
     * 全屏，并让内容延伸到刘海区域（API 28+）。须在 onCreate 中、setContentView 前后均可调用。
     */
    public void fullScreenUseStatusForActivityOnCreate(Activity activity, OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Below API 28 only the fullscreen flag is set. The attributes are written back with
        // setAttributes, because changing lp alone does not update the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
