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
