/*
 * Applies a stored language choice to an activity's resources. It maps the integer saved by
 * UserApi.getMultilingual to a Locale and updates the resource configuration.
 */
package com.ug.sdk.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.StoreUtils;

import java.util.Locale;

/**
 * 按服务器下发的语言ID（UserApi.getMultilingual 存于 "ug.language"）设置界面语言。
 * 0或未设置 = 跟随系统；1 = 简体中文；2 = 繁体中文；3 = 英文。
 */
public class LanguageHelper {

    public static void setLanguage(Activity activity) {
        Locale locale;
        // The default 0 covers a missing value, so the system language stays until getMultilingual
        // first succeeds.
        switch (StoreUtils.getInt(activity, "ug.language", 0)) {
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                locale = Locale.ENGLISH;
                break;
            default:
                // Returning leaves the configuration untouched, so an unknown ID such as 4 also
                // follows the system language.
                return;
        }
        Log.d("UGSDK", "set language: " + locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Only this activity's Resources change, and strings already loaded are not read again, so
        // call this before inflating views.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
