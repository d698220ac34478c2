package com.alrivik.ui.widget.prefetch;

/**
 * Prefetch settings a touch-prefetching view carries (see TDPrefetchFrameLayoutWrapper).
 */
public class PrefetchHelper {

    /** The link of a view with its prefetch switches, as the doodle data gives them. */
    public static class PrefetchData implements TransformListener {
        public String url;
        public boolean enablePrefetch;
        public boolean enableDeepPrefetch;
        public String bundleName;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public boolean shouldPrefetch() {
            return enablePrefetch;
        }

        /** The data carries no force switch: only enablePrefetch decides. */
        @Override
        public boolean isPrefetchForce() {
            return false;
        }

        @Override
        public String getCompassName() {
            return bundleName;
        }

        @Override
        public boolean enableDeepPrefetch() {
            return enableDeepPrefetch;
        }
    }
}
