/*
 * Keeps a process-wide window manager and answers whether its top window is one of three cloud
 * drive pages. The manager must be supplied through setCurrentWindow before any check; until then
 * every check returns false. Flutter pages are recognized by a prefix of their page name, and the
 * native series window by its class.
 */
package com.alrivik.feature.clouddrive;

import android.text.TextUtils;

import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.player.serieswindow.CloudVideoSeriesWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class CloudDriveWindowChecker {

    private WindowManager2 currentWindow;

    private CloudDriveWindowChecker() {
    }

    /**
     * Holder idiom: the instance is created when Holder is first loaded, and class initialization
     * makes that happen once, even across threads.
     */
    private static class Holder {
        private static final CloudDriveWindowChecker instance = new CloudDriveWindowChecker();

        static CloudDriveWindowChecker getInstance() {
            return instance;
        }
    }

    public static CloudDriveWindowChecker getInstance() {
        return Holder.getInstance();
    }

    public void setCurrentWindow(WindowManager2 manager2) {
        // Only the first non-null manager is kept; later calls are ignored once it is set.
        if (currentWindow == null) {
            currentWindow = manager2;
        }
    }

    /**
     * 检查当前页面是否是云盘分组浏览页
     */
    public boolean isCloudGroupPage() {
        if (currentWindow == null) {
            return false;
        }
        //是否flutter的云盘分组页面
        if (currentWindow.getTopWindow() instanceof FlutterAppWindow) {
            String navName = ((FlutterAppWindow) currentWindow.getTopWindow()).getWindowPageName();
            return !TextUtils.isEmpty(navName) && navName.startsWith("cloud_disk_/clouddrive/group");
        }
        return false;
    }

    public boolean isVideoAiHomePage() {
        if (currentWindow == null) {
            return false;
        }
        //是否flutter的云盘 视频aI分组页面
        if (currentWindow.getTopWindow() instanceof FlutterAppWindow) {
            String navName = ((FlutterAppWindow) currentWindow.getTopWindow()).getWindowPageName();
            return !TextUtils.isEmpty(navName) && navName.startsWith("cloud_disk_/clouddrive/video_ai_home");
        }
        return false;
    }

    /**
     * 检查当前页面是否是云盘视频播放页
     */
    public boolean isVideoSeriesPage() {
        if (currentWindow == null) {
            return false;
        }
        // 系列视频窗口
        if (currentWindow.getTopWindow() instanceof CloudVideoSeriesWindow) {
            return true;
        }
        //是否flutter的云盘 视频播放页面
        if (currentWindow.getTopWindow() instanceof FlutterAppWindow) {
            String navName = ((FlutterAppWindow) currentWindow.getTopWindow()).getWindowPageName();
            return !TextUtils.isEmpty(navName) && navName.startsWith("cloud_disk_/clouddrive/video_series_player");
        }
        return false;
    }
}
