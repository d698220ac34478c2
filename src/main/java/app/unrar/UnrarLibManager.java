/*
 * Loads the unrar native library on demand through the dynamic library loader, and remembers
 * success in a flag shared across threads. A single lazily created instance holds the flag. The
 * load callback sets the flag only on success, so a failed load can be retried.
 */
package app.unrar;

import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import java.util.Arrays;
import java.util.List;

public class UnrarLibManager {
    private final static List<String> libNames = Arrays.asList(
            "libunrar.so"
    );
    /**
     * Describes the download: the library name, then two groups of a number, a string and an
     * address, then the list of .so files to load.
     */
    private final static DynamicLibLoader.LibInfo unrarLibInfo = new DynamicLibLoader.LibInfo(
            "unrar",
            128867L, "e9bb95d61c3840f3ac43ea3afd0faba5",
            "https://downloads.example/download/stfile/ww648y7xywx4wy57k/unrar-armeabi-v7a-20250422103244-7z.zip",
            158862L, "da24f0135151259f38d564f4454ed7ca",
            "https://downloads.example/download/stfile/xx648z7y3xy4xz57i/unrar-arm64-v8a-20250422103244-7z.zip",
            libNames,
            null
    );
    /**
     * The flag is volatile so that a success recorded on a loader thread is seen by isLoaded on
     * other threads.
     */
    private volatile boolean loaded = false;

    /**
     * The holder class is initialised on first use of getInstance, which creates the instance
     * lazily and thread-safely.
     */
    private static class InstanceHolder {
        static UnrarLibManager instance = new UnrarLibManager();
    }

    public static UnrarLibManager getInstance() {
        return InstanceHolder.instance;
    }

    private UnrarLibManager() { }

    /**
     * This static package-level setter lets the load callback mark success without making the
     * field public.
     */
    static void setLoaded(UnrarLibManager manager, boolean loaded) {
        manager.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls made before the first load succeeds each pass the check, so each one asks the loader
     * to load.
     */
    public void load(Priority priority){
        if(!loaded){
            DynamicLibLoader.getInstance().load(unrarLibInfo, new UnrarLoadCallback(this, null), priority);
        }
    }
}
