// Stand-in for the maker's server-config store (not served by any registry): byte blobs by key, kept as files
// under the app's files directory ("us_config/", one file per key, name from the key's SHA-1).
package com.uc.business.us;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UsConfigStore {
    private static File dir() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                File d = new File(((Context) app).getFilesDir(), "us_config");
                if (d.isDirectory() || d.mkdirs()) {
                    return d;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no application yet
        }
        return null;
    }

    private static File fileOf(String key) {
        File d = dir();
        if (d == null || key == null) {
            return null;
        }
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(d, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            return new File(d, Integer.toHexString(key.hashCode()));
        }
    }

    /** The stored bytes, or null when nothing is stored for the key. */
    public static synchronized byte[] read(String key) {
        File f = fileOf(key);
        if (f == null || !f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] getData(String key) {
        return read(key);
    }

    public static byte[] getConfig(String key) {
        return read(key);
    }

    /** Stores the bytes (null removes the key); false when they could not be written. */
    public static synchronized boolean write(String key, byte[] data) {
        if (data == null) {
            return remove(key);
        }
        File f = fileOf(key);
        if (f == null) {
            return false;
        }
        File tmp = new File(f.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(f);
    }

    public static boolean save(String key, byte[] data) {
        return write(key, data);
    }

    public static synchronized boolean remove(String key) {
        File f = fileOf(key);
        return f != null && (!f.exists() || f.delete());
    }
}
