/*
 * Static pass-through that hands installed-app checks straight to ApkHelper.
 */
package com.ug.sdk.common.utils;

import android.app.Activity;

public class GUtils {

    public static boolean CheckAppInstalled(Activity activity, String packageName) {
        return ApkHelper.checkAppInstalled(activity, packageName);
    }
}
