/*
 * Maps a mini program to the host that serves its resources, and resolves a request path to a file
 * under the mini program's local directory. Both WebView clients compare a request's host with
 * getMiniProgramHost to decide whether to look for a local file. getLocalFilePath only returns
 * paths whose canonical form stays inside the base directory.
 */
package com.uc.miniprogram.game.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;

import app.miniprogram.MiniProgramLog;
import urlutil.UrlUtils;

import java.io.File;
import java.io.IOException;

public class MiniProgramUrlUtils {

    /**
     * Returns the host that serves the mini program's resources.
     */
    public static String getMiniProgramHost(MiniProgramInfo info) {
        if (info == null) {
            return null;
        }
        // An offline program gets a host built from its clientId. For example, clientId "abc"
        // gives "abc.offline.miniapp.example". Without a clientId there is no host.
        if (info.isOffline()) {
            if (TextUtils.isEmpty(info.clientId)) {
                return null;
            }
            return info.clientId + ".offline.miniapp.example";
        }
        // An online program returns its appUrl after normalization.
        return UrlUtils.normalizeUrl(info.appUrl);
    }

    public static String getLocalFilePath(final String basePath, final String encodedPath) {
        String localFilePath = null;
        if (!TextUtils.isEmpty(basePath) && !TextUtils.isEmpty(encodedPath)) {
            File localBaseFile = new File(basePath);
            // Returns null when the base directory is missing, and also when both lookups below
            // fail.
            if (!localBaseFile.exists()) {
                return null;
            }
            // Try the decoded file name first.
            String decodeUrl = Uri.decode(encodedPath);
            File localFile = new File(localBaseFile, decodeUrl);
            // A file that exists but resolves outside the base, for example through "../", is
            // treated as not found.
            if (localFile.exists() && isInsideBase(localBaseFile, localFile)) {
                localFilePath = localFile.getAbsolutePath();
            } else {
                // Fall back to the path as it was encoded in the URL.
                MiniProgramLog.logErrorTagged("MiniProgramOfflineHelper", "Local File is not exist:" + decodeUrl);
                File oldLocalFile2 = new File(localBaseFile, encodedPath);
                if (oldLocalFile2.exists() && isInsideBase(localBaseFile, oldLocalFile2)) {
                    localFilePath = oldLocalFile2.getAbsolutePath();
                } else {
                    MiniProgramLog.logErrorTagged("MiniProgramOfflineHelper", "Local File is not exist:" + encodedPath);
                }
            }
        }
        return localFilePath;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The trailing separator
     * stops a sibling such as "/data/app2" from passing as inside base "/data/app". Any I/O
     * failure counts as outside.
     */
    private static boolean isInsideBase(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
