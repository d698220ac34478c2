/*
 * Filters a directory listing so that every name passes except the one whose canonical path
 * matches excludedFile. Names are resolved against the stored directory, so "." segments and links
 * still match, and a name whose path cannot be resolved is rejected.
 */
package com.uc.ucache.bundlemanager;

import java.io.File;
import java.io.FilenameFilter;

class ExcludeFileFilter implements FilenameFilter {
    final String directory;
    final File excludedFile;

    ExcludeFileFilter(UCacheBundleManager manager, String directory, File excludedFile) {
        this.directory = directory;
        this.excludedFile = excludedFile;
    }

    @Override
    public boolean accept(File dir, String name) {
        boolean isExcluded = false;

        try {
            String searchDirPath = new File(directory, name).getCanonicalPath();
            String excludedPath = excludedFile.getCanonicalPath();

            isExcluded = searchDirPath.equals(excludedPath);
        } catch (Exception ignore) {
            // 出错时排除该文件
            return false;
        }

        return !isExcluded;
    }

}
