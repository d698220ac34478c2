/*
 * Resolves, and usually creates, the app's directories on internal and shared storage. Private
 * cache and files paths prefer external app storage and fall back to internal storage. Public
 * download and pictures paths are subfolders of the shared Downloads and Pictures directories, and
 * main-directory paths sit under the app's data directory. Several results are cached in static
 * fields once first computed, and most getters create the directory as a side effect. The sdcard
 * app dir helpers, and through them AuthorizePathConfig, resolve to the public download subfolder.
 */
package com.alrivik.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import java.io.File;

@SuppressWarnings("ALL")
public class PathConfig {

    private static final String TAG = "Path";

    public static final String DIR_US = "us";
    public static final String UCMOBILE_CORE_HTTPCACHE = "httpcache";
    public static final String UCMOBILE_CORE = "app_core_ucmobile";
    public static final String UCMOBILE_CORE_CACHE = "cache";
    public static final String MAIN_DIRECTORY_NAME = "main";
    public static final String SETTING_MODEL_FILE_NAME = "settings";
    public static final String US_MODEL_FILE_NAME = "us_model";
    public static final String DIR_ASSET_CACHE = "asset_cache";
    public static final String DIR_GLIDE_CACHE = "gilde_cache";
    public static final String MONITOR_MODEL_FILE_NAME = "monitor_model";
    public static final String ONLINE_WALLPAPER = "wallpaper";
    public static final String NAVI_DIRECTORY_NAME = "navigation";
    public static final String UPGRADE_DIR = "upgrade";
    public static final String LIGHT_APP = "light_app";
    public static final String FAV_ICO_DIRECTOR_NAME = "favicos";
    public static final String RECENT_ICONS = "recent_icons";
    public static final String ACCOUNT = "account";
    public static final String SDCARD_APP_DOWNLOAD_DIR_NAME = "QuarkDownloads";
    public static final String SDCARD_APP_PICTURES_DIR_NAME = "QuarkPictures";
    public static final String SDCARD_SNAPSHOT_CACHE_DIR_NAME = ".snapshot";

    private static String sPrivateCachePath;
    private static String sPrivateFilesPath;

    private static String sPublicPicturesPath;
    private static String sPublicDownloadPath;

    /**
     * Cached result of getExternalStorageDirectory, filled on the first getDefaultSdcard call.
     */
    private static File mDefaultSdcard;
    /**
     * Boxed so null means not yet computed; isScopeStorage fills it once and reuses it.
     */
    private static Boolean sIsScopeStorage;

    public boolean isScopeStorage() {
        if (sIsScopeStorage == null) {
            // True only above API 29 when the app is not in legacy external storage mode; the &&
            // short-circuits, so isExternalStorageLegacy, available from API 29, is never called
            // on older devices.
            sIsScopeStorage = Build.VERSION.SDK_INT > 29 && !Environment.isExternalStorageLegacy();
        }
        return sIsScopeStorage;
    }

    public static File getUCMobileCoreHttpCache() {
        // Returns null when the core directory is absent; when it exists, the cache/httpcache
        // child is returned without checking or creating it.
        if (getUCMobileCoreFile().exists()) {
            return new File(getUCMobileCoreFile(), UCMOBILE_CORE_CACHE + File.separator + UCMOBILE_CORE_HTTPCACHE);
        } else {
            return null;
        }
    }

    public static File getUCMobileCoreFile() {
        String dataDir = AppContextHolder.getContext().getApplicationInfo().dataDir;
        return new File(dataDir, UCMOBILE_CORE);
    }

