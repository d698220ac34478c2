// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class U4Engine {
    public U4Engine() {}
    public static void addInitProcessCallback(Object a0) { }
    public static void clearSwitchedCore(int a0) { }
    public static void createExtractor() { }
    public static Object createInitializer() { return null; }
    public static java.io.File getExtractDir(android.content.Context a0, java.io.File a1) { return null; }
    public static boolean isInited() { return false; }
    public static void loadCoreDex(android.content.Context a0, java.io.File a1) { }
    public static void loadCoreSo(android.content.Context a0, java.io.File a1) { }
    public static void swtichCoreTo(java.io.File a0) { }
    public static class Extractor {
        public Extractor() {}
        public static class Client {
            public Client() {}
            public void finalize() throws Throwable { }
            public void onExists(java.io.File a0, java.io.File a1) { }
            public void onFailed(com.uc.webview.base.UCKnownException a0) { }
            public boolean onStart(java.io.File a0, java.io.File a1) { return false; }
            public void onSuccess(java.io.File a0) { }
        }
    }
    public static class Initializer {
        public Initializer() {}
    }
    public static class InitializerClient {
        public InitializerClient() {}
        public void onFailed(com.uc.webview.export.extension.IRunningCoreInfo a0) { }
        public void onSuccess(com.uc.webview.export.extension.IRunningCoreInfo a0) { }
    }
}
