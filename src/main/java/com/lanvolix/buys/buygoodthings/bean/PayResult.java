/*
 * Wraps the result map from the Alipay SDK, copying the resultStatus, result and memo keys.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.Map;

/**
 * Description: 支付宝支付结果，resultStatus "9000" 为支付成功
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // With a null map, all three fields stay null, and toString prints them as null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    @Override
    public String toString() {
        // Produces, for example, resultStatus={9000};memo={};result={...} for logging.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
