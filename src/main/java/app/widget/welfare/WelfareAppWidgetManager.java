/*
 * Keeps a single manager for the 1x1 welfare-center home-screen widget, which fetches its config,
 * turns JSON into widget views and pushes them through the BaseWidgetManager helpers. onDataLoaded
 * requests the welfare_center content and hands the result to a ResponseCallback via
 * WelfareConfigCallback. updateWidgetData reads the first shortcut item from a JSON string; a
 * usable item decides which of two layouts shows, its icon, title, red dot and link, and schedules
 * the next refresh. Empty data, an empty item list or a parse error falls back to a fixed home
 * link. All methods share the context set in the constructor.
 */
package app.widget.welfare;

import app.context2.AppContextHolder;
import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import appwidget.WidgetLogRecorder;

import cms.CmsUtil;

import widgetbase.BaseWidgetManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.AppWidgetShortcutDataBean;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import java.util.HashMap;

public class WelfareAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {
    /**
     * Lazily created singleton, and volatile makes the double-checked lock in getInstance publish
     * a fully built instance to other threads.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile WelfareAppWidgetManager instance;

    /**
     * Private so getInstance is the only way in; it takes the context from AppContextHolder, then
     * runs initConfig and registers a WidgetAddHandler with the widget registry.
     */
    private WelfareAppWidgetManager() {
        this.context = AppContextHolder.getContext();
        initConfig();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    public static WelfareAppWidgetManager getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the second check
        // inside the lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (WelfareAppWidgetManager.class) {
                if (instance == null) {
                    instance = new WelfareAppWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDataLoaded(String str, ResponseCallback responseCallback) {
        // The string argument is not used; the fetched welfare_center content reaches
        // responseCallback through WelfareConfigCallback, which parses it into a JSONObject.
        new AppWidgetDataFetcher().requestWidgetContent("welfare_center", new WelfareConfigCallback(responseCallback));
    }

    @Override
    protected String getWidgetName() {
        return "welfare";
    }

    @Override
    protected String getWidgetKey() {
        // The same key is what WelfareRefreshTask passes to AppWidgetUpdater.
        return "widget_welfare_1x1";
    }

    @Override
    public void unbindWelfareCenter(String str) {
        // The argument is ignored; only an add action for welfare_center is reported.
        new AppWidgetDataFetcher().reportAddAction("welfare_center");
    }

    @Override
    public void showDefaultWidget(String widgetId) {
        // Fallback view: both the text and the icon-only layouts get the same fixed home link, so
        // a tap works whichever one is visible, and no icon, title or red dot is set.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_welfare_layout_1x1);
        bindClickIntent(remoteViews, R.id.welfare_appwidget_with_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
        bindClickIntent(remoteViews, R.id.app_widget_welfare_no_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
        // Pushed with the current time and no scheduled refresh, and a non-numeric widgetId throws
        // NumberFormatException here.
        pushViews(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void cancelWelfareRefresh(int i) {
        // The widget id is ignored; only a remove action for welfare_center is reported.
        new AppWidgetDataFetcher().reportRemoveAction("welfare_center");
    }

    @Override
    public void refreshWidgetWithoutData(String widgetId) {
        // Builds the same fallback view as showDefaultWidget, step for step.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_welfare_layout_1x1);
        bindClickIntent(remoteViews, R.id.welfare_appwidget_with_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
        bindClickIntent(remoteViews, R.id.app_widget_welfare_no_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
        pushViews(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void updateWidgetData(String widgetId, String version, String jsonData) {
        // Both branches below leave remoteViews pointing at the same object as remoteViews2.
        RemoteViews remoteViews;
        RemoteViews remoteViews2 = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_welfare_layout_1x1);
        // Null or empty data shows the fallback link and returns without parsing, and this
        // widgetId parse is outside the try, so a bad id reaches the caller.
        if (TextUtils.isEmpty(jsonData)) {
            bindClickIntent(remoteViews2, R.id.welfare_appwidget_with_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
            bindClickIntent(remoteViews2, R.id.app_widget_welfare_no_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
            pushViews(remoteViews2, Integer.parseInt(widgetId), System.currentTimeMillis());
            WidgetLogRecorder.recordLog("WelfareAppWidgetManager,widgetDataUpdate:update2");
            return;
        }
        // Logs the full raw payload before parsing.
        WidgetLogRecorder.recordLog("WelfareAppWidgetManager,widgetDataUpdate:" + jsonData);
        try {
            JSONObject parseObject = JSON.parseObject(jsonData);
            AppWidgetShortcutDataBean appWidgetShortcutDataBean = null;
            // Walks result, then config, then the welfare_center array, and any missing level
            // leaves the rest null instead of throwing, so data such as {"result":{}} ends in the
            // fallback view.
            JSONObject resultObject = (parseObject == null || !parseObject.containsKey("result")) ? null : parseObject.getJSONObject("result");
            JSONObject jSONObject = (resultObject == null || !resultObject.containsKey("config")) ? null : resultObject.getJSONObject("config");
            JSONArray jSONArray = (jSONObject == null || !jSONObject.containsKey("welfare_center")) ? null : jSONObject.getJSONArray("welfare_center");
            if (jSONArray != null && jSONArray.size() > 0 && jSONArray.get(0) != null) {
                // Only the first array element is read, turned back into a string and bound to
                // AppWidgetShortcutDataBean.
                appWidgetShortcutDataBean = JSON.parseObject(jSONArray.get(0).toString(), AppWidgetShortcutDataBean.class);
            }
            // With no bean or no items, the same fallback link as in showDefaultWidget is pushed,
            // without scheduling a refresh.
            if (appWidgetShortcutDataBean == null || appWidgetShortcutDataBean.getItems() == null || appWidgetShortcutDataBean.getItems().size() <= 0) {
                bindClickIntent(remoteViews2, R.id.welfare_appwidget_with_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
                bindClickIntent(remoteViews2, R.id.app_widget_welfare_no_text_layout, buildDeeplinkIntent("https://welfare.example/apps/welfare_center/routes/home?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&entry=widget_shortcut", "welfare_1x1", "home"));
                pushViews(remoteViews2, Integer.parseInt(widgetId), System.currentTimeMillis());
            } else {
                // Only the first item is shown, and any further items are ignored.
                AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean appWidgetShortcutItemsBean = appWidgetShortcutDataBean.getItems().get(0);
                // loadIcon receives this map together with the target image view id, and the map
                // then goes to scheduleRefresh along with the views.
                HashMap<Integer, Object> hashMap = new HashMap<>();
                // Icon-only items and items without a title use the layout without text
                if (TextUtils.equals(appWidgetShortcutItemsBean.getIcon_type(), "ICON") || TextUtils.isEmpty(appWidgetShortcutItemsBean.getTitle())) {
                    loadIcon(hashMap, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_welfare_no_text_iv);
                    remoteViews = remoteViews2;
                    // 0 and 8 are View.VISIBLE and View.GONE, so exactly one of the two layouts is
                    // shown.
                    remoteViews.setViewVisibility(R.id.app_widget_welfare_no_text_layout, 0);
                    remoteViews.setViewVisibility(R.id.welfare_appwidget_with_text_layout, 8);
                    // The red dot goes on the big-icon spot here and on the small-icon spot in the
                    // titled branch, using the item's start time, end time and version under the
                    // welfare_1x1 key.
                    setRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "welfare_1x1", remoteViews, R.id.big_icon_red_spot);
                } else {
                    loadIcon(hashMap, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_welfare_iv);
                    RemoteViews remoteViews3 = remoteViews2;
                    remoteViews3.setViewVisibility(R.id.welfare_appwidget_with_text_layout, 0);
                    remoteViews3.setViewVisibility(R.id.app_widget_welfare_no_text_layout, 8);
                    // The title is set only in the titled layout.
                    setTitle(remoteViews3, R.id.app_widget_welfare_tv, appWidgetShortcutItemsBean.getTitle());
                    setRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "welfare_1x1", remoteViews3, R.id.small_icon_red_spot);
                    remoteViews = remoteViews3;
                }
                // Both layouts get the item's own deeplink, since either may be the visible one
                // after the branch above.
                bindClickIntent(remoteViews, R.id.welfare_appwidget_with_text_layout, buildDeeplinkIntent(appWidgetShortcutItemsBean.getDeeplink(), "welfare_1x1", "home"));
                bindClickIntent(remoteViews, R.id.app_widget_welfare_no_text_layout, buildDeeplinkIntent(appWidgetShortcutItemsBean.getDeeplink(), "welfare_1x1", "home"));
                WidgetLogRecorder.recordLog("WelfareAppWidgetManager,widgetDataUpdate:update real");
                // The next refresh time is the CMS value cms_app_widget_next_refresh, default 0,
                // added to the current time in milliseconds, so a value of 3600000 schedules it
                // one hour ahead and a missing value makes it now.
                scheduleRefresh(remoteViews, Integer.parseInt(widgetId), CmsUtil.getCmsLongData("cms_app_widget_next_refresh", 0L) + System.currentTimeMillis(), null, hashMap);
            }
            // Runs after both the fallback branch and the real-data branch.
            WidgetLogRecorder.recordLog("WelfareAppWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            // Any exception in parsing or binding, including a non-numeric widgetId, is logged and
            // replaced by the fallback view.
            WidgetLogRecorder.recordLog("WelfareAppWidgetManager,widgetDataUpdate:" + e);
            showDefaultWidget(widgetId);
        }
    }
}
