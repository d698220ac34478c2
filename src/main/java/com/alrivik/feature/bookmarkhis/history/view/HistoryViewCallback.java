/*
 * Marker interface with no methods, implemented by HistoryView.
 */
package com.alrivik.feature.bookmarkhis.history.view;

public interface HistoryViewCallback {
}
