/*
 * Wallpaper utilities built on static state. They locate the processed and original wallpaper
 * files under the main navigation directory and build a settings snapshot of the current
 * wallpaper. They cache the dark-color flag that buildWallpaperInfo and updateStatusBarTheme read
 * through isDarkColor. saveDarkColorConfig resets that cache. The class also writes bitmaps
 * through a temporary file and checks image size against a configurable limit.
 */
package com.alrivik.feature.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.theme.ThemeResourcePath;
import app.util5.Md5Utils;
import app.util5.StringUtils2;
import app.wallpaper.WallpaperSettingInfo;

import pelreto.PelreTo;

import com.alibaba.fastjson.JSON;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.wallpaper.bean.WallpaperDarkColorBean;
import com.alrivik.feature.wallpaper.bean.WallpaperSetBean;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import settings.SettingsManager;

import statusbar.StatusBarController;

/**
 * @Description: 壁纸模块通用工具类
 */
public class WallpaperHelper {

    /**
     * Built on first access and then reused. Both paths share one directory and differ only in the
     * final name.
     */
    private static String wallpaperPath;

    private static String originWallpaperPath;

    /**
     * 壁纸文件路径
     */
    public static String getWallpaperPath() {
        if (wallpaperPath == null) {
            wallpaperPath = PathConfig.getDirectoryPathOfMain("navigation") + "/wallpaper";
        }
        return wallpaperPath;
    }

    /**
     * 原始壁纸文件路径
     */
    public static String getOriginWallpaperPath() {
        if (originWallpaperPath == null) {
            originWallpaperPath = PathConfig.getDirectoryPathOfMain("navigation") + "/origin_wallpaper";
        }
        return originWallpaperPath;
    }

