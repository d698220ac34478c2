/*
 * Callback with one method, onDone, that takes and returns nothing.
 */
package com.alrivik.feature.clouddrive.sniffer;

public interface SnifferCallback {
    void onDone();
}
