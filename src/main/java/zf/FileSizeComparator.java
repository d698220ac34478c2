/*
 * Orders files by ascending length, putting nulls first; for example, 2 KB against 5 KB returns
 * -1, so in BitmapDiskCache the smallest files are evicted first.
 */
package zf;

import java.io.File;
import java.util.Comparator;

/**
 * 缓存文件对比器类，用于通过文件大小排序
 * Compare file size. The larger the size, the bigger.
 */
class FileSizeComparator implements Comparator {
    FileSizeComparator(BitmapDiskCache cache) {}

    @Override
    public int compare(Object object1, Object object2) {
        File file1 = (File) object1;
        File file2 = (File) object2;
        if ((file1 == null && file2 != null) || (file1 != null && file2 == null)) {
            return (file1 == null ? -1 : 1);
        }
        if (file1 == null && file2 == null) {
            return 0;
        }
        long size1 = file1.length();
        long size2 = file2.length();
        if (size1 == size2) {
            return 0;
        }
        return (size1 > size2 ? 1 : -1);
    }
}
