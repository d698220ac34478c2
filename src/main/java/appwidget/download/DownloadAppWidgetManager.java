/*
 * Drives the 1x1 download home-screen widget on top of BaseWidgetManager. Content is requested
 * through AppWidgetDataFetcher with type download and comes back through WidgetDataJsonCallback.
 * widgetDataUpdate then reads result.config.download[0].items[0] and shows either an
 * icon-with-title layout or an icon-only layout, binds both click targets to the item's deeplink
 * and schedules the next refresh. Empty, incomplete or failing data instead binds a fixed default
 * link and pushes the views at once. Add and remove events are only reported.
 */
package appwidget.download;

import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;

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

import app.cms.CmsUtil;
import appenv.AppEnvironment;

import java.util.HashMap;

/**
 * 下载 app 桌面 widget
 */
public class DownloadAppWidgetManager extends BaseWidgetManager implements WidgetDataCallback {

    /**
     * Double-checked locking on the class object; the volatile instance field makes the fully
     * built object visible to threads that skip the lock.
     */
    public static DownloadAppWidgetManager getInstance() {
        if (instance == null) {
            synchronized (DownloadAppWidgetManager.class) {
                if (instance == null) {
                    instance = new DownloadAppWidgetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, on the first getInstance call: it captures the application context, runs the base
     * class initWidget and initializes AppWidgetRegistry with a new WidgetAddHandler.
     */
    private DownloadAppWidgetManager() {
        context = AppEnvironment.getApplicationContext();
        initWidget();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    /**
     * 获取网络数据
     */
    @Override
    public void onDataLoaded(String key, ResponseCallback callback) {
        // The key argument is not used; each request asks for the download type, and the wrapper
        // parses the response before handing it to callback.
        new AppWidgetDataFetcher().requestWidgetContent("download", new WidgetDataJsonCallback(callback));
    }

    /**
     * CMS 业务字段名
     */
    @Override
    protected String getWidgetType() {
        return "download";
    }

    /**
     * 组件key名
     */
    @Override
    protected String getWidgetKey() {
        return "widget_download_1x1";
    }

    /**
     * 上报添加动作
     */
    @Override
    public void onWidgetAdded(String key) {
        AppWidgetDataFetcher fetcher = new AppWidgetDataFetcher();
        fetcher.reportAddAction("download");
    }

    /**
     * 非联网数据 widget更新：绑定默认的点击跳转
     */
    @Override
    public void onWidgetUpdate(String key) {
        // Rebuilds the widget without fetched data: both the text layout and the icon-only image
        // open the default link, and the update is pushed with the current time. key must be a
        // decimal widget id for Integer.parseInt.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_download_layout_1x1);
        bindClick(remoteViews, R.id.download_appwidget_with_text_layout, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
        bindClick(remoteViews, R.id.app_widget_download_no_text_iv, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
        pushUpdate(remoteViews, Integer.parseInt(key), System.currentTimeMillis());
    }

    /**
     * 上报删除动作
     */
    @Override
    public void onWidgetRemoved(int id) {
        AppWidgetDataFetcher fetcher = new AppWidgetDataFetcher();
        fetcher.reportRemoveAction("download");
    }

    /**
     * 刷新界面
     */
    @Override
    public void onWidgetRefresh(String key) {
        // Uses the same default binding as onWidgetUpdate, and also serves as the fallback when
        // widgetDataUpdate throws.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_download_layout_1x1);
        bindClick(remoteViews, R.id.download_appwidget_with_text_layout, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
        bindClick(remoteViews, R.id.app_widget_download_no_text_iv, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
        pushUpdate(remoteViews, Integer.parseInt(key), System.currentTimeMillis());
    }

    /**
     * 实现更新UI
     *
     * @param appWidgetId 组件id
     * @param widgetType  组件类型
     * @param jsonData    下发的 json 数据
     */
    @Override
    public void widgetDataUpdate(String appWidgetId, String widgetType, String jsonData) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget_download_layout_1x1);
        if (!TextUtils.isEmpty(jsonData)) {
            WidgetLogRecorder.recordLog("DownloadAppWidgetManager,widgetDataUpdate:" + jsonData);
            try {
                // Each JSON level is checked with containsKey and for null, so a missing result,
                // config or download key falls through to the default branch rather than throwing.
                JSONObject obj = JSON.parseObject(jsonData);
                JSONObject result = null;
                if (obj != null && obj.containsKey("result")) {
                    result = obj.getJSONObject("result");
                }

                JSONObject data = null;
                if (result != null && result.containsKey("config")) {
                    data = result.getJSONObject("config");
                }
                JSONArray dataArray = null;
                if (data != null && data.containsKey("download")) {
                    dataArray = data.getJSONArray("download");
                }
                AppWidgetShortcutDataBean appWidgetShortcutDataBean = null;
                // Only the first array element is read; it is turned back into a string and parsed
                // into AppWidgetShortcutDataBean.
                if (dataArray != null && dataArray.size() > 0 && dataArray.get(0) != null) {
                    appWidgetShortcutDataBean = JSON.parseObject(dataArray.get(0).toString(), AppWidgetShortcutDataBean.class);
                }
                if (appWidgetShortcutDataBean != null && appWidgetShortcutDataBean.getItems() != null && appWidgetShortcutDataBean.getItems().size() > 0) {
                    // Only the first item is displayed and any further items are ignored.
                    AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean appWidgetShortcutItemsBean = appWidgetShortcutDataBean.getItems().get(0);

                    //校验通过，更新View
                    HashMap<Integer, Object> tx = new HashMap<>();
                    //IconType 不是 ICON 且有标题时，更新带文字的样式
                    if (!TextUtils.equals(appWidgetShortcutItemsBean.getIcon_type(), "ICON") && !TextUtils.isEmpty(appWidgetShortcutItemsBean.getTitle())) {
                        // tx is filled through loadIcon and is later passed to scheduleUpdate
                        // together with the views.
                        loadIcon(tx, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_download_iv);
                        //设置icon和text的父类布局显示
                        remoteViews.setViewVisibility(R.id.download_appwidget_with_text_layout, View.VISIBLE);
                        //设置只有icon的父类布局隐藏
                        remoteViews.setViewVisibility(R.id.app_widget_download_no_text_layout, View.GONE);
                        //标题
                        setTitle(remoteViews, R.id.app_widget_download_tv, appWidgetShortcutItemsBean.getTitle());
                        //红点
                        setRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "download_1x1", remoteViews, R.id.small_icon_red_spot);
                    }
                    //否则 显示只有icon
                    else {
                        // The icon-only layout is used when icon_type equals ICON or the title is
                        // empty; for example, icon_type ICON with a non-empty title still lands
                        // here.
                        loadIcon(tx, appWidgetShortcutItemsBean.getIcon(), R.id.app_widget_download_no_text_iv);
                        //设置只有icon的父类布局显示
                        remoteViews.setViewVisibility(R.id.app_widget_download_no_text_layout, View.VISIBLE);
                        //设置icon和text的父类布局隐藏
                        remoteViews.setViewVisibility(R.id.download_appwidget_with_text_layout, View.GONE);
                        //红点
                        setRedDot(appWidgetShortcutItemsBean.getRed_dot_start_time(), appWidgetShortcutItemsBean.getRed_dot_end_time(), appWidgetShortcutItemsBean.getRed_dot_version(), "download_1x1", remoteViews, R.id.big_icon_red_spot);
                    }
                    //点击区分，type传home
                    bindClick(remoteViews, R.id.download_appwidget_with_text_layout, buildPendingIntent(appWidgetShortcutItemsBean.getDeeplink(), "download_1x1", "home"));
                    // Both click targets get the same deeplink, so the link opens from whichever
                    // layout is visible.
                    bindClick(remoteViews, R.id.app_widget_download_no_text_iv, buildPendingIntent(appWidgetShortcutItemsBean.getDeeplink(), "download_1x1", "home"));
                    WidgetLogRecorder.recordLog("DownloadAppWidgetManager,widgetDataUpdate:update real");
                    // The next refresh is set to now plus cms_app_widget_next_refresh in
                    // milliseconds. For example, 3600000 puts it one hour ahead, and the default
                    // of 0 sets it to the current time.
                    scheduleUpdate(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis() + CmsUtil.getCmsLongValue("cms_app_widget_next_refresh", 0L), null, tx);
                }
                //兜底
                else {
                    //点击区分，type传home
                    bindClick(remoteViews, R.id.download_appwidget_with_text_layout, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
                    bindClick(remoteViews, R.id.app_widget_download_no_text_iv, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
                    // Fallback for JSON that parses but has no usable item: the default link is
                    // bound and the views are pushed right away.
                    pushUpdate(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
                }
                WidgetLogRecorder.recordLog("DownloadAppWidgetManager,widgetDataUpdate:update");
            } catch (Exception e) {
                // Any exception thrown while parsing or setting up the views is logged and then
                // handled by onWidgetRefresh.
                WidgetLogRecorder.recordLog("DownloadAppWidgetManager,widgetDataUpdate:" + e);
                onWidgetRefresh(appWidgetId);
            }
        } else {//兜底
            //点击区分，type传home
            bindClick(remoteViews, R.id.download_appwidget_with_text_layout, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
            bindClick(remoteViews, R.id.app_widget_download_no_text_iv, buildPendingIntent("http://www.app.example?enable_toast=0&qk_biz=download&qk_module=download_combine", "download_1x1", "home"));
            // Empty jsonData takes the same default path without any attempt to parse it.
            pushUpdate(remoteViews, Integer.parseInt(appWidgetId), System.currentTimeMillis());
            WidgetLogRecorder.recordLog("DownloadAppWidgetManager,widgetDataUpdate:update2");
        }
    }

    /*单例*/
    @SuppressLint("StaticFieldLeak")
    private volatile static DownloadAppWidgetManager instance;
}
