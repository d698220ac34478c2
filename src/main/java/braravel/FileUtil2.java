/*
 * Provides small file helpers: recursive delete, an existence check, and whole-file text read and
 * write. Most of them report failure through their return value (false or "") rather than by
 * throwing.
 */
package braravel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class FileUtil2 {

    /**
     * Deletes children depth-first before the directory itself, since File.delete only removes
     * empty directories. It stops at the first child that fails and leaves the remaining entries
     * in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // list() returns null on an I/O error; the delete below is then still attempted and
            // fails if the directory is not empty.
            String[] names = fileOrDirectory.list();
            if (names != null && names.length > 0) {
                for (String name : names) {
                    if (!deleteRecursive(new File(fileOrDirectory, name))) {
                        return false;
                    }
                }
            }
        }
        try {
            return fileOrDirectory.delete();
        } catch (Throwable throwable) {
            return false;
        }
    }


    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return 是否存在
     */
    public static boolean fileExists(final String filePath) {
        if (StringUtil2.isEmpty(filePath)) {
            return false;
        }
        try {
            File f = new File(filePath);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public static String readFile(final String filePath) {
        if (!fileExists(filePath)) {
            return "";
        }
        InputStreamReader reader = null;
        try {
            // InputStreamReader without a charset decodes with the platform default charset.
            reader = new InputStreamReader(
                new FileInputStream(filePath));
            char[] buf = new char[100];
            int size;
            StringBuilder value = new StringBuilder();
            // Reads in 100-char chunks until read returns -1 at end of file; each round, only the
            // first size chars of buf are valid.
            while ((size = reader.read(buf)) != -1) {
                value.append(buf, 0, size);
            }
            return value.toString();
        } catch (Exception e) {
            return "";
        } finally {
            app.util10.IoUtils2.closeQuietly(reader);
        }
    }

    /**
     * 向给定路径写入文字信息
     *
     * @param filePath 文件路径
     * @param info     文字信息
     * @return 是否写入成功
     */
    public static boolean writeFile(final String filePath, final String info) {
        if (StringUtil2.isEmpty(filePath)) {
            return false;
        }

        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // FileWriter truncates an existing file, so old content is replaced, and it does not
            // create missing parent directories.
            fw = new FileWriter(new File(filePath));
            bw = new BufferedWriter(fw);
            bw.write(info);
            bw.flush();
        } catch (Exception e) {
            return false;
        } finally {
            app.util10.IoUtils2.closeQuietly(bw);
            app.util10.IoUtils2.closeQuietly(fw);
        }

        // A null info makes write throw, and that is reported as false.
        return true;
    }

}
