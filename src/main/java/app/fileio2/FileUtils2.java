/*
 * Static helpers for files on local storage: creating files with their parent directories,
 * recursive deletion, splitting and joining paths, reading bytes, text and lines, MD5 hashing with
 * an optional time limit, readable size strings, a writability probe for storage roots, and
 * writing through a temporary file that is renamed onto its target. Most failures are reported to
 * ExceptionReporter or turned into null, false or an empty string, while methods such as readLines
 * and computeMd5 let IOException through. The one shared state is writeState, which canWriteTo
 * sets once its probe has run and reads on later calls. Many of the later methods are aliases or
 * pass straight to FileUtils3.
 */
package app.fileio2;

import android.content.Context;

import app.io2.IoUtils2;
import codec3.Md5Hex;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.util.base.system.SystemStorage;
import app.util5.StringUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class FileUtils2 {
    // 0 = not probed yet, 1 = storage root writable, -1 = storage root not writable
    private static int writeState = 0;

    /**
     * With keepExisting false an existing file is deleted first, so a new empty one is created;
     * with true an existing file is returned as it is. Errors while creating are reported, not
     * thrown, so the returned File need not exist.
     */
    public static File createFile(String path, boolean keepExisting) {
        File file = new File(path);
        if (!keepExisting && file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        return file;
    }

    /**
     * Children are deleted depth-first before the node itself, because File.delete fails on a
     * non-empty directory. The first child that cannot be deleted stops the walk with false and
     * leaves the rest in place; a path that does not exist also gives false, since delete()
     * reports false.
     */
    public static boolean deleteRecursively(File file) {
        boolean deleted = false;
        if (file.isDirectory()) {
            String[] list = file.list();
            if (!(list == null || list.length <= 0)) {
                for (int i = 0; i < list.length; i++) {
                    if (!deleteRecursively(new File(file, list[i]))) {
                        return false;
                    }
                }
            }
        }
        try {
            deleted = file.delete();
        } catch (Throwable ignored) {
        }
        return deleted;
    }

    public static boolean deleteRecursive(File file) {
        return deleteRecursively(file);
    }

    public static boolean deletePath(String path) {
        return deleteRecursively(new File(path));
    }

    /**
     * Returns the prefix up to and including the last '/' or '\\', e.g. "a/b/c.txt" gives "a/b/";
     * a path with no separator gives null.
     */
    public static String getDirectory(String path) {
        int i = -1;
        int lastIndexOf = !StringUtils2.isEmpty(path) ? Math.max(path.lastIndexOf("/"), path.lastIndexOf("\\")) : -1;
        if (lastIndexOf >= 0 && lastIndexOf < path.length()) {
            i = 1 + lastIndexOf;
        }
        String directory = null;
        if (i >= 0) {
            directory = path.substring(0, i);
        }
        return directory;
    }

    /**
     * Gives "" when the last period is absent, sits at index 0 (".profile"), lies before the last
     * separator ("dir.d/file") or ends the path ("file."); otherwise the text after it, e.g.
     * "a/b.tar.gz" gives "gz" and "dir/.profile" gives "profile".
     */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int lastIndexOf = path.lastIndexOf(46);
        int lastSeparator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return (lastIndexOf <= 0 || lastIndexOf <= lastSeparator || lastIndexOf == path.length() - 1) ? "" : path.substring(1 + lastIndexOf);
    }

    /**
     * Reads the file in 16 KB blocks into an MD5 digest and returns its hex form. A positive
     * timeoutMillis limits the time since the call began, and "" then means the limit was passed
     * or MD5 was unavailable, not an empty file. Zero or less turns the limit off; a missing file
     * throws FileNotFoundException.
     */
    public static String computeMd5(File file, long timeoutMillis) throws IOException {
        long currentTimeMillis = System.currentTimeMillis();
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ExceptionReporter.report(e);
            return "";
        }
        BufferedInputStream bufferedInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[16384];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                // Time is checked once per block, so the limit can be passed by up to one read
                // before the digest is dropped.
                if (timeoutMillis <= 0 || System.currentTimeMillis() - currentTimeMillis <= timeoutMillis) {
                    instance.update(buffer, 0, read);
                } else {
                    instance.reset();
                    return "";
                }
            }
            return Md5Hex.toHex(instance.digest());
        } finally {
            IoUtils2.closeQuietly(bufferedInputStream);
            IoUtils2.closeQuietly(fileInputStream);
        }
    }

    /**
     * Below 1024 the count prints as a double, e.g. 500 gives "500.0B". Larger sizes are divided
     * by 1024, 1024² or 1024³ and formatted with two decimals, e.g. 1536 gives "1.50K" and 5242880
     * gives "5.00M"; DecimalFormat uses the default locale, so the decimal mark may be a comma.
     */
    public static String formatFileSize(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (size < 1024) {
            StringBuilder sb = new StringBuilder();
            sb.append((double) size);
            sb.append("B");
            return sb.toString();
        }
        double d = (double) size;
        if (d < 1048576.0d) {
            return decimalFormat.format(d / 1024.0d) + "K";
        } else if (d < 1.073741824E9d) {
            return decimalFormat.format(d / 1048576.0d) + "M";
        } else {
            return decimalFormat.format(d / 1.073741824E9d) + "G";
        }
    }

    /**
     * Matches path against the storage roots from SystemStorage. A path under no listed root, or
     * under a root where getExternalFilesDirs gives no directory on that root, counts as writable.
     * Inside the app's own directory on the root it is writable; elsewhere on the root the answer
     * comes from a one-time probe whose outcome writeState keeps, so after a failed probe later
     * calls return false without probing again.
     */
    public static boolean canWriteTo(Context context, String path) {
        if (writeState == 1) {
            return true;
        }
        ArrayList storagePaths = SystemStorage.getStoragePaths();
        for (int i = 0; i < storagePaths.size(); i++) {
            String storagePath = (String) storagePaths.get(i);
            if (path.startsWith(storagePath)) {
                File file = null;
                if (!StringUtils2.isEmpty(storagePath)) {
                    File[] dirs = null;
                    try {
                        Method method = context.getClass().getMethod("getExternalFilesDirs", String.class);
                        // If the lookup or call throws, it is reported and dirs stays null, so
                        // this root has no app directory and the method returns true.
                        dirs = (File[]) method.invoke(context, "");
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                    }
                    if (dirs != null) {
                        for (File dir : dirs) {
                            if (dir != null && dir.getAbsolutePath() != null && dir.getAbsolutePath().startsWith(storagePath)) {
                                file = dir;
                                break;
                            }
                        }
                    }
                }
                if (file != null) {
                    // A path inside the app-specific directory on this root is writable without
                    // any probe.
                    boolean writable = path.startsWith(file.getAbsolutePath());
                    if (!writable && writeState == 0) {
                        // probe the storage root once by creating a temporary file there
                        String separator = File.separator;
                        if (!storagePath.endsWith(separator)) {
                            storagePath = storagePath + separator;
                        }
                        File probeFile = new File(storagePath + System.currentTimeMillis());
                        try {
                            probeFile.createNewFile();
                        } catch (IOException ignored) {
                        }
                        // Success is judged by exists(), because the IOException from
                        // createNewFile is swallowed; the cached result then applies to every
                        // later call and every root, not only this one.
                        if (probeFile.exists()) {
                            probeFile.delete();
                            writeState = 1;
                            writable = true;
                        } else {
                            writeState = -1;
                        }
                    }
                    return writable;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Exceptions thrown while checking are reported and treated as not existing.
     */
    public static boolean fileExists(String path) {
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        try {
            return new File(path).exists();
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return false;
        }
    }

    /**
     * Trims one separator from the end of parent and one from the start of child before joining,
     * so "a/" and "/b" give "a/b", while "a//" and "b" give "a//b". An empty parent or an empty
     * child returns parent unchanged.
     */
    public static String joinPath(String parent, String child) {
        if (StringUtils2.isEmpty(parent)) {
            return parent;
        }
        if (StringUtils2.isEmpty(child)) {
            return parent;
        }
        String separator = File.separator;
        if (parent.endsWith(separator)) {
            parent = parent.substring(0, parent.length() - 1);
        }
        if (child.startsWith(separator)) {
            child = child.substring(1);
        }
        return parent + separator + child;
    }

    /**
     * Gives null for a missing file or any Exception while reading.
     */
    public static byte[] readBytes(File file) {
        FileInputStream fileInputStream = null;
        try {
            if (!file.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            byte[] byteArray = IoUtils2.toByteArray(fileInputStream);
            IoUtils2.closeQuietly(fileInputStream);
            return byteArray;
        } catch (Exception e) {
            IoUtils2.closeQuietly(fileInputStream);
            return null;
        } catch (Throwable t) {
            IoUtils2.closeQuietly(fileInputStream);
            throw t;
        }
    }

    public static byte[] readBytesFromPath(String path) {
        if (StringUtils2.isEmpty(path)) {
            return null;
        }
        return readBytes(new File(path));
    }

    /**
     * FileReader decodes with the platform default charset; lines come back without terminators,
     * an empty file gives an empty array, and a missing file throws FileNotFoundException.
     */
    public static String[] readLines(String path) throws FileNotFoundException, IOException {
        File file = new File(path);
        ArrayList arrayList = new ArrayList();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine);
            }
        } finally {
            IoUtils2.closeQuietly(bufferedReader);
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Splits at the last File.separator only, e.g. "/a/b.txt" gives {"/a", "b.txt"} and "/x" gives
     * {"", "x"}; unlike getDirectory, backslashes are not split on and the parent has no trailing
     * separator. A path with no separator gives null.
     */
    public static String[] splitParentAndName(String path) {
        if (StringUtils2.isEmpty(path)) {
            return null;
        }
        int lastIndexOf = path.lastIndexOf(File.separator);
        if (lastIndexOf == -1) {
            return null;
        }
        return new String[]{path.substring(0, lastIndexOf), path.substring(lastIndexOf + 1)};
    }

    /**
     * Writes header and then data from offset for length bytes into a temporary file whose name is
     * the current millisecond time followed by fileName, then renames it onto dir + fileName. dir
     * is joined by plain concatenation, so it must end with a separator. Null or empty arguments
     * and a failed second rename give false; errors while writing throw IOException.
     */
    public static boolean writeFileAtomically(String dir, String fileName, byte[] header, byte[] data, int offset, int length, boolean sync) throws IOException {
        if (!StringUtils2.isEmpty(dir) && !StringUtils2.isEmpty(fileName) && data != null) {
            String tempName = System.currentTimeMillis() + fileName;
            File tempFile = createFile(dir + tempName, false);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(tempFile);
                if (header != null) {
                    fileOutputStream.write(header);
                }
                fileOutputStream.write(data, offset, length);
                fileOutputStream.flush();
                // flush only hands the bytes to the OS; sync puts them on the storage device
                // before the rename makes them visible under the target name.
                if (sync) {
                    FileDescriptor fd = fileOutputStream.getFD();
                    if (fd != null) {
                        fd.sync();
                    }
                }
            } finally {
                IoUtils2.closeQuietly(fileOutputStream);
            }
            String targetPath = dir + fileName;
            if (!tempFile.renameTo(new File(targetPath))) {
                // move the existing target aside, then retry the rename
                String backupPath = targetPath + ".bak";
                // Any earlier backup is removed first so that moving the target aside has a free
                // name.
                deletePath(backupPath);
                new File(targetPath).renameTo(new File(backupPath));
                if (!tempFile.renameTo(new File(targetPath))) {
                    return false;
                }
                deletePath(backupPath);
            }
            return true;
        }
        return false;
    }

    // ---- the file operations callers name in several ways; most hand over to app.file2.FileUtils3 ----

    public static File createFile(String path) {
        // Keeps an existing file rather than creating it anew.
        return createFile(path, true);
    }

    public static byte[] readBytes(String path) {
        return path == null ? null : readBytes(new File(path));
    }

    public static boolean exists(String path) {
        return app.file2.FileUtils3.exists(path);
    }

    public static boolean exists(File file) {
        return app.file2.FileUtils3.exists(file);
    }

    public static boolean isFileExists(String path) {
        return app.file2.FileUtils3.isFileExists(path);
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean isValidFile(String path) {
        return app.file2.FileUtils3.isValidFile(path);
    }

    public static boolean delete(String path) {
        return app.file2.FileUtils3.delete(path);
    }

    public static boolean delete(File file) {
        return app.file2.FileUtils3.delete(file);
    }

    public static boolean deleteFile(String path) {
        return app.file2.FileUtils3.deleteFile(path);
    }

    public static boolean deleteFile(File file) {
        return app.file2.FileUtils3.deleteFile(file);
    }

    public static boolean deleteTempFile(String path) {
        return deleteFile(path);
    }

    public static void deleteDirectory(File directory) throws IOException {
        app.file2.FileUtils3.deleteDirectory(directory);
    }

    public static boolean clearDir(File dir) {
        return app.file2.FileUtils3.clearDir(dir);
    }

    public static boolean clearDir(String dir) {
        // A null path gives false without calling FileUtils3.
        return dir != null && clearDir(new File(dir));
    }

    public static void clearDirectory(File directory) throws IOException {
        app.file2.FileUtils3.clearDirectory(directory);
    }

    /**
     * Empties the directory; returns false when that failed.
     */
    public static boolean clearDirectory(String directory) {
        if (directory == null) {
            return false;
        }
        try {
            // Only IOException and IllegalArgumentException become false; other runtime exceptions
            // still propagate.
            clearDirectory(new File(directory));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public static void copyFile(File source, File destination) throws IOException {
        app.file2.FileUtils3.copyFile(source, destination);
    }

    public static void copy(File source, File destination) throws IOException {
        copyFile(source, destination);
    }

    /**
     * Copies the file; returns false when that failed.
     */
    public static boolean copyFile(String sourcePath, String destinationPath) {
        if (sourcePath == null || destinationPath == null) {
            return false;
        }
        try {
            copyFile(new File(sourcePath), new File(destinationPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copy(String sourcePath, String destinationPath) {
        return copyFile(sourcePath, destinationPath);
    }

    /**
     * Copies a file of the app's assets to the destination path; returns false when that failed.
     */
    public static boolean copyAssetFile(String assetPath, String destinationPath) {
        // The context comes from AppContextHolder, so this gives false until one is held there.
        Context context = app.context2.AppContextHolder.getContext();
        if (context == null || assetPath == null || destinationPath == null) {
            return false;
        }
        File destination = new File(destinationPath);
        // Its result is ignored; a missing parent makes FileOutputStream throw, which gives false.
        ensureParentDir(destinationPath);
        // try-with-resources closes both streams even when the copy fails, though a partly written
        // destination may remain.
        try (java.io.InputStream in = context.getAssets().open(assetPath);
             FileOutputStream out = new FileOutputStream(destination)) {
            IoUtils2.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates the missing parent directories of the path; returns whether the parent exists afterwards.
     */
    public static boolean ensureParentDir(String path) {
        if (path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        // A path with no parent part, e.g. "name.txt", counts as having one; isDirectory is
        // checked first because mkdirs returns false for a directory that already exists.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean makeDirs(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(String path) {
        return makeDirs(path);
    }

    public static long getFileSize(String path) {
        return app.file2.FileUtils3.getFileSize(path);
    }

    public static long getFileSize(File file) {
        return app.file2.FileUtils3.getFileSize(file);
    }

    public static long getFileLength(String path) {
        return app.file2.FileUtils3.getFileLength(path);
    }

    public static long getLength(File file) {
        // Null, missing and directory paths all give 0, the same as an empty file.
        return file != null && file.isFile() ? file.length() : 0L;
    }

    public static long getLength(String path) {
        return path == null ? 0L : getLength(new File(path));
    }

    public static long lastModified(String path) {
        // File.lastModified also gives 0 for a missing file, so 0 stands for both null and
        // missing.
        return path == null ? 0L : new File(path).lastModified();
    }

    public static boolean isHeic(String path) {
        if (path == null) {
            return false;
        }
        // Locale.ROOT keeps lower-casing the same on every device locale; only the extension is
        // checked, not the file content.
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        return lower.endsWith(".heic") || lower.endsWith(".heif");
    }

    /**
     * The file's text as UTF-8, or null when it cannot be read.
     */
    public static String readFile(String path) {
        // Null, missing and unreadable paths all give null; malformed UTF-8 is replaced rather
        // than rejected.
        byte[] bytes = readBytes(path);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static String readFile(File file) {
        byte[] bytes = file == null ? null : readBytes(file);
        return bytes == null ? null : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Writes part of the data to the file, replacing it; returns false when that failed.
     */
    public static boolean writeBytes(File file, byte[] data, int offset, int length) {
        // Only IOException gives false; an offset or length outside data throws
        // IndexOutOfBoundsException from write. A parent that could not be made shows up as an
        // IOException when the file is opened.
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data, offset, length);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the text as UTF-8 to the file, replacing it; returns false when that failed. */
    public static boolean writeString(File file, String text) {
        if (text == null) {
            return false;
        }
        // An empty string writes an empty file and returns true.
        byte[] data = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return writeBytes(file, data, 0, data.length);
    }

    /**
     * A path as it goes into a trace log: the path with its file state, "path|size" for an
     * existing file, "path|missing" otherwise, "null" for no path.
     */
    public static String toTraceValue(String path) {
        if (path == null) {
            return "null";
        }
        File file = new File(path);
        // A directory also counts as existing here and shows whatever length File reports for it.
        return file.exists() ? path + "|" + file.length() : path + "|missing";
    }
}
