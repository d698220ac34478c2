// Stand-in for the maker's payment SDK (not taken from any registry): authorization is not available; the callback
// receives result code 4000.
package com.alipay.sdk.app;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {
    public static final int NOT_AVAILABLE = 4000;

    public enum BizType {
        Invoice,
        AccountAuth,
        Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String resultMsg, Bundle extraData);
    }

    public OpenAuthTask(Context context) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback,
                        boolean showLoading) {
        if (callback != null) {
            callback.onResult(NOT_AVAILABLE, "authorization not available", new Bundle());
        }
    }
}
