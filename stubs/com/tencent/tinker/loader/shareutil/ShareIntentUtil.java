// Stand-in for Tinker's intent helpers (com.tencent.tinker.loader.shareutil, not served by any registry): reads and
// writes the load-result values carried as extras of the result Intent.
package com.tencent.tinker.loader.shareutil;

import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;

public class ShareIntentUtil {
    public static final String INTENT_RETURN_CODE = "intent_return_code";
    public static final String INTENT_PATCH_PACKAGE_CONFIG = "intent_patch_package_config";
    public static final int ERROR_LOAD_OK = 0;
    public static final int ERROR_LOAD_DISABLE = -1;
    private static final int ERROR_NO_RESULT = -10000;

    public static void setIntentReturnCode(Intent intent, int code) {
        intent.putExtra(INTENT_RETURN_CODE, code);
    }

    public static int getIntentReturnCode(Intent intent) {
        if (intent == null) {
            return ERROR_NO_RESULT;
        }
        return intent.getIntExtra(INTENT_RETURN_CODE, ERROR_NO_RESULT);
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getIntentPackageConfig(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable value = intent.getSerializableExtra(INTENT_PATCH_PACKAGE_CONFIG);
        return value instanceof HashMap ? (HashMap<String, String>) value : null;
    }
}
