package com.veltatix.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text file reading and writing for the editor, UTF-8 throughout.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Reads a whole text file.
     *
     * @return the file's text, or null when the path is empty, the file is missing or unreadable
     */
    public static String readFile(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes (or appends) text to a file, creating its folder when needed.
     *
     * @return false when it could not be written
     */
    public static boolean writeFile(File file, String content, boolean append) {
        return FileWriteUtils.writeString(file, content, append);
    }
}
