/*
 * Static helpers for checking local files and content Uris, and for shortening file names to 64
 * characters. Uri checks go through getDocumentFromUri, which yields null instead of throwing.
 * getPathErrorCode relies on isRegularFile before it tests readability. The error-code methods
 * return the caller's usedCode unchanged when they find no problem.
 */
package com.alrivik.feature.clouddrive;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

import java.io.File;

public class CloudDriveUtils {
    private static final String TAG = "CLOUD_DRIVE_Utils";

    /**
     * Wraps the Uri as a single-document DocumentFile using the application context. Any Throwable
     * is logged and null is returned.
     */
    public static DocumentFile getDocumentFromUri(Uri uri) {
        try {
            return DocumentFile.fromSingleUri(AppContextHolder.getContext(), uri);
        } catch (Throwable e) {
            Log.e(TAG, "getDocumentFromUri: ", e);
        }
        return null;
    }

    /**
     * 获取 uri 对应文件的状态
     *
     * @return 异常码：90012 路径错误，90013 无读取权限，否则返回 usedCode
     */
    public static int getUriErrorCode(Uri path, int usedCode) {
        DocumentFile pathFile = getDocumentFromUri(path);
        // When no DocumentFile can be made, the Uri is not flagged and the caller's code comes
        // back.
        if (pathFile == null) return usedCode;

        if (!pathFile.exists() || !pathFile.isFile()) {
            return 90012;
        }

        if (!pathFile.canRead()) {
            return 90013;
        }

        return usedCode;
    }

    public static int getPathErrorCode(String filePath, int usedCode) {
        // This check comes first, so an empty path, a missing file or a directory reports 90012
        // before readability is considered.
        if (!isRegularFile(filePath)) {
            return 90012;
        }

        boolean canRead = false;
        try {
            File file = new File(filePath);
            if (file.exists() && file.canRead()) {
                canRead = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // An exception during the check also leaves canRead false and yields 90013.
        if (!canRead) return 90013;

        return usedCode;
    }

    public static String truncateFileName(String path) {
        String name = FileUtils3.getFileName(path);
        int mMaxSize = 64;
        // Names of 64 characters or more are cut to 64 while keeping the extension. For example, a
        // 70-character name ending in ".jpg" becomes its first 60 characters plus ".jpg".
        if (!TextUtils.isEmpty(name) && name.length() >= mMaxSize) {
            String suffix = null;
            int type = name.lastIndexOf(".");
            if (type >= 0) {
                suffix = name.substring(type);
            }
            if (!TextUtils.isEmpty(suffix)) {
                // An extension that alone reaches 64 characters cannot be kept, so the plain first
                // 64 characters are used.
                if (suffix.length() >= mMaxSize) {
                    name = name.substring(0, mMaxSize);
                } else {
                    name = name.substring(0, mMaxSize - suffix.length()) + suffix;
                }
            } else {
                name = name.substring(0, mMaxSize);
            }
        }
        return name;
    }

    public static String sanitizeFileName(String filePath) {
        String name = null;
        if (filePath != null) {
            name = filePath;
            String[] invalidChars = FileUtils3.INVALID_CHARS;
            // Only the first 12 entries of INVALID_CHARS are removed. Null input skips this step
            // and returns null.
            for (int i = 0; i < 12; i++) {
                name = name.replace(invalidChars[i], "");
            }
        }
        int mMaxSize = 64;
        if (!TextUtils.isEmpty(name) && name.length() >= mMaxSize) {
            // 超长时保留末尾 6 个字符，中间用省略号连接
            final String SHORT_NAME_MORE = "...";
            int suffixMax = 6;
            int length = name.length();
            String suffix = name.substring(length - suffixMax, length);
            // Keeps 55 leading characters, the ellipsis and the last 6 characters, so a
            // 100-character name becomes exactly 64 characters.
            name = name.substring(0, mMaxSize - SHORT_NAME_MORE.length() - suffix.length()) + SHORT_NAME_MORE + suffix;
        }
        return name;
    }

    public static boolean isRegularFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        try {
            File file = new File(path);
            return file.exists() && file.isFile();
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Returns true unless the document exists, is a file, is readable and is non-empty. A null
     * DocumentFile or an exception also counts as invalid.
     */
    public static boolean isUriFileInvalid(Uri path) {
        boolean invalid = true;
        DocumentFile pathFile = getDocumentFromUri(path);
        if (pathFile != null) {
            try {
                if (pathFile.exists()
                        && pathFile.isFile()
                        && pathFile.canRead()
                        && pathFile.length() != 0) {
                    invalid = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "jude uri isFileInvalid: ", e);
                return true;
            }
        }
        return invalid;
    }

    public static boolean isFileInvalid(File path) {
        boolean invalid = true;
        try {
            // Applies the same test as isUriFileInvalid to a File. A null argument throws
            // NullPointerException here, which is caught and reported as invalid.
            if (path.exists() && path.isFile() && path.canRead() && path.length() != 0) {
                invalid = false;
            }
        } catch (Exception e) {
            e.getMessage();
            return true;
        }
        return invalid;
    }
}
