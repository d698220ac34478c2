/*
 * Writes config-pushed switch values to preferences. A value of "1" stores true, any other
 * non-empty value stores false, and an empty value leaves the stored setting unchanged.
 */
package display.compat;

import android.text.TextUtils;

import com.uc.sdk.cms.listener.ParamConfigListener;

import app.prefs2.PrefsUtil;

public final class CompatibleScreenParamListener implements ParamConfigListener {
    @Override
    public final void onParamChanged(String key, String value, boolean type) {
        if (!TextUtils.isEmpty(value)) {
            PrefsUtil.putBoolean(CompatibleScreenSwitch.KEY_COMPATIBLE, TextUtils.equals("1", value));
        }
    }
}
