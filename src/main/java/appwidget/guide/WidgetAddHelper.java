/*
 * Entry point for adding a home screen widget by a string add type. addWidgetByType maps each
 * known type to a widget provider class and a preview drawable, then schedules an
 * AddWidgetGuideTask. That task checks preconditions and queues AddWidgetTask, whose install
 * result goes to AddWidgetResultHandler. getWidgetIconRes maps the same thirteen types to a small
 * icon and is independent of that flow. Empty or unknown types are ignored by addWidgetByType and
 * get the search logo from getWidgetIconRes.
 */
package appwidget.guide;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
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

public class WidgetAddHelper {
    /**
     * Any Throwable from scheduling is caught and dropped, so the caller gets no signal that the
     * guide task failed to start.
     */
    private static void runAddWidgetTask(String addType, String receiverClassName, int previewDrawableId, String source) {
        try {
            ThreadManager.execute(new AddWidgetGuideTask(addType, receiverClassName, previewDrawableId, source));
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    /**
     * Paired types share an icon: both hot list sizes, bookshelf and novel, both scan sizes, and
     * search and search tool. For example, widget_novel_add yields app_widget_quick_bookshelf.
     */
    public static int getWidgetIconRes(String addType) {
        if (TextUtils.isEmpty(addType)) {
            // Null or empty input gets the same fallback as an unknown type. The check also keeps
            // null out of the switch, which would throw NullPointerException on it.
            return R.drawable.app_widget_search_blue_logo;
        }
        switch (addType) {
            case "widget_hot_list_add":
            case "widget_hot_list_1x1_add":
                return R.drawable.app_widget_quick_hotlist;
            case "widget_bookshelf_add":
            case "widget_novel_add":
                return R.drawable.app_widget_quick_bookshelf;
            case "widget_scan_1x1_add":
            case "widget_scan_add":
                return R.drawable.app_widget_quick_scan;
            case "widget_search_tool_add":
            case "widget_search_add":
                return R.drawable.app_widget_search_toast_icon;
            case "widget_download_add":
                return R.drawable.app_widget_quick_download;
            case "widget_welfare_add":
                return R.drawable.app_widget_quick_welfare;
            case "widget_cloud_drive_add":
                return R.drawable.app_widget_quick_clouddrive;
            case "widget_bookmark_add":
                return R.drawable.app_widget_quick_bookmark;
            case "widget_document_add":
                return R.drawable.app_widget_quick_document;
            default:
                return R.drawable.app_widget_search_blue_logo;
        }
    }

    public static void addWidgetByType(String addType, String source) {
        // An empty type returns without scheduling anything, as does any type not listed below, so
        // neither produces a toast or a report.
        if (TextUtils.isEmpty(addType)) {
            return;
        }
        String name;
        int drawable;
        // Each case picks the provider class whose name becomes the receiver class in the install
        // request. It also picks a preview drawable that is not always the icon from
        // getWidgetIconRes: widget_hot_list_add previews app_widget_hot_list but uses
        // app_widget_quick_hotlist as its icon.
        switch (addType) {
            case "widget_hot_list_add":
                name = HotListAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_hot_list;
                break;
            case "widget_bookshelf_add":
                name = BookshelfAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_quick_bookshelf;
                break;
            case "widget_scan_1x1_add":
                name = ShortcutScanAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_quick_scan;
                break;
            case "widget_search_tool_add":
                name = SearchToolAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_search_with_tool;
                break;
            case "widget_search_add":
                name = SearchAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_search;
                break;
            case "widget_novel_add":
                name = NovelAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_novel;
                break;
            case "widget_bookmark_add":
                name = BookmarkAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_quick_bookmark;
                break;
            case "widget_scan_add":
                name = ScanAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_scan;
                break;
            case "widget_download_add":
                name = DownloadAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_quick_download;
                break;
            case "widget_hot_list_1x1_add":
                name = ShortcutHotListAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_quick_hotlist;
                break;
            case "widget_welfare_add":
                name = WelfareAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_welfare_1x1;
                break;
            case "widget_cloud_drive_add":
                name = CloudDriveAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_quick_clouddrive;
                break;
            case "widget_document_add":
                name = DocumentAppWidgetProvider.class.getName();
                drawable = R.drawable.app_widget_quick_document;
                break;
            // This path leaves name and drawable unassigned, which is why it must return instead
            // of break.
            default:
                return;
        }
        // Reached only after a known type has set both name and drawable. The add type is passed
        // on unchanged, for the later already-added check and the reports.
        runAddWidgetTask(addType, name, drawable, source);
    }
}
