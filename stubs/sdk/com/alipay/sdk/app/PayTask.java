// Stand-in for the Alipay SDK's PayTask: nothing is paid here. payV2 answers resultStatus 6001 (user
// cancelled) unless a test set the next answer with setNextResult(...); payInterceptorWithUrl
// intercepts nothing (false: the page loads the URL itself).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> next;

    /** Test hook: the answer of the next payV2 call only. */
    public static void setNextResult(Map<String, String> result) {
        next = result;
    }

    public PayTask(Activity activity) {}

    /**
     * Returns at once, while the real payV2 blocks while Alipay runs the payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> r = next;
        next = null;
        if (r != null) return r;
        r = new HashMap<>();
        r.put("resultStatus", "6001");
        r.put("result", "");
        r.put("memo", "用户取消");
        return r;
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
