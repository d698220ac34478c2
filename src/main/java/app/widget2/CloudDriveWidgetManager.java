/*
 * Runs a 1x1 home-screen widget from a lazily created singleton that gets lifecycle callbacks from
 * its BaseWidgetManager parent and renders one layout into RemoteViews. onDataLoaded requests
 * remote content under the key "cloud_disk" and routes the reply through ResultCallback.
 * onWidgetDataUpdate walks the returned JSON to the first shortcut item and renders either an
 * icon-only or an icon-with-title variant, with a red dot and that item's deep link. When content
 * is absent, onUpdate, onRefresh and the default branches bind both click targets to one fixed
 * default link. The add and remove callbacks only report statistics.
 */
package app.widget2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.context2.AppContextHolder;
import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;
import appwidget.WidgetLogRecorder;

import cms.PelreTo;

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

/**
 * 云盘 1x1 小组件管理器。
 * <p>
 * 该类负责：
 * <ul>
 *     <li>初始化小组件基础环境</li>
 *     <li>负责小组件添加/删除事件统计</li>
 *     <li>拉取小组件内容并刷新 UI</li>
 *     <li>处理小图标与大图标不同时的展示</li>
 *     <li>处理跳转逻辑</li>
 * </ul>
 * </p>
 */
public class CloudDriveWidgetManager extends BaseWidgetManager implements WidgetDataCallback {

    /** 单例实例 */
    @SuppressLint("StaticFieldLeak")
    private static volatile CloudDriveWidgetManager instance;

    /**
     * Runs once, inside getInstance's lock. It stores the application context in the inherited
     * context field, which RefreshRunnable reads later, calls startRefreshTimer, and initializes
     * AppWidgetRegistry with a new WidgetAddHandler, so this setup happens only on first access.
     */
    private CloudDriveWidgetManager() {
        context = AppContextHolder.getContext();
        startRefreshTimer();
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
    }

