/*
 * Copies resultStatus and result out of a raw pay result map. A null map or a missing key leaves
 * the matching field null, and result is kept unparsed.
 */
package com.ug.sdk.data;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果。resultStatus "9000" 为支付成功。
 */
public class UGAlipayPayResult {

    private String resultStatus;
    private String result;

    public UGAlipayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
