/*
 * Looks up resources at runtime from their textual "R.type.name" form through
 * Resources.getIdentifier. getString and getDrawable build on getResourceID and turn an ID of 0
 * into an empty string or null. showTip combines that lookup with a toast.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ug.sdk.common.log.Log;

/**
 * 按名字查找资源，名字形如 "R.&lt;type&gt;.&lt;name&gt;"，例如 "R.string.ug_10013"
 */
public class ResourceUtils {

    public static int getResourceID(Context context, String resName) {
        // A limit of 3 keeps any further dots inside the last part: "R.string.ug_10013" splits
        // into R, string and ug_10013.
        String[] parts = resName.split("\\.", 3);
        if (parts.length != 3) {
            Log.e("UGSDK", "bad resource name: " + resName);
            return 0;
        }
        // getIdentifier returns 0 when nothing matches, and every caller here treats 0 as not
        // found.
        int id = context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
        if (id == 0) {
            Log.e("UGSDK", "resource not found: " + resName);
        }
        return id;
    }

    /**
     * 资源不存在时返回""
     */
    public static String getString(Context context, String resName) {
        int id = getResourceID(context, resName);
        return id == 0 ? "" : context.getString(id);
    }

    public static Drawable getDrawable(Context context, String resName) {
        int id = getResourceID(context, resName);
        return id == 0 ? null : context.getDrawable(id);
    }

    /**
     * 参数为 "R.string.x" 时显示该字符串，否则原样显示。可在任意线程调用。
     */
    public static void showTip(final Context context, String keyOrText) {
        final String text = keyOrText != null && keyOrText.startsWith("R.string.")
                ? getString(context, keyOrText) : keyOrText;
        // The text is resolved on the calling thread, and only the Toast is posted to the main
        // looper, which is why this can be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
