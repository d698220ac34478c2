/*
 * Empty interface; the item view stores it and casts it to VideoHistoryView before every callback.
 */
package com.alrivik.feature.bookmarkhis.history.video;

public interface VideoItemListener {
}
