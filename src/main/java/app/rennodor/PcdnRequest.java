/*
 * Immutable request holding a URL, a module name and a BizType, built through the nested
 * PcdnRequestBuilder. Callers chain the builder's setters and then call build(), which copies the
 * builder's current values into a new request through package-private static accessors. Any field
 * that was never set stays null in the request. Because the values are copied, later changes to
 * the builder do not alter requests already built.
 */
package app.rennodor;

import com.alrivik.base.pcdn.BizType;

/**
 * PCDN 请求，由 PcdnRequestBuilder 构建
 */
public class PcdnRequest {
    private final String url;
    private final String moduleName;
    private final BizType bizType;

    /**
     * Reads each value out of the builder once; the placeholder argument is not used, and build()
     * passes null for it.
     */
    PcdnRequest(PcdnRequestBuilder builder, PcdnPlaceholder placeholder) {
        this.url = PcdnRequestBuilder.getUrl(builder);
        this.moduleName = PcdnRequestBuilder.getModuleName(builder);
        this.bizType = PcdnRequestBuilder.getBizType(builder);
    }

    public BizType getBizType() {
        return bizType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PcdnRequest{" +
                "moduleName='" + moduleName + '\'' +
                ", bizType=" + bizType +
                ", url='" + url + '\'' +
                '}';
    }

    public static class PcdnRequestBuilder {
        private String url;
        private String moduleName;

        private BizType bizType;

        public PcdnRequestBuilder() {
        }

        static BizType getBizType(PcdnRequestBuilder builder) {
            return builder.bizType;
        }

        static String getUrl(PcdnRequestBuilder builder) {
            return builder.url;
        }

        static String getModuleName(PcdnRequestBuilder builder) {
            return builder.moduleName;
        }

        public PcdnRequestBuilder setBizType(BizType bizType) {
            this.bizType = bizType;
            return PcdnRequestBuilder.this;
        }

        /**
         * Can be called repeatedly; each call yields a separate request holding the builder's
         * fields as they are at that moment.
         */
        public PcdnRequest build() {
            return new PcdnRequest(this, null);
        }

        public PcdnRequestBuilder setUrl(String url) {
            this.url = url;
            return PcdnRequestBuilder.this;
        }

        public PcdnRequestBuilder setModuleName(String moduleName) {
            this.moduleName = moduleName;
            return PcdnRequestBuilder.this;
        }

    }
}
