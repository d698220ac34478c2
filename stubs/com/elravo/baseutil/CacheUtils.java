// Stand-in for the ad SDK's file-cache helpers (com.elravo.baseutil, not served by any registry): reads and writes
// text, lines and serialized objects with java.io; failures give null/false/empty instead of throwing.
package com.elravo.baseutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public final class CacheUtils {
    private static final String UTF_8 = "utf-8";

    private CacheUtils() {
    }

    public static boolean createDirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String read(String path) {
        return readFile(path, UTF_8);
    }

    public static String readFile(String path, String charset) {
        List<String> lines = readLinesOrNull(path, charset);
        if (lines == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(lines.get(i));
        }
        return sb.toString();
    }

    /** The file's lines; empty when it is missing or can't be read. */
    public static List<String> readLines(String path, String charset) {
        List<String> lines = readLinesOrNull(path, charset);
        return lines != null ? lines : new ArrayList<>();
    }

    private static List<String> readLinesOrNull(String path, String charset) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
                charset != null ? charset : UTF_8))) {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean write(String path, String content, boolean append) {
        return path != null && writeFile(new File(path), content, append);
    }

    public static boolean writeFile(File file, String content, boolean append) {
        return writeFileWithCharset(file, content, append, UTF_8);
    }

    public static boolean writeFileWithCharset(File file, String content, boolean append, String charset) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append),
                charset != null ? charset : UTF_8)) {
            writer.write(content != null ? content : "");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Serializes the object to path (replacing the file); false when it is not serializable or the write fails. */
    public static boolean writeObject(String path, Object object) {
        if (path == null || !(object instanceof Serializable)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The object serialized at path, or null when there is none or it can't be read. */
    public static Object readObject(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
