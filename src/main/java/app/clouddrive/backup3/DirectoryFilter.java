/*
 * FileFilter accepting only directories that are not hidden; files and hidden directories are
 * rejected.
 */
package app.clouddrive.backup3;

import java.io.File;
import java.io.FileFilter;

/**
 * 过滤目录的filter
 */
public final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File paramFile) {
        return paramFile.isDirectory() && !paramFile.isHidden();
    }
}
