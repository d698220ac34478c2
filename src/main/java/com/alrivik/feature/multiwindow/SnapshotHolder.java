/*
 * An empty interface that SnapshotProvider implements; it declares no methods.
 */
package com.alrivik.feature.multiwindow;

public interface SnapshotHolder {
}
