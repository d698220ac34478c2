/*
 * Declares no members; the history adapter casts instances of it to HistoryAdapterListener.
 */
package com.alrivik.feature.bookmarkhis.history.view;

public interface GroupHeightUpdateListener {
}
