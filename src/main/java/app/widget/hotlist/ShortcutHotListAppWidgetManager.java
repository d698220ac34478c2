/*
 * Drives a 1x1 home-screen shortcut widget for a hot list. A lazily built singleton, bound to the
 * application context, requests "hot_board" content and later renders RemoteViews from the JSON it
 * receives. onWidgetDataUpdate walks result.config.hot_board[0].items[0] to pick a titled or
 * icon-only layout, fills the icon, text and red dot, binds clicks to the item's deeplink and
 * schedules the next refresh. Empty, malformed or item-less data falls back to binding the fixed
 * deeplink only. Two hooks report add and remove actions for "hot_board".
 */
package app.widget.hotlist;

import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;
import app.context2.AppContextHolder;
import app.cms.PelreTo;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import appwidget.WidgetLogRecorder;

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

public class ShortcutHotListAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {
    /**
     * Click target used by renderWidget, renderWidgetFallback and every branch that has no item
     * deeplink.
     */
    private static final String HOTLIST_DEEPLINK = "https://vt.browser.example/blm/hot-board-599/tab?app=news&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=widget_shortcut";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance. The lint suppression covers the Context the instance holds.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile ShortcutHotListAppWidgetManager instance;

    /**
     * Stores the application context before setup() runs. Each construction also initialises the
     * widget registry with a fresh WidgetAddHandler.
     */
    private ShortcutHotListAppWidgetManager() {
        this.context = AppContextHolder.getAppContext();
        this.setup();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    /**
     * The unsynchronised first check skips locking once the instance exists. The second check,
     * under the class lock, stops two racing threads from both constructing it.
     */
    public static ShortcutHotListAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (ShortcutHotListAppWidgetManager.class) {
                if (instance == null) {
                    instance = new ShortcutHotListAppWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDataLoaded(final String key, final ResponseCallback callback) {
        // Ignores key and always requests "hot_board". JsonResultCallback parses the reply and
        // passes it to callback.
        new AppWidgetDataFetcher().requestWidgetContent("hot_board", new JsonResultCallback(callback));
    }

    @Override
    protected String getWidgetKey() {
        return "hot_list_1x1";
    }

    @Override
    protected String getWorkName() {
        // Must match the name WidgetRefreshTask passes to refreshWidget.
        return "widget_hot_list_1x1";
    }

    @Override
    public void stopHotBoardRequest(final String s) {
        new AppWidgetDataFetcher().reportAddAction("hot_board");
    }

    @Override
    public void renderWidget(final String appWidgetId) {
        // Binds only the two click targets to the fixed deeplink, with no icon or text.
        // appWidgetId must parse as a decimal int, or Integer.parseInt throws.
        final RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_hotlist_layout_1x1);
        this.bindClick(remoteViews, R.id.hotlist_appwidget_with_text_layout, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
        this.bindClick(remoteViews, R.id.app_widget_hotlist_no_text_iv, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
        this.updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void clearHotBoardCache(final int n) {
        new AppWidgetDataFetcher().reportRemoveAction("hot_board");
    }

    @Override
    public void renderWidgetFallback(final String appWidgetId) {
        // Identical to renderWidget. It also serves as the recovery path from the catch in
        // onWidgetDataUpdate.
        final RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_hotlist_layout_1x1);
        this.bindClick(remoteViews, R.id.hotlist_appwidget_with_text_layout, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
        this.bindClick(remoteViews, R.id.app_widget_hotlist_no_text_iv, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
        this.updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetDataUpdate(final String appWidgetId, final String s2, final String widgetData) {
        final RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_hotlist_layout_1x1);
        // A null or empty payload skips parsing and takes the else branch with the fixed deeplink.
        if (!TextUtils.isEmpty((CharSequence) widgetData)) {
            WidgetLogRecorder.recordLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:" + widgetData);
            try {
                final JSONObject jsonObject = JSON.parseObject(widgetData);
                JSONObject jsonObject2 = null;
                // Each level is guarded by a null check and containsKey, so a missing key leaves
                // null instead of throwing. For example, {"result":{}} gives a non-null result, a
                // null config, and ends in the fallback else branch.
                if (jsonObject != null && jsonObject.containsKey("result")) {
                    jsonObject2 = jsonObject.getJSONObject("result");
                }
                JSONObject jsonObject3 = null;
                if (jsonObject2 != null && jsonObject2.containsKey("config")) {
                    jsonObject3 = jsonObject2.getJSONObject("config");
                }
                JSONArray jsonArray = null;
                if (jsonObject3 != null && jsonObject3.containsKey("hot_board")) {
                    jsonArray = jsonObject3.getJSONArray("hot_board");
                }
                AppWidgetShortcutDataBean parseObject = null;
                if (jsonArray != null && jsonArray.size() > 0 && jsonArray.get(0) != null) {
                    // Only the first hot_board entry is used. It is reserialised to a string and
                    // bound to the bean class.
                    parseObject = JSON.parseObject(jsonArray.get(0).toString(), AppWidgetShortcutDataBean.class);
                }
                if (parseObject != null && parseObject.getItems() != null && parseObject.getItems().size() > 0) {
                    final AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean appWidgetShortcutItemsBean = parseObject.getItems().get(0);
                    final HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                    // The titled layout needs icon_type other than "ICON" and a non-empty title.
                    // With icon_type "ICON" and title "x", or icon_type "TEXT" and an empty title,
                    // the icon-only layout is used instead.
                    if (!TextUtils.equals(appWidgetShortcutItemsBean.getIcon_type(), "ICON") && !TextUtils.isEmpty(appWidgetShortcutItemsBean.getTitle())) {
                        // The icon goes into map keyed by view id, and map is handed to
                        // updateWidgetWithRefresh below.
                        this.putIcon(map, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_hotlist_iv);
                        remoteViews.setViewVisibility(R.id.hotlist_appwidget_with_text_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.app_widget_hotlist_no_text_layout, View.GONE);
                        this.setText(remoteViews, R.id.app_widget_hotlist_tv, appWidgetShortcutItemsBean.getTitle());
                        // Each layout has its own red-dot view: the small one here, the big one in
                        // the icon-only branch.
                        this.setRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "shortcut_hot_list_1x1", remoteViews, R.id.small_icon_red_spot);
                    } else {
                        this.putIcon(map, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_hotlist_no_text_iv);
                        remoteViews.setViewVisibility(R.id.app_widget_hotlist_no_text_layout, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.hotlist_appwidget_with_text_layout, View.GONE);
                        this.setRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "shortcut_hot_list_1x1", remoteViews, R.id.big_icon_red_spot);
                    }
                    // Both click targets get the item deeplink whichever layout is visible.
                    this.bindClick(remoteViews, R.id.hotlist_appwidget_with_text_layout, this.buildDeeplink(appWidgetShortcutItemsBean.getDeeplink(), "shortcut_hot_list_1x1", "home"));
                    this.bindClick(remoteViews, R.id.app_widget_hotlist_no_text_iv, this.buildDeeplink(appWidgetShortcutItemsBean.getDeeplink(), "shortcut_hot_list_1x1", "home"));
                    WidgetLogRecorder.recordLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:update real");
                    // The next refresh time is the configured offset (default 0) plus now. An
                    // offset of 3600000 schedules it one hour ahead.
                    this.updateWidgetWithRefresh(remoteViews, Integer.parseInt(appWidgetId), PelreTo.getLong("cms_app_widget_next_refresh", 0L) + System.currentTimeMillis(), null, map);
                } else {
                    // Parsed JSON without a usable item renders the fixed deeplink, the same way
                    // an empty payload does.
                    this.bindClick(remoteViews, R.id.hotlist_appwidget_with_text_layout, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
                    this.bindClick(remoteViews, R.id.app_widget_hotlist_no_text_iv, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
                    this.updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
                }
                WidgetLogRecorder.recordLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:update");
            } catch (Exception ex) {
                // This catches both parse errors and a non-numeric appWidgetId. The fallback
                // parses the id again, so a bad id throws from there as well.
                WidgetLogRecorder.recordLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:" + ex);
                this.renderWidgetFallback(appWidgetId);
            }
        } else {
            this.bindClick(remoteViews, R.id.hotlist_appwidget_with_text_layout, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
            this.bindClick(remoteViews, R.id.app_widget_hotlist_no_text_iv, this.buildDeeplink(HOTLIST_DEEPLINK, "shortcut_hot_list_1x1", "home"));
            this.updateWidget(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            WidgetLogRecorder.recordLog("ShortcutHotListAppWidgetManager,widgetDataUpdate:update2");
        }
    }
}
