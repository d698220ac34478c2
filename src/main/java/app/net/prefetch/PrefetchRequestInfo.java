/*
 * Immutable carrier of a page url and a deep-prefetch flag, built through Builder2 and read by
 * PrefetchManager.startPrefetch. Builder2 starts with a null url and false, so unset fields keep
 * those values.
 */
package app.net.prefetch;

public class PrefetchRequestInfo {
    private String url;
    private boolean deepPrefetch;
    PrefetchRequestInfo(String url, boolean deepPrefetch, PrefetchEngineHolder holder) {
        this.url     = url;
        this.deepPrefetch = deepPrefetch;
    }

    public String getUrl() {
        return url;
    }

    public boolean getDeepPrefetch() {
        return deepPrefetch;
    }

    public static class Builder2 {
        private String  url;
        private boolean deepPrefetch;

        public Builder2() {
        }

        public PrefetchRequestInfo build() {
            return new PrefetchRequestInfo(url, deepPrefetch, null);
        }

        public Builder2 setDeepPrefetch(boolean deepPrefetch) {
            this.deepPrefetch = deepPrefetch;
            return this;
        }

        public Builder2 setUrl(String url) {
            this.url = url;
            return this;
        }


    }
}
