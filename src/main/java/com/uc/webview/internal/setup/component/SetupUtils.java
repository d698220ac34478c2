/*
 * Static helpers for setup: a file name from a URL, a delay shown as a clock time, list printing,
 * comparison of dotted version strings and directory size totals.
 */
package com.uc.webview.internal.setup.component;

import android.text.TextUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public abstract class SetupUtils {

    /**
     * Returns the last path segment. A malformed input or a path ending in a slash returns the
     * whole input. For example, a URL with path /a/b.zip and a query gives "b.zip", and one with
     * path /dir/ gives the full URL.
     */
    public static String getFileNameFromUrl(String url) {
        String fileName = null;
        try {
            fileName = new URL(url).getPath();
            if (fileName != null) {
                int lastIndexOf = fileName.lastIndexOf('/');
                if (lastIndexOf >= 0) {
                    fileName = fileName.substring(lastIndexOf + 1);
                }
            }
        } catch (Throwable unused) {
            fileName = null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return url;
        }
        int lastIndexOf2 = fileName.lastIndexOf('/');
        if (lastIndexOf2 > 0) {
            fileName = fileName.substring(lastIndexOf2 + 1);
        }
        if (TextUtils.isEmpty(fileName)) {
            return url;
        }
        return fileName;
    }

    /**
     * Adds the offset to the current time and prints the local hour, minute, second and
     * millisecond (Calendar fields 11 to 14). For example, a 1500 ms offset at 10:00:00.000 prints
     * 10:00:01.500.
     */
    public static String formatTimeOffset(long offsetMillis) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(offsetMillis + System.currentTimeMillis());
        return String.format("%02d:%02d:%02d.%03d", new Object[]{Integer.valueOf(instance.get(11)), Integer.valueOf(instance.get(12)), Integer.valueOf(instance.get(13)), Integer.valueOf(instance.get(14))});
    }

    /**
     * A null list gives "null", an empty list gives "empty", and otherwise the result looks like
     * "[a, b]".
     */
    public static String listToString(ArrayList arrayList) {
        StringBuilder sb = new StringBuilder();
        if (arrayList == null) {
            sb.append("null");
        } else if (arrayList.isEmpty()) {
            sb.append("empty");
        } else {
            sb.append("[");
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                sb.append(", ");
            }
            if (sb.length() > 2) {
                sb.setLength(sb.length() - 2);
            }
            sb.append("]");
        }
        return sb.toString();
    }

    public static int compareVersions(String version1, String version2) {
        if (TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2)) {
            return 0;
        }
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        if (TextUtils.isEmpty(version2)) {
            return 1;
        }
        if (version1.equals(version2)) {
            return 0;
        }
        try {
            String[] parts1 = version1.split("\\.");
            String[] parts2 = version2.split("\\.");
            if (parts1.length >= 3 && parts2.length >= 3) {
                for (int i = 0; i < 4; i++) {
                    int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
                    int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
                    if (part1 > part2) {
                        return 1;
                    }
                    if (part1 < part2) {
                        return -1;
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return 0;
    }

    /**
     * Sums regular file sizes recursively. A non-directory argument, or a directory whose listing
     * returns null, contributes 0.
     */
    public static long getDirectorySize(File file) {
        long totalSize = 0;
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.isFile()) {
                        totalSize += child.length();
                    } else if (child.isDirectory()) {
                        totalSize += getDirectorySize(child);
                    }
                }
            }
        }
        return totalSize;
    }
}
