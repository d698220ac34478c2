/*
 * Wires desktop widgets into the controller lifecycle. On create it registers every widget through
 * the registry, attaches the add-result receiver and, about a second later, reports any identifier
 * error the data fetcher recorded. On destroy it detaches the receiver. Messages and notifications
 * trigger background refreshes, each posted to the widget worker only for widgets the desktop
 * manager reports as added.
 */
package com.alrivik.feature.appwidget;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.context2.AppContextHolder;
import app.widget.novel.NovelAppWidgetManager;
import app.widget.novel.NovelWidgetUpdater;
import app.widget.scan.ScanAppWidgetManager;
import app.widget.scan.WidgetRefreshTask;
import app.widget.search.SearchAppWidgetManager;
import app.widget.search.SearchToolAppWidgetManager;
import app.widget.search.WidgetSearchStatRunnable;
import app.widget.search.WidgetSearchToolStatRunnable;
import appwidget.WidgetPrefsStore;
import appwidget.WidgetThreadRunner;
import message.MessageIds;
import event.NotificationIds;
import widget.hotlist.HotListAppWidgetManager;
import widget.install.DesktopWidgetManager;

/**
 * 所有桌面小组件相关的控制器
 */
public class AppWidgetController extends BaseController {

    @Override
    protected void onCreate(Environment2 environment) {
        super.onCreate(environment);
        // 统一注册小组件
        AppWidgetRegistry.getInstance().init(new WidgetAddHandler());
        // Paired with unregisterReceiver2 in onDestroy.
        DesktopWidgetManager.getInstance().registerReceiver2(new AppWidgetBroadcastReceiver());
        //获取技术侧的utError配置，触发打点
        ThreadManager.executeDelayed(AppWidgetController::statUtErrorInMainProcess, 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DesktopWidgetManager.getInstance().unregisterReceiver2();
    }

    @Override
    public void onMessage(int message, Message msg) {
        // Same refresh as the NOVEL_WIDGET_UPDATE notification. The action key is the one the
        // registry maps to the novel provider.
        if (message == MessageIds.REFRESH_NOVEL_WIDGET) {
            // 通知刷新动态小组件的数据请求
            NovelAppWidgetManager novelManager = NovelAppWidgetManager.getInstance();
            if (DesktopWidgetManager.getInstance().isWidgetAdded("widget_novel_add")) {
                WidgetThreadRunner.postToWorker(new NovelWidgetUpdater(novelManager));
            }
        }
    }

    @Override
    public void onNotification(int message, Message msg) {
        // Branches on msg.what, not on the message argument, so msg must be non-null.
        if (msg.what == NotificationIds.FOREGROUND_CHANGED) {
            if (RuntimeSettings.sIsForeground) {
                // Coming to the foreground only forwards the state; no widget is refreshed here.
                DesktopWidgetManager.getInstance().onPermissionChanged(RuntimeSettings.sIsForeground);
            } else {
                // 退到后台时刷新已添加的小组件
                ScanAppWidgetManager scanManager = ScanAppWidgetManager.getInstance();
                if (DesktopWidgetManager.getInstance().isWidgetAdded("widget_scan_add")) {
                    WidgetThreadRunner.postToWorker(new WidgetRefreshTask(scanManager));
                }
                HotListAppWidgetManager hotListManager = HotListAppWidgetManager.getInstance();
                if (DesktopWidgetManager.getInstance().isWidgetAdded("widget_hot_list_add")) {
                    WidgetThreadRunner.postToWorker(new widget.hotlist.WidgetRefreshTask(hotListManager));
                }
                SearchToolAppWidgetManager searchToolManager = SearchToolAppWidgetManager.getInstance();
                if (DesktopWidgetManager.getInstance().isWidgetAdded("widget_search_tool_add")) {
                    WidgetThreadRunner.postToWorker(new WidgetSearchToolStatRunnable(searchToolManager));
                }
                SearchAppWidgetManager searchManager = SearchAppWidgetManager.getInstance();
                if (DesktopWidgetManager.getInstance().isWidgetAdded("widget_search_add")) {
                    WidgetThreadRunner.postToWorker(new WidgetSearchStatRunnable(searchManager));
                }
            }
        } else if (msg.what == NotificationIds.NOVEL_WIDGET_UPDATE) {
            // 通知刷新动态小组件的数据请求
            NovelAppWidgetManager novelManager = NovelAppWidgetManager.getInstance();
            if (DesktopWidgetManager.getInstance().isWidgetAdded("widget_novel_add")) {
                WidgetThreadRunner.postToWorker(new NovelWidgetUpdater(novelManager));
            }
        }
    }

    /**
     * 上报记录下来的utError，上报后清空
     */
    public static void statUtErrorInMainProcess() {
        // The value is written by getEncryptedUtdId when it cannot produce an encrypted id. An
        // empty default means there is nothing to report.
        String value = (String) WidgetPrefsStore.getInstance(AppContextHolder.getAppContext()).getValue("app_widget_stat_ut_error_data", "");
        if (!TextUtils.isEmpty(value)) {
            Map<String, String> utErrorParams = new HashMap<>();
            utErrorParams.put("ev_ct", "quark_app_widget");
            utErrorParams.put("ut_error", value);
            StatAgent.statCustom(null, 19999, "quark_app_widget_error", "", null, null, utErrorParams);
            // Cleared only after the stat call, so each recorded code is reported once. If
            // statCustom throws, the value stays for the next run.
            WidgetPrefsStore.getInstance(AppContextHolder.getAppContext()).putValue("app_widget_stat_ut_error_data", "");
        }
    }

}
