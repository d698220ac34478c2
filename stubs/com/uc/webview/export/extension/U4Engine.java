// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class U4Engine {
    public U4Engine() {}
    private static final java.util.List<android.webkit.ValueCallback<Integer>> sInitProcessCallbacks =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Tells the callback the render process state (1 = ready). The stand-in engine runs in process
     * on the platform WebView, so it is ready once the engine is inited.
     */
    public static void addInitProcessCallback(android.webkit.ValueCallback<Integer> callback) {
        if (callback == null) {
            return;
        }
        if (sInited) {
            callback.onReceiveValue(1);
        } else {
            sInitProcessCallbacks.add(callback);
        }
    }
    public static void clearSwitchedCore(int a0) { }
    public static Extractor createExtractor() { return new Extractor(); }
    public static Initializer createInitializer() { return new Initializer(); }
    public static java.io.File getExtractDir(android.content.Context a0, java.io.File a1) { return null; }
    public static boolean isInited() { return sInited; }
    public static void loadCoreDex(android.content.Context a0, java.io.File a1) { }
    public static void loadCoreSo(android.content.Context a0, java.io.File a1) { }
    public static void swtichCoreTo(java.io.File a0) { }
    /**
     * Unpacks a compressed core (a zip archive) into a directory and tells the client. Runs on a
     * thread of its own unless setASync(false) was given.
     */
    public static class Extractor {
        private android.content.Context context;
        private java.io.File compressedFile;
        private java.io.File specifiedDir;
        private boolean async = true;
        private Client client;

        public Extractor() {}

        public Extractor setContext(android.content.Context context) {
            this.context = context;
            return this;
        }

        public Extractor setCompressedFile(java.io.File file) {
            this.compressedFile = file;
            return this;
        }

        public Extractor setSpecifiedDir(java.io.File dir) {
            this.specifiedDir = dir;
            return this;
        }

        public Extractor setASync(boolean async) {
            this.async = async;
            return this;
        }

        public Extractor setClient(Client client) {
            this.client = client;
            return this;
        }

        public void start() {
            Runnable work = new Runnable() {
                @Override
                public void run() {
                    extract();
                }
            };
            if (async) {
                new Thread(work, "U4Extractor").start();
            } else {
                work.run();
            }
        }

        private void extract() {
            java.io.File dir = specifiedDir;
            if (client != null) {
                client.onStart(compressedFile, dir);
            }
            try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(
                    new java.io.BufferedInputStream(new java.io.FileInputStream(compressedFile)))) {
                String root = dir.getCanonicalPath() + java.io.File.separator;
                byte[] buffer = new byte[8192];
                java.util.zip.ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    java.io.File out = new java.io.File(dir, entry.getName());
                    if (!out.getCanonicalPath().startsWith(root)) {
                        throw new java.io.IOException("entry outside target dir: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (java.io.OutputStream os = new java.io.FileOutputStream(out)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
            } catch (Throwable e) {
                if (client != null) {
                    client.onFailed(new com.uc.webview.base.UCKnownException(0, "extract failed", e));
                }
                return;
            }
            if (client != null) {
                client.onSuccess(dir);
            }
        }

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
            for (android.webkit.ValueCallback<Integer> callback : sInitProcessCallbacks) {
                callback.onReceiveValue(1);
            }
            sInitProcessCallbacks.clear();
            final InitializerClient client = this.client;
            if (client != null) {
                // Reported after start has returned, as an engine reports from its own thread.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        client.onSuccess(info);
                    }
                });
            }
        }
    }
    public static class InitializerClient {
        public InitializerClient() {}
        public void onFailed(com.uc.webview.export.extension.IRunningCoreInfo a0) { }
        public void onSuccess(com.uc.webview.export.extension.IRunningCoreInfo a0) { }
    }
}
