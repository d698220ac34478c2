package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the bundle downloaders: unpacking a downloaded zip, clearing a directory and
 * normalising paths.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Normalised absolute form of a path. */
    public static String resolvePath(String path) {
        return support.FileUtils.resolvePath(path);
    }

    /** Deletes the directory (or file) at path with everything in it. */
    public static boolean deleteDir(String path) {
        return app.file2.FileUtils3.deleteDir(path);
    }

    /**
     * Unpacks the zip at zipPath into targetDir, creating folders as needed. With overwrite false,
     * files that already exist are kept (GUESS: the flag's meaning is inferred from its use). An entry
     * that would land outside targetDir, or any read/write error, fails the whole call.
     */
    public static boolean unzip(String zipPath, String targetDir, boolean overwrite) {
        if (zipPath == null || targetDir == null) {
            return false;
        }
        File dest = new File(targetDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                if (target.exists() && !overwrite) {
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target, false)) {
                    copy(zip, out, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
