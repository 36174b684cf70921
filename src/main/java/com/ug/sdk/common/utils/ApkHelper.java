/*
 * Package and asset helpers: they check whether any of several packages is installed, read a UTF-8
 * properties file from assets into a map, and get an installed package's version code. Each method
 * reports failure through a default value rather than an exception.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ug.sdk.common.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApkHelper {

    /**
     * 列出的包名中任意一个已安装即返回true
     */
    public static boolean checkAppInstalled(Context context, String... packageNames) {
        PackageManager pm = context.getPackageManager();
        // Returns at the first installed name; with no names given, the loop is skipped and the
        // result is false.
        for (String name : packageNames) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装，继续检查下一个
            }
        }
        return false;
    }

    /**
     * 读取assets下的properties文件；文件不存在时返回空Map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetFileName) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = context.getAssets().open(assetFileName)) {
            Properties props = new Properties();
            // Reading through a UTF-8 reader lets values hold non-Latin text, which
            // Properties.load on a raw stream would decode as ISO-8859-1.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String key : props.stringPropertyNames()) {
                map.put(key, props.getProperty(key));
            }
        } catch (IOException e) {
            // A missing file or read error leaves the map empty, because entries are copied only
            // after load succeeds.
            Log.e("UGSDK", "load assets file failed: " + assetFileName, e);
        }
        return map;
    }

    /**
     * 已安装应用的versionCode；未找到时返回0
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // From API 28 the long code is returned, which also holds versionCodeMajor in its high
            // bits; earlier releases use the int versionCode. 0 means the package is not
            // installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UGSDK", "get version code failed: " + packageName);
            return 0;
        }
    }
}
