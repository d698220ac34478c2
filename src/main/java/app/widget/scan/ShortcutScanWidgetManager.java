package app.widget.scan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.context2.AppContextHolder;
import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;
import app.widget.bookmark.JsonResultCallback;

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

/**
 * Process-wide singleton that renders the scan 1x1 shortcut widget and reports add and remove actions under the
 * "scan_1x1" biz key. It works as the bookmark 1x1 widget does: the first shortcut item of the
 * widget config ("result.config.scan_1x1") gives icon, title, red dot and deeplink; without one
 * the widget opens the scan camera (the scan link of the search tool widget).
 */
public class ShortcutScanWidgetManager extends BaseWidgetManager implements WidgetDataCallback {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile ShortcutScanWidgetManager instance;

    /** The default target when the config has no shortcut item. */
    private static final String DEFAULT_LINK = "https://www.browser-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fscan.browser-portal.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%7D";

    private ShortcutScanWidgetManager() {
        this.context = AppContextHolder.getContext();
        initialize();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    public static ShortcutScanWidgetManager getInstance() {
        if (instance == null) {
            synchronized (ShortcutScanWidgetManager.class) {
                if (instance == null) {
                    instance = new ShortcutScanWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDataLoaded(String str, ResponseCallback responseCallback) {
        new AppWidgetDataFetcher().requestWidgetContent("scan_1x1", new JsonResultCallback(responseCallback));
    }

    @Override
    public void onWidgetAdded(String widgetName) {
        new AppWidgetDataFetcher().reportAddAction("scan_1x1");
    }

    @Override
    public void onWidgetRemoved(int appWidgetId) {
        new AppWidgetDataFetcher().reportRemoveAction("scan_1x1");
    }

    @Override
    protected String getWidgetBiz() {
        return "scan_1x1";
    }

    @Override
    protected String getWidgetName() {
        return "widget_scan_1x1";
    }

    @Override
    public void resetContent(String appWidgetId) {
        showDefaultContent(appWidgetId);
    }

    /** The default layout: both click targets open the default page. */
    @Override
    public void showDefaultContent(String appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout_1x1);
        setDefaultClicks(remoteViews);
        updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void widgetDataUpdate(String appWidgetId, String bizType, String data) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_scan_layout_1x1);
        if (TextUtils.isEmpty(data)) {
            setDefaultClicks(remoteViews);
            updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            return;
        }
        WidgetLogRecorder.recordLog("ShortcutScanWidgetManager,widgetDataUpdate:" + data);
        try {
            AppWidgetShortcutDataBean parseObject = null;
            JSONObject root = JSON.parseObject(data);
            JSONObject result = (root == null || !root.containsKey("result")) ? null : root.getJSONObject("result");
            JSONObject config = (result == null || !result.containsKey("config")) ? null : result.getJSONObject("config");
            JSONArray array = (config == null || !config.containsKey("scan_1x1")) ? null : config.getJSONArray("scan_1x1");
            if (array != null && array.size() > 0 && array.get(0) != null) {
                parseObject = JSON.parseObject(array.get(0).toString(), AppWidgetShortcutDataBean.class);
            }
            if (parseObject == null || parseObject.getItems() == null || parseObject.getItems().size() <= 0) {
                setDefaultClicks(remoteViews);
                updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            } else {
                // Only the first item is shown.
                AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean item = parseObject.getItems().get(0);
                HashMap hashMap = new HashMap();
                // The text layout is used when the icon type is not "ICON" and a title exists;
                // otherwise the icon-only layout with the large red dot.
                if (!TextUtils.equals(item.getIcon_type(), "ICON") && !TextUtils.isEmpty(item.getTitle())) {
                    putImage(hashMap, item.getIcon(), R.id.app_widget_scan_iv);
                    remoteViews.setViewVisibility(R.id.scan_appwidget_with_text_layout, 0);
                    remoteViews.setViewVisibility(R.id.app_widget_scan_no_text_layout, 8);
                    setText(remoteViews, R.id.app_widget_scan_tv, item.getTitle());
                    updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(), "shortcut_scan_1x1", remoteViews, R.id.small_icon_red_spot);
                } else {
                    putImage(hashMap, item.getIcon(), R.id.app_widget_scan_no_text_iv);
                    remoteViews.setViewVisibility(R.id.app_widget_scan_no_text_layout, 0);
                    remoteViews.setViewVisibility(R.id.scan_appwidget_with_text_layout, 8);
                    updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(), "shortcut_scan_1x1", remoteViews, R.id.big_icon_red_spot);
                }
                setClickIntent(remoteViews, R.id.scan_appwidget_with_text_layout, buildClickIntent(item.getDeeplink(), "shortcut_scan_1x1", "home"));
                setClickIntent(remoteViews, R.id.app_widget_scan_no_text_iv, buildClickIntent(item.getDeeplink(), "shortcut_scan_1x1", "home"));
                updateViewsWithImages(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L), null, hashMap);
            }
            WidgetLogRecorder.recordLog("ShortcutScanWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            WidgetLogRecorder.recordLog("ShortcutScanWidgetManager,widgetDataUpdate:" + e);
            showDefaultContent(appWidgetId);
        }
    }

    private void setDefaultClicks(RemoteViews remoteViews) {
        setClickIntent(remoteViews, R.id.scan_appwidget_with_text_layout, buildClickIntent(DEFAULT_LINK, "shortcut_scan_1x1", "home"));
        setClickIntent(remoteViews, R.id.app_widget_scan_no_text_iv, buildClickIntent(DEFAULT_LINK, "shortcut_scan_1x1", "home"));
    }
}
