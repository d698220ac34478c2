package com.veltatix.base.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded asset package next to it (AssetsManager) through the app's zip helper,
 * cmsutil.ZipUtils, and tells which files came out of it.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Extracts every entry of zipFile into destDir and returns the extracted files (not folders). */
    public static List<File> unzipFile(File zipFile, File destDir) throws IOException {
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    files.add(new File(destDir, entry.getName()));
                }
            }
        }
        cmsutil.ZipUtils.unzip(zipFile.getAbsolutePath(), destDir.getAbsolutePath());
        return files;
    }
}
