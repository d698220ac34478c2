// Stand-in for the Flutter page-container library (not served by any registry): the options the shared engine is set
// up with (first route, debug mode, whether the container is on, engine shell arguments).
package boost;

public final class ForegroundConfig {
    private final String initialRoute;
    private final boolean debugMode;
    private final boolean enabled;
    private final String[] shellArgs;

    private ForegroundConfig(Builder builder) {
        this.initialRoute = builder.initialRoute;
        this.debugMode = builder.debugMode;
        this.enabled = builder.enabled;
        this.shellArgs = builder.shellArgs;
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String[] getShellArgs() {
        return shellArgs;
    }

    public static final class Builder {
        private String initialRoute = "/";
        private boolean debugMode;
        private boolean enabled = true;
        private String[] shellArgs;

        public Builder setInitialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setShellArgs(String[] shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public ForegroundConfig build() {
            return new ForegroundConfig(this);
        }
    }
}
