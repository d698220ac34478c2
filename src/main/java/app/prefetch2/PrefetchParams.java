/*
 * Carries the inputs of one prefetch to PrefetchManager.startPrefetch, filled through the nested
 * builder, whose setters each return the builder so calls can chain before build(). Values never
 * set keep Java defaults (null, 0, false), except drvfEnabled, which defaults to true.
 */
package app.prefetch2;

import java.util.HashMap;

public class PrefetchParams {
    private String metricTag;
    private String url;
    private HashMap<String, String> headers;
    /**
     * For each tag limit, 0 stays 0 in startPrefetch, while a non-zero value may be replaced by
     * the config holder's value.
     */
    private int imgLimit;
    private int linkLimit;
    private int scriptLimit;
    private boolean locationHrefEnabled;
    private boolean drvfEnabled;
    private boolean mobileEnabled;
    /**
     * Package-private, so outside this package instances come from the builder; the limits come in
     * image, script, link order, which build follows, and the last argument is not stored.
     */
    PrefetchParams(String metricTag,
                   String url,
                   int imgLimit,
                   int scriptLimit,
                   int linkLimit,
                   boolean mobileEnabled,
                   boolean locationHrefEnabled,
                   boolean drvfEnabled,
                   HashMap headers,
                   WelleVex2CollapseClickListener unused) {
        this.metricTag = metricTag;
        this.url = url;
        this.imgLimit = imgLimit;
        this.scriptLimit = scriptLimit;
        this.linkLimit = linkLimit;
        this.mobileEnabled = mobileEnabled;
        this.locationHrefEnabled = locationHrefEnabled;
        this.drvfEnabled = drvfEnabled;
        this.headers = headers;
    }


    public String getMetricTag() {
        return metricTag;
    }

    /**
     * The same map object given to the builder, with no copy taken; startPrefetch passes it to the
     * main request, the mobile request and any retry.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }




    public int getImgLimit() {
        return imgLimit;
    }

    public int getLinkLimit() {
        return linkLimit;
    }

    public int getScriptLimit() {
        return scriptLimit;
    }




    public String getUrl() {
        return url;
    }

    public boolean isLocationHrefEnabled() {
        return locationHrefEnabled;
    }

    public boolean isDrvfEnabled() {
        return drvfEnabled;
    }

    public boolean isMobileEnabled() {
        return mobileEnabled;
    }

    public static class PrefetchParamsBuilder {
        private String metricTag;
        private String url;
        private HashMap<String, String> headers;
        private int imgLimit;
        private int linkLimit;
        private int scriptLimit;
        private boolean locationHrefEnabled;
        /**
         * Starts true, so a request gets the drvf-off entry only after withDrvfEnabled(false).
         */
        private boolean drvfEnabled = true;
        private boolean mobileEnabled;

        public PrefetchParamsBuilder withMetricTag(String metricTag) {
            this.metricTag = metricTag;
            return this;
        }


        /**
         * Each call makes a new PrefetchParams from the builder's current values; repeated builds
         * share the same headers map.
         */
        public PrefetchParams build() {
            return new PrefetchParams(
                    metricTag,
                    url,
                    imgLimit,
                    scriptLimit,
                    linkLimit,
                    mobileEnabled,
                    locationHrefEnabled,
                    drvfEnabled,
                    headers,
                    null);
        }


        public PrefetchParamsBuilder withLocationHrefEnabled(boolean locationHrefEnabled) {
            this.locationHrefEnabled = locationHrefEnabled;
            return this;
        }

        public PrefetchParamsBuilder withDrvfEnabled(boolean drvfEnabled) {
            this.drvfEnabled = drvfEnabled;
            return this;
        }

        public PrefetchParamsBuilder withMobileEnabled(boolean mobileEnabled) {
            this.mobileEnabled = mobileEnabled;
            return this;
        }

        public PrefetchParamsBuilder withHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public PrefetchParamsBuilder withImgLimit(int imgLimit) {
            this.imgLimit = imgLimit;
            return this;
        }

        public PrefetchParamsBuilder withLinkLimit(int linkLimit) {
            this.linkLimit = linkLimit;
            return this;
        }

        public PrefetchParamsBuilder withScriptLimit(int scriptLimit) {
            this.scriptLimit = scriptLimit;
            return this;
        }


        public PrefetchParamsBuilder withUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
