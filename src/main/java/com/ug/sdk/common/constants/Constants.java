/*
 * Maps a fixed set of error codes to localized messages. SetErrorCode loads one string resource
 * per code into a static map, and getErrorCode looks codes up afterwards.
 */
package com.ug.sdk.common.constants;

import android.app.Activity;

import com.ug.sdk.common.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * 错误码对应的本地化提示。文字来自字符串资源 ug_error_&lt;code&gt;。
     */
    public static class ErrorCode {

        // 3 解析失败；800/803/804/822/823/824 登录状态失效；850-852 订单参数错误；853 未成年人充值限额
        private static final int[] CODES = {3, 800, 803, 804, 822, 823, 824, 850, 851, 852, 853};

        /**
         * Empty until SetErrorCode runs; each call clears and refills it, so a language change
         * replaces the old text.
         */
        private static final Map<Integer, String> messages = new HashMap<>();

        /**
         * 按当前语言加载错误提示（在init中调用）
         */
        public static void SetErrorCode(Activity activity) {
            messages.clear();
            for (int code : CODES) {
                // Resource names are built as text; for example, code 853 gives
                // "R.string.ug_error_853".
                messages.put(code, ResourceUtils.getString(activity, "R.string.ug_error_" + code));
            }
        }

        /**
         * 没有对应提示时返回""，调用方此时显示服务器的msg
         */
        public static String getErrorCode(int code) {
            // Any code outside CODES, or any lookup before SetErrorCode, gives "".
            String msg = messages.get(code);
            return msg == null ? "" : msg;
        }
    }
}
