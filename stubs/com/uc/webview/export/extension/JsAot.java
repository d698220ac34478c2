// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class JsAot {
    public JsAot() {}
    public static void addSnapshotUrl(java.util.HashMap a0) { }
    public static void deleteSnapshotUrl(String[] a0) { }
    /**
     * Asks the engine to build the code cache of the given scripts (url -> coverage) and tells the callback how many it built.
     * The stand-in engine builds none, so the callback hears 0 at once.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void generateCodeCache(java.util.Map<String, String> codeCache, android.webkit.ValueCallback callback) {
        if (callback != null) {
            callback.onReceiveValue(Integer.valueOf(0));
        }
    }
    private static android.webkit.ValueCallback<String> sSnapshotInitFailedCallback;

    /** The engine's V8 context snapshot version; the stand-in engine has no snapshot support, so it is empty. */
    public static String getSnapshotVersion() {
        return "";
    }

    /** The callback hears the bundle of a snapshot that failed to initialize. */
    public static void setOnSnapshotInitFailedCallback(android.webkit.ValueCallback<String> callback) {
        sSnapshotInitFailedCallback = callback;
    }

    /**
     * Asks the engine to initialize a snapshot from its data; the callback hears the result code.
     * The stand-in engine cannot, so the bundle is reported as failed and the callback hears -1.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void initializeSnapshot(String bundle, byte[] data, android.webkit.ValueCallback callback) {
        android.webkit.ValueCallback<String> failed = sSnapshotInitFailedCallback;
        if (failed != null) {
            failed.onReceiveValue(bundle);
        }
        if (callback != null) {
            callback.onReceiveValue(Integer.valueOf(-1));
        }
    }

    /** Tells the engine how loading a snapshot resource ended; the stand-in engine keeps no record. */
    public static void notifySnapshotLoadResult(String bundle, String url, int result) {
    }

    public static interface JsAotStatCallback {
    }
    public static class Manifest {
        public Manifest() {}
    }
    public static class TaskRunner {
        public TaskRunner() {}
    }
    public static class U4CoreConfig {
        public U4CoreConfig() {}
    }
}
