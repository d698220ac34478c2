package com.veltatix.base.utils;

import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File and path helpers of the editor, on java.io.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    public static boolean exists(String filePath) {
        return isFileExists(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /** Deletes the file, or the directory with everything in it; true when nothing is left at the path. */
    public static boolean delete(String filePath) {
        return delete(getFileByPath(filePath));
    }

    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!delete(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    public static boolean createOrExistsDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        if (dir == null) {
            return false;
        }
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /** The files and directories directly inside the directory; empty when it is no directory. */
    public static List<File> listFilesInDir(String dirPath) {
        List<File> list = new ArrayList<>();
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return list;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
            }
        }
        return list;
    }

    /** The directory part of the path, with its trailing separator; "" when the path has none. */
    public static String getDirName(String filePath) {
        if (isSpace(filePath)) {
            return "";
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? "" : filePath.substring(0, lastSep + 1);
    }

    /** The file's name without directory and extension. */
    public static String getFileNameNoExtension(String filePath) {
        if (isSpace(filePath)) {
            return "";
        }
        int lastPoi = filePath.lastIndexOf('.');
        int lastSep = filePath.lastIndexOf(File.separator);
        if (lastPoi == -1 || lastPoi < lastSep) {
            return filePath.substring(lastSep + 1);
        }
        return filePath.substring(lastSep + 1, lastPoi);
    }

    /** A draft file's id: its name without the extension. */
    public static String getFileIdFromPath(String filePath) {
        return getFileNameNoExtension(filePath);
    }

    /** True when the directory exists (or can be made), can be written and its volume has space left. */
    public static boolean checkStorage(String dirPath) {
        if (!createOrExistsDir(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.canWrite()) {
            return false;
        }
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes() > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
