/*
 * Accepts only regular files, so subdirectories are never counted or deleted by the disk cache
 * cleanup scan.
 */
package zf;

import java.io.File;
import java.io.FileFilter;

/**
 * 缓存文件过滤类，对于文件则返回true
 * Only filter files.
 */
class FileOnlyFilter implements FileFilter {
    FileOnlyFilter(BitmapDiskCache cache) {}

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
