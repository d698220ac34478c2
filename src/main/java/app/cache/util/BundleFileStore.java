package app.cache.util;

import app.fileio2.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File access for downloaded bundles and their index files: whole-file reads and writes by path,
 * and deletion of files or whole bundle directories.
 */
public class BundleFileStore {

    /**
     * Returns the file's content as UTF-8 text, or null when it is missing or cannot be read.
     */
    public static String readString(String path) {
        byte[] data = FileUtils2.readBytesFromPath(path);
        if (data == null) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String readFile(String path) {
        return readString(path);
    }

    /**
     * Writes data to path, creating parent directories; append adds to the end instead of
     * replacing the file. Returns false when the write fails.
     */
    public static boolean writeBytes(String path, byte[] data, boolean append) {
        if (path == null || data == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean writeFile(String path, byte[] data, boolean append) {
        return writeBytes(path, data, append);
    }

    public static boolean saveData(String path, byte[] data, boolean append) {
        return writeBytes(path, data, append);
    }

    /**
     * Deletes a file, or a directory with everything below it.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return FileUtils2.deleteRecursively(file);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteRecursive(new File(path));
    }
}
