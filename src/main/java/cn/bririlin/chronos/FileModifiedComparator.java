package cn.bririlin.chronos;

import java.io.File;
import java.util.Comparator;

/**
 * 按修改时间排序
 *
 */
class FileModifiedComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        File file0 = (File) arg0;
        File file1 = (File) arg1;
        return Long.compare(file0.lastModified(), file1.lastModified());
    }

}
