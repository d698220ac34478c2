package com.alrivik.feature.study.edit.task.main;

import app.capture.CaptureItem;

import java.util.List;

/**
 * Receives changes to the captured item list: contents, selection, refresh and reset.
 */
public interface TaskCallback {

    void onItemsChanged(List<CaptureItem> items);

    void onItemSelected(CaptureItem item);

    void onListUpdate(List<CaptureItem> items, String unused);

    void onReset();

    /** The capture flow behind this callback is closed (exit from the take-more-pictures tab); nothing to do by default. */
    default void close() {
    }
}
