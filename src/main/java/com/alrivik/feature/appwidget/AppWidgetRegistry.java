/*
 * Registers each desktop widget once per process. For every widget it records the add action,
 * provider class, type id, channel and data callback in the shared WidgetRegistry tables, then
 * installs the widget manager and asks it for its config. The singleton is created with
 * double-checked locking, and a static flag makes init run only once, even if it is called with
 * different managers.
 */
package com.alrivik.feature.appwidget;

import com.alrivik.feature.appwidget.hotlist.HotListAppWidgetProvider;
import com.alrivik.feature.appwidget.novel.NovelAppWidgetProvider;
import com.alrivik.feature.appwidget.scan.ScanAppWidgetProvider;
import com.alrivik.feature.appwidget.search.SearchAppWidgetProvider;
import com.alrivik.feature.appwidget.search.SearchToolAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutbookmark.BookmarkAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutbookshelf.BookshelfAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutclouddrive.CloudDriveAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutdocument.DocumentAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutdownload.DownloadAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcuthotlist.ShortcutHotListAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutscan.ShortcutScanAppWidgetProvider;
import com.alrivik.feature.appwidget.shortcutwelfare.WelfareAppWidgetProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import app.widget.WidgetDataCallback;
import app.widget.WidgetManager;
import app.widget.bookmark.BookmarkAppWidgetManager;
import app.widget.bookshelf.BookshelfAppWidgetManager;
import app.widget.document.DocumentWidgetManager;
import app.widget.hotlist.ShortcutHotListAppWidgetManager;
import app.widget.novel.NovelAppWidgetManager;
import app.widget.scan.ScanAppWidgetManager;
import app.widget.search.SearchAppWidgetManager;
import app.widget.search.SearchToolAppWidgetManager;
import app.widget.scan.ShortcutScanWidgetManager;
import app.widget.welfare.WelfareAppWidgetManager;
import app.widget2.CloudDriveWidgetManager;
import appwidget.download.DownloadAppWidgetManager;
import widget.hotlist.HotListAppWidgetManager;
import widget.install.WidgetRegistry;

/**
 * 注册所有桌面小组件的 Provider 与数据管理器
 */
public class AppWidgetRegistry {

    /**
     * volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile AppWidgetRegistry instance;
    /**
     * Static and process-wide; compareAndSet lets exactly one init call, on any thread, do the
     * registration.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private AppWidgetRegistry() {
    }

    public static AppWidgetRegistry getInstance() {
        // Fast path with no locking once the instance exists.
        if (instance == null) {
            synchronized (AppWidgetRegistry.class) {
                // Rechecked under the lock so that two racing callers build only one instance.
                if (instance == null) {
                    instance = new AppWidgetRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Fills four lookups: action to provider class; provider class name to type id; provider class
     * name to channel; and type id to the data callback, here each manager singleton.
     */
    private static void registerWidget(String action,
                                       Class<?> provider,
                                       String widgetTypeId,
                                       String channel,
                                       WidgetDataCallback callback) {
        // provider.getName() is the fully qualified class name and keys two of the tables, so
        // renaming or moving a provider class changes those keys.
        WidgetRegistry.widgetClasses.put(action, provider);
        WidgetRegistry.receiverNames.put(provider.getName(), widgetTypeId);
        WidgetRegistry.channelNames.put(provider.getName(), channel);
        WidgetRegistry.registerProvider(widgetTypeId, callback);
    }

    public void init(WidgetManager manager) {
        // Later calls return without touching the tables, so a second manager argument is ignored.
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        // ---- 注册辅助表 + 数据提供者 ----
        registerWidget("widget_search_tool_add", SearchToolAppWidgetProvider.class, "widget_search_tool_4x1", "search_tool", SearchToolAppWidgetManager.getInstance());
        registerWidget("widget_search_add", SearchAppWidgetProvider.class, "widget_search_4x1", "search", SearchAppWidgetManager.getInstance());
        registerWidget("widget_hot_list_add", HotListAppWidgetProvider.class, "widget_hot_list_4x1", "hot_list", HotListAppWidgetManager.getInstance());
        registerWidget("widget_scan_add", ScanAppWidgetProvider.class, "widget_scan_4x2", "scan", ScanAppWidgetManager.getInstance());
        registerWidget("widget_novel_add", NovelAppWidgetProvider.class, "widget_novel_4x2", "novel", NovelAppWidgetManager.getInstance());
        registerWidget("widget_download_add", DownloadAppWidgetProvider.class, "widget_download_1x1", "download", DownloadAppWidgetManager.getInstance());
        registerWidget("widget_bookmark_add", BookmarkAppWidgetProvider.class, "widget_bookmark_1x1", "bookmark", BookmarkAppWidgetManager.getInstance());
        registerWidget("widget_cloud_drive_add", CloudDriveAppWidgetProvider.class, "widget_cloud_drive_1x1", "cloud_drive", CloudDriveWidgetManager.getInstance());
        registerWidget("widget_scan_1x1_add", ShortcutScanAppWidgetProvider.class, "widget_scan_1x1", "scan_1x1", ShortcutScanWidgetManager.getInstance());
        registerWidget("widget_document_add", DocumentAppWidgetProvider.class, "widget_document_1x1", "document", DocumentWidgetManager.getInstance());
        registerWidget("widget_hot_list_1x1_add", ShortcutHotListAppWidgetProvider.class, "widget_hot_list_1x1", "hot_list_1x1", ShortcutHotListAppWidgetManager.getInstance());
        registerWidget("widget_bookshelf_add", BookshelfAppWidgetProvider.class, "widget_bookshelf_1x1", "bookshelf", BookshelfAppWidgetManager.getInstance());
        registerWidget("widget_welfare_add", WelfareAppWidgetProvider.class, "widget_welfare_1x1", "welfare", WelfareAppWidgetManager.getInstance());

        // Comes after the thirteen registrations, so anything triggered by setEnvironment or
        // getConfig already sees complete tables.
        WidgetRegistry.setEnvironment(manager);
        manager.getConfig();
    }
}
