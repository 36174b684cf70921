/*
 * Turns a raw authorization result map into two strings: resultStatus, taken directly from the
 * map, and resultCode, taken from the ampersand-separated "result" text and optionally unwrapped.
 */
package com.ug.sdk.data;

import java.util.Map;

/**
 * 支付宝授权结果。resultStatus "9000" 且 resultCode "200" 为授权成功。
 * result 形如 success="true"&amp;result_code="200"&amp;auth_code="xxx"。
 */
public class UGAliayAuthResult {

    private String resultStatus;
    private String resultCode;

    /**
     * @param removeBrackets 为true时去掉取值两端的引号或括号
     */
    public UGAliayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves both fields null, and a missing "result" leaves only resultCode null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Every part is scanned, so when result_code appears more than once the last one wins, and
        // parts without that prefix are ignored.
        for (String part : result.split("&")) {
            if (part.startsWith("result_code=")) {
                resultCode = part.substring("result_code=".length());
                if (removeBrackets) {
                    resultCode = removeBrackets(resultCode);
                }
            }
        }
    }

    private static String removeBrackets(String value) {
        // Checks the first and last characters against the opening and closing sets, so "\"200\""
        // becomes 200; strings shorter than two characters are returned unchanged.
        if (value.length() >= 2 && "\"{[".indexOf(value.charAt(0)) >= 0 && "\"}]".indexOf(value.charAt(value.length() - 1)) >= 0) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
