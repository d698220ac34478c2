package com.alrivik.feature.bookmarkhis.bookmark;

/**
 * The controller passed in is not stored.
 */
class BookmarkDeleteCallback implements DeepLinkRouter {

    BookmarkDeleteCallback(BookmarkController c) {
    }

}
