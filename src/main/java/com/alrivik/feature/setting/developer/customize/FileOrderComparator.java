/*
 * Raw Comparator that casts both arguments to File and orders them for a file listing.
 */
package com.alrivik.feature.setting.developer.customize;

import java.io.File;
import java.util.Comparator;

/**
 * Directories first, then by absolute path.
 */
public final class FileOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // A non-File argument throws ClassCastException.
        File file1 = (File) o1;
        File file2 = (File) o2;
        if (file1.isDirectory() && file2.isFile()) {
            return -1;
        } else if (file1.isFile() && file2.isDirectory()) {
            return 1;
        } else {
            // Reached when both are directories, both are files, or neither check is true, as for
            // a missing path. Plain String order puts "/a/B" before "/a/a".
            String path1 = file1.getAbsolutePath();
            String path2 = file2.getAbsolutePath();
            return path1.compareTo(path2);
        }
    }
}
