package com.alrivik.config;

import android.content.Context;

import com.uc.sdk.ulog.ULog;
import com.alrivik.util.AppBootstrap;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import java.io.File;

/**
 * Resolves app-specific external storage locations and names the subfolders used under them.
 * getExternalAppSubDir asks the Application context from AppBootstrap for the per-app external
 * files directory of a type and, when the platform returns null, substitutes a path built from the
 * package name. The four named getters at the end all route through it. getExternalCacheDirPath
 * applies the same fallback to the external cache, while only the about-page logo path uses
 * AppContextHolder's context and internal storage.
 */
public class FreePathConfig {

    public static final String SDCARD_WA_DIR_NAME = "wa";
    public static final String SDCARD_TMP_FILE_DIR_NAME = "tmp";
    public static final String SNAPSHOT_CACHE_DIR_NAME = ".snapshot";
    public static final String P2P_CACHE_DIR_NAME = "._videocache";
    public static final String DIR_CACHE_DRARATOR = "drarator";
    public static final String DIR_LOG = "log";
    /** 视频上传时候的缓存 */
    public static final String VIDEO_UPLOAD_CACHE_DIR_NAME = ".video_upload_temp";

    public static final String DIR_PIC_ASSET_TEMP = "dir_pic_asset_temp";
    public static final String DIR_PIC_CAMERA_TEMP = "dir_pic_camera_temp";
    public static final String DIR_PIC_CAMERA_IMAGE_CACHE = "dir_pic_camera_image_cache";
    public static final String DIR_PIC_IMAGE_EDIT_TEMP = "dir_pic_image_edit_temp";
    public static final String DIR_PIC_PAPER_SCAN_TEMP = "dir_pic_paper_scan_temp";
    public static final String DIR_PIC_COMPRESS_TEMP = "pic_compress_temp";
    public static final String DIR_PIC_TRANSLATE = "pic_translate";

    /** p3d资源文件缓存地址 */
    public static final String P3D_SOURCE = "ar_source";

    public static final String DIR_PUSH_LOG = "QuarkPush";

    public static final String QUARKLAB_LOTTIE_TEMP = "quarklab";

    public static final String LOCAL_WALLPAPER = "local_wallpaper";

    /** 分享壁纸文件目录 */
    public static final String SHARE_WALLPAPER_FOLDER_NAME = "share_wallpaper";

    /** 应用内目录 */
    public static final String INSIDE_APP_DIR = "inside";
    public static final String SHARE_APP_DIR = "shareData";


    /** 图片裁剪的临时目录 */
    public static final String UAPP_CROP_DIR = "uapp_crop";

    public static final String DIR_APOLLO_CACHE_DIR_NAME = ".apolloCache";
    /** 应用内分享目录 */
    public static final String INSIDE_APP_SHARE_DIR = "inside_share";
    public static final String DIR_US = "us";

    /**
     * Hardcoded fallback built from the package name, used only when the platform reports no
     * external cache directory.
     */
    private static String getAndroidCachePath() {
        return "sdcard/Android/data/" + AppContextHolder.getPackageName() + "/cache";
    }

    public static String getExternalCacheDirPath() {
        Context context = getContext();
        Logger2.checkNotNull(context);
        File externalDir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable; the fallback is
        // logged and returned without being created.
        if (externalDir == null) {
            ULog.i("FreePathConfig", "getExternalCacheDir external file dir is null");
            externalDir = new File(getAndroidCachePath());
        }
        return externalDir.getAbsolutePath();
    }

    /**
     * Mirrors the platform's external files layout with subDir appended; used only as a fallback
     * and never created here.
     */
    private static String getHardcodeExternalFilePath(final String subDir) {
        return "sdcard/Android/data/"+ AppContextHolder.getPackageName() +"/files/" + subDir;
    }

    /**
     * Every lookup here except the about-page logo takes its context from AppBootstrap's
     * Application.
     */
    private static Context getContext() {
        return AppBootstrap.getApplication();
    }

    public static File getExternalAppSubDir(final String subDir) {
        // subDir must be non-empty, since it becomes the directory type passed to the platform.
        Logger2.checkNotEmpty(subDir);

        Context context = getContext();
        Logger2.checkNotNull(context);
        // On null, the hardcoded path is returned instead, without checking that it exists.
        File externalDir = context.getExternalFilesDir(subDir);
        if (externalDir == null) {
            ULog.i("FreePathConfig", "getExternalAppSubDir of " + subDir + ", external file dir is null");
            externalDir = new File(getHardcodeExternalFilePath(subDir));
        }
        return externalDir;
    }

    public static String getExternalAppSubDirPath(final String subDir) {
        return getExternalAppSubDir(subDir).getAbsolutePath();
    }

    public static String getAboutPageBottomLogoCacheFilePath() {
        // Uses the internal files directory through AppContextHolder rather than AppBootstrap; the
        // file itself is not checked for existence.
        return AppContextHolder.getContext().getFilesDir().getAbsolutePath() + File.separator + "bottom_logo.png";
    }

    public static String getInsideAppPath() {
        // These four getters differ only in the subfolder constant passed to
        // getExternalAppSubDirPath.
        return getExternalAppSubDirPath(INSIDE_APP_DIR);
    }

    public static String getShareAppPath() {
        return getExternalAppSubDirPath(SHARE_APP_DIR);
    }

    public static String getP3DSourcePath() {
        return getExternalAppSubDirPath(P3D_SOURCE);
    }

    public static String getInsideAppShareDir()  {
        return getExternalAppSubDirPath(INSIDE_APP_SHARE_DIR);
    }
}
