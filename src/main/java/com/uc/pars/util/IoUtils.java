/*
 * Static file helpers: recursive delete, ZIP signature check and extraction, whole-file and
 * whole-stream reads, file writes, saving a bitmap as JPEG, and announcing a file to the media
 * scanner. Most methods catch their own exceptions and report failure by returning null, false or
 * -1. saveFileUncatchException is the variant that lets IOException through. Streams are closed
 * through close(), which ignores null and swallows close errors, so cleanup in finally blocks does
 * not throw. The String overload of unZipFile only opens the file and delegates to the stream
 * overload's extraction loop.
 */
package com.uc.pars.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class IoUtils {

    /**
     * Null is allowed and ignored. Any exception from close() is swallowed, so this can be used in
     * finally blocks.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
        }
    }

    /**
     * @return true = delete dir success
     */
    public static boolean deleteDir(String dirFullPath) {
        // A missing path counts as deleted. Directories are emptied depth first, and the walk
        // stops at the first child that cannot be removed, leaving the remaining children in
        // place. A plain file skips the loop and is deleted directly.
        File dir = new File(dirFullPath);
        if (!dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(dir.getAbsolutePath() + File.separator + children[i]);
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     *  删除文件
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        // Returns true when nothing exists at the path, so callers cannot tell a removed file from
        // an absent one.
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Compares the first four bytes with the two standard ZIP signatures: the local file header
     * and the end-of-central-directory record, which is how an empty archive begins. Arrays
     * shorter than four bytes are not archives, and a null array throws.
     */
    public static boolean isArchiveFileBytes(byte[] archiveFileBytes) {
        byte[] zipSignBytes = new byte[]{0x50, 0x4B, 0x03, 0x04};
        byte[] zipSignBytes2 = new byte[]{0x50, 0x4B, 0x5, 0x6};

        if (archiveFileBytes.length < 4) return false;
        byte[] commonSign = new byte[4];
        commonSign[0] = archiveFileBytes[0];
        commonSign[1] = archiveFileBytes[1];
        commonSign[2] = archiveFileBytes[2];
        commonSign[3] = archiveFileBytes[3];

        if (Arrays.equals(zipSignBytes, commonSign) || Arrays.equals(zipSignBytes2, commonSign)) {
            return true;
        }

        return false;
    }

    /**
     * Reads the whole file as text in 4096-char chunks using the platform default charset. An
     * empty name or any read error gives null, while an empty file gives an empty string.
     */
    public static String loadFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }

        BufferedReader jsonReader = null;

        try {
            jsonReader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
            final StringBuilder sbJsonString = new StringBuilder();
            char[] buffer = new char[4096];
            int bytes = 0;

            while ((bytes = jsonReader.read(buffer)) > 0) {
                sbJsonString.append(buffer, 0, bytes);
            }

            String jsonString = sbJsonString.toString();
            return jsonString;
        } catch (Exception e) {
            ParsLogUtils.log(e.getMessage());
        } finally {
            close(jsonReader);
        }

        return null;
    }

    /**
     * Creates missing parent directories, then writes the whole array, appending or truncating
     * according to append. Returns false for an empty path, null data or any exception. An empty
     * array still creates the file and returns true.
     */
    public static boolean saveFile(String absPath, byte[] context, boolean append) {
        if (TextUtils.isEmpty(absPath) || context == null) {
            return false;
        }

        FileOutputStream writer = null;

        try {
            File file = new File(absPath);
            File parent = file.getParentFile();

            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            writer = new FileOutputStream(absPath, append);
            writer.write(context);
            return true;
        } catch (Exception e) {
        } finally {
            close(writer);
        }

        return false;
    }

    /**
     * Follows the same steps as saveFile, but bad arguments and write errors surface as
     * IOException instead of false.
     */
    public static void saveFileUncatchException(String absPath, byte[] context, boolean append) throws IOException {
        if (TextUtils.isEmpty(absPath) || context == null) {
            throw new IOException("path is null or context is null");
        }

        FileOutputStream writer = null;

        try {
            File file = new File(absPath);
            File parent = file.getParentFile();

            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            writer = new FileOutputStream(absPath, append);
            writer.write(context);
        } finally {
            close(writer);
        }
    }


    /**
     * Extracts every entry under desPath, creating that directory if it is missing. Returns 0 on
     * success and -1 on any IOException, including an entry whose path resolves outside desPath;
     * files written before that point stay on disk. Both the zip stream and the caller's stream
     * are closed on every path.
     */
    public static int unZipFile(InputStream in, String desPath) {

        File destDir = new File(desPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        byte[] buffer = new byte[1024];
        int count = 0;
        ZipInputStream inStream = null;
        try {
            inStream = new ZipInputStream(in);
            File baseDir = new File(desPath + File.separator);
            ZipEntry ze;
            while ((ze = inStream.getNextEntry()) != null) {

                String fileName = ze.getName();
                File fileToUnzip = new File(desPath + File.separator + fileName);
                // An entry name such as "../x" would resolve above desPath. isInsideDir compares
                // canonical paths, so such entries abort the extraction.
                if (!isInsideDir(baseDir, fileToUnzip)) {
                    throw new IOException("zip entry outside of target dir: " + fileName);
                }
                if (ze.isDirectory()) {
                    fileToUnzip.mkdirs();
                    inStream.closeEntry();
                    continue;
                }
                // Parent directories are created here because a file entry may arrive without a
                // preceding directory entry.
                new File(fileToUnzip.getParent()).mkdirs();
                FileOutputStream outStream = new FileOutputStream(fileToUnzip);
                try {
                    // Copies the entry in 1024-byte chunks. read returns -1 at the end of the
                    // current entry, not at the end of the whole archive.
                    while ((count = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, count);
                    }
                    outStream.close();
                } finally {
                    close(outStream);
                }
                inStream.closeEntry();
            }

            inStream.closeEntry();
            inStream.close();
            in.close();
        } catch (IOException e) {
            return -1;
        } finally {
            close(inStream);
            close(in);
        }

        return 0;
    }

    /**
     * The trailing separator stops a sibling with a shared prefix from passing. With base
     * /data/out, the path /data/out2/f is rejected because it does not start with /data/out/.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return filePath.startsWith(basePath);
    }

    /**
     * A missing file gives -1; otherwise the stream overload's result is returned.
     */
    public static int unZipFile(String targetZipName, String desPath) {
        int res = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(targetZipName);
            res = unZipFile(in, desPath);
        } catch (FileNotFoundException e) {
            return -1;
        } finally {
            close(in);
        }
        return res;
    }

    public static byte[] readBytes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return readBytes(new File(filePath));
    }


    /**
     * A null file, a missing file and any read error all give null. The stream is read fully by
     * readFullBytes and then closed here.
     */
    public static byte[] readBytes(File file) {
        if (file == null || !file.exists()) {
            return null;
        }

        // open file
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            return readFullBytes(fin);
        } catch (Exception e) {
        } finally {
            close(fin);
        }

        return null;
    }

    /**
     * Reads 32 KB at a time until read returns 0 or less, collecting the data in a growing buffer.
     * Any exception gives null. The input stream is left open for the caller to close.
     */
    public static byte[] readFullBytes(InputStream is) {
        if (is == null) {
            return null;
        }

        // read data
        int bytes = 0;
        byte[] cacheBuffer = new byte[32 * 1024];
        final ByteArrayOutputStream fullBytesCache = new ByteArrayOutputStream(2 * 1024);

        try {
            while ((bytes = is.read(cacheBuffer, 0, cacheBuffer.length)) > 0) {
                fullBytesCache.write(cacheBuffer, 0, bytes);
            }

            return fullBytesCache.toByteArray();
        } catch (Exception e) {
        } finally {
            close(fullBytesCache);
        }

        return null;
    }


    /**
     * Names the file after the current milliseconds with a .jpg suffix, at JPEG quality 100. Only
     * one missing directory level is created. Returns the absolute path, or null when the file
     * cannot be opened or compression throws.
     */
    public static String saveBitmap(Bitmap bitmap, File dirFile) {
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";

        File pictureFile = new File(dirFile, fileName);

        OutputStream oStream = null;
        try {
            oStream = new FileOutputStream(pictureFile);
        } catch (FileNotFoundException e) {
            return null;
        }

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            oStream.flush();
        } catch (Exception e) {
            return null;
        } finally {
            close(oStream);
        }
        return pictureFile.getAbsolutePath();
    }

    public static void updateMultiMedia(Context context, String filePath, boolean writeMedia) {
        //update file changes to gallery
        if (context == null || filePath == null || filePath.trim().length() == 0) {
            return;
        }
        String media = "images/media";
        String fileUri = filePath;
        if (filePath.startsWith("file://")) {
        } else {
            if (filePath.startsWith("/")) {
                fileUri = "file://" + filePath;
            } else {
                fileUri = "file:///" + filePath;
            }
        }
        Uri imageChangeUri = Uri.parse(fileUri);
        if (writeMedia) {
            String content = "external";

            String columnData = "_data";
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(columnData, filePath);
            // MediaStore date columns are in seconds, so the millisecond clock is divided by 1000.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            Uri uri = Uri.parse("content://media/" + content + "/" + media);
            if (uri == null) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            try {
                context.getContentResolver().insert(uri, values);
            } catch (IllegalArgumentException ex) {
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                imageChangeUri);
        context.sendBroadcast(intent);

    }

}
