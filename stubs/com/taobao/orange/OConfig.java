// Stand-in for the maker's remote-config SDK (not taken from any registry): init options, made by the builder b_2
// (its shrunk name; c appKey, d appVersion, g env, k server, h update mode, a build).
package com.taobao.orange;

public class OConfig {
    public final String appKey;
    public final String appVersion;
    public final int env;
    public final int serverType;
    public final int updateMode;

    private OConfig(b_2 builder) {
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.env = builder.env;
        this.serverType = builder.serverType;
        this.updateMode = builder.updateMode;
    }

    public static class b_2 {
        private String appKey;
        private String appVersion;
        private int env;
        private int serverType;
        private int updateMode;

        public b_2 c(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public b_2 d(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public b_2 g(int env) {
            this.env = env;
            return this;
        }

        public b_2 k(int serverType) {
            this.serverType = serverType;
            return this;
        }

        public b_2 h(int updateMode) {
            this.updateMode = updateMode;
            return this;
        }

        public OConfig a() {
            return new OConfig(this);
        }
    }
}
