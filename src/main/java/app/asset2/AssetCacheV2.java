package app.asset2;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * AssetCache that cleans up: a read marks the file as recently used, and on init and after each
 * put the least recently used files are deleted until the directory fits in maxBytes.
 */
public class AssetCacheV2 extends AssetCache {

    protected AssetCacheV2(File dir, long maxBytes) {
        super(dir, maxBytes);
    }

    public static AssetCacheV2 create(File dir, long maxBytes) {
        return new AssetCacheV2(dir, maxBytes);
    }

    @Override
    public void init() {
        super.init();
        trim();
    }

    @Override
    public String get(String key) {
        String path = super.get(key);
        if (path != null) {
            new File(path).setLastModified(System.currentTimeMillis());
        }
        return path;
    }

    @Override
    public boolean put(String key, byte[] bytes) {
        boolean written = super.put(key, bytes);
        if (written) {
            trim();
        }
        return written;
    }

    private synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }
}
