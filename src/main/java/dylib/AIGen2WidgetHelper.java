package dylib;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;

/**
 * Tells a library load callback that the library is ready. Posted to the main thread once the
 * library dir is installed.
 */
public class AIGen2WidgetHelper implements Runnable {
    private final DynamicLibLoader.LoadCallback callback;

    public AIGen2WidgetHelper(DynamicLibLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onLoadSuccess();
        }
    }
}
