// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class ICoreVersion {
    public ICoreVersion() {}
    public int apiLevel() { return 0; }
    public String buildTimestamp() { return null; }
    public String cpuArch() { return null; }
    public Object invoke(int a0, Object[] a1) { return null; }
    public String lastCommitAuthor() { return null; }
    public String lastCommitRevision() { return null; }
    public String minSupportVersion() { return null; }
    public boolean supportInspector() { return false; }
    public String version() { return null; }
    /** The one the host installed (null until set). */
    public static class Instance {
        private static volatile ICoreVersion sInstance;
        public Instance() {}
        public static ICoreVersion get() { return sInstance; }
        public static void set(ICoreVersion instance) { sInstance = instance; }
    }
}
