// Stand-in for the ZT game-account SDK's com.quadania.mobileappsdk.notchtools.ZTNotchTools (not served by
// any registry). Written from the project's calls only: full-screen helper for screens with a notch.
package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.view.WindowManager;

public class ZTNotchTools {

    private static ZTNotchTools fullScreenTools;

    public static ZTNotchTools getFullScreenTools() {
        if (fullScreenTools == null) {
            fullScreenTools = new ZTNotchTools();
        }
        return fullScreenTools;
    }

    /**
     * 全屏，但内容不进入状态栏(刘海)区域：只隐藏状态栏，不改刘海区域的布局方式。
     */
    public void fullScreenDontUseStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
