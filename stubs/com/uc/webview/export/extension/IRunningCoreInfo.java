// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {
    default void coreClassLoader() { }
    default FailedInfo failedInfo() { return null; }
    default String libPath() { return null; }
    /** Why the core failed to start: the engine error, its code and its message. */
    public static class FailedInfo {
        private final com.uc.webview.base.UCKnownException exception;

        public FailedInfo() { this(new com.uc.webview.base.UCKnownException()); }

        public FailedInfo(com.uc.webview.base.UCKnownException exception) {
            this.exception = exception;
        }

        public com.uc.webview.base.UCKnownException exception() { return exception; }

        public int errorCode() { return exception.errCode(); }

        public String reason() { return exception.getMessage(); }
    }
    /** The core that is running now, set when the initializer has started it. */
    public static class Instance {
        private static volatile IRunningCoreInfo sCurrent;

        public Instance() {}

        public static IRunningCoreInfo get() { return sCurrent; }

        static void set(IRunningCoreInfo info) { sCurrent = info; }
    }
}
