/*
 * Single-method callback through which the insert and query tasks return results.
 */
package com.alrivik.feature.flutter.plugin.db;

public interface ResultCallback<T> {
    void onResult(T result);
}
