/*
 * Holds two process-wide static indexes, current and pending, both starting at -1. They are read
 * and written only through plain static getters and setters, so every caller shares and may
 * overwrite the same values.
 */
package com.alrivik.feature.bradavan;

public final class ViewerState {

    private static int currentIndex = -1;

    private static int pendingIndex = -1;

    public static final int getCurrentIndex() {
        return currentIndex;
    }

    public static final int getPendingIndex() {
        return pendingIndex;
    }

    public static final void setCurrentIndex(int currentIndex) {
        ViewerState.currentIndex = currentIndex;
    }

    public static final void setPendingIndex(int pendingIndex) {
        ViewerState.pendingIndex = pendingIndex;
    }
}
