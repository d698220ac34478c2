package fileutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.fileio2.FileUtils2;
import app.file2.FileUtils3;

/**
 * File helpers; most hand over to {@link FileUtils2} and {@link FileUtils3}.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return FileUtils2.exists(path);
    }

    public static boolean isFileExists(String path) {
        return FileUtils2.isFileExists(path);
    }

    public static boolean isExistingPath(String path) {
        return FileUtils3.isExistingPath(path);
    }

    public static File createFile(String path) {
        return FileUtils2.createFile(path);
    }

    public static boolean createDir(String path) {
        return FileUtils2.makeDirs(path);
    }

    public static boolean delete(String path) {
        return FileUtils2.delete(path);
    }

    public static boolean delete(File file) {
        return FileUtils2.delete(file);
    }

    public static boolean deleteFile(String path) {
        return FileUtils2.deleteFile(path);
    }

    public static boolean deletePath(String path) {
        return FileUtils2.deletePath(path);
    }

    public static void deleteDirectory(File directory) throws IOException {
        FileUtils2.deleteDirectory(directory);
    }

    public static String getExtension(String path) {
        return FileUtils2.getExtension(path);
    }

    public static String getDirectoryPath(String path) {
        return FileUtils2.getDirectory(path);
    }

    /**
     * The last part of the path: the file name shown to the user.
     */
    public static String getDisplayName(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }

    public static boolean renameFile(File source, String destinationPath) {
        return FileUtils3.renameFile(source, destinationPath);
    }

    public static byte[] readBytes(File file) {
        return FileUtils2.readBytes(file);
    }

    public static void writeBytes(File file, byte[] data, boolean append) throws IOException {
        FileUtils3.writeBytes(file, data, append);
    }

    /**
     * Writes an optional header and then part of the data to the named file in the directory, creating the
     * directory when missing.
     */
    public static void writeFile(String directory, String name, byte[] header, byte[] data, int offset, int length,
                                 boolean append) throws IOException {
        File dir = new File(directory);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name), append)) {
            if (header != null) {
                out.write(header);
            }
            if (data != null) {
                out.write(data, offset, length);
            }
        }
    }
}
