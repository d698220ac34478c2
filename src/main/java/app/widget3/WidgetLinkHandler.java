/*
 * Handles app links opened from desktop widget cards: it clears a widget's red-spot marker,
 * refreshes that widget and reports the open. dispatchWidgetLink filters links by source package
 * and action, runs handleWidgetLink through ThreadManager.execute, and schedules
 * WidgetOpenStatTask for 3 seconds later. handleWidgetLink keeps the red-spot versions in
 * WidgetPrefsStore under keys that end with the widget id. It posts the matching widget's refresh
 * task to a worker only when a red spot was pending and the widget is on the desktop.
 */
package app.widget3;

import android.text.TextUtils;

import app.widget.bookshelf.BookshelfAppWidgetManager;
import app.widget.bookshelf.WidgetRefreshTask;
import app.widget.bookmark.BookmarkAppWidgetManager;
import app.widget.bookmark.BookmarkWidgetRefresher;
import app.widget.welfare.WelfareAppWidgetManager;
import app.widget.welfare.WelfareRefreshTask;
import app.widget.hotlist.ShortcutHotListAppWidgetManager;
import app.widget2.CloudDriveWidgetManager;
import app.widget2.RefreshRunnable;
import app.context2.AppContextHolder;

import appwidget.WidgetPrefsStore;
import appwidget.WidgetThreadRunner;
import appwidget.download.DownloadAppWidgetManager;
import appwidget.download.WidgetDownloadRunnable;

import com.uc.channelsdk.activation.export.UCLink;
import com.alrivik.feature.appwidget.WidgetOpenStatTask;
import com.ucweb.common.util.thread.ThreadManager;

import widget.install.DesktopWidgetManager;

import app.widget.scan.ShortcutScanWidgetManager;
import app.widget.scan.ShortcutScanWidgetRefreshTask;
import app.widget.document.DocumentWidgetManager;
import app.widget.document.DocumentWidgetRefreshTask;

/**
 * 统一处理widget每次被调的逻辑，红点等等
 */
public class WidgetLinkHandler {
    /**
     * Widget ids that handleWidgetLink recognizes; an id outside this list, or a null id, changes
     * nothing. Each entry has a matching case in the switch.
     */
    private static String[] widgetIds = {
            "welfare_1x1",
            "shortcut_scan_1x1",
            "shortcut_hot_list_1x1",
            "download_1x1",
            "document_1x1",
            "clouddrive_1x1",
            "bookshelf_1x1",
            "bookmark_1x1",
    };

