package app.widget.document;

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
 * Process-wide singleton that renders the document 1x1 shortcut widget and reports add and remove actions under the
 * "document" biz key. It works as the bookmark 1x1 widget does: the first shortcut item of the
 * widget config ("result.config.document") gives icon, title, red dot and deeplink; without one
 * the widget opens the document list of the camera assets (the "file" page of the scan home).
 */
public class DocumentWidgetManager extends BaseWidgetManager implements WidgetDataCallback {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile DocumentWidgetManager instance;

    /** The default target when the config has no shortcut item. */
    private static final String DEFAULT_LINK = "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=doc_page&window_tag=camera_asset&replace_window=true";

    private DocumentWidgetManager() {
        this.context = AppContextHolder.getContext();
        initialize();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    public static DocumentWidgetManager getInstance() {
        if (instance == null) {
            synchronized (DocumentWidgetManager.class) {
                if (instance == null) {
                    instance = new DocumentWidgetManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDataLoaded(String str, ResponseCallback responseCallback) {
        new AppWidgetDataFetcher().requestWidgetContent("document", new JsonResultCallback(responseCallback));
    }

    @Override
    public void onWidgetAdded(String str) {
        new AppWidgetDataFetcher().reportAddAction("document");
    }

    @Override
    public void onWidgetRemoved(int i) {
        new AppWidgetDataFetcher().reportRemoveAction("document");
    }

    @Override
    protected String getWidgetBiz() {
        return "document";
    }

    @Override
    protected String getWidgetName() {
        return "widget_document_1x1";
    }

    @Override
    public void resetContent(String appWidgetId) {
        showDefaultContent(appWidgetId);
    }

    /** The default layout: both click targets open the default page. */
    @Override
    public void showDefaultContent(String appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_document_layout_1x1);
        setDefaultClicks(remoteViews);
        updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
    }

    @Override
    public void widgetDataUpdate(String appWidgetId, String str2, String data) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_document_layout_1x1);
        if (TextUtils.isEmpty(data)) {
            setDefaultClicks(remoteViews);
            updateViews(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            return;
        }
        WidgetLogRecorder.recordLog("DocumentWidgetManager,widgetDataUpdate:" + data);
        try {
            AppWidgetShortcutDataBean parseObject = null;
            JSONObject root = JSON.parseObject(data);
            JSONObject result = (root == null || !root.containsKey("result")) ? null : root.getJSONObject("result");
            JSONObject config = (result == null || !result.containsKey("config")) ? null : result.getJSONObject("config");
            JSONArray array = (config == null || !config.containsKey("document")) ? null : config.getJSONArray("document");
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
                    putImage(hashMap, item.getIcon(), R.id.app_widget_document_iv);
                    remoteViews.setViewVisibility(R.id.document_appwidget_with_text_layout, 0);
                    remoteViews.setViewVisibility(R.id.app_widget_document_no_text_layout, 8);
                    setText(remoteViews, R.id.app_widget_document_tv, item.getTitle());
                    updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(), "document_1x1", remoteViews, R.id.small_icon_red_spot);
                } else {
                    putImage(hashMap, item.getIcon(), R.id.app_widget_document_no_text_iv);
                    remoteViews.setViewVisibility(R.id.app_widget_document_no_text_layout, 0);
                    remoteViews.setViewVisibility(R.id.document_appwidget_with_text_layout, 8);
                    updateRedDot(item.getRed_dot_start_time(), item.getRed_dot_end_time(), item.getRed_dot_version(), "document_1x1", remoteViews, R.id.big_icon_red_spot);
                }
                setClickIntent(remoteViews, R.id.document_appwidget_with_text_layout, buildClickIntent(item.getDeeplink(), "document_1x1", "home"));
                setClickIntent(remoteViews, R.id.app_widget_document_no_text_iv, buildClickIntent(item.getDeeplink(), "document_1x1", "home"));
                updateViewsWithImages(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + PelreTo.getLong("cms_app_widget_next_refresh", 0L), null, hashMap);
            }
            WidgetLogRecorder.recordLog("DocumentWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            WidgetLogRecorder.recordLog("DocumentWidgetManager,widgetDataUpdate:" + e);
            showDefaultContent(appWidgetId);
        }
    }

    private void setDefaultClicks(RemoteViews remoteViews) {
        setClickIntent(remoteViews, R.id.document_appwidget_with_text_layout, buildClickIntent(DEFAULT_LINK, "document_1x1", "home"));
        setClickIntent(remoteViews, R.id.app_widget_document_no_text_iv, buildClickIntent(DEFAULT_LINK, "document_1x1", "home"));
    }
}
