package dylib;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import java.io.File;

/**
 * Removes the old versions of a dynamic library: every entry of the library's base dir that is not
 * named after one of its current md5s.
 */
public class AssetCache implements Runnable {
    private final DynamicLibLoader loader;
    private final DynamicLibLoader.LibInfo info;

    public AssetCache(DynamicLibLoader loader, DynamicLibLoader.LibInfo info) {
        this.loader = loader;
        this.info = info;
    }

    @Override
    public void run() {
        File[] entries = new File(loader.getBaseDir(info)).listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            String name = entry.getName();
            if (!name.equals(info.getMd5Arm64()) && !name.equals(info.getMd5Arm32())) {
                delete(entry);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
