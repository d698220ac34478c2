/*
 * Static file and string helpers: creating, deleting, reading, gunzipping and atomically writing
 * files, plus small parsing and joining utilities. Most methods catch failures, pass them to
 * DataFacade.reportError and return null or false, while writeLines lets IOException propagate.
 * writeAtomically builds on createFile, deleteRecursively, backupName and closeQuietly to stage
 * data in a temporary file and rename it into place.
 */
package app.fileio;

import app.data.DataFacade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.zip.GZIPInputStream;

public class FileUtils2 {

    /**
     * With keepExisting false, an existing file is deleted first so an empty one is made, and
     * missing parents are created. Errors are reported, and the File is returned whether or not it
     * now exists.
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
            } catch (Throwable e) {
                e.getMessage();
                DataFacade.reportError(e);
            }
        }
        return file;
    }

    public static int currentTimeSeconds() {
        // Milliseconds are divided down to whole seconds, then narrowed to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Depth-first: children go before their directory, and the first failed delete returns false,
     * leaving the remaining entries. A null list, which File.list returns on an I/O error, is
     * skipped and only the directory delete is tried.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    if (!deleteRecursively(new File(file, list[i]))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    public static String backupName(String path) {
        return path + ".bak";
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * A null array gives ""; StringBuffer appends null elements as "null".
     */
    public static String concat(String... parts) {
        if (parts == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(parts.length * 32 * 10);
        for (int i = 0; i < parts.length; i++) {
            stringBuffer.append(parts[i]);
        }
        return stringBuffer.toString();
    }

    /**
     * Only a lowercase "0x" prefix selects hex, which is parsed as a long and narrowed, so
     * "0xffffffff" gives -1. "0X10" reaches parseInt and falls back to defaultValue, as do null,
     * empty and unparsable text.
     */
    public static int parseIntOrHex(String text, int defaultValue) {
        if (text != null) {
            if (text.length() != 0) {
                boolean startsWith = text.startsWith("0x");
                if (startsWith) {
                    text = text.substring(2);
                }
                try {
                    return !startsWith ? Integer.parseInt(text) : (int) Long.parseLong(text, 16);
                } catch (Exception e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Returns the whole file, or null if it does not exist or any read fails; failures are
     * reported and both streams are closed.
     */
    public static byte[] readBytes(File file) {
        InputStream fileInputStream = null;
        byte[] bytes;
        try {
            if (!file.exists()) {
                return null;
            }
            fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2048);
            try {
                byte[] buffer = new byte[32768];
                while (true) {
                    int read = fileInputStream.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                bytes = byteArrayOutputStream.toByteArray();
            } catch (Throwable e) {
                try {
                    DataFacade.reportError(e);
                    bytes = null;
                } catch (Throwable reportError) {
                    closeQuietly(byteArrayOutputStream);
                    throw reportError;
                }
            }
            closeQuietly(byteArrayOutputStream);
        } catch (Throwable e) {
            try {
                DataFacade.reportError(e);
            } finally {
                closeQuietly(fileInputStream);
            }
            return null;
        }
        closeQuietly(fileInputStream);
        return bytes;
    }

    /**
     * Ignores null; a failing close is reported instead of thrown, so callers can close on any
     * path.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                DataFacade.reportError(e);
            }
        }
    }

    /**
     * Returns null for null or empty input and for data that is not valid gzip, which is reported.
     */
    public static byte[] gunzip(byte[] data) {
        byte[] result = null;
        if (!(data == null || data.length == 0)) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = gZIPInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                gZIPInputStream.close();
                result = byteArrayOutputStream.toByteArray();
                byteArrayInputStream.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
                DataFacade.reportError(e);
            }
        }
        return result;
    }

    /**
     * dir is joined to names without a separator, so it must end with one for the files to land
     * inside it. Returns true only once the data is written and renamed to dir + fileName; header,
     * when non-null, is written before data[offset, offset + length).
     */
    public static boolean writeAtomically(String dir, String fileName, byte[] header, byte[] data, int offset, int length, boolean sync) {
        if (isEmpty(dir) || isEmpty(fileName) || data == null) {
            return false;
        }
        // write into a temporary file first, then rename it over the target
        File tempFile = createFile(dir + (System.currentTimeMillis() + fileName), false);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(tempFile);
            if (header != null) {
                fileOutputStream.write(header);
            }
            fileOutputStream.write(data, offset, length);
            fileOutputStream.flush();
            // sync forces the bytes to the storage device through FileDescriptor.sync before the
            // rename.
            if (sync) {
                FileDescriptor fd = fileOutputStream.getFD();
                if (fd != null) {
                    fd.sync();
                }
            }
        } catch (Throwable e) {
            try {
                DataFacade.reportError(e);
            } finally {
                closeQuietly(fileOutputStream);
            }
            return false;
        }
        closeQuietly(fileOutputStream);
        String targetPath = dir + fileName;
        // If the first rename fails, the existing target is moved to its .bak name, the rename is
        // retried, and the backup is then deleted. If the retry also fails, false is returned and
        // the backup is kept.
        if (!tempFile.renameTo(new File(targetPath))) {
            String backupPath = backupName(targetPath);
            deleteRecursively(new File(backupPath));
            new File(targetPath).renameTo(new File(backupPath));
            if (!tempFile.renameTo(new File(targetPath))) {
                return false;
            }
            deleteRecursively(new File(backupPath));
        }
        return true;
    }

    /**
     * Writes each element on its own line with the platform line separator, appending or
     * truncating as append says, and creates missing parent directories; opening errors propagate
     * as IOException.
     */
    public static void writeLines(File file, Collection<String> lines, boolean append) throws IOException {
        String[] lineArray = lines.toArray(new String[lines.size()]);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        PrintWriter printWriter = new PrintWriter(new FileWriter(file, append));
        for (int i = 0; i < lineArray.length; i++) {
            printWriter.println(lineArray[i]);
        }
        printWriter.close();
    }
}
