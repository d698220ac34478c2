/*
 * Moves one file by renaming it, clearing and preparing the destination first and reporting any
 * failure as false.
 */
package app.util6;

import java.io.File;

public class FileUtils2 {
    /**
     * 移动一个文件
     *
     * @return 是否成功
     */
    public static boolean moveFile(File oldFile, File newFile) {
        if (!oldFile.exists()) {
            return false;
        }
        if (newFile.exists()) {
            if (!newFile.delete()) {
                return false;
            }
        }
        // newFile needs a parent in its path; missing parent directories are created.
        if (!newFile.getParentFile().exists()) {
            if (!newFile.getParentFile().mkdirs()) {
                return false;
            }
        }
        if (!newFile.getParentFile().canWrite()) {
            newFile.getParentFile().setWritable(true);
        }
        if (!oldFile.renameTo(newFile)) {
            // A failed rename is logged under DLoader.FileUtils with the source file's name.
            DLoaderLog.logMessage("FileUtils", "mvFile", "rename fail", oldFile.getName());
            return false;
        }
        return true;
    }
}
