// Stand-in for the maker's network library (not served by any registry): the metrics of one connection, handed to
// listeners' onMetrics; the listeners here only pass it on.
package com.uc.base.net.metrics;

public interface IHttpConnectionMetrics {
}
