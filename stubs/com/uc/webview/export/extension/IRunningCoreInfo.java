// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {
    default void coreClassLoader() { }
    default Object failedInfo() { return null; }
    default String libPath() { return null; }
    public static class FailedInfo {
        public FailedInfo() {}
    }
    public static class Instance {
        public Instance() {}
    }
}
