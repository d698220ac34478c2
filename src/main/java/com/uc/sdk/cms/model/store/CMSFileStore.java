/*
 * Stores configuration data as JSON files in the app's private files directory and copies bundled
 * asset directories onto disk. Each config code gets its own subdirectory under a root, and that
 * root is split again by a switch value from ConfigManager2. Every path is rebuilt on each call
 * through getCacheRoot, which also creates the root, so writers, readers and deleteCache all
 * resolve the same layout. saveCache writes on a pool thread and only in the main process, while
 * the read methods run on the caller's thread. readMetaFile and deleteCache hold the class lock;
 * saveCache and readCache do not take it.
 */
package com.uc.sdk.cms.model.store;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.platform.base.util.ProcessUtils;
import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import context.AppContextHolder;

import cmsutil.FileUtils2;
import app.util5.StringUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class CMSFileStore {

    private static final String TAG = "CMSFileStore";

    private static final String META_FILE = "0b48a05c5516bd9e";
    private static final String ROOT_DIR = File.separator + ".062d39fef2df6582" + File.separator;

    /**
     * Builds filesDir + ROOT_DIR + "0" or "1": "0" when the switch value is exactly 0 and "1" for
     * any other value, so flipping the switch moves every later lookup to a separate tree. The
     * directory is created before returning, so callers can write straight into it.
     */
    public static String getCacheRoot() {
        Context context = AppContextHolder.getInstance().getContext();
        StringBuilder rootBuilder = new StringBuilder();
        rootBuilder.append(context.getFilesDir().getAbsolutePath())
                .append(ROOT_DIR)
                .append(ConfigManager2.getInstance().getSwitchValue() == 0 ? "0" : "1");
        String root = rootBuilder.toString();
        FileUtils2.ensureDir(root);
        return root;
    }

    /**
     * Gives <cacheDir>/<configCode>.cms, where the file name uses the raw config code and the
     * directory uses StringUtils2.toDirName of it.
     */
    private static String getCacheFilePath(String configCode) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(getCacheDir(configCode))
                .append(File.separator)
                .append(configCode)
                .append(".cms");
        return pathBuilder.toString();
    }

    /**
     * Each config code maps to its own directory under the root, named through
     * StringUtils2.toDirName; this is the same directory deleteCache removes.
     */
    public static String getCacheDir(String configCode) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(getCacheRoot()).append(File.separator).append(StringUtils2.toDirName(configCode));
        return pathBuilder.toString();
    }

    /**
     * Returns an empty string both when the meta file is absent and when any error is thrown, so
     * callers cannot tell a missing file from a failed read.
     */
    public static String readMetaFile() {
        String metaContent = "";
        try {
            String metaPath = getCacheRoot() + File.separator + META_FILE;
            if (FileUtils2.exists(metaPath)) {
                synchronized (CMSFileStore.class) {
                    metaContent = FileUtils2.readFile(metaPath);
                }
            }
        } catch (Throwable ignore) {
        }
        return metaContent;
    }

    /**
     * Returns the stored JSON text for the code, or an empty string if no file exists; read
     * failures are logged and the same empty default is returned.
     */
    public static String readCache(String configCode) {
        String text = "";
        try {
            String filePath = getCacheFilePath(configCode);
            if (FileUtils2.exists(filePath)) {
                text = FileUtils2.readText(filePath);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        return text;
    }

    /**
     * Serializes the items with fastjson and writes them asynchronously, so the call returns
     * before the file exists and an immediate readCache may still see old or no content. Calls
     * from any process other than the main one return without writing.
     */
    public static void saveCache(final String configCode, final List<CMSDataItem> items) {
        Context context = AppContextHolder.getInstance().getContext();
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        TaskExecutor.getInstance().executeInPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonString = JSON.toJSONString(items);
                    // The per-code directory is created here because getCacheRoot only guarantees
                    // the root.
                    FileUtils2.ensureDir(getCacheDir(configCode));
                    FileUtils2.writeText(getCacheFilePath(configCode), jsonString);
                } catch (Throwable ignore) {

                }
            }
        });
    }

    /**
     * Deletes the whole per-code directory, not just the .cms file, so anything else stored beside
     * it goes too.
     */
    public static void deleteCache(String configCode) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(getCacheRoot())
                .append(File.separator)
                .append(StringUtils2.toDirName(configCode));
        String path = pathBuilder.toString();
        if (FileUtils2.exists(path)) {
            synchronized (CMSFileStore.class) {
                FileUtils2.deleteFile(new File(path));
            }
        }
    }

    /**
     * Copies the direct entries of an asset directory into toDir, creating toDir first if needed.
     * Returns false for an empty argument, an empty or unlistable asset directory, or the first
     * entry that fails to copy; files copied before that failure stay in place.
     */
    public static boolean copyAssetsDir(String fromDir, String toDir) {
        try {
            if (!TextUtils.isEmpty(fromDir) && !TextUtils.isEmpty(toDir)) {
                File file = new File(toDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String[] names = AppContextHolder.getInstance().getContext().getAssets().list(fromDir);
                if (names != null && names.length != 0) {
                    for (String name : names) {
                        String newFromFile = fromDir + "/" + name;
                        File toFile = new File(file, name);
                        try {
                            // copyAssetFile logs its own failures and rethrows them, so this
                            // catch is reached for any failed copy.
                            copyAssetFile(newFromFile, toFile);
                        } catch (Exception e) {
                            Logger.e(TAG, "Copy assets failed" + e);
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e(TAG, "list assets dir failed" + e);
            return false;
        }
    }

    /**
     * Streams one asset into toFile through a 1 KB buffer. Any failure is logged and rethrown as a
     * RuntimeException, and that exception is what makes copyAssetsDir stop and return false.
     */
    private static void copyAssetFile(String fromFile, File toFile) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = AppContextHolder.getInstance().getContext().getAssets().open(fromFile);
            os = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream, and the > 0 test also ends the loop on a
            // zero-length read.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Exception e) {
            Logger.e(TAG, "copyAssetsFile copy failed" + e);
            throw new RuntimeException(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, "copyAssetsFile close failed" + e);
            }
        }
    }
}
