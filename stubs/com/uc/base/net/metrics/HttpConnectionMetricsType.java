// Stand-in for the maker's network library (not served by any registry): the kinds of connection metrics.
package com.uc.base.net.metrics;

public class HttpConnectionMetricsType {
    /** Body bytes after decompression. */
    public static final int METRICS_TYPE_AFTER_DECOMPRESS_BYTES = 1;
}
