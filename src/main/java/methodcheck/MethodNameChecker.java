package methodcheck;

import android.text.TextUtils;

/**
 * Checks the JS API method names of the CMS config "cms_compute_jsapi_method_cost_time_config"
 * (names separated by ";") before they are added to the timed methods.
 */
public final class MethodNameChecker {

    private MethodNameChecker() {
    }

    /** A config without any content is ignored. */
    public static boolean shouldIgnore(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

    /** A method name is usable when it is not blank. */
    public static boolean isValidName(String name) {
        return name != null && !TextUtils.isEmpty(name.trim());
    }
}
