package com.alrivik.feature.bookmarkhis.history.view;

/**
 * Marker interface (the adapter hands it to its rows as their GroupHeightUpdateListener). Rows cast
 * their listener to HistoryView before calling back.
 */
public interface HistoryAdapterListener extends GroupHeightUpdateListener {
}
