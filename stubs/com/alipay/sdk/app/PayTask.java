// Stand-in for the maker's payment SDK (not taken from any registry): payment answers "unpaid". payV2 returns
// resultStatus 4000 (payment failed); no web payment url is intercepted.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "4000";

    public PayTask(Context context) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("result", "");
        result.put("memo", "payment not available");
        return result;
    }

    /** Returns false: the url is left to the web page, and the callback is not called. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        return false;
    }
}
