/*
 * A request value built through AdRequestBuilder. The builder collects the fields, and build()
 * passes the builder to the private constructor, which copies each field. AdRequest has no
 * setters, so its values are fixed once it is built.
 */
package app.ads;

public class AdRequest {
    private String appId;
    private String placementId;
    private int timeoutMs;
    private boolean testMode = false;
    private String appKey;
    private String channel;
    private String userAgent;
    /**
     * Set true by the only constructor and never changed, so isValid() returns true for every
     * built request.
     */
    private boolean valid;
    
    /**
     * Copies from the builder without checks, so null strings and any timeout value, including
     * zero or negative, pass through unchanged.
     */
    private AdRequest(AdRequestBuilder builder) {
        this.appId = builder.appId;
        this.placementId = builder.placementId;
        this.timeoutMs = builder.timeoutMs;
        this.testMode = builder.testMode;
        this.appKey = builder.appKey;
        this.channel = builder.channel;
        this.userAgent = builder.userAgent;
        this.valid = true;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getChannel() {
        return this.channel;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    public boolean isValid() {
        return this.valid;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    /**
     * Each build() makes a new AdRequest from the builder's current values. One builder can
     * therefore produce several requests, and later setter calls do not affect requests already
     * built.
     */
    public static final class AdRequestBuilder {
        private String appId;
        private String placementId;
        /**
         * Timeout defaults to 25000 ms when setTimeoutMs() is never called.
         */
        private int timeoutMs = 25000;
        private boolean testMode = false;
        private String appKey;
        private String channel;
        private String userAgent;

        public AdRequest build() {
            return new AdRequest(this);
        }

        public AdRequestBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AdRequestBuilder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public AdRequestBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public AdRequestBuilder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public AdRequestBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * No range check is made; whatever is passed replaces the 25000 ms default.
         */
        public AdRequestBuilder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public AdRequestBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
