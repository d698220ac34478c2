/*
 * Creates a directory and any missing parents when the path does not already exist.
 */
package app.util13;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class FileUtils2 {
    private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * 确保目录存在，如果不存在则创建目录(包含创建父目录)。
     * @return 如果路径已存在或创建成功,返回true
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        // mkdirs reports true only when it created the directory, so a directory created by
        // someone else between the two calls yields false.
        return file.mkdirs();
    }
}
