/*
 * Static helpers for desktop widget installation. They append a query parameter to a URL while
 * keeping its fragment at the end, decide from the device brand and Android SDK level whether to
 * show a web-page guide, group brands into the OPPO and Huawei families, and look up a widget type
 * id in the widget cache. The class keeps no state, and the brand checks read Build.BRAND on every
 * call.
 */
package appwidget;

import android.os.Build;
import android.text.TextUtils;

import widgetbase.WidgetDataCache;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;

import java.util.List;

import widget.install.DesktopWidgetManager;

import app.util5.StringUtils2;

public class WidgetInstallHelper {

    /**
     * 添加查询参数
     *
     * @param url   URL地址
     * @param key   名称
     * @param value 值
     * @return 拼接参数后的URL
     */
    public static String appendQueryParam(String url, String key, String value) {
        // An empty URL or key returns the URL unchanged, and a null value is written as an empty
        // string, so key k with a null value gives "k=".
        if (StringUtils2.isEmpty(url) || StringUtils2.isEmpty(key)) {
            return url;
        }

        String tempURL = url;
        String hash = null;
        boolean needAttachHash = false;
        int index = tempURL.indexOf("#");
        if (index > 0) {
            hash = tempURL.substring(index);
            tempURL = tempURL.substring(0, index);
            needAttachHash = true;
        }

        // Only the part before the fragment is searched, so a '?' inside the fragment does not
        // switch the separator to '&'.
        index = tempURL.indexOf("?");
        if (index < 0) { // 没有查询串
            tempURL = tempURL + "?" + key + "=" + (value == null ? "" : value);
        } else {
            tempURL = tempURL + "&" + key + "=" + (value == null ? "" : value);
        }

        if (needAttachHash) {
            tempURL = tempURL + hash;
        }
        return tempURL;
    }

    /**
     * 是否需要跳转H5页面引导添加Widget
     *
     * @return 跳H5页面添加返回true
     */
    public static boolean shouldGoH5Guide() {
        boolean needGuide = false;
        String brand = Build.BRAND;
        ULog.i("QuarkDeskTopWidget", "WidgetInstallManager, shouldGoH5Guide brand=" + brand
                + ",model=" + Build.MODEL
                + ",osVersion=" + Build.VERSION.RELEASE);
        // First clause: any brand outside the xiaomi, redmi, OPPO family, vivo, Huawei family,
        // samsung and google set needs the guide.
        needGuide = needGuide || (!StringUtils2.isEqual("xiaomi", brand) && !StringUtils2.isEqual("redmi", brand)
                && !isOppoFamily()
                && !StringUtils2.isEqual("vivo", brand)
                && !isHuaweiFamily()
                && !StringUtils2.isEqual("samsung", brand)
                && !StringUtils2.isEqual("google", brand));
        // Second clause: among the listed brands, only vivo, xiaomi below SDK 30, and redmi or the
        // OPPO family below SDK 29 need the guide. The Huawei family, samsung and google never do.
        needGuide = needGuide
                || (StringUtils2.isEqual("xiaomi", brand) && Build.VERSION.SDK_INT < 30)
                || StringUtils2.isEqual("vivo", brand)
                || (StringUtils2.isEqual("redmi", brand) && Build.VERSION.SDK_INT < 29)
                || (isOppoFamily() && Build.VERSION.SDK_INT < 29);
        return needGuide;
    }

    /**
     * @return 是否Oppo/RealMe/OnPlus设备
     */
    public static boolean isOppoFamily() {
        String brand = Build.BRAND;
        return StringUtils2.isEqual("oppo", brand) || StringUtils2.isEqual("realme", brand) || StringUtils2.isEqual("OnePlus", brand);
    }

    /**
     * @return 是否Huawei/Honor设备
     */
    public static boolean isHuaweiFamily() {
        String brand = Build.BRAND;
        return StringUtils2.isEqual("huawei", brand) || StringUtils2.isEqual("honor", brand) || StringUtils2.isEqual("Hinova", brand);
    }


    /**
     * Returns true when a cached widget has this type id; a cached entry without a type id is
     * skipped.
     */
    public static boolean hasWidgetTypeId(String widgetTypeId) {
        if (TextUtils.isEmpty(widgetTypeId)) {
            return false;
        }
        List<JSONObject> widgets = WidgetDataCache.getInstance(DesktopWidgetManager.getApplicationContext()).getWidgets();
        for (JSONObject widget : widgets) {
            String typeId = widget.getString("widget_type_id");
            if (widgetTypeId.equals(typeId)) {
                return true;
            }
        }

        return false;
    }


}
