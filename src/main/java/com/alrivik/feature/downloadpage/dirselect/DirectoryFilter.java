/*
 * Accepts only directories, so the presenter's listFiles skips plain files.
 */
package com.alrivik.feature.downloadpage.dirselect;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
