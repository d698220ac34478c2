/*
 * Builds file-system paths for drafts, their records and pictures, and for compiled images, all
 * under one static root directory. The methods built on ensureDir create any missing directories.
 * getDraftPath, getRecordsPath and getDraftFolder only join strings and create nothing. setRootDir
 * is meant to run before the other methods, because every one of them reads rootDir.
 */
package com.veltatix.engine.utils;

import android.text.TextUtils;

import com.veltatix.base.utils.AppContext;

import java.io.File;

public class DraftPaths {
    private static String rootDir;

    /**
     * For example, draft "d1", uuid "u" and png false give <root>/draft/d1/picture/compress-u.jpg,
     * and the picture folder is created if it is missing.
     */
    public static String getCompressPicturePath(String draftName, String uuid, boolean png) {
        return ensureDir("draft" + File.separator + draftName + File.separator + "picture") +
                File.separator + "compress-" + uuid + (png ? ".png" : ".jpg");
    }

    /**
     * The result of mkdirs is ignored, so the absolute path is returned whether or not the
     * directory could be created.
     */
    private static String ensureDir(String relativePath) {
        File dir = new File(rootDir, relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDraftDir(String draftName) {
        return ensureDir("draft" + File.separator + draftName);
    }

    public static String getDraftRootDir() {
        return ensureDir("draft");
    }

    public static String getRecordsDir(String draftName) {
        return ensureDir("draft" + File.separator + draftName + File.separator + "records");
    }

    public static String getDraftPath(String draftName) {
        // Unlike getDraftDir, this only builds the path and does not create the folder.
        return rootDir + File.separator + "draft" + File.separator + draftName;
    }

    public static String getCompileImagePath(String uuid) {
        return ensureDir("compile_image") + File.separator + uuid + ".jpg";
    }


    public static String getRecordsPath(String draftName) {
        return rootDir + File.separator
                + "draft" + File.separator + draftName + File.separator + "records";
    }

    /**
     * A null or empty path selects the app's external "picture_editor" files directory. An
     * existing path is used as it is. A missing path is created, and if creating it fails, the
     * same external directory is used instead.
     */
    public static void setRootDir(String path) {
        if (TextUtils.isEmpty(path)) {
            File imgDir = AppContext.getContext().getExternalFilesDir("picture_editor");
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }
            rootDir = imgDir.getAbsolutePath();
        }else {
            File pathFile = new File(path);
            if (!pathFile.exists()){
                if (pathFile.mkdirs()){
                    rootDir = pathFile.getAbsolutePath();
                }else{
                    File imgDir = AppContext.getContext().getExternalFilesDir("picture_editor");
                    if (!imgDir.exists()) {
                        imgDir.mkdirs();
                    }
                    rootDir = imgDir.getAbsolutePath();
                }
            }else{
                rootDir = pathFile.getAbsolutePath();
            }
        }
    }

    /** Same as {@link #getDraftPath(String)}: the folder is not created. */
    public static String getDraftFolder(String draftName) {
        return getDraftPath(draftName);
    }
}
