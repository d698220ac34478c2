package app.ads;

/**
 * Immutable snapshot of the builder's values, marked valid on construction.
 */
public class AdRequest {
    private String appId;
    private String placementId;
    private int timeoutMs;
    private boolean testMode = false;
    private String appKey;
    private String channel;
    private String userAgent;
    private boolean valid;
    
    /**
     * Copies every builder field, so later changes to the builder do not reach this instance.
     */
    private AdRequest(AdRequestBuilder builder) {
        this.appId = builder.appId;
        this.placementId = builder.placementId;
        this.timeoutMs = builder.timeoutMs;
        this.testMode = builder.testMode;
        this.appKey = builder.appKey;
        this.channel = builder.channel;
        this.userAgent = builder.userAgent;
        // Always true for any instance built here, since the constructor is the only place that
        // sets it.
        this.valid = true;
    }

    public String a() {
        return this.appKey;
    }

    public String b() {
        return this.placementId;
    }

    public String c() {
        return this.userAgent;
    }

    public String d() {
        return this.appId;
    }

    public String e() {
        return this.channel;
    }

    public int f() {
        return this.timeoutMs;
    }

    public boolean g() {
        return this.valid;
    }

    public boolean h() {
        return this.testMode;
    }

    public static final class AdRequestBuilder {
        private String appId;
        private String placementId;
        /**
         * Timeout defaults to 25000 ms when n() is never called.
         */
        private int timeoutMs = 25000;
        private boolean testMode = false;
        private String appKey;
        private String channel;
        private String userAgent;

        public AdRequest h() {
            return new AdRequest(this);
        }

        public AdRequestBuilder i(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdRequestBuilder j(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public AdRequestBuilder k(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public AdRequestBuilder l(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public AdRequestBuilder m(String channel) {
            this.channel = channel;
            return this;
        }

        public AdRequestBuilder n(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public AdRequestBuilder o(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
