package com.tmall.wireless.location;

/**
 * Groups the nested types that callers name as TMLocation.*.
 */
public final class TMLocation {

    /**
     * TMLocation的类型
     */
    @Deprecated
    public enum Provider {
        /**
         * GPS定位类型
         */
        GPS_PROVIDER("gps"),
        /**
         * 网络定位类型
         */
        NETWORK_PROVIDER("network"),
        /**
         * 综合定位类型
         */
        MIXED_PROVIDER("lbs");

        private String provide;

        /**
         * toString returns the provider string, for example "gps" for GPS_PROVIDER, rather than the
         * constant name.
         */
        private Provider(String provide) {
            this.provide = provide;
        }

        public String toString() {
            return provide;
        }
    }
}
