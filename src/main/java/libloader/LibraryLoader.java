package libloader;

import com.alrivik.base.system.UCLibLoader;

/**
 * Loads a native library of the app through its own loader; a library that cannot be loaded throws, as
 * System.loadLibrary does.
 */
public final class LibraryLoader {

    private LibraryLoader() {
    }

    public static void loadLibrary(String name) {
        if (!UCLibLoader.loadLibrary(name)) {
            throw new UnsatisfiedLinkError("cannot load library " + name);
        }
    }
}
