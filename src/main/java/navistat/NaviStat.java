package navistat;

import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.HashMap;

/**
 * Statistics of single navigation widgets: first show, hardcoded defaults, icon updates, edits,
 * CMS changes and failed CMS adds, each sent as a home page event with the widget's title, url
 * and biz id.
 */
public final class NaviStat {

    /** Stat type of a widget without a more specific one. */
    public static final int DEFAULT_TYPE = 0;

    /** How many widget events were sent so far. */
    public static volatile int state;

    private NaviStat() {
    }

    private static HashMap<String, Object> widgetParams(WidgetInfo info) {
        HashMap<String, Object> params = new HashMap<>();
        if (info != null) {
            params.put("navi_title", info.getTitle());
            params.put("navi_url", info.getUrl());
            params.put("navi_biz_id", info.getBizId());
            params.put("navi_cms_id", info.getCmsId());
            params.put("navi_source", String.valueOf(info.getSource()));
        }
        return params;
    }

    private static void send(String event, HashMap<String, Object> params) {
        state++;
        HomeStatHelper.statEvent(event, params);
    }

    public static void statFirstShow(WidgetInfo info) {
        send("navi_first_show", widgetParams(info));
    }

    public static void statHardcodeWidget(WidgetInfo info) {
        send("navi_hardcode_widget", widgetParams(info));
    }

    public static void recordCreate(WidgetInfo info) {
        HashMap<String, Object> params = widgetParams(info);
        params.put("navi_add_time", String.valueOf(info != null ? info.getAddTime() : 0L));
        send("navi_create", params);
    }

    public static void statIconUpdate(WidgetInfo info, boolean success, String reason) {
        HashMap<String, Object> params = widgetParams(info);
        params.put("result", success ? "1" : "0");
        params.put("reason", reason);
        send("navi_icon_update", params);
    }

    public static void statModify(WidgetInfo info, String dataId, String mid, String modifyType) {
        HashMap<String, Object> params = widgetParams(info);
        params.put("navi_data_id", dataId);
        params.put("navi_mid", mid);
        params.put("modify_type", modifyType);
        send("navi_modify", params);
    }

    public static void statBizMidChange(WidgetInfo info, String dataId, String mid, String from) {
        HashMap<String, Object> params = widgetParams(info);
        params.put("navi_data_id", dataId);
        params.put("navi_mid", mid);
        params.put("from", from);
        send("navi_biz_mid_change", params);
    }

    public static void statAddFail(String title, String reason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("navi_title", title);
        params.put("reason", reason);
        send("navi_cms_add_fail", params);
    }

    public static void recordAction(WidgetInfo info, String action) {
        HashMap<String, Object> params = widgetParams(info);
        params.put("action", action);
        send("navi_action", params);
    }

    public static void recordExpose(WidgetInfo info) {
        send("navi_expose", widgetParams(info));
    }

    public static void recordDelete(String dataId, String mid, String bizId, String url, String type, String from,
                                    boolean success, String reason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("navi_data_id", dataId);
        params.put("navi_mid", mid);
        params.put("navi_biz_id", bizId);
        params.put("navi_url", url);
        params.put("type", type);
        params.put("from", from);
        params.put("result", success ? "1" : "0");
        params.put("reason", reason);
        send("navi_delete", params);
    }

    public static void recordModify(String from, String source, String bizId, String url, String iconUrl,
                                    String originUrl, String originTitle, String originBizId,
                                    boolean success, String reason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("source", source);
        params.put("navi_biz_id", bizId);
        params.put("navi_url", url);
        params.put("icon_url", iconUrl);
        params.put("origin_url", originUrl);
        params.put("origin_title", originTitle);
        params.put("origin_biz_id", originBizId);
        params.put("result", success ? "1" : "0");
        params.put("reason", reason);
        send("navi_modify_by_api", params);
    }
}
