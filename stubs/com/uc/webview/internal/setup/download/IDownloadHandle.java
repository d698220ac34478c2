// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.setup.download;

public class IDownloadHandle {
    public IDownloadHandle() {}
    public void setClient(Object a0) { }
    private String url;
    private java.io.File specifiedDir;

    public IDownloadHandle setUrl(String url) {
        this.url = url;
        return this;
    }
    public IDownloadHandle setSpecifiedDir(java.io.File dir) {
        this.specifiedDir = dir;
        return this;
    }
    public void start() { }
    public static class Client {
        public Client() {}
        public void onFailed(com.uc.webview.base.UCKnownException a0) { }
        public boolean onGetSizeInfo(String a0, long a1, long a2) { return false; }
        public void onProgress(int a0) { }
        public boolean onStart(String a0) { return false; }
        public void onSuccess(java.io.File a0, long a1, long a2) { }
    }
    /** The one the host installed (null until set). */
    public static class Instance {
        private static volatile IDownloadHandle sInstance;
        public Instance() {}
        public static IDownloadHandle get() { return sInstance; }
        public static void set(IDownloadHandle instance) { sInstance = instance; }
        /** The installed handle, else a new one of this stand-in. */
        public static IDownloadHandle create() {
            IDownloadHandle handle = sInstance;
            return handle != null ? handle : new IDownloadHandle();
        }
    }
}
