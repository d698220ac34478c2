/*
 * Extracts the text after a filename's last dot; getSuffix and getFileSuffix simply forward to
 * fileExtension.
 */
package fileutil;

/**
 * 文件后缀提取
 */
public class FileSuffixUtil {

    /**
     * 获取文件后缀
     */
    public static String fileExtension(String filename) {
        String ext = null;
        if (filename == null) return ext;
        // A dot at index 0 or at the very end yields "", so ".bashrc" and "file." give "" while
        // "a.tar.gz" gives "gz". A name with no dot also gives "".
        int index = filename.lastIndexOf('.');
        return (index > 0 && index != filename.length() - 1) ? filename.substring(index + 1) : "";
    }

    /**
     * Same as {@link #fileExtension(String)}.
     */
    public static String getSuffix(String filename) {
        return fileExtension(filename);
    }

    /**
     * Same as {@link #fileExtension(String)}.
     */
    public static String getFileSuffix(String filename) {
        return fileExtension(filename);
    }
}
