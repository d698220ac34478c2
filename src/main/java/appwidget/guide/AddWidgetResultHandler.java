/*
 * Callback for a widget install request that turns the result code into a toast or a statistics
 * report for the add type it was built with.
 */
package appwidget.guide;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.appwidget.WidgetStatHelper;
import com.alrivik.ui.toast.ToastManager;

import app.widget.ResultCallback;
import appwidget.WidgetInstallHelper;
import app.util5.StringUtils2;

public final class AddWidgetResultHandler implements ResultCallback {
    public final String addType;

    public AddWidgetResultHandler(String addType) {
        this.addType = addType;
    }

    @Override
    public final void onResult(int resultCode, JSONObject result) {
        boolean isXiaomi;
        // Codes 3 and 2 only show a toast, codes 4 and 5 only send a report, and any other code
        // does neither.
        if (3 == resultCode) {
            ToastManager.getInstance().showToast("桌面已有相同小组件", 0);
        } else if (2 == resultCode) {
            ToastManager.getInstance().showToast("手机系统不支持添加", 0);
        } else {
            String type = this.addType;
            if (4 == resultCode) {
                String brand = Build.BRAND;
                if (StringUtils2.equalsIgnoreCase("xiaomi", brand) || StringUtils2.equalsIgnoreCase("redmi", brand)) {
                    isXiaomi = true;
                } else {
                    isXiaomi = false;
                }
                // For code 4, a brand outside the checked set reports not_white_list_brand. Inside
                // the set, the two brand strings and the family check named in the next condition
                // report mi_oppo_below_r, but only below SDK 30. The brand string tested after
                // that reports vivo_not_support. Every other match, including that first group on
                // SDK 30 or later, reports nothing.
                if (isXiaomi || WidgetInstallHelper.isOppoFamily() || StringUtils2.equalsIgnoreCase("vivo", brand) || WidgetInstallHelper.isHuaweiFamily() || StringUtils2.equalsIgnoreCase("samsung", brand) || StringUtils2.equalsIgnoreCase("google", brand)) {
                    if (((StringUtils2.equalsIgnoreCase("xiaomi", brand) || StringUtils2.equalsIgnoreCase("redmi", brand)) || WidgetInstallHelper.isOppoFamily())
                            && Build.VERSION.SDK_INT < 30) {
                        WidgetStatHelper.reportAddResult(type, "mi_oppo_below_r");
                    } else if (StringUtils2.equalsIgnoreCase("vivo", brand)) {
                        WidgetStatHelper.reportAddResult(type, "vivo_not_support");
                    }
                } else {
                    WidgetStatHelper.reportAddResult(type, "not_white_list_brand");
                }
            } else if (5 == resultCode) {
                WidgetStatHelper.reportAddResult(type, "mi_setting_no_permission");
            }
        }
        // result is dereferenced for every code, so the caller must pass a non-null object.
        result.toString();
    }
}
