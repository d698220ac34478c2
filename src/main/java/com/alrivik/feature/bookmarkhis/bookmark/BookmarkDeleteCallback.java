/*
 * Object the controller hands to the revocation manager when deleting bookmarks.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

class BookmarkDeleteCallback {

    BookmarkDeleteCallback(BookmarkController c) {
    }

}
