/*
 * Loads the "pag" native libraries on demand through DynamicLibLoader and records success in a
 * process-wide singleton. Callers pass an optional callback to load; after the first success,
 * every later call reports success at once without going back to the loader.
 */
package app.aistudio;

import com.uc.quark.filedownloader.model.Priority;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

public class PagLibLoader {
    /**
     * Public descriptor handed to DynamicLibLoader on each load that the flag has not already
     * satisfied.
     */
    public static DynamicLibLoader.LibInfo libInfo = new DynamicLibLoader.LibInfo("pag", 1089415L, "c7589f7908ce2ae5fd8a1dc216d88bde", "http://downloads.example/download/stfile/vv6z8xx69vwzvxw5u/pag-armeabi-v7a-20250418210651-7z.zip", 1181101L, "c6c860382a90e8524ec3d69e9a7a5c94", "http://downloads.example/download/stfile/ww648yy7wwx4wyx5c/pag-arm64-v8a-20250418210651-7z.zip", Arrays.asList(new String[]{"libucffavc.so", "libucpag.so"}), null);
    /**
     * Volatile so a success recorded on whatever thread runs the callback is seen by callers on
     * other threads.
     */
    private volatile boolean loaded = false;

    private static class InstanceHolder {
        /**
         * Holder idiom: class initialisation builds the instance once, on the first getInstance
         * call.
         */
        static PagLibLoader INSTANCE = new PagLibLoader((PagLibLoaderAccess) null);
    }

    PagLibLoader(PagLibLoaderAccess access) {
    }

    public static PagLibLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void load(DynamicLibLoader.LoadCallback loadCallback) {
        if (this.loaded) {
            if (loadCallback != null) {
                loadCallback.onLoadSuccess();
            }
        } else {
            // Wraps the caller's callback so the flag is set before success is forwarded; failures
            // leave the flag false, so the next load tries again.
            DynamicLibLoader.LoadCallback innerCallback = new DynamicLibLoader.LoadCallback() {
                @Override
                public void onLoadFail(@Nullable String str) {
                    DynamicLibLoader.LoadCallback callback = loadCallback;
                    if (callback != null) {
                        callback.onLoadFail(str);
                    }
                }

                @Override
                public void onLoadSuccess() {
                    PagLibLoader.this.loaded = true;
                    DynamicLibLoader.LoadCallback callback = loadCallback;
                    if (callback != null) {
                        callback.onLoadSuccess();
                    }
                }
            };
            DynamicLibLoader.getInstance().load(libInfo, innerCallback, Priority.URGENT);
        }
    }
}
