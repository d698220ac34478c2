/*
 * Turns CMS entrance data and bluewave smart UI outcomes into string maps and sends each one as
 * custom event 19999 through StatAgent, with one event name per method. Booleans are sent as "1"
 * or "0". Only reportCmsToShow checks AppRuntimeState before sending.
 */
package app.cms.stat2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.brivanix.operation.CmsCameraEntranceData;
import runtime.AppRuntimeState;

import java.util.HashMap;

/**
 * CMS 统计上报封装
 */
public class CmsStatReporter {
    /**
     * Sends cms_to_show with ev_ct fixed to cms, and returns without sending while AppRuntimeState
     * is inactive. The show_* and new_* keys appear only for non-null data objects, so a null
     * newCmsData gives no new_data_id key at all. Getters that return null still put a null value.
     */
    public static void reportCmsToShow(boolean change, CmsCameraEntranceData newCmsData, CmsCameraEntranceData showCmsData) {
        if (!AppRuntimeState.isActive()) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "cms");
        if (showCmsData != null) {
            args.put("show_data_id", showCmsData.getDataId());
            args.put("show_cms_test_id", showCmsData.getTestId());
            args.put("show_source", showCmsData.getSource());
        }

        if (newCmsData != null) {
            args.put("new_data_id", newCmsData.getDataId());
            args.put("new_cms_test_id", newCmsData.getTestId());
            args.put("new_source", newCmsData.getSource());
        }

        // change 表示cms业务是否发生了变化
        args.put("change", change ? "1" : "0");
        // 上报当前页面状态
        args.put("page_state", String.valueOf(UTPageChangeManager.getInstance().getPageState()));
        StatAgent.trackCustomEvent(null, 19999,
            "cms_to_show", "", null, null, args);
    }

    /**
     * bluewavesmartui更新时，上报新数据状态
     *
     * @param success  是否更新成功
     * @param code     错误码
     * @param showHome 是否展示在首页
     * @param args     其他参数
     */
    public static void reportSmartUIUpdate(boolean success, String code, boolean showHome, HashMap<String, String> args) {
        // Caller args are copied in last through putAll, so any key they share overrides the fixed
        // fields; for example, args holding code=E2 replaces the code parameter.
        HashMap<String, String> params = new HashMap<>();
        // success表示方法调用是否成功
        params.put("success", success ? "1" : "0");
        // 错误码
        params.put("code", code);
        // 是否展示在首页
        params.put("show_home", showHome ? "1" : "0");
        if (args != null) {
            params.putAll(args);
        }

        StatAgent.trackCustomEvent(null, 19999,
            "bluewave_smart_ui_update", "", null, null, params);
    }

    /**
     * 上报 bluewave smart 处理结果
     *
     * @param success 是否处理成功
     * @param code    错误码
     * @param args    其他参数
     */
    public static void reportSmartResult(boolean success, String code, HashMap<String, String> args) {
        HashMap<String, String> params = new HashMap<>();
        // success表示处理是否成功
        params.put("success", success ? "1" : "0");
        // 错误码或其他数据状态
        params.put("code", code);
        // This uses the same merge order as the update report: caller keys win over success and
        // code.
        if (args != null) {
            params.putAll(args);
        }

        StatAgent.trackCustomEvent(null, 19999,
            "bluewave_smart_result", "", null, null, params);
    }
}
