package cmsutil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the CMS module: its cache tree (meta file, per-resource json, resource packs)
 * and the hard-coded data shipped in the assets. Text is UTF-8; writers create missing folders.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static boolean exists(String path) {
        return app.fileio2.FileUtils2.exists(path);
    }

    /** Creates the folder (and its parents) unless it is there; true when it exists afterwards. */
    public static boolean ensureDir(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** Deletes a file or a whole folder tree. */
    public static boolean delete(File file) {
        return app.fileio2.FileUtils2.deleteRecursively(file);
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /** The file's text, or null when it cannot be read. */
    public static String readText(String path) {
        return app.fileio2.FileUtils2.readFile(path);
    }

    public static String readFile(String path) {
        return readText(path);
    }

    /** Replaces the file's content with the text; false when that failed. */
    public static boolean writeText(String path, String text) {
        if (path == null) {
            return false;
        }
        byte[] data = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        return app.fileio2.FileUtils2.writeBytes(new File(path), data, 0, data.length);
    }

    public static boolean writeFile(String path, String text) {
        return writeText(path, text);
    }

    /** The text of an asset, or null when the asset is missing. */
    public static String readAsset(Context context, String assetPath) {
        if (context == null || assetPath == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAssetFile(Context context, String assetPath) {
        return readAsset(context, assetPath);
    }
}
