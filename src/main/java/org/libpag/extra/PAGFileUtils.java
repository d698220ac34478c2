/*
 * Static helpers for the audio cache: keep a directory's entry count bounded, delete files and
 * folders recursively, and write a ByteBuffer to a new timestamp-named file.
 */
package org.libpag.extra;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

public class PAGFileUtils {
    /**
     * Above this many entries the directory is cut back to half of it.
     */
    private static final int MAX_FILE_LIMIT = 30;

    // 清理超出最大限制的缓存
    public static void cleanExpireData(String cacheDirPath) {
        if (TextUtils.isEmpty(cacheDirPath)) {
            return;
        }
        File dir = new File(cacheDirPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // Only with more than 30 entries: they are sorted oldest first and all but the newest
            // 15 are deleted, so 31 entries lose 16.
            if (files != null && files.length > MAX_FILE_LIMIT) {
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return Long.compare(o1.lastModified(), o2.lastModified());
                    }
                });
                int leave = MAX_FILE_LIMIT / 2;
                for (int i = 0, size = files.length - leave; i < size; i++) {
                    delete(files[i]);
                }
            }
        }
    }

    /**
     * Deletes children depth-first and stops at the first failure, leaving the remaining entries
     * and the folder in place; false on null input.
     */
    public static boolean delete(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null) {
                for (String s : files) {
                    boolean success = delete(new File(file, s));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        try {
            return file.delete();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes the buffer from position 0 up to its limit, whatever its current position, and
     * rewinds it afterwards; returns the new file's absolute path, or null on empty input or any
     * failure.
     */
    public static String writeBytesToFile(ByteBuffer buffer, String audioPath) {
        if (buffer == null || TextUtils.isEmpty(audioPath)) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            File audioDir = new File(audioPath);
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
            String fileName = "audio_data_" + System.currentTimeMillis() + ".bin";
            File file = new File(audioDir, fileName);
            // Rewinding first makes remaining equal to the limit, so the whole buffer content is
            // copied.
            buffer.position(0);
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            return file.getAbsolutePath();
        } catch (Throwable e) {
        } finally {
            try {
                buffer.position(0);
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }
}
