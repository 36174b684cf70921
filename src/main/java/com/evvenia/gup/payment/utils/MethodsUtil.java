/*
 * Builds the payment page addresses: a query string made from the order maps in the intent, and
 * fixed addresses for the two other page types.
 */
package com.evvenia.gup.payment.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付页面地址。
 */
public class MethodsUtil {

    /**
     * 默认支付页面的参数部分（"?appid=..&fee=.."），由支付策略放进 Intent 的 "payCoreList" 生成；
     * 参数按名称排序，值做 URL 编码。没有参数时返回空串。
     */
    @SuppressWarnings("unchecked")
    public static String getPayUrl(Context context, Intent intent) {
        StringBuilder query = new StringBuilder();
        List<Map<String, String>> coreList = (List<Map<String, String>>) intent.getSerializableExtra("payCoreList");
        if (coreList == null) {
            return "";
        }
        // Each map is sorted by key on its own, and the maps are appended in list order, so a key
        // repeated across maps appears twice. Example: [{fee=6, appid=a b}] gives
        // ?appid=a%20b&fee=6. Null values are skipped.
        for (Map<String, String> payMap : coreList) {
            for (Map.Entry<String, String> entry : new TreeMap<>(payMap).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                query.append(query.length() == 0 ? "?" : "&")
                        .append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
            }
        }
        return query.toString();
    }

    /**
     * 海外支付页面，带上当前语言。
     */
    public static String getOverseaPayUrl(Context context) {
        // The language tag, such as zh-CN, is URL-encoded before it is appended.
        String lang = context.getResources().getConfiguration().locale.toLanguageTag();
        return "https://sdk.pay.example/oversea?lang=" + Uri.encode(lang);
    }

    /**
     * ZTHT 支付页面。
     */
    public static String getZTHTPayUrl() {
        return "https://sdk.pay.example/ztht";
    }
}
