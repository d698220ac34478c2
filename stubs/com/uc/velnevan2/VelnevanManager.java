// Stand-in for the maker's video transport proxy (not taken from any registry): its native library is not present, so
// init fails and start reports error -1 to its callback (callers then keep the original url); no request ever reaches
// the custom handler.
package com.uc.velnevan2;

public class VelnevanManager {
    public static final int ERROR_NOT_LOADED = -1;
    private static final VelnevanManager INSTANCE = new VelnevanManager();
    private volatile boolean logEnable;
    private volatile CustomHandler customHandler;

    public enum TransportMode {
        HTTP,
        HANDLE
    }

    public interface StartCallback {
        void onStarted(VelnevanError error);
    }

    public interface CustomHandler {
        void handle(VelnevanDataRequest request);
    }

    public static VelnevanManager getInstance() {
        return INSTANCE;
    }

    /** Loads the native library at libPath; no native library can be loaded here. */
    public boolean init(String libPath) {
        return false;
    }

    public void start(String dataDir, int port, long hostingServicePointer, StartCallback callback) {
        if (callback != null) {
            callback.onStarted(new VelnevanError(ERROR_NOT_LOADED, "velnevan library not loaded"));
        }
    }

    public void stop() {
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setCustomHandler(CustomHandler handler) {
        customHandler = handler;
    }

    /** The proxied url for the original one; with no proxy running the original is returned. */
    public String convertToVtrUrl(String url, int flags, TransportMode mode) {
        return url;
    }
}
