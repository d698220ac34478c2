/*
 * Reports whether an export source has pending futures and returns those futures as a list.
 */
package com.alrivik.feature.study.shareexport;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface ExportFutureSource {
    boolean hasPendingFutures();

    <V> List<ListenableFuture<V>> getPendingFutures();
}
