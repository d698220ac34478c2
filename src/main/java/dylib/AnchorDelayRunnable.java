package dylib;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

/**
 * Tells a library load callback that installing the library dir failed. Posted to the main
 * thread.
 */
public class AnchorDelayRunnable implements Runnable {
    private final DynamicLibLoader.LoadCallback callback;

    public AnchorDelayRunnable(DynamicLibLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onLoadFail("installNativeLibraryPath fail");
        }
    }
}