    /**
     * 私有存储路径，主要用于cache数据。
     */
    public static String getPrivateCachePath() {
        // Computed lazily; if both the external and internal cache dirs come back null, the field
        // stays empty and the next call tries again.
        if (TextUtils.isEmpty(sPrivateCachePath)) {
            Context context = AppContextHolder.getContext();
            //the cache directory for mobile is localed in local disk not the removeable sdcard
            File cacheFile = null;
            // External cache is tried when shared storage is mounted or is built in rather than
            // removable; getExternalCacheDir may still return null, which drops to the internal
            // cache dir.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cacheFile = context.getExternalCacheDir();
            }
            if (cacheFile == null) {
                cacheFile = context.getCacheDir();
            }
            if (cacheFile != null) {
                sPrivateCachePath = cacheFile.getAbsolutePath();
                File privatePath = new File(sPrivateCachePath);
                // mkdirs creates any missing parents; its result is not checked, so the path is
                // cached even if creation fails.
                if (!privatePath.exists()) {
                    privatePath.mkdirs();
                }
            }
        }
        return sPrivateCachePath;
    }

    /**
     * 私有存储路径，主要用于files数据。
     */
    public static String getPrivateFilesPath() {
        // Same selection as getPrivateCachePath, using getExternalFilesDir(null), the root of the
        // app's external files area, with getFilesDir as fallback.
        if (TextUtils.isEmpty(sPrivateFilesPath)) {
            Context context = AppContextHolder.getContext();
            File filesFile = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                filesFile = context.getExternalFilesDir(null);
            }
            if (filesFile == null) {
                filesFile = context.getFilesDir();
            }
            if (filesFile != null) {
                sPrivateFilesPath = filesFile.getAbsolutePath();
                File privatePath = new File(sPrivateFilesPath);
                if (!privatePath.exists()) {
                    privatePath.mkdirs();
                }
            }
        }
        return sPrivateFilesPath;
    }

    public static String getRootDirPath() {
        return AppContextHolder.getContext().getApplicationInfo().dataDir;
    }

    @Deprecated
    public static String getDownloadRootPath() {
        // Alias kept because getSdcardAppDir and getSdcardAppDirPath still go through it to the
        // public download folder.
        return getPublicDownloadPath();
    }

    public static String getPublicDownloadPath() {
        if (TextUtils.isEmpty(sPublicDownloadPath)) {
            File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File path = new File(downloadPath, SDCARD_APP_DOWNLOAD_DIR_NAME);
            // mkdir makes only the final level and its result is ignored, so the path is cached
            // even when the folder could not be created, and later calls return it without
            // checking again.
            if (!path.exists()) {
                path.mkdir();
            }
            sPublicDownloadPath = path.getAbsolutePath();
        }
        return sPublicDownloadPath;
    }

    public static String getPublicPicturesPath() {
        if (TextUtils.isEmpty(sPublicPicturesPath)) {
            // Same pattern as the download path, under the shared Pictures directory.
            File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File path = new File(picPath, SDCARD_APP_PICTURES_DIR_NAME);
            if (!path.exists()) {
                path.mkdir();
            }
            sPublicPicturesPath = path.getAbsolutePath();
        }
        return sPublicPicturesPath;
    }

    public static File getSdcardAppDir() {
        // Each call builds a new File from the cached download path; the folder itself is only
        // created, if at all, by getPublicDownloadPath.
        return new File(getDownloadRootPath());
    }

    public static File getSdcardAppSubDir(final String subDir) {
        Logger2.checkNotEmpty(subDir);
        return new File(getSdcardAppDir(), subDir);
    }

    public static String getSdcardAppDirPath() {
        return getDownloadRootPath();
    }

    public static String getSdcardAppSubDirPath(final String subDir) {
        return getSdcardAppSubDir(subDir).getAbsolutePath();
    }

    public static File getMainDirectoryFile() {
        // Not cached: each call rechecks existence and makes the main folder under dataDir if
        // missing.
        String dir = AppContextHolder.getContext().getApplicationInfo().dataDir;
        File file = new File(dir, MAIN_DIRECTORY_NAME);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static String getMainDirectoryPath() {
        return getMainDirectoryFile().getAbsolutePath();
    }

    /**
     * @description 从mainDir下获取子目录文件. 若该目录不存在，则会先创建。
     */
    public static File getDirectoryFileOfMain(final String name) {
        Logger2.checkNotEmpty(name);

        // Repeats the emptiness check after Logger2, so an empty name yields null if execution
        // continues past it.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File parentFile = getMainDirectoryFile();
        File file = new File(parentFile, name);
        // If a regular file already occupies the name, it is deleted and replaced by a directory
        // and the conflict is logged; the results of delete and mkdir are not checked.
        if (!file.exists()) {
            file.mkdir();
        }
        else if(file.isFile())
        {
            file.delete();
            file.mkdir();
            Log.e(TAG, file.getAbsolutePath()+" is a file already");
        }
        return file;
    }

    public static String getDirectoryPathOfMain(final String name) {
        // Passes null through when getDirectoryFileOfMain returns null, which happens only for an
        // empty name.
        File file = getDirectoryFileOfMain(name);
        Logger2.checkNotNull(file);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Cache directory under {@link PathConfig#getSdcardAppDirPath()}, used to store temporary files.
     */
    public static String getDownloadCachePath() {
        // DOWNLOAD_CACHE is a compile-time constant, so referencing it above its declaration reads
        // the value rather than null; the hidden folder is made with a single mkdir beneath the
        // public download folder.
        File downloadCache = new File(getSdcardAppDirPath(), DOWNLOAD_CACHE);
        if (!downloadCache.exists()) {
            downloadCache.mkdir();
        }
        return downloadCache.getAbsolutePath();
    }

    public static final String DOWNLOAD_CACHE = ".cache";
    public static final String DOC_DOWNLOAD_CACHE = "DocDownload/.cache";

    public static String getDocDownloadCachePath() {
        // mkdirs also creates the intermediate DocDownload folder when it is missing.
        File downloadCache = new File(getSdcardAppDirPath(), DOC_DOWNLOAD_CACHE);
        if (!downloadCache.exists()) {
            downloadCache.mkdirs();
        }
        return downloadCache.getAbsolutePath();
    }

    public static String getOnlineWallpaperCachePath() {
        // Lives in main/wallpaper under the data directory; getMainDirectoryPath creates main
        // first, so the single mkdir here has its parent.
        File onlineWallpaperCache = new File(getMainDirectoryPath(), ONLINE_WALLPAPER);
        if (!onlineWallpaperCache.exists()) {
            onlineWallpaperCache.mkdir();
        }
        return onlineWallpaperCache.getAbsolutePath();
    }

    /**
     * 存储WebSave的图片根目录路径
     */
    public static String getEvmeZaPicsRootPath() {
        // Joined with a literal slash onto the public pictures path, rebuilt and rechecked on
        // every call, and returned even if mkdir fails.
        String dir = getPublicPicturesPath() + "/EvmeZaPics";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return dir;
    }

    public static String getDefaultSdcardPath() {
        return getDefaultSdcard().getPath();
    }

    /**
     * @description Gets default sdcard's root File(like /sdcard/)
     */
    public static File getDefaultSdcard() {
        // Cached after the first call, so later changes in what the platform reports are not
        // picked up.
        if (mDefaultSdcard == null) {
            mDefaultSdcard = Environment.getExternalStorageDirectory();
        }
        return mDefaultSdcard;
    }

}
