package app.asset2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Asset images stored one file per key in a directory; the file name is the MD5 of the key. This
 * variant never removes files by itself; AssetCacheV2 keeps the directory under its size limit.
 */
public class AssetCache implements BaseCache {
    protected final File dir;
    protected final long maxBytes;

    protected AssetCache(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    public static AssetCache create(File dir, long maxBytes) {
        return new AssetCache(dir, maxBytes);
    }

    @Override
    public void init() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    protected File fileOf(String key) {
        return new File(dir, md5(key));
    }

    @Override
    public String get(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    @Override
    public boolean put(String key, byte[] bytes) {
        if (key == null || bytes == null) {
            return false;
        }
        init();
        File file = fileOf(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        file.delete();
        return tmp.renameTo(file);
    }

    @Override
    public void remove(String key) {
        if (key != null) {
            fileOf(key).delete();
        }
    }

    static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
