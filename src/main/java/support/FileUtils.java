package support;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Path helpers of the resource downloader: a finished download is renamed from its temp name, then its
 * archive is unpacked into (or, if it is no archive, moved into) the resource directory.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Normalised absolute form of a path. */
    public static String resolvePath(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }

    public static boolean isDirectory(String path) {
        return path != null && !path.isEmpty() && new File(path).isDirectory();
    }

    /** Renames {@code from} to {@code to}, replacing an existing file at {@code to}. */
    public static boolean renameFile(String from, String to) {
        if (from == null || to == null || from.isEmpty() || to.isEmpty()) {
            return false;
        }
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(to);
        if (dst.exists() && !dst.isDirectory()) {
            dst.delete();
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return src.renameTo(dst);
    }

    /**
     * Brings the file at {@code from} into directory {@code toDir}: a zip archive is unpacked there, any
     * other file is moved there under its own name.
     */
    public static boolean moveFile(String from, String toDir) {
        if (from == null || toDir == null || from.isEmpty() || toDir.isEmpty()) {
            return false;
        }
        File src = new File(from);
        if (!src.isFile()) {
            return false;
        }
        File dir = new File(toDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        if (isZip(src)) {
            return unzip(src, dir);
        }
        File dst = new File(dir, src.getName());
        if (dst.exists()) {
            dst.delete();
        }
        return src.renameTo(dst) || (copy(src, dst) && src.delete());
    }

    private static boolean isZip(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[4];
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean unzip(File archive, File dir) {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)))) {
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false; // entry would leave the target directory
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