    public static void handleWidgetLink(UCLink link){
        // Reads the widget id from the link action's parameters; the caller must pass a link with
        // a non-null action, which dispatchWidgetLink ensures.
        String widgetId = link.getAction().getParameterValue("qk_stat_widget_id");
        // The ids are distinct, so at most one iteration matches, and the switch below runs only
        // with a known, non-null id.
        for (int i = 0; i < widgetIds.length; i ++){
            if (TextUtils.equals(widgetIds[i], widgetId)){
                // Each prefs access fetches WidgetPrefsStore with the app context; the key is
                // "sp_red_spot_current_ver" with the widget id appended, e.g. ending in
                // "welfare_1x1".
                String currentRedVer = (String)WidgetPrefsStore.getInstance(AppContextHolder.getContext()).getValue("sp_red_spot_current_ver" + widgetId, "");
                // Without a stored current version there is no red spot, and the widget is not
                // refreshed either.
                if (!TextUtils.isEmpty(currentRedVer)) {
                    // 清除红点显示的状态
                    WidgetPrefsStore.getInstance(AppContextHolder.getContext()).putValue("sp_red_spot_current_ver" + widgetId, "");
                    // 把SP_RED_SPOT_CURRENT_VER的内容存储到已点击过里
                    String clickRedVer = (String) WidgetPrefsStore.getInstance(AppContextHolder.getContext()).getValue("sp_red_spot_clicked_ver" + widgetId, "");
                    // Appends with a leading separator: e.g. clicked "" and current "v3" give
                    // "|v3", and a later "v4" gives "|v3|v4".
                    WidgetPrefsStore.getInstance(AppContextHolder.getContext()).putValue("sp_red_spot_clicked_ver" + widgetId, clickRedVer + "|" + currentRedVer);

                    // Each case posts a refresh only when DesktopWidgetManager reports that
                    // widget's add key as added; the manager instance is fetched even when the
                    // widget is not added.
                    switch (widgetId){
                        case "welfare_1x1":
                            WelfareAppWidgetManager welfareAppWidgetManager = WelfareAppWidgetManager.getInstance();
                            //判断当前是否存在，存在的情况下才做刷新操作
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_welfare_add")) {
                                // Refresh tasks go through WidgetThreadRunner.postToWorker, each
                                // built around its widget's manager instance.
                                WidgetThreadRunner.postToWorker(new WelfareRefreshTask(welfareAppWidgetManager));
                            }
                            break;
                        case "shortcut_scan_1x1":
                            ShortcutScanWidgetManager shortcutScanWidgetManager = ShortcutScanWidgetManager.getInstance();
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_scan_1x1_add")) {
                                WidgetThreadRunner.postToWorker(new ShortcutScanWidgetRefreshTask(shortcutScanWidgetManager));
                            }
                            break;
                        case "shortcut_hot_list_1x1":
                            ShortcutHotListAppWidgetManager shortcutHotListAppWidgetManager = ShortcutHotListAppWidgetManager.getInstance();
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_hot_list_1x1_add")) {
                                // Fully qualified because the bookshelf WidgetRefreshTask,
                                // imported above, has the same simple name.
                                WidgetThreadRunner.postToWorker(new app.widget.hotlist.WidgetRefreshTask(shortcutHotListAppWidgetManager));
                            }
                            break;
                        case "download_1x1":
                            DownloadAppWidgetManager downloadAppWidgetManager = DownloadAppWidgetManager.getInstance();
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_download_add")) {
                                WidgetThreadRunner.postToWorker(new WidgetDownloadRunnable(downloadAppWidgetManager));
                            }
                            break;
                        case "document_1x1":
                            DocumentWidgetManager documentWidgetManager = DocumentWidgetManager.getInstance();
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_document_add")) {
                                WidgetThreadRunner.postToWorker(new DocumentWidgetRefreshTask(documentWidgetManager));
                            }
                            break;
                        case "clouddrive_1x1":
                            CloudDriveWidgetManager cloudDriveWidgetManager = CloudDriveWidgetManager.getInstance();
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_cloud_drive_add")) {
                                WidgetThreadRunner.postToWorker(new RefreshRunnable(cloudDriveWidgetManager));
                            }
                            break;
                        case "bookshelf_1x1":
                            BookshelfAppWidgetManager bookshelfAppWidgetManager = BookshelfAppWidgetManager.getInstance();
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_bookshelf_add")) {
                                WidgetThreadRunner.postToWorker(new WidgetRefreshTask(bookshelfAppWidgetManager));
                            }
                            break;
                        case "bookmark_1x1":
                            BookmarkAppWidgetManager bookmarkWidgetRefresher = BookmarkAppWidgetManager.getInstance();
                            if(DesktopWidgetManager.getInstance().isWidgetAdded("widget_bookmark_add")) {
                                WidgetThreadRunner.postToWorker(new BookmarkWidgetRefresher(bookmarkWidgetRefresher));
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * widget跳转switch到详情页，判断是否有跳转链接，如果有则每次都是执行刷新操作
     */
    public static void dispatchWidgetLink(UCLink ucLink) {
        // Links from other sources, or links without an action, are ignored entirely, with neither
        // a refresh nor a stat.
        if (ucLink != null && TextUtils.equals(ucLink.getSrcPackageName(), "app_widget_card") && ucLink.getAction() != null) {
            ThreadManager.execute(() -> {
                WidgetLinkHandler.handleWidgetLink(ucLink);});
            if (TextUtils.equals(ucLink.getSrcPackageName(), "app_widget_card") && ucLink.getAction() != null) {
                // The open stat runs 3000 ms later, scheduled whether or not handleWidgetLink
                // finds a red spot.
                ThreadManager.postDelayed(new WidgetOpenStatTask(ucLink), 3000L);
            }
        }
    }
}
