/*
 * Contract for a layout that can refresh itself and report its top margin.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge;

public interface BookmarkHistoryLayout {

    void refreshLayout();

    int getTopMargin();
}