    /** 获取单例对象 */
    public static CloudDriveWidgetManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the volatile field makes the fully constructed object visible to other
        // threads.
        if (instance == null) {
            synchronized (CloudDriveWidgetManager.class) {
                // Re-checked under the lock so that two threads that both saw null do not both
                // construct, which would also repeat the constructor's timer and registry setup.
                if (instance == null) {
                    instance = new CloudDriveWidgetManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求小组件数据。
     *
     * @param widgetType 小组件类型标识
     * @param callback   数据返回回调
     */
    @Override
    public void onDataLoaded(String widgetType, ResponseCallback callback) {
        // The request key is fixed to "cloud_disk" whatever widgetType holds. ResultCallback turns
        // the reply string into a JSONObject before handing it to callback.
        new AppWidgetDataFetcher().requestWidgetContent(
                "cloud_disk",
                new ResultCallback(callback)
        );
    }

    @Override
    protected String getWidgetKey() {
        return "cloud_drive";
    }

    @Override
    protected String getWidgetId() {
        // Same identifier that RefreshRunnable passes to AppWidgetUpdater.update, so the two must
        // be kept in step.
        return "widget_cloud_drive_1x1";
    }

    /**
     * 添加桌面组件时触发，用于上报统计事件。
     */
    @Override
    public void onAddAction(String widgetType) {
        // The add is always reported under "cloud_disk", whatever widgetType holds.
        new AppWidgetDataFetcher().reportAddAction("cloud_disk");
    }

    /**
     * 默认样式更新。
     * <p>该方法会构造默认 UI，设置点击事件后进行推送刷新。</p>
     */
    @Override
    public void onUpdate(String widgetId) {
        // Builds the view used when no remote data applies. Both click targets get the same fixed
        // link with source "clouddrive_1x1" and page "home", so whichever of the two layouts is
        // visible opens the same page.
        RemoteViews widgetView = new RemoteViews(
                context.getPackageName(),
                R.layout.app_widget_clouddrive_layout_1x1
        );

        // 文案类小组件点击事件
        setClickIntent(
                widgetView,
                R.id.clouddrive_appwidget_with_text_layout,
                buildPendingIntent(
                        "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                        "clouddrive_1x1",
                        "home"
                )
        );

        // 纯图标小组件点击事件
        setClickIntent(
                widgetView,
                R.id.app_widget_clouddrive_no_text_iv,
                buildPendingIntent(
                        "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                        "clouddrive_1x1",
                        "home"
                )
        );

        // widgetId must be a decimal integer string: "42" pushes to widget 42, while a non-numeric
        // value makes Integer.parseInt throw NumberFormatException. The current time is passed as
        // the update timestamp.
        pushViewUpdate(widgetView, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    /**
     * 删除组件时触发，上报统计。
     */
    @Override
    public void onRemoveAction(int widgetType) {
        // Removal is always reported under "cloud_disk", whatever int widgetType holds.
        new AppWidgetDataFetcher().reportRemoveAction("cloud_disk");
    }

    /**
     * Refresh 场景 UI 初始化。
     */
    @Override
    public void onRefresh(String widgetId) {
        // Renders exactly what onUpdate renders. onWidgetDataUpdate also calls this from its catch
        // block to redraw the default view after a failure.
        RemoteViews widgetView = new RemoteViews(
                context.getPackageName(),
                R.layout.app_widget_clouddrive_layout_1x1
        );

        setClickIntent(
                widgetView,
                R.id.clouddrive_appwidget_with_text_layout,
                buildPendingIntent(
                        "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                        "clouddrive_1x1",
                        "home"
                )
        );

        setClickIntent(
                widgetView,
                R.id.app_widget_clouddrive_no_text_iv,
                buildPendingIntent(
                        "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                        "clouddrive_1x1",
                        "home"
                )
        );

        // Same integer parse of widgetId as in onUpdate, with the same NumberFormatException on
        // non-numeric input.
        pushViewUpdate(widgetView, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    /**
     * 小组件数据更新回调，解析返回结构并刷新 UI。
     */
    @Override
    public void onWidgetDataUpdate(String widgetType, String payload, String rawJson) {

        // A new RemoteViews is built on every call, so only the visibility, text, icons and click
        // intents set below are carried by this update.
        RemoteViews widgetView = new RemoteViews(
                context.getPackageName(),
                R.layout.app_widget_clouddrive_layout_1x1
        );

        // TextUtils.isEmpty treats both null and "" as empty; in that case the default view is
        // shown, the same as onUpdate.
        if (TextUtils.isEmpty(rawJson)) {

            // 空数据时展示默认点击行为
            setClickIntent(
                    widgetView,
                    R.id.clouddrive_appwidget_with_text_layout,
                    buildPendingIntent(
                            "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                            "clouddrive_1x1",
                            "home"
                    )
            );

            setClickIntent(
                    widgetView,
                    R.id.app_widget_clouddrive_no_text_iv,
                    buildPendingIntent(
                            "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                            "clouddrive_1x1",
                            "home"
                    )
            );

            // Here widgetType carries the numeric widget id. This parse sits outside the try, so a
            // non-numeric value throws to the caller instead of reaching the catch block.
            pushViewUpdate(widgetView, Integer.parseInt(widgetType), System.currentTimeMillis());

            WidgetLogRecorder.recordLog(
                    "CloudDriveAppWidgetManager,widgetDataUpdate:update2"
            );

        } else {

            // The full raw JSON is logged before any parsing is attempted.
            WidgetLogRecorder.recordLog("CloudDriveAppWidgetManager,widgetDataUpdate:" + rawJson);

            try {
                // Any exception from here onward is caught and logged, and the default view is
                // pushed instead.
                JSONObject wrapper = JSON.parseObject(rawJson);

                // Each level of the path result → config → cloud_disk is guarded by containsKey
                // and a null check. A missing level therefore yields null and leads to the default
                // branch rather than throwing.
                JSONObject resultObj =
                        (wrapper != null && wrapper.containsKey("result"))
                                ? wrapper.getJSONObject("result")
                                : null;

                JSONObject configObj =
                        (resultObj != null && resultObj.containsKey("config"))
                                ? resultObj.getJSONObject("config")
                                : null;

                JSONArray myLabCm =
                        (configObj != null && configObj.containsKey("cloud_disk"))
                                ? configObj.getJSONArray("cloud_disk")
                                : null;

                AppWidgetShortcutDataBean dataBean = null;

                // Only the first array element is used: it is serialized back with toString and
                // parsed into AppWidgetShortcutDataBean. An empty array or a null first element
                // leaves dataBean null.
                if (myLabCm != null && myLabCm.size() > 0) {
                    Object firstItem = myLabCm.get(0);
                    if (firstItem != null) {
                        dataBean = JSON.parseObject(
                                firstItem.toString(),
                                AppWidgetShortcutDataBean.class
                        );
                    }
                }

                // Needs at least one item, and only the first is rendered; for example, a list of
                // three items shows only items[0].
                if (dataBean != null && dataBean.getItems() != null && dataBean.getItems().size() > 0) {

                    AppWidgetShortcutDataBean.AppWidgetShortcutItemsBean item =
                            dataBean.getItems().get(0);

                    // Filled by loadIcon and later handed to scheduleRefresh together with the
                    // view.
                    HashMap<Integer, Object> extra = new HashMap<>();

                    // Icon-only mode applies when icon_type equals "ICON" exactly or the title is
                    // null or empty. For example, icon_type "TEXT" with title "" still selects
                    // icon mode.
                    boolean isIconMode =
                            TextUtils.equals(item.getIcon_type(), "ICON")
                                    || TextUtils.isEmpty(item.getTitle());

                    if (isIconMode) {
                        // 仅图标模式
                        loadIcon(
                                extra,
                                item.getIcon(),
                                R.id.app_widget_clouddrive_no_text_iv
                        );

                        // The two layouts are set as a pair, one VISIBLE and the other GONE, so
                        // only one variant shows in this update.
                        widgetView.setViewVisibility(
                                R.id.app_widget_clouddrive_no_text_layout,
                                View.VISIBLE
                        );
                        widgetView.setViewVisibility(
                                R.id.clouddrive_appwidget_with_text_layout,
                                View.GONE
                        );

                        // In icon mode the red dot goes on big_icon_red_spot; the title branch
                        // uses small_icon_red_spot. The start time, end time and version come from
                        // the item, with tag "clouddrive_1x1".
                        showRedDot(
                                item.getRed_dot_start_time(),
                                item.getRed_dot_end_time(),
                                item.getRed_dot_version(),
                                "clouddrive_1x1",
                                widgetView,
                                R.id.big_icon_red_spot
                        );

                    } else {
                        // 带标题模式
                        loadIcon(
                                extra,
                                item.getIcon(),
                                R.id.app_widget_clouddrive_iv
                        );

                        widgetView.setViewVisibility(
                                R.id.clouddrive_appwidget_with_text_layout,
                                View.VISIBLE
                        );
                        widgetView.setViewVisibility(
                                R.id.app_widget_clouddrive_no_text_layout,
                                View.GONE
                        );

                        // The title is only set in this branch, where the isIconMode test
                        // guarantees it is non-empty.
                        setTitleText(
                                widgetView,
                                R.id.app_widget_clouddrive_tv,
                                item.getTitle()
                        );

                        showRedDot(
                                item.getRed_dot_start_time(),
                                item.getRed_dot_end_time(),
                                item.getRed_dot_version(),
                                "clouddrive_1x1",
                                widgetView,
                                R.id.small_icon_red_spot
                        );
                    }

                    // 配置两个点击目标
                    setClickIntent(
                            widgetView,
                            R.id.clouddrive_appwidget_with_text_layout,
                            buildPendingIntent(item.getDeeplink(), "clouddrive_1x1", "home")
                    );

                    // Both targets get the item's deeplink whatever the mode, so the visible
                    // variant is always bound. The deeplink is passed to buildPendingIntent
                    // exactly as parsed.
                    setClickIntent(
                            widgetView,
                            R.id.app_widget_clouddrive_no_text_iv,
                            buildPendingIntent(item.getDeeplink(), "clouddrive_1x1", "home")
                    );

                    WidgetLogRecorder.recordLog(
                            "CloudDriveAppWidgetManager,widgetDataUpdate:update real"
                    );

                    long now = System.currentTimeMillis();
                    int widgetId = Integer.parseInt(widgetType);

                    // The stored value is an offset added to the current time, and the default 0
                    // makes nextTime equal now. For example, now = 1,000,000 with offset 600,000
                    // gives 1,600,000.
                    long next = PelreTo.getLong("cms_app_widget_next_refresh", 0L);
                    long nextTime = now + next;

                    // This branch hands the view to scheduleRefresh with the computed time and the
                    // icon extras, instead of calling pushViewUpdate as the default branches do.
                    scheduleRefresh(widgetView, widgetId, nextTime, null, extra);

                } else {

                    // 无数据时提供默认点击行为
                    setClickIntent(
                            widgetView,
                            R.id.clouddrive_appwidget_with_text_layout,
                            buildPendingIntent(
                                    "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                                    "clouddrive_1x1",
                                    "home"
                            )
                    );

                    setClickIntent(
                            widgetView,
                            R.id.app_widget_clouddrive_no_text_iv,
                            buildPendingIntent(
                                    "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22statParams%22:%7B%22entry%22:%22widget_shortcut%22%7D,%22flutter_view_mode%22:%7B%22immerse%22:true%7D,%22params%22:%7B%22pageType%22:%22home%22%7D,%22window_mode%22:%7B%22anim_mode%22:%22noanim%22%7D%7D",
                                    "clouddrive_1x1",
                                    "home"
                            )
                    );

                    // Used for JSON that parsed but lacks the path or any items: it shows the
                    // default links, the same as onUpdate.
                    pushViewUpdate(widgetView, Integer.parseInt(widgetType), System.currentTimeMillis());
                }

                // Reached after either branch of the item check, so both the real render and the
                // default render produce this log entry.
                WidgetLogRecorder.recordLog(
                        "CloudDriveAppWidgetManager,widgetDataUpdate:update"
                );

            } catch (Exception ex) {
                String msg = ex.toString();
                WidgetLogRecorder.recordLog(
                        "CloudDriveAppWidgetManager,widgetDataUpdate:" + msg
                );
                // Any exception thrown inside the try, such as a JSON parse error, is logged
                // through toString, and then the default view is redrawn for the same widgetType.
                onRefresh(widgetType);
            }
        }
    }
}
