/*
 * Hands out temporary file paths inside one directory per business key. Each key in the fixed set
 * has a single instance, built in the static block. Its directory is created on first use as
 * <base><millis>_<key>/, and the path is saved in SettingFlags under a per-key pref key. When a
 * later instance creates a new directory, it hands the saved one to TempImageCleanupTask. File
 * names join the current millis with a generated key, a tag or a caller-given suffix.
 */
package com.alrivik.brivanix.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import app.file2.FileUtils3;

/**
 * 临时存放图片使用
 */
public class TempImageSaver {

    private final String businessKey;

    /**
     * For example "current_image_cache_temp_save_dir_selfie" for the selfie instance; it holds the
     * directory recorded by the last creation.
     */
    private final String prefKey;

    /**
     * Filled once during class initialisation and only read after that; forBusiness returns null
     * for a key not listed here.
     */
    private static final HashMap<String, TempImageSaver> INSTANCES = new HashMap<>();

    static {
        INSTANCES.put("license_photo", new TempImageSaver("license_photo"));
        INSTANCES.put("test_paper", new TempImageSaver("test_paper"));
        INSTANCES.put("doc_detect", new TempImageSaver("doc_detect"));
        INSTANCES.put("common", new TempImageSaver("common"));
        INSTANCES.put("common_private", new TempImageSaver("common_private"));
        INSTANCES.put("selfie", new TempImageSaver("selfie"));
        INSTANCES.put("camera_asset", new TempImageSaver("camera_asset"));
        INSTANCES.put("general_container", new TempImageSaver("general_container"));
        INSTANCES.put("scan_book", new TempImageSaver("scan_book"));
        INSTANCES.put("wx_import", new TempImageSaver("wx_import"));
        INSTANCES.put("imageocr", new TempImageSaver("imageocr"));
        INSTANCES.put("immerse_viewer", new TempImageSaver("immerse_viewer"));
    }

    /**
     * Empty until the first call that creates the directory. Once it is set, createTempDir returns
     * early, so the directory stays fixed for the life of the instance. Whichever of getTempDir
     * (private main path) or ensureTempDir (external app path) runs first picks the base, and the
     * other then reuses that directory.
     */
    private String currentDir;

    /**
     * Limits callers to the keys registered in the static block; the two lists must stay in step.
     */
    @StringDef({"license_photo", "test_paper", "doc_detect", "common", "common_private", "selfie", "camera_asset", "general_container", "scan_book", "wx_import", "imageocr", "immerse_viewer"})
    @interface BusinessId {
    }

    private TempImageSaver(@NonNull String businessKey) {
        this.businessKey = businessKey;
        this.prefKey = String.format(Locale.CHINA, "%s_%s", "current_image_cache_temp_save_dir", businessKey);
    }

    public static TempImageSaver forBusiness(@BusinessId String businessKey) {
        return INSTANCES.get(businessKey);
    }

    public static TempImageSaver getInstance(@BusinessId String businessKey) {
        return forBusiness(businessKey);
    }

    /**
     * 建立一个临时目录，当图片使用完毕后，删除整个临时目录
     */
    private synchronized void createTempDir(String basePath) {
        // Checked again inside the synchronized method because callers test currentDir before
        // taking the lock, so two racing first calls create only one directory.
        if (!TextUtils.isEmpty(currentDir)) {
            return;
        }
        // With base ".../dir_pic_camera_temp/" and millis 1234, the selfie instance gets
        // ".../dir_pic_camera_temp/1234_selfie/".
        String path = basePath + System.currentTimeMillis() + "_" + businessKey + File.separator;
        // A makeDirs result of 5 is treated as failure: no directory is recorded, and later calls
        // try again.
        if (FileUtils3.makeDirs(path) == 5) {
            Log.e("TempImageSaver", "create new temp save dir error " + path);
            currentDir = null;
            return;
        }
        currentDir = path;
        String lastDir = SettingFlags.getStringValue(prefKey, null);
        // The previous directory is deleted on a worker thread. This is skipped when no path was
        // saved or when the saved path equals the new one.
        if (!TextUtils.isEmpty(lastDir) && !TextUtils.equals(lastDir, currentDir)) {
            ThreadManager.execute(new TempImageCleanupTask(this, lastDir));
        }
        // Saved after the cleanup is scheduled, so the pref names the directory now in use.
        SettingFlags.setStringValue(prefKey, currentDir);
    }

    private void ensureTempDir() {
        if (TextUtils.isEmpty(currentDir)) {
            String basePath = FreePathConfig.getExternalAppSubDirPath("dir_pic_camera_temp") + File.separator;
            createTempDir(basePath);
        }
    }

    public String getTempDir() {
        if (TextUtils.isEmpty(currentDir)) {
            String basePath = PrivatePathConfig.getMainDirectoryPath("dir_pic_camera_temp") + File.separator;
            createTempDir(basePath);
        }
        return currentDir;
    }

    /**
     * 获取一个临时路径
     *
     * @return 临时路径，包括文件名
     */
    @Deprecated
    public String getTempPathLegacy() {
        // Unlike newTempFilePath, this goes through getTempDir, so it picks the private base when
        // it is the first call.
        String dir = getTempDir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        return dir + System.currentTimeMillis() + "_" + ImageSourceCacher.generateKey() + ".temp";
    }

    /**
     * 获取一个新的临时文件路径
     *
     * @return 一次性临时文件路径，包括文件名
     */
    public String newTempFilePath() {
        ensureTempDir();
        if (TextUtils.isEmpty(currentDir)) {
            return null;
        }
        // For example "<dir>1234_<generated key>.temp"; returns null when no directory could be
        // created.
        return currentDir + System.currentTimeMillis() + "_" + ImageSourceCacher.generateKey() + ".temp";
    }

    /**
     * A null or empty ext gives ".temp". Otherwise a dot is prepended, so "png" gives
     * "<dir>1234_<key>.png" and ext should be passed without its dot.
     */
    public String newTempFilePathWithExt(String ext) {
        ensureTempDir();
        if (TextUtils.isEmpty(currentDir)) {
            return null;
        }
        return currentDir + System.currentTimeMillis() + "_" + ImageSourceCacher.generateKey() + (TextUtils.isEmpty(ext) ? ".temp" : "." + ext);
    }

    public String getCurrentDir() {
        ensureTempDir();
        return currentDir;
    }

    /**
     * Alias of getTempDir, so it creates the directory under the private base; getDirPath below
     * follows getCurrentDir and the external base.
     */
    public String getSaveDir() {
        return getTempDir();
    }

    public String getDirPath() {
        return getCurrentDir();
    }

    /**
     * newTempPath and generatePath both delegate to newTempFilePath.
     */
    public String newTempPath() {
        return newTempFilePath();
    }

    public String generatePath() {
        return newTempFilePath();
    }

    /**
     * tag is used as given, so the same tag twice within one millisecond yields the same path.
     */
    public String newTempFilePathWithTag(String tag) {
        ensureTempDir();
        if (TextUtils.isEmpty(currentDir)) {
            return null;
        }
        return currentDir + System.currentTimeMillis() + "_" + tag + ".temp";
    }

    /**
     * base and suffix are joined with no separator, so suffix carries its own dot: ("scan",
     * ".jpg") gives "<dir>1234_scan.jpg".
     */
    public String newTempFilePathWithSuffix(String base, String suffix) {
        ensureTempDir();
        if (TextUtils.isEmpty(currentDir)) {
            return null;
        }
        return currentDir + System.currentTimeMillis() + "_" + base + suffix;
    }
}
