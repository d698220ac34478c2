/*
 * Manages the share page offered after a system screenshot, holding the current SysSharePage in
 * sharePage. share decides whether the current window should get a page and, if so, posts a
 * ScreenshotTask after one second. removeShareLayer and hideSharePage detach the page only for
 * web, search-web and compass windows, while cancelShare just hides it. Several calls fetch the
 * current window through EventDispatcher first. checkAndStartMonitor starts MediaScreenshotMonitor
 * when settings, CMS and storage permission allow.
 */
package app.screenshot;

import android.view.View;
import android.webkit.ValueCallback;

import app.cms.CmsUtil;
import settings.SettingsManager;
import app.share2.ShareStatistics;
import app.util5.StringUtils2;
import urlutil.UrlUtils;

import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.share.screenshot.SysSharePage;
import com.alrivik.feature.share.screenshot.cms.ScreenshotConfigData;
import com.alrivik.feature.share.screenshot.cms.ScreenshotConfigManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import message.EventDispatcher;
import message.MessageIds;

public final class ScreenshotShareManager {
    @Nullable
    SysSharePage sharePage;
    @NotNull
    final Runnable dismissRunnable = () -> {
        ScreenshotShareManager.cancelShare(this);
    };

    public ScreenshotShareManager() {
    }

    /**
     * Detaches the page layer and clears the field; other window types keep both the layer and the
     * reference.
     */
    public static void removeShareLayer(ScreenshotShareManager manager, AbsWindow window) {
        if (window instanceof WebWindow || window instanceof BaseSearchWebWindow || window instanceof CompassWindow) {
            window.removeLayer(manager.sharePage);
            manager.sharePage = null;
        }
    }

    public static void cancelShare(ScreenshotShareManager manager) {
        SysSharePage page = manager.sharePage;
        if (page != null) {
            page.hide();
        }
    }

    public static void share(
            boolean fromSniffer,
            ScreenshotShareManager manager,
            String path,
            AbsWindow absWindow
    ) {
        if (absWindow instanceof WebWindow || absWindow instanceof BaseSearchWebWindow || absWindow instanceof CompassWindow) {
            if (SnifferSaveHelper.isWebPlayerFlagOn()) {
                return;
            }
            // A sniffer-sourced screenshot reuses an existing page by swapping its path, skipping
            // the delay, the stats and a new task.
            if (fromSniffer) {
                SysSharePage page = manager.sharePage;
                if (page != null) {
                    page.setPath(path);
                    return;
                }
            }

            // Any older page is removed before the remaining checks, so a screenshot on the home
            // page or a blacklisted host still clears a previous page.
            SysSharePage sharePage = manager.sharePage;
            if (sharePage != null) {
                absWindow.removeLayer(sharePage);
                manager.sharePage = null;
            }

            // Only WebWindow home pages are excluded; search-web and compass windows skip this and
            // the blacklist check.
            if (absWindow instanceof WebWindow && ((WebWindow) absWindow).isInHomePage()) {
                return;
            }
            // pages whose host is on the CMS black list are not shared
            if (absWindow instanceof WebWindow) {
                ScreenshotConfigManager configManager = ScreenshotConfigManager.getInstance();
                WebWindow webWindow = (WebWindow) absWindow;
                String url = webWindow.getUrl();
                ScreenshotConfigData config = configManager.getConfig();
                boolean inBlackList = false;
                if (config != null) {
                    List<ScreenshotConfigData.Host> blackNames = config.blackList;
                    // Matching runs only for a non-empty valid URL and a non-empty blacklist;
                    // otherwise the page counts as not blacklisted.
                    if (!StringUtils2.isEmpty(url) && UrlUtils.isValidUrl(url) && blackNames != null && !blackNames.isEmpty()) {
                        String tmp = UrlUtils.getHost(url);
                        if (!StringUtils2.isEmpty(tmp)) {
                            for (ScreenshotConfigData.Host host : blackNames) {
                                if (host != null && StringUtils2.isNotEmpty(host.host)) {
                                    // A pattern starting with "*" and longer than two characters
                                    // drops its first two characters and matches by substring, so
                                    // "*.a.b" matches any host containing "a.b". Other patterns,
                                    // including a two-character "*x", need an exact host match.
                                    if (host.host.startsWith("*") && host.host.length() > 2) {
                                        if (tmp.contains(host.host.substring(2))) {
                                            inBlackList = true;
                                            break;
                                        }
                                    } else {
                                        if (tmp.equals(host.host)) {
                                            inBlackList = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (inBlackList) {
                    webWindow.getUrl();
                    return;
                }
            }
        } else {
            return;
        }

        // No task is posted while the crop dialog is showing; ScreenshotDismissListener clears
        // that flag on dismiss.
        if (CropContext.INSTANCE.isDialogShowing()) {
            return;
        }
        int threadType = 2;
        // ScreenshotTask runs after a one-second delay and loads the thumbnail only if the file
        // exists by then.
        ThreadManager.postDelayed(threadType, new ScreenshotTask(path, manager, absWindow), 1000L);
        ShareStatistics.reportScreenshotAction(absWindow);
    }

    public static void hideSharePage(ScreenshotShareManager manager, AbsWindow absWindow) {
        if (absWindow instanceof WebWindow || absWindow instanceof BaseSearchWebWindow || absWindow instanceof CompassWindow) {
            View sharePage = manager.sharePage;
            if (sharePage != null) {
                // The view is hidden first; removeLayer and clearing the field happen even when no
                // page was set.
                sharePage.setVisibility(View.GONE);
            }
            absWindow.removeLayer(manager.sharePage);
            manager.sharePage = null;
        }
    }

    public static final SysSharePage getSharePage(ScreenshotShareManager uring) {
        return uring.sharePage;
    }

    public static final void setSharePage(ScreenshotShareManager uring, SysSharePage page) {
        uring.sharePage = page;
    }

    @NotNull
    public final Runnable getDismissRunnable() {
        return dismissRunnable;
    }

    /**
     * Does nothing when no page is set; otherwise the current window is fetched and hideSharePage
     * runs in the callback.
     */
    public final void hideSharePageIfShowing() {
        SysSharePage page = sharePage;
        if (page != null) {
            EventDispatcher.getInstance().sendMessage(
                    MessageIds.GET_CURRENT_WINDOW,
                    0,
                    0,
                    (ValueCallback<AbsWindow>) (value) -> {
                        ScreenshotShareManager.hideSharePage(this, value);
                        return;
                    }
            );
        }
    }

    /**
     * Starts the screenshot monitor only when the user setting and the CMS switch are both on
     * and the storage permission is granted.
     */
    public final void checkAndStartMonitor() {
        // The user setting defaults to on and the CMS switch defaults to off, so an absent CMS
        // value keeps the monitor stopped.
        boolean enableSniffer = SettingsManager.getInstance().getBoolean("setting_screenshot_tools_setting", true)
                && CmsUtil.getBoolean("cms_monitor_system_screenshot_switch", false);
        if (enableSniffer) {
            // Permission is checked for the FILE_MANAGER storage scene; without it the monitor is
            // not started and nothing is requested here.
            boolean permissionChecked = PermissionsUtil.hasStoragePermissionForScene(StorageScene.FILE_MANAGER);
            if (permissionChecked) {
                MediaScreenshotMonitor.getInstance().start();
            }
        }
    }
}
