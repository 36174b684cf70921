// Stand-in for the ZT game-account SDK's com.quadania.mobileappsdk.common.ResourceUtil (not served by any
// registry). Written from the project's calls only: resolves an app resource by its bare name.
package com.quadania.mobileappsdk.common;

import android.content.Context;

public class ResourceUtil {

    /**
     * 按名称取应用的字符串资源，找不到时返回空串。
     */
    public static String getStringForResName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }
}
