package com.alrivik.feature.setting.developer.customize;

import java.io.File;
import java.util.Comparator;

/**
 * Directories first, then by absolute path.
 */
public final class FileOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        // Directories sort before files. Two directories, two files, or a path that is neither all
        // fall through to path comparison.
        if (f1.isDirectory() && f2.isFile()) {
            return -1;
        } else if (f1.isFile() && f2.isDirectory()) {
            return 1;
        } else {
            String s1 = f1.getAbsolutePath();
            String s2 = f2.getAbsolutePath();
            // String.compareTo is case-sensitive, so "B..." sorts before "a...". Non-File
            // arguments throw ClassCastException.
            return s1.compareTo(s2);
        }
    }
}
