// Stand-in for the ad SDK logger's trace settings (the SDK logger is not in the tree and no registry
// serves it): the host's outer switches; exception interception is off unless the host turns it on.
package com.elravo.logger.itrace;

public class Configure {

    public static class OuterSettings {
        private volatile boolean exceptionInterceptEnabled;

        public boolean isExceptionInterceptEnabled() {
            return exceptionInterceptEnabled;
        }

        public void setExceptionInterceptEnabled(boolean enabled) {
            this.exceptionInterceptEnabled = enabled;
        }
    }

    private static final Configure INSTANCE = new Configure();

    private final OuterSettings outerSettings = new OuterSettings();

    public static Configure get() {
        return INSTANCE;
    }

    public OuterSettings getOuterSettings() {
        return outerSettings;
    }
}
