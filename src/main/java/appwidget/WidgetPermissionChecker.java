/*
 * Decides whether the device needs the widget permission flow, using its brand, its SDK level, a
 * boolean switch and a configured model list read from preferences.
 */
package appwidget;

import android.os.Build;
import android.text.TextUtils;

import app.prefs2.PrefsUtil;

import app.util5.StringUtils2;

public class WidgetPermissionChecker {
    public static boolean needsWidgetPermission() {
        String permissionModels = PrefsUtil.getString("cms_app_widget_need_permission_model", "");
        String brand = Build.BRAND;
        boolean isXiaomi = StringUtils2.isEqual("xiaomi", brand);
        // With the switch on, which is its default, every xiaomi or redmi device needs the flow;
        // the SDK check below only matters when the switch is off.
        if ((isXiaomi || StringUtils2.isEqual("redmi", brand))
                && PrefsUtil.getBoolean("cms_mi_widget_permission_switch", true)) {
            return true;
        }
        if (StringUtils2.isEqual("xiaomi", brand) && Build.VERSION.SDK_INT < 33) {
            return true;
        }
        return isListedModel(permissionModels);
    }

    private static boolean isListedModel(String permissionModels) {
        if (permissionModels == null) {
            return false;
        }
        String deviceModel = Build.MODEL;
        if (!TextUtils.isEmpty(deviceModel)) {
            // This is a substring match on the trimmed, lowercased model, so the configured text
            // must be lowercase: "M2012K11AC" matches a list containing "m2012k11ac".
            return permissionModels.contains(deviceModel.trim().toLowerCase());
        }
        return false;
    }
}
