/*
 * Adds a fixed navigation shortcut through message-based requests and reports each outcome as a
 * stat event. addToNavi checks authorization, then sends CHECK_NAVI with a code callback.
 * showAddNaviResult turns codes 1, 2 and 3 into an already-exists toast, and any other code into
 * an ADD_NAVI request whose boolean reply drives the success or full toast. The caller's callback
 * is invoked only with true after a successful add; failures show up only in stats and toasts.
 */
package oss.upload2;

import android.webkit.ValueCallback;

import auth.AuthChecker;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

import app.stat4.StatEvent;
import app.stat4.StatParamsBuilder;

public class NaviShortcutHelper {
    private static final String NAVI_SOURCE_NATIVE = "native";
    /**
     * Shortcut target URL; it is also the value passed to the authorization check and to both
     * navigation messages.
     */
    private static final String NAVI_URL_SCAN_PLUGIN = "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22entry%22%3A%22navigation%22%7D&replace_window=true&window_tag=camera_asset";
    private static final String NAVI_TITLE_SCAN_PLUGIN = "\u6587\u6863\u5de5\u5177";
    private static final String NAVI_ICON_URL_SCAN_PLUGIN = "https://img.cdn.example/navi_icon_120.png";
    /**
     * Business id sent with CHECK_NAVI; ADD_NAVI passes the same string as a literal.
     */
    private static final String NAVI_BIZ_ID_MELTABEX = "quark_saomiaowang_navi";

    public static void addToNavi(final ValueCallback<Boolean> valueCallback) {
        // Receives the ADD_NAVI outcome: true reports success, shows a toast and forwards TRUE;
        // false reports navi_full and shows the full tip, leaving the caller's callback uncalled.
        final ValueCallback<Boolean> valueCallback2 = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean bool) {
                Boolean bool2 = bool;
                if (bool2.booleanValue()) {
                    reportNaviStat(NaviShortcutHelper.NAVI_SOURCE_NATIVE, true, "", "add_navi");
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.meltabex_home_add_navi_success_tip), 0);
                    ValueCallback valueCallback3 = valueCallback;
                    if (valueCallback3 != null) {
                        valueCallback3.onReceiveValue(Boolean.TRUE);
                        return;
                    }
                    return;
                }
                reportNaviStat(NaviShortcutHelper.NAVI_SOURCE_NATIVE, false, "navi_full", "add_navi");
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.meltabex_home_add_navi_full_tip), 0);
            }
        };
        // Receives the CHECK_NAVI code and hands it to showAddNaviResult, which either stops there
        // or sends ADD_NAVI.
        final ValueCallback<Integer> valueCallback3 = new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer num) {
                NaviShortcutHelper.showAddNaviResult(valueCallback2, num);
            }
        };
        // On failed authorization only a stat is sent: no toast, no message and no callback.
        if (!AuthChecker.isAuthorized(NAVI_URL_SCAN_PLUGIN, NAVI_SOURCE_NATIVE)) {
            reportNaviStat(NAVI_SOURCE_NATIVE, false, "auth_fail", "add_navi");
            return;
        }
        // The check reports 1, 2 or 3 when the entry already exists
        EventDispatcher.getInstance().sendMessage(MessageIds.CHECK_NAVI, 0, 0, new Object[]{NAVI_URL_SCAN_PLUGIN, NAVI_TITLE_SCAN_PLUGIN, Boolean.FALSE, valueCallback3, NAVI_BIZ_ID_MELTABEX});
    }

    /**
     * Asks whether the document tool entry is already in the navigation: the same check addToNavi
     * makes first, its codes 1, 2 and 3 (same URL, title or business id) answering true.
     */
    public static void isAddedToNavi(final ValueCallback<Boolean> valueCallback) {
        // Unlike addToNavi, this sends the check without an authorization test and without stats
        // or toasts.
        final ValueCallback<Integer> checkCallback = new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer num) {
                // A null code counts as 0 and so answers false.
                int code = num == null ? 0 : num.intValue();
                valueCallback.onReceiveValue(code == 1 || code == 2 || code == 3);
            }
        };
        EventDispatcher.getInstance().sendMessage(MessageIds.CHECK_NAVI, 0, 0, new Object[]{NAVI_URL_SCAN_PLUGIN, NAVI_TITLE_SCAN_PLUGIN, Boolean.FALSE, checkCallback, NAVI_BIZ_ID_MELTABEX});
    }

    /**
     * num must be non-null, since intValue is read directly. For example, code 2 reports
     * same_title and shows the exists toast, while code 0 sends ADD_NAVI.
     */
    public static void showAddNaviResult(ValueCallback<Boolean> valueCallback, Integer num) {
        if (num.intValue() == 1) {
            reportNaviStat(NAVI_SOURCE_NATIVE, false, "same_url", "add_navi");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.meltabex_home_add_navi_already_exist_tip), 0);
        } else if (num.intValue() == 2) {
            reportNaviStat(NAVI_SOURCE_NATIVE, false, "same_title", "add_navi");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.meltabex_home_add_navi_already_exist_tip), 0);
        } else if (num.intValue() == 3) {
            reportNaviStat(NAVI_SOURCE_NATIVE, false, "same_bizid", "add_navi");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.meltabex_home_add_navi_already_exist_tip), 0);
        } else {
            // The array order here is title, URL, icon, callback, whereas CHECK_NAVI sends the URL
            // before the title; keep each order as it is.
            EventDispatcher.getInstance().sendMessage(MessageIds.ADD_NAVI, 0, 0, new Object[]{NAVI_TITLE_SCAN_PLUGIN, NAVI_URL_SCAN_PLUGIN, NAVI_ICON_URL_SCAN_PLUGIN, valueCallback, 2, "quark_saomiaowang_navi", Boolean.FALSE, "", "", NAVI_SOURCE_NATIVE});
        }
    }

    /**
     * str is the source, z the result written as "1" or "0", str2 the error text and str3 the
     * event action name; any Throwable is swallowed so stat failures never reach the navigation
     * flow.
     */
    private static void reportNaviStat(String str, boolean z, String str2, String str3) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("result", z ? "1" : "0");
            hashMap.put("errMsg", str2);
            hashMap.put("source", str);
            StatParamsBuilder statParamsBuilder = new StatParamsBuilder();
            statParamsBuilder.withEventCategory("visual");
            statParamsBuilder.withEventSubCategory("navi");
            // Event id 19999 with category visual and subcategory navi; the hash map supplies
            // result, errMsg and source.
            StatAgent.s(19999, StatEvent.create("", str3, "", statParamsBuilder.getParams()), hashMap);
        } catch (Throwable th2) {
        }
    }
}
