package com.alrivik.feature.bookmarkhis.history.video;

/**
 * The video history page as its item controller (app.videohistory.VideoHistoryController) holds it:
 * VideoHistoryView implements it, and the controller casts back to VideoHistoryView for the list
 * operations (delete, clear, refresh, unselect).
 */
public interface HistoryView {
}
