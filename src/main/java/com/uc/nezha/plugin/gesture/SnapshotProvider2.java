/*
 * Interface with no methods, implemented by DefaultSnapshotProvider and accepted by
 * SwipeGestureView.setSnapshotProvider.
 */
package com.uc.nezha.plugin.gesture;

public interface SnapshotProvider2 {
}
