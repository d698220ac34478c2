/*
 * Implements SnapshotProvider2 and declares the nested SnapshotRegion type that its callbacks
 * hold.
 */
package com.uc.nezha.plugin.gesture;

public class DefaultSnapshotProvider implements SnapshotProvider2 {

    protected static final class SnapshotRegion {
    }
}
