package com.ali.money.shield.sdk.cleaner.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ali.money.shield.sdk.utils.CUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * File utils.
 */
public class FileUtils {

    /**
     * Copy assets to databases folder
     */
    public static void copyAssetToDatabase(Context context, String name) {
        // The database file is only written when it is absent, so an asset already copied is never
        // refreshed.
        File file = context.getDatabasePath(name);
        File parent = file.getParentFile();
        // Only the immediate parent is created; mkdir does not create missing ancestors.
        if (!parent.exists()) {
            parent.mkdir();
        }
        if (file.exists()) {
            return;
        }
        InputStream stream = null;
        FileOutputStream out = null;
        try {
            stream = context.getAssets().open(name);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count = 0;
            // A read of 0 or -1 ends the copy; any exception removes the partial file and is
            // swallowed.
            while ((count = stream.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();

        } catch (Exception e) {
            file.delete();
        } finally {
            // Both streams are closed separately so a failure closing one still closes the other.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Copy file. Return false if failed.
     *
     * @param sourceFilePath path of the file to copy
     * @param targetFilePath path of the copy
     * @param forceDelete replace an existing target file if true
     * @return true if the file was copied
     */
    public static boolean copyFile(String sourceFilePath, String targetFilePath,
            boolean forceDelete) {
        try {
            if (!new File(sourceFilePath).isFile()) {
                return false;
            }
            File targetFile = new File(targetFilePath);
            // An existing directory at the target is never replaced, even with forceDelete.
            if (targetFile.exists()) {
                if (!targetFile.isFile()) {
                    return false;
                }
                if (!forceDelete) {
                    return false;
                }
                if (!targetFile.delete()) {
                    return false;
                }
            }
            // Streams are closed whether or not the copy succeeds.
            InputStream in = new FileInputStream(sourceFilePath);
            try {
                FileOutputStream out = new FileOutputStream(targetFilePath);
                try {
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Delete the directory tree. return false if failed.
     *
     * @param dir root of the tree to delete
     * @return true if the tree was deleted or did not exist
     */
    public static boolean deleteRecursively(File dir) {
        // A null or missing root counts as already deleted.
        if (dir == null || !dir.exists()) {
            return true;
        }
        try {
            List<File> fileList = new ArrayList<File>();
            fileList.add(dir);
            return deleteFileList(fileList);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Depth-first deletion without recursion: the last list entry is processed, its files deleted
     * and its subdirectories pushed; it is removed only once it has no subdirectories left, so
     * children are always deleted before parents. Stops at the first failed delete.
     */
    private static boolean deleteFileList(List<File> files) {
        while (!files.isEmpty()) {
            int index = files.size() - 1;
            File file = files.get(index);
            boolean empty = true;
            if (file.isDirectory()) {
                // Directory is reached firstly
                String[] subNodes = file.list();
                // An unreadable directory (null listing) is treated as empty and a delete is
                // attempted.
                if (subNodes != null && subNodes.length > 0) {
                    for (String sub : subNodes) {
                        File subFile = new File(file, sub);
                        String name = subFile.getName();
                        if (name.equals(".") || name.equals("..")) {
                            continue;
                        } else if (subFile.isDirectory()) {
                            // Add sub directory
                            files.add(subFile);
                        } else {
                            if (!subFile.delete()) {
                                return false; // Just delete file
                            }
                        }
                    }
                    // In case sub directories have been added.
                    if (files.size() > index + 1) {
                        empty = false; // Actually not empty.
                    }
                }
            }
            if (empty) {
                if (!file.delete()) {
                    return false;
                }
                files.remove(index);
            }
        }
        return true;
    }

    public static long getFileSize(File path) {
        if (path == null) {
            return 0;
        }
        // The native size is preferred when loaded; any throwable, including a missing native
        // method, falls back to the Java walk.
        if (CUtils.isNativeLoaded()) {
            try {
                return getFileSizeNative(path.getAbsolutePath());
            } catch (Throwable t) {
                // fall through
            }
        }
        return computeFileSize(path);
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        if (CUtils.isNativeLoaded()) {
            try {
                return getFileSizeNative(path);
            } catch (Throwable t) {
                // fall through
            }
        }
        return computeFileSize(new File(path));
    }

    private static long computeFileSize(File file) {
        if (file == null) {
            return 0;
        }
        long length = 0;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    // Non-directories return their length directly; a missing path yields 0, as
                    // does any failure.
                    List<File> files = new LinkedList<File>();
                    files.add(file);
                    length = computeFilesSize(files);
                } else {
                    length = file.length();
                }
            }
        } catch (Throwable t) {
            // Ignore
        }
        return length;
    }

    /**
     * Breadth-first walk from the head of the list: file lengths of children are summed and each
     * directory's own length is added when it is removed. Symbolic links to directories are
     * followed, so a link cycle would not end.
     */
    private static long computeFilesSize(List<File> files) {
        long length = 0;
        while (!files.isEmpty()) {
            File file = files.get(0);
            if (file.isDirectory()) {
                String[] subNodes = file.list();
                if (subNodes != null) {
                    for (String sub : subNodes) {
                        File subFile = new File(file, sub);
                        String name = subFile.getName();
                        if (name.equals(".") || name.equals("..")) {
                            continue;
                        } else if (subFile.isDirectory()) {
                            // Add sub directory
                            files.add(subFile);
                        } else {
                            // Actually add file length
                            length += subFile.length();
                        }
                    }
                }
            } // End "if"
            length += file.length();
            files.remove(0);
        }
        return length;
    }

    private native static long getFileSizeNative(String path);

    /**
     * Get file name from file path. Return empty string if file path is null.
     *
     * @param path file path
     * @param withExtension keep the extension if true
     * @return the file name
     */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return "";
        }
        // With "/a/b.txt", slash is 2, the name starts at 3 and the dot at 4 gives "b"; a dot
        // before the last slash is ignored.
        int slash = path.lastIndexOf('/');
        int start = (slash < 0) ? 0 : slash + 1;
        int end = path.length();
        if (!withExtension) {
            int last = path.lastIndexOf('.');
            // A leading dot right after the slash is not an extension, so "/.rc" stays ".rc"; with
            // no slash a dot at index 0 is also kept.
            if (last > start) {
                end = last;
            }
        }
        return path.substring(slash + 1, end);
    }

    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int start = path.lastIndexOf('/');
        start = (start < 0) ? 0 : start;
        int end = path.lastIndexOf('.');
        // Returns the extension with its dot, e.g. ".txt"; empty when the last dot precedes the
        // last slash.
        if (end > start) {
            return path.substring(end);
        } else {
            return "";
        }
    }

    /**
     * Counts non-empty segments from begin onward; repeated slashes add no segment. "/a//b/" from
     * 0 gives 2. When begin is not at a slash, stepping back one makes the scan start at begin
     * itself.
     */
    public static int countPathSegments(String path, int begin) {
        int count = 0;
        if (path != null && path.length() > begin) {
            if (path.charAt(begin) != '/') {
                begin--;
            }
            int index = begin + 1;
            while (index < path.length()) {
                int next = path.indexOf('/', index);
                if (next < 0) {
                    if (index < path.length()) {
                        count++;
                    }
                    break;
                } else {
                    if (next > index) {
                        count++;
                    }
                    index = next;
                }
                index++;
            }
        }
        return count;
    }

    // KiloByte, MegaByte, GigaByte
    public static enum Size {
        /**
         * Decimal units: 1 KB is 1000 bytes, not 1024.
         */
        B(1), KB(1000), MB(1000 * 1000), GB(1000 * 1000 * 1000);
        long time;

        Size(long time) {
            this.time = time;
        }

        public double convert(long size) {
            // Rounds half up to two places, e.g. 1536 bytes as KB gives 1.54.
            return new BigDecimal(size / (double) time).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        public static String format(long size) {
            Size s = Size.KB;
            // Picks the largest unit not exceeding size: 999 gives "999.0B", 1500000 gives
            // "1.5MB".
            if (size < s.time) {
                s = Size.B;
            } else if (size >= Size.MB.time) {
                s = (size < Size.GB.time) ? Size.MB : Size.GB;
            }
            return String.valueOf(s.convert(size)) + s.name();
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean isParentDirectory(String dir, String path) {
        if (dir != null && path != null) {
            if (path.length() <= dir.length()) {
                return false;
            }
            // The character after dir must be '/', so "/a" is a parent of "/a/b" but not of "/ab";
            // equal strings are not parent and child.
            if (path.charAt(dir.length()) != '/') {
                return false;
            }
            return path.startsWith(dir);
        }
        return false;
    }

    /**
     * Whether path lies at or below dir, segment by segment and ignoring case; a "*" segment of
     * path matches any one segment of dir.
     */
    public static boolean matchPath(String dir, String path) {
        if (dir == null || path == null) {
            return false;
        }
        String[] dirParts = dir.split("/+");
        String[] pathParts = path.split("/+");
        int d = 0;
        int p = 0;
        while (d < dirParts.length) {
            if (dirParts[d].length() == 0) {
                d++;
                continue;
            }
            while (p < pathParts.length && pathParts[p].length() == 0) {
                p++;
            }
            if (p >= pathParts.length) {
                return false;
            }
            if (!pathParts[p].equals("*") && !pathParts[p].equalsIgnoreCase(dirParts[d])) {
                return false;
            }
            d++;
            p++;
        }
        return true;
    }
}