    /**
     * Tests only that the file exists. Any exception is reported as no wallpaper.
     */
    public static boolean hasWallpaper() {
        try {
            String filePath = WallpaperHelper.getWallpaperPath();
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasOriginWallpaper() {
        try {
            String filePath = WallpaperHelper.getOriginWallpaperPath();
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 构建当前壁纸的设置信息
     *
     * @return 当前壁纸的logo/id等信息，没有壁纸时返回null
     */
    public static WallpaperSettingInfo buildWallpaperInfo() {
        WallpaperSettingInfo wallpaperInfo = null;

        // With no wallpaper file, returns null without reading any setting.
        if (WallpaperHelper.hasWallpaper()) {
            boolean enableLogo = SettingsManager.getInstance().getBoolean("setting_enable_logo", true);
            // Enabled only when the active theme path is exactly the transparent theme directory.
            boolean enableWallpaper = ThemeResourcePath.getThemeResourcePath().equals("theme/transparent/");
            boolean useDarkColorIcon = WallpaperHelper.isDarkColor();
            String officialUrl = SettingsManager.getInstance().getString("setting_offical_wallpaper_url", "");

            String imageMd5 = "";
            // Hashes the original wallpaper rather than the processed one. The hash stays empty
            // when no original exists.
            if(WallpaperHelper.hasOriginWallpaper()) {
                imageMd5 = Md5Utils.fileMd5Base64(new File(WallpaperHelper.getOriginWallpaperPath()));
            }

            WallpaperSetBean wallpaperSetBean = null;
            String json = SettingsManager.getInstance().getString("setting_offical_collection_wallpaper_json", "");
            if (StringUtils2.isNotBlank(json)) {
                // Malformed JSON is ignored. The id and set index stay unset while the other
                // fields are still filled.
                try {
                    wallpaperSetBean = JSON.parseObject(json, WallpaperSetBean.class);
                } catch (Exception e) {
                }
            }

            wallpaperInfo = new WallpaperSettingInfo();
            if (wallpaperSetBean != null) {
                wallpaperInfo.wallpaperId = wallpaperSetBean.getId();
                wallpaperInfo.setIndex = wallpaperSetBean.getSetIndex();
            }

            wallpaperInfo.enableLogo = enableLogo;
            wallpaperInfo.enableWallpaper = enableWallpaper;
            wallpaperInfo.officialUrl = officialUrl;
            wallpaperInfo.useDarkColorIcon = useDarkColorIcon;
            wallpaperInfo.imageMd5 = imageMd5;
        }

        return wallpaperInfo;
    }

    /**
     * darkColorLoaded guards a one-time read of darkColorEnabled, which defaults to false.
     * Clearing it forces the next call to read the preference again.
     */
    private static boolean darkColorLoaded;
    private static boolean darkColorEnabled;

    public static boolean isDarkColor() {
        if (!darkColorLoaded) {
            darkColorEnabled = SharedPrefs.getBooleanIn(AppContextHolder.getContext(), "", "", false);
            darkColorLoaded = true;
        }

        return darkColorEnabled;
    }

    public static void updateStatusBarTheme(boolean immersiveStatubar, final Activity activity, final WebWindow webWindow) {
        // Nothing changes unless the status bar is immersive and the window has a controller.
        if (!immersiveStatubar) return;

        if (webWindow == null) return;

        final StatusBarController statusBarController = webWindow.getStatusBarParam();
        if (statusBarController == null) return;

        // On the transparent theme, the background is cleared only on the home page, and
        // setEnabled gets the inverse of the dark flag. Other themes get the default white
        // background and the light-theme flag, and the navigation bar is re-attached.
        if (ResourceUtil.isTransparentTheme()) {
            if (webWindow.isInHomePage()) {
                statusBarController.setBackgroundColor(Color.TRANSPARENT);
            }
            statusBarController.setEnabled(!isDarkColor());
        } else {
            statusBarController.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
            statusBarController.setEnabled(ResourceUtil.isLightTheme());
            NavigationBarManager.getInstance().attach(activity);
        }
        webWindow.changeStatusBarTheme(statusBarController);
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // A null, blank or whitespace-only path, or a null bitmap, returns false with no file
        // touched.
        if (path != null && path.trim().length() != 0 && bitmap != null) {
            // Writes to a sibling temp file first: path "/d/wallpaper" writes "/d/wallpaper_tmp".
            // The target is replaced only after a successful write.
            File file = new File(path + "_tmp");
            if (file.exists()) {
                file.delete();
            }

            // A failure while creating, compressing or flushing sets result to false, but close is
            // still attempted.
            boolean result = true;
            FileOutputStream fileOutputStream = null;
            try {
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
            } catch (Throwable e) {
                result = false;
            }

            if (fileOutputStream != null) {
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Throwable e) {
                    result = false;
                }

                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    result = false;
                }

                try {
                    fileOutputStream.close();
                } catch (Throwable e) {
                    result = false;
                }
            }

            // The old target is deleted before the rename. After a failed write, the temp file
            // remains and the target is untouched.
            if (result) {
                try {
                    File file1 = new File(path);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    file.renameTo(file1);
                } catch (Exception e) {
                    return false;
                }
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Stores both flags and pushes them to ResourceUtil, then clears darkColorLoaded so
     * isDarkColor reads the preference again.
     */
    public static void saveDarkColorConfig(WallpaperDarkColorBean wallpaperDarkColorBean) {
        boolean isDarkColor = wallpaperDarkColorBean.isDarkColor;
        boolean isDarkColorOrigin = wallpaperDarkColorBean.isDarkColorOrigin;
        SharedPrefs.putBooleanIn(AppContextHolder.getContext(), "", "", isDarkColor);
        SharedPrefs.putBooleanIn(AppContextHolder.getContext(), "", "", isDarkColorOrigin);
        ResourceUtil.setWallpaperDarkColor(isDarkColor);
        ResourceUtil.setOriginWallpaperDarkColor(isDarkColorOrigin);
        darkColorLoaded = false;
    }

    /**
     * @Description: 检查当前壁纸尺寸是否超过限制大小
     */
    public static boolean checkSizeLimit(int width, int height) {
        int configWidth = 2000;
        int configHeight = 3000;
        // Expects width*height, for example "1080*1920". Without a '*', or with other than two
        // parts, the 2000*3000 defaults stay. An unparsable width keeps both defaults. An
        // unparsable height keeps the parsed width with the default height.
        String config = PelreTo.getString("cms_wallpaper_size_config", "");
        if(StringUtils2.isNotBlank(config) && config.contains("*")) {
            try {
                String[] configs = StringUtils2.split2(config, "*");
                if(configs.length == 2) {
                    configWidth = Integer.parseInt(configs[0]);
                    configHeight = Integer.parseInt(configs[1]);
                }
            } catch (Exception e) {
            }
        }
        // 配置为0时使用默认尺寸
        if (configWidth == 0) {
            configWidth = 2000;
        }
        if (configHeight == 0) {
            configHeight = 3000;
        }
        // Both sides must fit. With a 1080*1920 limit, a 1200x1800 image fails on width, so a stat
        // task is queued and false is returned.
        if (width <= configWidth && height <= configHeight) {
            return true;
        }
        //超过限制了
        ThreadManager.execute(new WallpaperSizeStatTask(width, height, configWidth, configHeight));
        return false;
    }
}
