/*
 * Drives the 1x1 bookmark home-screen widget through a lazily created singleton. Content requests
 * go to AppWidgetDataFetcher under the "bookmark" key, and JsonResultCallback parses the reply.
 * widgetDataUpdate reads the first shortcut item from the JSON and fills either the text layout or
 * the icon-only layout, with click intents, a red dot and an icon image. Empty data, a missing
 * item or any exception falls back to the default bookmark page link. Add and remove events are
 * reported to the same fetcher.
 */
package app.widget.bookmark;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.context2.AppContextHolder;
import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;

import widgetbase.BaseWidgetManager;

import cms.PelreTo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.AppWidgetShortcutDataBean;
import com.alrivik.feature.appwidget.WidgetAddHandler;

import appwidget.WidgetLogRecorder;

import java.util.HashMap;

public class BookmarkAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {
    /**
     * Double-checked locking in getInstance needs volatile so that other threads see a fully
     * constructed instance.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile BookmarkAppWidgetManager instance;

    @Override
    public void onDataLoaded(String str, ResponseCallback responseCallback) {
        // The reply is parsed by JsonResultCallback, which hands the JSON object on to
        // responseCallback.
        new AppWidgetDataFetcher().requestWidgetContent("bookmark", new JsonResultCallback(responseCallback));
    }

    @Override
    public void onWidgetAdded(String widgetName) {
        new AppWidgetDataFetcher().reportAddAction("bookmark");
    }

    @Override
    public void resetContent(String appWidgetId) {
        // Points both click targets at the default bookmark page and refreshes with no images, the
        // same result as showDefaultContent. appWidgetId must be a decimal integer string, or
        // parseInt throws NumberFormatException.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_bookmark_layout_1x1);
        setClickIntent(remoteViews, R.id.bookmark_appwidget_with_text_layout, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
        setClickIntent(remoteViews, R.id.app_widget_bookmark_no_text_iv, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
        updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void widgetDataUpdate(String appWidgetId, String bizType, String widgetData) {
        AppWidgetShortcutDataBean parseObject;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_bookmark_layout_1x1);
        // Null or empty data skips parsing, shows the default link and logs update2.
        if (TextUtils.isEmpty(widgetData)) {
            setClickIntent(remoteViews, R.id.bookmark_appwidget_with_text_layout, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
            setClickIntent(remoteViews, R.id.app_widget_bookmark_no_text_iv, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
            updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            WidgetLogRecorder.recordLog("BookmarkAppWidgetManager,widgetDataUpdate:update2");
            return;
        }
        WidgetLogRecorder.recordLog("BookmarkAppWidgetManager,widgetDataUpdate:" + widgetData);
        try {
            parseObject = null;
            JSONObject parseObject2 = JSON.parseObject(widgetData);
            // Each level is looked up only if the key is present, so a missing result, config or
            // bookmark key leaves jSONArray null instead of throwing.
            JSONObject jSONObject = (parseObject2 == null || !parseObject2.containsKey("result")) ? null : parseObject2.getJSONObject("result");
            JSONObject jSONObject2 = (jSONObject == null || !jSONObject.containsKey("config")) ? null : jSONObject.getJSONObject("config");
            JSONArray jSONArray = (jSONObject2 == null || !jSONObject2.containsKey("bookmark")) ? null : jSONObject2.getJSONArray("bookmark");
            if (jSONArray != null && jSONArray.size() > 0 && jSONArray.get(0) != null) {
                // Only the first array entry is used; it is serialized back to text and bound to
                // AppWidgetShortcutDataBean.
                parseObject = JSON.parseObject(jSONArray.get(0).toString(), AppWidgetShortcutDataBean.class);
            }
            if (parseObject == null || parseObject.getItems() == null || parseObject.getItems().size() <= 0) {
                // No configured shortcut: fall back to the default bookmark page
                setClickIntent(remoteViews, R.id.bookmark_appwidget_with_text_layout, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
                setClickIntent(remoteViews, R.id.app_widget_bookmark_no_text_iv, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
                updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            } else {
                AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean appWidgetShortcutItemsBean = parseObject.getItems().get(0);
                HashMap hashMap = new HashMap();
                // The text layout is chosen only when icon_type is not exactly "ICON" and a title
                // exists. E.g. icon_type "ICON" with a title still gets the icon-only layout. 0
                // and 8 are View.VISIBLE and View.GONE, so exactly one layout shows.
                if (!TextUtils.equals(appWidgetShortcutItemsBean.getIcon_type(), "ICON") && !TextUtils.isEmpty(appWidgetShortcutItemsBean.getTitle())) {
                    // The icon and its target view id go into hashMap, which is handed to
                    // updateViewsWithImages at the end.
                    putImage(hashMap, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_bookmark_iv);
                    remoteViews.setViewVisibility(R.id.bookmark_appwidget_with_text_layout, 0);
                    remoteViews.setViewVisibility(R.id.app_widget_bookmark_no_text_layout, 8);
                    setText(remoteViews, R.id.app_widget_bookmark_tv, appWidgetShortcutItemsBean.getTitle());
                    // The red dot target differs per layout: small_icon_red_spot here,
                    // big_icon_red_spot in the icon-only branch.
                    updateRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "bookmark_1x1", remoteViews, R.id.small_icon_red_spot);
                } else {
                    putImage(hashMap, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_bookmark_no_text_iv);
                    remoteViews.setViewVisibility(R.id.app_widget_bookmark_no_text_layout, 0);
                    remoteViews.setViewVisibility(R.id.bookmark_appwidget_with_text_layout, 8);
                    updateRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "bookmark_1x1", remoteViews, R.id.big_icon_red_spot);
                }
                // Both click targets use the item's deeplink, whichever layout is visible.
                setClickIntent(remoteViews, R.id.bookmark_appwidget_with_text_layout, buildClickIntent(appWidgetShortcutItemsBean.getDeeplink(), "bookmark_1x1", "home"));
                setClickIntent(remoteViews, R.id.app_widget_bookmark_no_text_iv, buildClickIntent(appWidgetShortcutItemsBean.getDeeplink(), "bookmark_1x1", "home"));
                WidgetLogRecorder.recordLog("BookmarkAppWidgetManager,widgetDataUpdate:update real");
                // The time argument is the current time plus the cms_app_widget_next_refresh
                // value, which defaults to 0L; e.g. now 1000 plus 500 gives 1500. The other paths
                // pass the plain current time.
                updateViewsWithImages(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L), null, hashMap);
            }
            WidgetLogRecorder.recordLog("BookmarkAppWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            WidgetLogRecorder.recordLog("BookmarkAppWidgetManager,widgetDataUpdate:" + e);
            showDefaultContent(appWidgetId);
        }
    }

    /**
     * Private, so only getInstance creates it. context is set before initialize runs, and a
     * WidgetAddHandler is registered with AppWidgetRegistry once for each instance.
     */
    private BookmarkAppWidgetManager() {
        this.context = AppContextHolder.getContext();
        initialize();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    public static BookmarkAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkAppWidgetManager.class) {
                if (instance == null) {
                    instance = new BookmarkAppWidgetManager();
                }
            }
        }
        return instance;
    }

    /**
     * This key matches the "bookmark" string passed to AppWidgetDataFetcher for content, add and
     * remove.
     */
    @Override
    protected String getWidgetBiz() {
        return "bookmark";
    }

    /**
     * BookmarkWidgetRefresher refreshes by this same name, so the two must stay equal.
     */
    @Override
    protected String getWidgetName() {
        return "widget_bookmark_1x1";
    }

    @Override
    public void showDefaultContent(String appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_bookmark_layout_1x1);
        setClickIntent(remoteViews, R.id.bookmark_appwidget_with_text_layout, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
        setClickIntent(remoteViews, R.id.app_widget_bookmark_no_text_iv, buildClickIntent("http://www.app.example?enable_toast=0&qk_biz=bookmark_history&qk_module=bookmark", "bookmark_1x1", "home"));
        updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void onWidgetRemoved(int i) {
        new AppWidgetDataFetcher().reportRemoveAction("bookmark");
    }
}
