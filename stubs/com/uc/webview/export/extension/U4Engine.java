// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class U4Engine {
    public U4Engine() {}
    public static void addInitProcessCallback(Object a0) { }
    public static void clearSwitchedCore(int a0) { }
    public static void createExtractor() { }
    public static Initializer createInitializer() { return new Initializer(); }
    public static java.io.File getExtractDir(android.content.Context a0, java.io.File a1) { return null; }
    public static boolean isInited() { return sInited; }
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
    private static volatile boolean sInited;

    /**
     * Collects what the host gives for starting the core. The engine here is the stand-in that runs
     * on the platform's android.webkit.WebView (com.uc.webkit.impl.ChromiumWebViewCore), so there is
     * no core to extract or load: start marks the engine inited and reports success to the client.
     */
    public static class Initializer {
        private android.content.Context context;
        private java.io.File compressedFile;
        private java.io.File decompressedDir;
        private InitializerClient client;

        public Initializer() {}

        public Initializer setContext(android.content.Context context) {
            this.context = context;
            return this;
        }

        public Initializer setCompressedFile(java.io.File file) {
            this.compressedFile = file;
            return this;
        }

        public Initializer setDecompressedDir(java.io.File dir) {
            this.decompressedDir = dir;
            return this;
        }

        public Initializer setClient(InitializerClient client) {
            this.client = client;
            return this;
        }

        public void start() {
            final String libPath = decompressedDir != null ? decompressedDir.getAbsolutePath()
                    : context != null ? context.getApplicationInfo().nativeLibraryDir : null;
            IRunningCoreInfo info = new IRunningCoreInfo() {
                @Override
                public String libPath() {
                    return libPath;
                }
            };
            IRunningCoreInfo.Instance.set(info);
            sInited = true;
            if (client != null) {
                client.onSuccess(info);
            }
        }
    }
    public static class InitializerClient {
        public InitializerClient() {}
        public void onFailed(com.uc.webview.export.extension.IRunningCoreInfo a0) { }
        public void onSuccess(com.uc.webview.export.extension.IRunningCoreInfo a0) { }
    }
}
